/* Stand-in for MPAndroidChart 2.x's YAxis (com.github.mikephil.charting), which no registry
 * serves: keeps the settings it is given; the stand-in LineChart does not draw axes. */
package com.github.mikephil.charting.components;

public class YAxis {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position;
    private float textSize;
    private float axisMinValue;
    private boolean startAtZero;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }
}
