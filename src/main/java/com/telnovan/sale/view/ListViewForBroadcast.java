/*
 * Makes a ListView take the full height of all its rows instead of scrolling; only measurement
 * changes.
 */
package com.telnovan.sale.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForBroadcast extends ListView {

    public ListViewForBroadcast(Context context) {
        super(context);
    }

    public ListViewForBroadcast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForBroadcast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 让列表按全部内容的高度展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits; under AT_MOST,
        // ListView adds up every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }


}
