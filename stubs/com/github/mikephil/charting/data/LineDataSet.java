/* Stand-in for MPAndroidChart 2.x's LineDataSet (com.github.mikephil.charting), which no registry
 * serves: one labelled line. It keeps the entry list it is given (not a copy) and the style values
 * it is set. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    private final List<Entry> yVals;
    private final String label;
    private boolean drawCubic;
    private float cubicIntensity;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = Color.BLACK;
    private int circleColorHole;
    private int highLightColor;
    private int color = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    /**
     * The library limits the intensity to between 0.05 and 1; this stub stores any value as given.
     */
    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /**
     * The library limits the width to between 0.2 and 10 and converts it from dp to pixels; this
     * stub keeps the raw value.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
