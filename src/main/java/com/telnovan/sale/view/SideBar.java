/*
 * Draws a vertical index of A to Z plus "#" down the view and reports the letter under a sliding
 * finger to a registered listener. onTouchEvent maps the touch's y position to a letter slot,
 * stores it in choose and calls invalidate, so onDraw repaints that slot in the highlight color.
 * Both methods split the height into equal slots, one per letter.
 */
package com.telnovan.sale.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnovan.sale.R;

/**
 * @ClassName SideBar
 * @Description 通讯录右侧字母索引，手指滑过时回调当前字母
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 while no finger is down; lift and cancel reset it so
     * no letter stays lit.
     */
    private int choose = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.main : R.color.bottom_text));
            canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, h * (i + 1) - h / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With 27 letters in a 270-pixel view each slot is 10 pixels, so y=135 gives 13, "N"; y
        // past the bottom gives 27 or more, which the range check below drops.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            // The listener fires only when the slot changes, not on every move within one letter.
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[c]);
            }
        }
        invalidate();
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
