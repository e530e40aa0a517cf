/* Stand-in for MPAndroidChart 2.x's XAxis (com.github.mikephil.charting), which no registry
 * serves: keeps the settings it is given; the stand-in LineChart does not draw axes. */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;
    private float textSize;
    private int spaceBetweenLabels;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        spaceBetweenLabels = spaceCharacters;
    }
}
