/*
 * Makes a GridView grow to the height of all its rows rather than scroll inside itself.
 */
package com.telnovan.sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 让网格按全部内容的高度展开
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This is the largest size a MeasureSpec can carry, so the AT_MOST bound never clips rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
