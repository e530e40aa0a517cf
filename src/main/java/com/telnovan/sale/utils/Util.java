/*
 * Shared helpers: JSON reads that fall back to empty values, and date strings reformatted by
 * keeping only the digits and reading them by count. It also counts days between dates, stamps the
 * current time, formats money, maps codes to labels, and sets images through Glide or compound
 * drawables.
 */
package com.telnovan.sale.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.http.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @ClassName Util
 * @Description 公用工具：JSON取值、日期格式、图片加载
 */
public class Util {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /*JSON取值，没有时为""*/
    public static String getVale(JSONObject obj, String key) {
        // isNull is true both for a missing key and for JSON null, so JSON null gives "" rather
        // than the text "null" that optString would return.
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /*数值取值，没有时为"0"*/
    public static String getIntVale(JSONObject obj, String key) {
        String s = getVale(obj, key);
        return s.isEmpty() ? "0" : s;
    }

    public static JSONObject getObj(JSONObject obj, String key) {
        // A missing, null or non-object value gives a new empty object, so callers can chain reads
        // without null checks.
        JSONObject o = obj == null ? null : obj.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    public static JSONArray getArry(JSONObject obj, String key) {
        JSONArray a = obj == null ? null : obj.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /*日期：只取数字，按位数转换*/
    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static String format(String s, String in, String out) {
        String d = digits(s);
        // With too few digits for the input pattern, the input is returned as it was, and null
        // becomes "". Otherwise only the first in.length() digits are parsed, so any extra
        // trailing digits are ignored.
        if (d.length() < in.length()) {
            return s == null ? "" : s;
        }
        try {
            return new SimpleDateFormat(out, Locale.CHINA).format(new SimpleDateFormat(in, Locale.CHINA).parse(d.substring(0, in.length())));
        } catch (Exception e) {
            return s;
        }
    }

    /*yyyyMMddHHmmss → yyyy-MM-dd HH:mm:ss*/
    public static String dateToStrLong(String s) {
        // With 14 or more digits the full timestamp is formatted; 8 to 13 digits fall back to the
        // date alone, and fewer return the input.
        return digits(s).length() >= 14 ? format(s, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss") : dateToStrLong_10(s);
    }

    /*→ yyyy-MM-dd*/
    public static String dateToStrLong_10(String s) {
        return format(s, "yyyyMMdd", "yyyy-MM-dd");
    }

    /*yyyyMMddHHmmss → HH:mm:ss*/
    public static String dateToStrLong_6(String s) {
        String d = digits(s);
        // The digits from index 8 on hold the hour, minute and second; shorter input gives an
        // empty string.
        return d.length() >= 14 ? format(d.substring(8), "HHmmss", "HH:mm:ss") : "";
    }

    /*yyyyMMddHHmm.. → yyyy-MM-dd HH:mm*/
    public static String dateToStrLong_8(String s) {
        // Minutes need 12 digits; with fewer, only the date is formatted.
        return digits(s).length() >= 12 ? format(s, "yyyyMMddHHmm", "yyyy-MM-dd HH:mm") : dateToStrLong_10(s);
    }

    /*yyyyMM → yyyy-MM*/
    public static String dateToStr_6(String s) {
        return format(s, "yyyyMM", "yyyy-MM");
    }

    /*yyyyMMdd → yyyy/MM/dd*/
    public static String dateToStr_8(String s) {
        return format(s, "yyyyMMdd", "yyyy/MM/dd");
    }

    /*yyyyMMdd → yyyy-MM-dd*/
    public static String dateToStr_8_2(String s) {
        return format(s, "yyyyMMdd", "yyyy-MM-dd");
    }

    /*yyyyMMdd → 星期*/
    public static String dateToWeek(String s) {
        // EEEE under Locale.CHINA gives the full Chinese weekday name.
        return format(s, "yyyyMMdd", "EEEE");
    }

    /*两日期相隔天数，同一天为1*/
    public static long getTime_j(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Only the first 8 digits of each string count, so the time of day is ignored. With
            // fewer than 8 digits, substring throws and the result is 0.
            long ms = f.parse(digits(end).substring(0, 8)).getTime() - f.parse(digits(start).substring(0, 8)).getTime();
            // Rounding absorbs 23- or 25-hour days caused by clock changes. The +1 counts both
            // ends, so consecutive days give 2 and an end one day before the start gives 0.
            return Math.round(ms / 86400000.0) + 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getTime14() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static String getTime8(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
    }

    public static String formatMoney(String s) {
        try {
            // Formats with two decimals and grouping, so "1234.5" gives "1,234.50" where the
            // default locale groups with commas. Text that is not a number is returned unchanged.
            return new DecimalFormat("#,##0.00").format(Double.valueOf(s));
        } catch (Exception e) {
            return s;
        }
    }

    /*运单状态*/
    public static String getStats(String s) {
        // Codes "1", "2" and "3" map to three labels, and any other value, null included, gets the
        // default label; the two methods below work the same way.
        return "1".equals(s) ? "已发车" : "2".equals(s) ? "运输中" : "3".equals(s) ? "已送达" : "未发车";
    }

    /*轨迹类型*/
    public static String getStats_detail(String s) {
        return "1".equals(s) ? "发车" : "2".equals(s) ? "在途" : "3".equals(s) ? "到达" : "定位";
    }

    /*照片类型*/
    public static String getStats_img(String s) {
        return "1".equals(s) ? "装车照片" : "2".equals(s) ? "在途照片" : "3".equals(s) ? "签收照片" : "其他照片";
    }

    /*员工头像地址*/
    public static String getImaUrl(String empid) {
        return URL.URL_Img + "/emp/" + empid + ".jpg";
    }

    public static void imaview(Context context, String url, ImageView view) {
        Glide.with(context).load(url).placeholder(R.drawable.person_detail).error(R.drawable.person_detail).into(view);
    }

    public static void setTextviewIma(Context context, TextView v, int id) {
        setIma(context, v, id, 0);
    }

    public static void setTextviewImaTop(Context context, TextView v, int id) {
        setIma(context, v, id, 1);
    }

    public static void setTextviewImaRight(Context context, TextView v, int id) {
        setIma(context, v, id, 2);
    }

    private static void setIma(Context context, TextView v, int id, int side) {
        Drawable d = context.getResources().getDrawable(id);
        // setCompoundDrawables draws with the bounds already set, so the drawable is first sized
        // to its minimum dimensions.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        // side 0 places the drawable on the left, 1 on top and 2 on the right; the other slots and
        // the bottom slot are always cleared.
        v.setCompoundDrawables(side == 0 ? d : null, side == 1 ? d : null, side == 2 ? d : null, null);
    }
}
