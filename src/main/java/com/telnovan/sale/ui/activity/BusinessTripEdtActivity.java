/*
 * Loads an existing business-trip application from the server, using the "id" extra. It shows the
 * application's header (department, traveler, position, rank, reason and date range), its path
 * entries in two list views, and one row for each planned stop. The user can add stops, pick a
 * date, city and type for new stops, and resubmit. The date-picker callback and every
 * child-activity result write into the row whose position was last stored in indexOfChild by that
 * row's click listener. On submit the rows are serialized into str_car, a memo is asked for in a
 * dialog, and the form is posted with a status chosen by the button pressed.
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

/**
 * 出差修改
 */
public class BusinessTripEdtActivity extends BaseActivity {
    private TextView tv_travel_detail_week, tv_travel_detail_week_2, tv_travel_detail_week_3;
    private RecyclerView rv;
    private TraveRecyclerViewAdapter adapter;
    /**
     * Backing list shared by the horizontal RecyclerView adapter and the grid adapter. After
     * getJson fills it, one notify per adapter refreshes both views.
     */
    private List<Store> list = new ArrayList<>();
    private CommonAdapter<Store> adapter_ls;
    private MyGridView ls;
    private LinearLayout ll_travel_traffic;
    private TextView tv_travel_detail_sq, tv_travel_detail_starttime, tv_travel_detail_endtime;
    private View ll_cctime;
    private RTextView tv_travel_detail_add, tv_travel_detail_addr_add, item_travel_ssbm, item_travel_person, item_travel_zw, item_travel_zwz;
    private TextView tv_travel_detail_nr;
    private Button bt_travel_detail, bt_travel_save;
    private int type = 0;
    Person person = null;
    /**
     * Position within ll_travel_traffic of the row whose field was tapped last. It is set just
     * before the date picker or a child activity opens, and read when the result comes back, so a
     * result always lands in the most recently tapped row.
     */
    private int indexOfChild;
    /**
     * Id of the application being edited, sent back as "applyid" on submit.
     */
    private String applyid = "";
    /**
     * Dates returned by SelectTimeActivity; only the first and last entries are used, as start and
     * end.
     */
    private List<String> ls_time = new ArrayList<>();
    /**
     * Cities known to this screen: one for each detail row loaded from the server, plus one for
     * each city picked under request 300. addDatas looks up a row's city code here by its
     * displayed name. Entries are never removed and may repeat.
     */
    private List<Person> list_city = new ArrayList<>();
    /**
     * Serialized trip plan, rebuilt on every addDatas call and sent as "applyplan".
     */
    private String str_car = "";

    @Override
    protected void initView() {
        setContentView(R.layout.a_travelplan_detail);
        initViews("出差计划");
        // SelectDetail reads the same extra again for its request.
        applyid = getIntent().getStringExtra("id");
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
        //添加 日期
        tv_travel_detail_week = findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = findViewById(R.id.tv_travel_detail_week_2);
        tv_travel_detail_week_3 = findViewById(R.id.tv_travel_detail_week_3);
        ll_travel_traffic = findViewById(R.id.ll_travel_traffic);
        ll_cctime = findViewById(R.id.ll_cctime);
        //初始化 个人信息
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
        // Sets today's date as the default start and end text; getJson replaces it if the server
        // response carries BEGDATE and ENDDATE.
        initDatePicker();

        //请求详细数据
        SelectDetail();
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so the path entries scroll sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);

        // The grid reads the same list as the RecyclerView, showing duty, name, arrival time and
        // memo for each path entry.
        adapter_ls = new CommonAdapter<Store>(this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store store, int position) {
                View view = holder.getView(R.id.v_xian);
                View view2 = holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, store.getDutyName());
                holder.setText(R.id.item_trave_detail_name, store.getEmpname());
                holder.setText(R.id.item_trave_detail_time, store.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, store.getStoreMail());
                // Hides the top connector on the first entry and the bottom connector on the last,
                // so the timeline has no dangling line at either end. With a single entry, both
                // connectors are hidden.
                view.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                if (position == 0) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (list.size() - 1 == position) {
                    view2.setVisibility(View.INVISIBLE);
                }


            }
        };
        ls.setAdapter(adapter_ls);
    }

    //选择结果回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code matches a picker launched in this class: 300 (city) and 400 (type)
        // come from a row's click listeners, and 500 (date range) comes from ll_cctime.
        switch (requestCode) {
            case 300:
                //城市选择
                if (resultCode == RESULT_OK && data != null) {
                    // Kept in the person field and appended to list_city, so addDatas can later
                    // recover the city code from the name shown in the row (getPhone1).
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_addview_city = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_city);
                    tv_addview_city.setText(person.getPhone1());
                    list_city.add(person);
                }
                break;
            case 400:
                //类型选择
                if (resultCode == RESULT_OK && data != null) {
                    String type = data.getStringExtra("type");
                    TextView tv_addview_store = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_store);
                    tv_addview_store.setText(type);
                }
                break;
            case 500:
                //日期选择
                if (resultCode == RESULT_OK && data != null) {
                    // The list must be non-empty, or get(0) throws. With a single date, start and
                    // end both show it.
                    ls_time = data.getStringArrayListExtra("time");
                    String startT = ls_time.get(0);
                    String endT = ls_time.get(ls_time.size() - 1);

                    tv_travel_detail_starttime.setText(Util.dateToStr_8(startT));
                    tv_travel_detail_endtime.setText(Util.dateToStr_8(endT));
                    tv_travel_detail_week.setText(Util.dateToWeek(startT));
                    tv_travel_detail_week_2.setText(Util.dateToWeek(endT));
                }
                break;
        }
    }

    private void initDatePicker() {
        // The current time, at minute precision, is passed as the picker's first time argument.
        // The part before the space becomes the default start and end text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String format = sdf.format(new Date());
        String start = format.split(" ")[0];
        tv_travel_detail_starttime.setText(Util.dateToStr_8(start));
        tv_travel_detail_endtime.setText(Util.dateToStr_8(start));
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // One picker serves all rows. It writes only the date part of the chosen time into
                // the row at indexOfChild.
                TextView tv_addview_time = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_time);
                tv_addview_time.setText(time.split(" ")[0]);
            }
        }, format, "2100-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    //添加交通计划
    private void addTraffic() {
        final View v = LayoutInflater.from(this).inflate(R.layout.item_trip_add, null);
        TextView tv_addview_time = v.findViewById(R.id.tv_travel_detail_time);
        TextView tv_addview_city = v.findViewById(R.id.tv_travel_detail_city);
        TextView tv_addview_store = v.findViewById(R.id.tv_travel_detail_store);

        // A new row defaults to the current time, formatted by dateToStrLong_10. Its three
        // listeners each record the row's index first, because the shared pickers need to know
        // which row to write into.
        tv_addview_time.setText(Util.dateToStrLong_10(Util.getTime14()));
        tv_addview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at click time rather than captured at creation, so it
                // matches the row's current position in the layout.
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                customDatePicker1.show(Util.dateToStr_8_2(tv_addview_time.getText().toString()));
            }
        });

        tv_addview_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(BusinessTripEdtActivity.this, CityActvity.class);
                startActivityForResult(intent, 300);
            }
        });

        tv_addview_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(BusinessTripEdtActivity.this, BusinessTypeActivity.class);
                startActivityForResult(intent, 400);
            }
        });

        ll_travel_traffic.addView(v);
    }

    //按已有数据添加交通计划
    private void addTraffic(Store store) {
        // Rows rebuilt from server detail data get their values but no click listeners, so tapping
        // them opens no picker. Only rows added through addTraffic() respond to taps.
        final View v = LayoutInflater.from(this).inflate(R.layout.item_trip_add, null);
        TextView tv_addview_time = v.findViewById(R.id.tv_travel_detail_time);
        TextView tv_addview_city = v.findViewById(R.id.tv_travel_detail_city);
        TextView tv_addview_store = v.findViewById(R.id.tv_travel_detail_store);
        tv_addview_store.setText(store.getVkburType());
        // Converted with dateToStr_8_2, the same helper the date listener applies to a row's text
        // before opening the picker.
        tv_addview_time.setText(Util.dateToStr_8_2(store.getArrTime()));
        tv_addview_city.setText(store.getStoreAddr());

        ll_travel_traffic.addView(v);
    }

    //请求详细数据
    private void SelectDetail() {
        // Posts applyclass Trip, the user id and the application id. On a "success" status
        // (compared case-insensitively) the body goes to getJson; otherwise the server's error
        // message is toasted.
        OkGo.post(URL.get_Trip_detail)
                .tag(this)
                .params("applyclass", Trip)
                .params("empiddemo", APP_EMPID)
                .params("applyid", getIntent().getStringExtra("id"))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Entity entity = getStatus(body);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(body);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    //设置数据
    private void getJson(String body) {
        try {
            // Expected shape: rs.entity holds reportData, pathList and detailList, each wrapping
            // its rows in an "innerList" array. Any exception while parsing ends in a single
            // "数据错误" toast, and fields set before the failure keep their new values.
            JSONObject jsonObject = new JSONObject(body);
            JSONObject rs = jsonObject.getJSONObject("rs");
            JSONObject entity = Util.getObj(rs, "entity");
            JSONObject detailList = Util.getObj(entity, "detailList");
            JSONObject pathList = Util.getObj(entity, "pathList");
            JSONObject reportData = Util.getObj(entity, "reportData");

            JSONArray pathlist = Util.getArry(pathList, "innerList");
            JSONArray detaillist = Util.getArry(detailList, "innerList");
            JSONArray reportlist = Util.getArry(reportData, "innerList");

            // Only the first report row is read. It replaces the header placeholders from initView
            // and the default dates from initDatePicker.
            if (reportlist.length() > 0) {
                JSONObject jsonObject1 = reportlist.getJSONObject(0);
                item_travel_ssbm.setText("所属部门:" + Util.getVale(jsonObject1, "ORG_CD") + "\n" + Util.getVale(jsonObject1, "ORG_FNAME"));
                item_travel_person.setText("出差人员:" + Util.getVale(jsonObject1, "EMPID") + "\n" + Util.getVale(jsonObject1, "EMPNAME"));
                item_travel_zw.setText("职位:" + Util.getVale(jsonObject1, "DUTY_CD") + "\n" + Util.getVale(jsonObject1, "DUTY_NAME"));
                item_travel_zwz.setText("职务:" + Util.getVale(jsonObject1, "RANK_CD") + "\n" + Util.getVale(jsonObject1, "RANK_NAME"));

                tv_travel_detail_nr.setText(Util.getVale(jsonObject1, "AREASON"));
                String strstart = Util.getVale(jsonObject1, "BEGDATE");
                String strend = Util.getVale(jsonObject1, "ENDDATE");

                tv_travel_detail_starttime.setText(Util.dateToStr_8(strstart));
                tv_travel_detail_endtime.setText(Util.dateToStr_8(strend));
                tv_travel_detail_week.setText(Util.dateToWeek(strstart));
                tv_travel_detail_week_2.setText(Util.dateToWeek(strend));
            }

            for (int i = 0; i < pathlist.length(); i++) {
                JSONObject jsonObject1 = pathlist.getJSONObject(i);
                Store store = new Store();
                store.setEmpname(Util.getVale(jsonObject1, "empName"));
                store.setDutyName(Util.getVale(jsonObject1, "duty_name"));
                store.setStoreMail(Util.getVale(jsonObject1, "apply_memo"));
                // moddate passes through dateToStrLong_10 and then dateToStr_8 to reach the
                // display form used for arrival time in the path views.
                store.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(Util.getVale(jsonObject1, "moddate"))));
                list.add(store);
            }

            // Each detail row registers its city in list_city (name in phone1, code in id) and
            // also adds a display row. This lets an unchanged row still resolve its city code on
            // submit.
            for (int i = 0; i < detaillist.length(); i++) {
                JSONObject jsonObject1 = detaillist.getJSONObject(i);
                person = new Person();
                person.setPhone1(Util.getVale(jsonObject1, "tripsTcity"));
                person.setId(Util.getVale(jsonObject1, "tripsTcode"));
                list_city.add(person);
                Store store = new Store();
                store.setArrTime(Util.getVale(jsonObject1, "tripsSdate"));
                store.setStoreAddr(Util.getVale(jsonObject1, "tripsTcity"));
                store.setVkburType(Util.getVale(jsonObject1, "tripsTtype"));
                addTraffic(store);
            }

            // Path entries were appended to list without any notify, so both adapters are
            // refreshed once here.
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();
        } catch (Exception e) {
            showToast("数据错误");
        }
    }

    //添加数据并检查
    private void addDatas(String types) {
        // Cleared first, so a repeated submit builds a new plan instead of appending to the
        // previous one.
        str_car = "";
        // Checks run in order: at least one plan row, then a non-blank reason. Only the first
        // failing check is toasted, and nothing is sent.
        if (ll_travel_traffic.getChildCount() == 0) {
            showToast("请添加出差计划");
        } else if (tv_travel_detail_nr.getText().toString().trim().length() == 0) {
            showToast("请输入出差事由");
        } else {
            for (int i = 0; i < ll_travel_traffic.getChildCount(); i++) {
                TextView tv_addview_city = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_city);
                TextView tv_addview_store = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_store);
                TextView tv_addview_time = ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_time);

                String str_id = "";
                // Compares the row's displayed city with every known entry, and the last match
                // wins. With no match, str_id stays empty and the entry's third field is empty.
                for (Person p : list_city) {
                    if (p.getPhone1().equals(tv_addview_city.getText().toString())) {
                        str_id = p.getId() + "-" + p.getPhone1();
                    }
                }

                // Entries take the form "index|date|code-city|type", joined by commas, with the
                // index starting at 1 and dashes stripped from the date. For example, two rows
                // give "1|yyyyMMdd|code-city|type,2|yyyyMMdd|code-city|type".
                if (str_car.equals("")) {
                    str_car = (i + 1) + "|" + tv_addview_time.getText().toString().replace("-", "") + "|" + str_id + "|" + tv_addview_store.getText().toString();
                } else {
                    str_car = str_car + "," + (i + 1) + "|" + tv_addview_time.getText().toString().replace("-", "") + "|" + str_id + "|" + tv_addview_store.getText().toString();
                }

            }

            // Nothing is sent here. The dialog collects a memo first, and its button calls
            // addTravel.
            Dialog(types);

        }
    }


    @Override
    public void Dialog(final String type) {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.d_trip_yj, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the custom layout replaces the content the dialog
        // installs when shown. Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the
        // EditText receive the soft keyboard.
        builder.show();
        builder.getWindow().setContentView(view);
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button button = view.findViewById(R.id.bt_trip_ok);
        EditText et = view.findViewById(R.id.edt_trip_nr);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo is trimmed and passed on even when empty.
                builder.dismiss();
                String nr = et.getText().toString().trim();
                addTravel(type, nr);
            }
        });

    }


    //提交表单
    private void addTravel(String status, String memo) {
        // Sends the status given by the button ("1" from save, "0" from bt_travel_detail), the
        // trimmed reason, the memo, str_car, and the displayed start and end dates with any "/"
        // removed.
        OkGo.post(URL.add_Trip)
                .tag(this)
                .params("applyid", applyid)
                .params("status", status)
                .params("areason", tv_travel_detail_nr.getText().toString().trim())
                .params("memo", memo)
                .params("applyplan", str_car)
                .params("begdate", tv_travel_detail_starttime.getText().toString().trim().replace("/", ""))
                .params("enddate", tv_travel_detail_endtime.getText().toString().trim().replace("/", ""))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Entity entity = getStatus(body);
                        // Compared case-sensitively here, unlike in SelectDetail. The errmsg toast
                        // runs in both branches, after finish() on success.
                        if (entity.getSatus().equals("success")) {
                            finish();
                        }
                        showToast(entity.getErrmsg());
                    }
                });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.bt_travel_save:
                addDatas("1");
                break;


            case R.id.bt_travel_detail:
                addDatas("0");
                break;

            case R.id.tv_travel_detail_add:
                addTraffic();
                break;

            case R.id.tv_travel_detail_sq:
                // Toggles the path grid and flips the label between 展开 and 收起, so the label names
                // the next action.
                if (ls.getVisibility() == View.VISIBLE) {
                    ls.setVisibility(View.GONE);
                    tv_travel_detail_sq.setText("展开");
                } else {
                    ls.setVisibility(View.VISIBLE);
                    tv_travel_detail_sq.setText("收起");
                }
                break;

            //选择日期
            case R.id.ll_cctime:
                intent = new Intent(this, SelectTimeActivity.class);
                startActivityForResult(intent, 500);
                break;

        }
    }
}
