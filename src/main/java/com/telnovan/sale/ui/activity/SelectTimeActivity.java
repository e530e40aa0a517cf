/*
 * Lets the user pick a date range on a Times Square CalendarPickerView and returns it to the
 * caller as an activity result. The "type" extra chooses the window: without it, the range runs
 * from today to one year ahead; with any value, it runs from ten months back to today. Pressing
 * the title-bar button returns every selected date, formatted by Util.getTime8, as a Serializable
 * list under "time" with RESULT_OK.
 */
package com.telnovan.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.utils.Util;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Describe 时间选择
 */

public class SelectTimeActivity extends BaseActivity {
    private TextView title_bj;
    /**
     * Filled only when the selection is confirmed, and the activity finishes right after, so it is
     * built once per visit.
     */
    List<String> ls_time = new ArrayList<>();
    private String type;

    @Override
    protected void initView() {
        setContentView(R.layout.g_time);
        initViews("日期选择");
        // Only whether type is null matters below; its value is never compared.
        type = getIntent().getStringExtra("type");
        title_bj = (TextView) findViewById(R.id.title_bj);
        title_bj.setVisibility(View.VISIBLE);
        title_bj.setText("完成");
        CalendarPickerView calendar = findViewById(R.id.calendar_view);
        SampleDecorator sampleDecorator = new SampleDecorator(this);
        List<CalendarCellDecorator> ls_decorator = new ArrayList<>();
        ls_decorator.add(sampleDecorator);
        calendar.setDecorators(ls_decorator);
        final Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, 1);// 这里是取的一年后的时间
        Calendar minDate = Calendar.getInstance();
        // Example: opened in December, minDate falls in February of the same year.
        minDate.add(Calendar.MONTH, -10);
        Date toDate = new Date();

        // Both windows use RANGE mode, so the user taps a first and a last date.
        if (type == null) {
            calendar.init(toDate, maxDate.getTime())
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        } else {
            // init's end is exclusive, so tomorrow lets today be picked
            calendar.init(minDate.getTime(), new Date(toDate.getTime() + 86400000L))
                    .inMode(CalendarPickerView.SelectionMode.RANGE);
        }
        title_bj.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // A range needs at least two selected dates. With fewer, a toast is shown and the
                // screen stays open with nothing added to ls_time.
                if (calendar.getSelectedDates().size() < 2) {
                    showToast("请选择时间段");
                    return;
                } else {
                    // Dates are formatted in the order getSelectedDates returns them.
                    for (int i = 0; i < calendar.getSelectedDates().size(); i++) {
                        String time = Util.getTime8(calendar.getSelectedDates().get(i));
                        ls_time.add(time);

                    }
                    intent = new Intent();  //①建立系结

                    intent.putExtra("time", (Serializable) ls_time);  //②设定系结数据内容属性
                    setResult(RESULT_OK, intent);  //③设定回传讯息的Activity，RESULT_OK为完成指令
                    finish();  //④销毁目前的Activity
                }
            }
        });

    }

    @Override
    protected void initData() {

    }

    /**
     * Colours each cell by state: R.color.main for a selected cell, R.color.whitle for a
     * selectable but unselected one, and R.color.item_xian for cells outside the allowed window.
     */
    public class SampleDecorator implements CalendarCellDecorator {
        private Context context;

        public SampleDecorator(Context context) {
            this.context = context;
        }

        @Override
        public void decorate(CalendarCellView cellView, Date date) {
            // The one-argument setTextSize on a TextView uses scaled pixels, so every day number
            // is 14sp regardless of state.
            cellView.getDayOfMonthTextView().setTextSize(14);
            if (cellView.isSelectable()) {
                if (cellView.isSelected()) {
                    cellView.setBackgroundColor(context.getResources().getColor(R.color.main));
                } else {
                    cellView.setBackgroundColor(context.getResources().getColor(R.color.whitle));
                }
            } else {
                cellView.setBackgroundColor(context.getResources().getColor(R.color.item_xian));
            }

        }
    }
}
