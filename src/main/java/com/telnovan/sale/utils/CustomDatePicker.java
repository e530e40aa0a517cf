/*
 * Date or date-and-time picker built on the platform dialogs. The constructor parses the start and
 * end strings into the allowed range. show parses the initial value and opens a DatePickerDialog
 * limited to that range; when specificTime is set, it then opens a 24-hour TimePickerDialog.
 * Finally it formats the Calendar and passes the text to the ResultHandler.
 */
package com.telnovan.sale.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @ClassName CustomDatePicker
 * @Description 日期时间选择，范围为开始到结束时间，结果为"yyyy-MM-dd HH:mm"
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private boolean specificTime = false;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        parse(startDate, start);
        parse(endDate, end);
    }

    /*"yyyy-MM"、"yyyy-MM-dd"、"yyyy-MM-dd HH:mm"均可*/
    private static void parse(String s, Calendar c) {
        // Splitting on '-', ' ' and ':' gives up to five numeric parts: year, month, day, hour and
        // minute.
        String[] p = s.split("[- :]");
        try {
            // The month is made zero-based for Calendar, and a missing month becomes January. The
            // day starts at 1 and the time at 00:00:00, so a "yyyy-MM" string lands on the first
            // day at midnight.
            c.set(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) - 1 : 0, 1, 0, 0, 0);
            if (p.length > 2) {
                // The day is clamped to the month's length, so day 31 in a 30-day month becomes
                // 30.
                c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(p[2]), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            // Hour and minute apply only when both are present. If any part is not a number, the
            // remaining steps are skipped and the fields already set stay.
            if (p.length > 4) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[3]));
                c.set(Calendar.MINUTE, Integer.parseInt(p[4]));
            }
        } catch (Exception e) {
        }
    }

    /*显示时和分*/
    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /*不显示时和分*/
    public void showSpecificTime_day() {
        specificTime = false;
    }

    public void setIsLoop(boolean isLoop) {
    }

    public void show(String time) {
        final Calendar c = Calendar.getInstance();
        parse(time, c);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are zero-based like Calendar's, so they are set unchanged;
                // hour and minute keep the values show parsed.
                c.set(year, month, day);
                if (!specificTime) {
                    result(c);
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hour);
                        c.set(Calendar.MINUTE, minute);
                        result(c);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        // Taking the larger value keeps the maximum from falling below the minimum when end comes
        // before start.
        dialog.getDatePicker().setMaxDate(Math.max(end.getTimeInMillis(), start.getTimeInMillis()));
        dialog.show();
    }

    private void result(Calendar c) {
        handler.handle(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime()));
    }
}
