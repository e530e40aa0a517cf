/*
 * Lists stored photos for a date range. Two text views hold the start and end dates as yyyy-MM-dd,
 * and both are edited through one CustomDatePicker. The query button posts the two dates with the
 * dashes removed. A successful reply fills list with Person records: the name is shown in the row,
 * and the url is handed to ImaViewDetail when the row is tapped. The str_time flag records which
 * date view opened the picker, so the picker's single result handler knows which view to update.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 照片查看
 */
public class SelectPhotoActivity extends BaseActivity {
    private ListView lv_select_photo;
    private TextView tv_select_photo_starttime, tv_select_photo_endtime;
    /**
     * Backs the adapter; getJson clears and refills this same instance.
     */
    private List<Person> list = new ArrayList<>();
    private Button bt_select_photo;
    private List<String> list_day;
    private List<String> list_mouth;
    private List<String> list_year;
    private CommonAdapter<Person> adapter;

    /**
     * Set in onClick just before the picker is shown, and read in the picker's handler. Any value
     * other than "1" updates the end date.
     */
    private String str_time = "1";// 1.开始时间，2结束时间
    private RelativeLayout selectDate, selectTime;

    @Override
    protected void initView() {
        setContentView(R.layout.a_select_photo);
        initViews("照片查看");
        lv_select_photo = (ListView) findViewById(R.id.lv_select_photo);
        bt_select_photo = (Button) findViewById(R.id.bt_select_photo);
        tv_select_photo_starttime = (TextView) findViewById(R.id.tv_select_photo_starttime);
        tv_select_photo_endtime = (TextView) findViewById(R.id.tv_select_photo_endtime);
        tv_select_photo_starttime.setOnClickListener(this);
        tv_select_photo_endtime.setOnClickListener(this);
        bt_select_photo.setOnClickListener(this);
        initDatePicker();
    }

    @Override
    protected void initData() {
        // Rows show only the record's name; the url stays in the Person for the click handler.
        adapter = new CommonAdapter<Person>(this, list, R.layout.item_select_photo_name) {
            @Override
            public void convert(ViewHolder holder, Person person, int position) {
                holder.setText(R.id.tv_item_photo_name, person.getName());
            }
        };
        lv_select_photo.setAdapter(adapter);
        lv_select_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getApplication(), ImaViewDetail.class);
                // Passes the tapped record's url to ImaViewDetail under the key "ima".
                intent.putExtra("ima", list.get(position).getUrl());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_select_photo:
                get_PhotoList();
                break;
            case R.id.tv_select_photo_starttime:
                str_time = "1";
                // The picker opens at the date currently shown in the view, so that text must stay
                // in the yyyy-MM-dd form the picker was built with.
                customDatePicker1.show(tv_select_photo_starttime.getText().toString());
                break;
            case R.id.tv_select_photo_endtime:
                str_time = "2";
                customDatePicker1.show(tv_select_photo_endtime.getText().toString());

                break;
        }
    }

    private void initDatePicker() {
        // now gives both the picker's upper bound and, through the part before the space, today's
        // date for the end field.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        String mouth;
        // The default start is one month before today: on 15 May it is yyyy-04-15, on 31 March
        // the last day of February, and in January December of the year before. Calendar.MONTH
        // counts from zero, so one is added; values below 10 get a leading zero.
        Calendar start = (Calendar) calendar.clone();
        start.add(Calendar.MONTH, -1);
        if (start.get(Calendar.MONTH) < 9) {
            mouth = start.get(Calendar.YEAR) + "-0" + (start.get(Calendar.MONTH) + 1);
        } else {
            mouth = start.get(Calendar.YEAR) + "-" + (start.get(Calendar.MONTH) + 1);
        }
        // The day of month is padded the same way, so a day of 7 becomes "-07".
        if (start.get(Calendar.DAY_OF_MONTH) < 10) {
            tv_select_photo_starttime.setText(mouth + "-0" + start.get(Calendar.DAY_OF_MONTH));
        } else {
            tv_select_photo_starttime.setText(mouth + "-" + start.get(Calendar.DAY_OF_MONTH));
        }
        tv_select_photo_endtime.setText(now.split(" ")[0]);
        // The handler receives a date-time string and keeps only the part before the first space.
        // The earliest selectable value is the fixed start passed below, and the latest is the
        // current minute.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (str_time.equals("1")) {
                    tv_select_photo_starttime.setText(time.split(" ")[0]);
                } else {
                    tv_select_photo_endtime.setText(time.split(" ")[0]);
                }
            }
        }, "2010-01-01 00:00", now);
        // With hours and minutes hidden, only the date part matters, which matches the split in
        // the handler.
        customDatePicker1.showSpecificTime(false);// 不显示时和分
        customDatePicker1.setIsLoop(false);// 不允许循环滚动

    }

    public void get_PhotoList() {
        // Each date is sent as digits only: yyyy-MM-dd becomes yyyyMMdd after the dashes are
        // removed.
        OkGo.<String>post(URL.upload_Photo_List)//
                .tag(this)//
                .params("appsys", APP_APPSYS_SALE)
                .params("startdate", tv_select_photo_starttime.getText().toString().replace("-", ""))
                .params("enddate", tv_select_photo_endtime.getText().toString().replace("-", ""))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // getStatus from the base class reads the reply's status. Only a
                        // case-insensitive "success" leads to parsing; anything else shows the
                        // server's errmsg as a toast.
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void getJson(String result) {
        // The list is cleared before parsing begins, and the adapter is told on both paths, so a
        // reply that fails to parse leaves the list empty rather than out of step.
        list.clear();
        try {
            JSONObject jo = new JSONObject(result);
            JSONObject rs = jo.getJSONObject("rs");
            // Each dataList entry maps storeimgPath to url, used on tap, and storeimgName to name,
            // shown in the row.
            JSONArray array = rs.getJSONArray("dataList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Person person = new Person();
                person.setUrl(Util.getVale(object, "storeimgPath"));
                person.setName(Util.getVale(object, "storeimgName"));
                list.add(person);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            adapter.notifyDataSetChanged();
            Log.d("er", "解析异常" + e.getMessage());
        }
    }
}
