/*
 * Builds and sends a business-trip plan form. On start the screen shows the user's department,
 * name, position and rank. It then asks the server for a new applyid and, with it, loads the
 * approval history into one shared list shown both in a horizontal RecyclerView and in a grid. The
 * user adds itinerary rows, fills each through a date picker and two result-returning picker
 * screens, and picks the overall date range in another screen. Save and submit both check the
 * rows, flatten them into one plan string, ask for a memo in a dialog and post everything under
 * the same applyid.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.TraveRecyclerViewAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTripAddActivity extends BaseActivity {
    private RecyclerView rv;
    private MyGridView ls;
    private TextView tv_travel_detail_sq;
    private TextView tv_travel_detail_starttime;
    private TextView tv_travel_detail_endtime;
    private RTextView tv_travel_detail_add;
    private RTextView tv_travel_detail_addr_add;
    private TextView tv_travel_detail_nr;
    private Button bt_travel_detail;
    private Button bt_travel_save;
    private RTextView item_travel_ssbm;
    private RTextView item_travel_person;
    private RTextView item_travel_zw;
    private RTextView item_travel_zwz;
    private TextView tv_travel_detail_week;
    private TextView tv_travel_detail_week_2;
    private TextView tv_travel_detail_week_3;
    /**
     * Single backing list for both the RecyclerView adapter and the grid adapter, so getJson
     * appends once and notifies both; Store objects are reused here to carry history records.
     */
    private List<Store> list = new ArrayList<>();
    private TraveRecyclerViewAdapter adapter;
    private CommonAdapter<Store> adapter_ls;
    private int type = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.a_travelplan_detail);
        initViews("出差计划");
        rv = findViewById(R.id.rv_travel);
        ls = findViewById(R.id.lv_travel);
        tv_travel_detail_sq = findViewById(R.id.tv_travel_detail_sq);
        tv_travel_detail_starttime = findViewById(R.id.tv_travel_detail_starttime);
        tv_travel_detail_endtime = findViewById(R.id.tv_travel_detail_endtime);
        tv_travel_detail_add = findViewById(R.id.tv_travel_detail_add);
        tv_travel_detail_addr_add = findViewById(R.id.tv_travel_detail_addr_add);
        tv_travel_detail_nr = findViewById(R.id.tv_travel_detail_nr);
        bt_travel_detail = findViewById(R.id.bt_travel_detail);
        bt_travel_save = findViewById(R.id.bt_travel_save);
        item_travel_ssbm = findViewById(R.id.item_travel_ssbm);
        item_travel_person = findViewById(R.id.item_travel_person);
        item_travel_zw = findViewById(R.id.item_travel_zw);
        item_travel_zwz = findViewById(R.id.item_travel_zwz);
        tv_travel_detail_week = findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = findViewById(R.id.tv_travel_detail_week_2);
        tv_travel_detail_week_3 = findViewById(R.id.tv_travel_detail_week_3);
        ll_travel_traffic = findViewById(R.id.ll_travel_traffic);
        ll_cctime = findViewById(R.id.ll_cctime);
        // Each header card shows a code and a name on two lines, taken from inherited values.
        item_travel_ssbm.setText("所属部门:" + APP_ORGCD + "\n" + APP_ORGFNAME);
        item_travel_person.setText("出差人员:" + APP_EMPID + "\n" + APP_EMPNAME);
        item_travel_zw.setText("职位:" + USER_DUTYCD + "\n" + APP_DUTY);
        item_travel_zwz.setText("职务:" + USER_RANKCD + "\n" + USER_RANKNAME);
        setRTextView(item_travel_ssbm, R.drawable.ssbm, 60, 1);
        setRTextView(item_travel_person, R.drawable.zfry, 60, 1);
        setRTextView(item_travel_zw, R.drawable.cc_zw, 60, 1);
        setRTextView(item_travel_zwz, R.drawable.cc_zv, 60, 1);
        tv_travel_detail_sq.setOnClickListener(this);
        tv_travel_detail_add.setOnClickListener(this);
        bt_travel_save.setOnClickListener(this);
        ll_cctime.setOnClickListener(this);
        bt_travel_detail.setOnClickListener(this);
        setRTextView(tv_travel_detail_add, R.drawable.cc_add, 50, 1);
        // The picker must exist before any row is added, because each row's time click calls
        // customDatePicker1.show; addTravelId then starts the request chain that sets applyid.
        initDatePicker();
        addTravelId();
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);
        adapter_ls = new CommonAdapter<Store>(BusinessTripAddActivity.this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store tra, int position) {
                View v_xian = holder.getView(R.id.v_xian);
                View v_xian_two = holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, tra.getDutyName());
                holder.setText(R.id.item_trave_detail_name, tra.getEmpname());
                holder.setText(R.id.item_trave_detail_time, tra.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, tra.getStoreMail());
                // Each item has a connector line above (v_xian) and below (v_xian_two); with three
                // items, position 0 hides its upper line and position 2 hides its lower one, so
                // the lines only join neighbouring items.
                v_xian.setVisibility(View.VISIBLE);
                v_xian_two.setVisibility(View.VISIBLE);
                if (position == 0) {
                    v_xian.setVisibility(View.INVISIBLE);
                }
                if (list.size() - 1 == position) {
                    v_xian_two.setVisibility(View.INVISIBLE);
                }
            }
        };
        ls.setAdapter(adapter_ls);
    }

    /**
     * Last city Person picked; the same object is also kept in list_city.
     */
    Person person = null;
    /**
     * Position in ll_travel_traffic of the row whose picker was opened last; every picker result
     * writes into that row, so only one pending pick is tracked at a time.
     */
    private int indexOfChild;
    /**
     * Dates returned by SelectTimeActivity; only the first and last entries are read.
     */
    private List<String> ls_time = new ArrayList<>();

    /*
    获取返回是数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // City result: the Person's phone1 is shown in the row, and the Person is kept in
            // list_city so addDatas can map the shown text back to an id.
            case 300:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        person = (Person) data.getSerializableExtra("city");
                        TextView tv_city = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_city);
                        tv_city.setText(person.getPhone1());
                        list_city.add(person);
                    }
                }
                break;
            // Business-type result: the returned string goes straight into the row's store field.
            case 400:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String type = data.getStringExtra("type");
                        TextView tv_store = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_store);
                        tv_store.setText(type);
                    }
                }
                break;
            case 500:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                         // The first and last entries become the trip range, so the list must hold
                         // at least one element; with one element, start and end show the same
                         // day.
                         ls_time = data.getStringArrayListExtra("time");
                        String starttime = ls_time.get(0);
                        String endtime = ls_time.get(ls_time.size()-1);
                        tv_travel_detail_starttime.setText(Util.dateToStr_8(starttime));
                        tv_travel_detail_endtime.setText(Util.dateToStr_8(endtime));
                        tv_travel_detail_week.setText(Util.dateToWeek(starttime));
                        tv_travel_detail_week_2.setText(Util.dateToWeek(endtime));
                    }
                }
                break;
        }
    }

    private void initDatePicker() {
        // The "yyyy-MM-dd HH:mm" string is split on the space to keep only the date, which becomes
        // the default start and end; the picker itself ranges from now up to 2100-01-01 00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());//现在日期
        String today = now.split(" ")[0];
        tv_travel_detail_starttime.setText(Util.dateToStr_8(today));
        tv_travel_detail_endtime.setText(Util.dateToStr_8(today));
        customDatePicker1 = new CustomDatePicker(BusinessTripAddActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String str) {
                // The picked value goes to the row chosen at click time, again dropping the time
                // part after the space.
                TextView tv_time = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_time);
                tv_time.setText(str.split(" ")[0]);
            }
        }, now, "2100-01-01 00:00"); // 日期格式：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false);
    }

    private View ll_cctime;
    private LinearLayout ll_travel_traffic;
    /**
     * Stays empty until addTravelId succeeds; SelectTravel and addTravel both send it.
     */
    private String applyid = "";

    private void addTraffic() {
        // Inflated with no parent and attached at the end, so the new row's index is the current
        // child count.
        final View v = LayoutInflater.from(this).inflate(R.layout.item_trip_add, null);
        final TextView tv_addview_time = v.findViewById(R.id.tv_travel_detail_time);
        TextView tv_addview_city = v.findViewById(R.id.tv_travel_detail_city);
        TextView tv_addview_store = v.findViewById(R.id.tv_travel_detail_store);
        tv_addview_time.setText(Util.dateToStrLong_10(Util.getTime14()));
        tv_addview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at click time from the view itself, so each listener
                // finds its row without storing a position when the row is created.
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                customDatePicker1.show(Util.dateToStr_8_2(tv_addview_time.getText().toString()));
            }
        });
        tv_addview_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(BusinessTripAddActivity.this, CityActvity.class);
                startActivityForResult(intent, 300);
            }
        });
        tv_addview_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(BusinessTripAddActivity.this, BusinessTypeActivity.class);
                startActivityForResult(intent, 400);
            }
        });
        ll_travel_traffic.addView(v);
    }

    private void addTravelId() {
        // First request of the chain: creates an application of class Trip and returns its
        // applyid.
        OkGo.post(URL.add_travel_id)
                .tag(this)
                .params("applytitle", "出差计划")
                .params("applyclassid", Trip)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equals("success")) {
                            try {
                                JSONObject obj = new JSONObject(s);
                                JSONObject rs = obj.getJSONObject("rs");
                                // Reads rs.entity.applyid; SelectTravel is called only here,
                                // because it needs that id.
                                JSONObject ent = Util.getObj(rs, "entity");
                                applyid = Util.getVale(ent, "applyid");
                                SelectTravel();
                            } catch (Exception e) {
                                showToast("数据错误");
                            }
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void SelectTravel() {
        // Loads the approval records for this applyid and employee, then hands the raw response to
        // getJson.
        OkGo.post(URL.select_travel_id)
                .tag(this)
                .params("applyclass", Trip)
                .params("empiddemo", APP_EMPID)
                .params("applyid", applyid)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equals("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    /*
    获取数据
    */
    private void getJson(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            JSONObject relt = obj.getJSONObject("rs");
            // Each element of rs.dataList becomes one Store with name, duty, memo and time.
            JSONArray ja = relt.getJSONArray("dataList");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject row = ja.getJSONObject(i);
                Store store = new Store();
                store.setEmpname(Util.getVale(row, "empname"));
                store.setDutyName(Util.getVale(row, "dutyName"));
                // The record's applymemo is kept in StoreMail, which the grid shows as the content
                // line.
                store.setStoreMail(Util.getVale(row, "applymemo"));
                String modDate = Util.getVale(row, "moddate");
                // moddate is converted twice through Util to give the display time.
                String current_time = Util.dateToStr_8(Util.dateToStrLong_10(modDate));
                store.setArrTime(current_time);
                // Appended without clearing, so every successful load adds to whatever the list
                // already holds.
                list.add(store);
            }
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();
        } catch (Exception e) {
            showToast("数据错误");
        }
    }

    private String str_car = "";

    private List<Person> list_city = new ArrayList<>();

    private void addDatas(String type) {
        // Reset first so that repeated save or submit taps rebuild the string instead of extending
        // it.
        str_car = "";
        if (ll_travel_traffic.getChildCount() == 0) {
            showToast("请添加出差计划");
            return;
        }
        if (tv_travel_detail_nr.getText().toString().trim().length() == 0) {
            showToast("请输入出差事由");
            return;
        }
        // Each row becomes "n|date|cityId-cityName|type" with the dashes removed from the date,
        // and rows are joined by commas, for example "1|yyyyMMdd|id-name|type,2|...".
        for (int i = 0; i < ll_travel_traffic.getChildCount(); i++) {
            TextView tv_addview_city = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_city);
            TextView tv_addview_store = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_store);
            TextView tv_time = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_time);
            StringBuffer str = new StringBuffer();
            str.append(tv_time.getText().toString().replace("-", ""));
            str.append("|");
            String id = "";
            // Scans every city picked so far; if several match the shown text the last one wins,
            // and if none matches the id part stays empty.
            for (Person person : list_city) {
                if (person.getPhone1().equals(tv_addview_city.getText().toString())) {
                    id = person.getId() + "-" + person.getPhone1();
                }
            }
            str.append(id);
            str.append("|");
            str.append(tv_addview_store.getText().toString());
            if (str_car.equals("")) {
                str_car = (i + 1) + "|" + str.toString();
            } else {
                str_car = str_car + "," + (i + 1) + "|" + str.toString();
            }
        }
        Dialog(type);
    }

    @Override
    public void Dialog(final String type) {
        View view = getLayoutInflater().inflate(R.layout.d_trip_yj, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();
        builder.getWindow().setContentView(view);
        // Clearing these flags lets the EditText inside the custom view take focus and open the
        // soft keyboard; the window is only set up after show(), when it has its content.
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Button bt_trip_ok = view.findViewById(R.id.bt_trip_ok);
        final EditText et = view.findViewById(R.id.edt_trip_nr);
        bt_trip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo may be empty, since it is only trimmed, not checked.
                builder.dismiss();
                String memo = et.getText().toString().trim();
                addTravel(type, memo);
            }
        });
    }

    private void addTravel(String type, String memo) {
        // Final request: sends the plan string, reason, memo and range under the applyid from
        // addTravelId.
        OkGo.post(URL.add_Trip)
                .tag(this)
                .params("applyid", applyid)
                .params("status", type)
                .params("areason", tv_travel_detail_nr.getText().toString().trim())
                .params("memo", memo)
                .params("applyplan", str_car)
                .params("begdate", tv_travel_detail_starttime.getText().toString().trim().replace("/", ""))
                .params("enddate", tv_travel_detail_endtime.getText().toString().trim().replace("/", ""))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equals("success")) {
                            finish();
                        }
                        // The server message is shown on both success and failure; on success the
                        // screen closes as well.
                        showToast(entity.getErrmsg());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_travel_detail_sq:
                // Toggles the history grid and swaps the label between "展开" and "收起".
                if (ls.getVisibility() == View.VISIBLE) {
                    ls.setVisibility(View.GONE);
                    tv_travel_detail_sq.setText("展开");
                } else {
                    ls.setVisibility(View.VISIBLE);
                    tv_travel_detail_sq.setText("收起");
                }
                break;
            case R.id.tv_travel_detail_add://添加
                addTraffic();
                break;
            case R.id.bt_travel_save://保存
                // Save and submit share one path and differ only in the status sent: "1" for save,
                // "0" for submit.
                addDatas("1");
                break;
            case R.id.ll_cctime://起始日期
                intent = new Intent(this, SelectTimeActivity.class);
                startActivityForResult(intent, 500);
                break;
            case R.id.bt_travel_detail://提交
                addDatas("0");
                break;
        }
    }
}
