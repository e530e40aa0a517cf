/*
 * Shows an image fitted to the view at scale 1 that can be zoomed between 1x and 4x by pinching or
 * double-tapping, and dragged while zoomed. Both gesture detectors feed zoom, which keeps the
 * factor in scale and the transform in matrix in step: at 1x the view uses FIT_CENTER, above it
 * MATRIX with the accumulated matrix.
 */
package com.telnovan.sale.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * @ClassName ZoomImageView
 * @Description 可缩放图片：双指缩放，双击放大或还原，放大后可拖动
 */
public class ZoomImageView extends ImageView {
    /*当前倍数，1为适应屏幕*/
    private float scale = 1f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At 1x a double tap doubles the size; when zoomed, the factor 1/scale aims the
                // total back at 1, which restores the fitted view.
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return scale > 1f;
            }
        });
    }

    /*以(x,y)为中心缩放，限制在1到4倍；回到1倍时恢复居中显示*/
    private void zoom(float factor, float x, float y) {
        // Clamping the product keeps the total within 1 to 4: at scale 3 a pinch factor of 2 asks
        // for 6 and gets 4.
        float to = Math.max(1f, Math.min(4f, scale * factor));
        if (to == 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        if (scale == 1f) {
            // On the first step out of 1x the matrix is seeded from the fitted view's current
            // matrix, so zooming starts from what is on screen.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Scaling by to/scale makes the total equal to: from 2 to 3 the matrix grows by 1.5 around
        // (x, y).
        matrix.postScale(to / scale, to / scale, x, y);
        scale = to;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        /*放大时不让外层ViewPager翻页*/
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
