/* Stand-in for MPAndroidChart 2.x's LineChart (com.github.mikephil.charting), which no registry
 * serves: a View that keeps its data and settings and draws each data set as a plain polyline
 * scaled to the view (no axes, labels, gestures or animation). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private float descriptionTextSize;
    /**
     * The touch, drag, scale, pinch-zoom and scale-minimum settings are only stored. This view
     * handles no touches, so the chart never pans, zooms or highlights, whereas the library's
     * LineChart does.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float scaleMinX = 1f;
    private float scaleMinY = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        scaleMinX = scaleX;
        scaleMinY = scaleY;
    }

    /** The stand-in has no animation; it only redraws. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, whereas the library draws its no-data text. The
        // description set above is never drawn either.
        if (data == null || data.getDataSets() == null) {
            return;
        }
        float max = 0f;
        int count = data.getXVals() == null ? 0 : data.getXVals().size();
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        float pad = 8f * density;
        float stepX = (getWidth() - 2 * pad) / Math.max(count - 1, 1);
        // The y scale always runs from zero up to the largest value, so the axis minimum and
        // start-at-zero settings have no effect here, unlike in the library. For example, a height
        // of 216 px at density 1 gives a pad of 8 and 200 px to use. A max of 50 gives 4 px per
        // unit, so a value of 25 is drawn at y = 216 - 8 - 100 = 108.
        float scaleY = max > 0f ? (getHeight() - 2 * pad) / max : 0f;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            float lastX = 0f;
            float lastY = 0f;
            for (int i = 0; i < set.getYVals().size(); i++) {
                Entry entry = set.getYVals().get(i);
                float x = pad + entry.getXIndex() * stepX;
                float y = getHeight() - pad - entry.getVal() * scaleY;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * density, paint);
                    paint.setColor(set.getColor());
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
