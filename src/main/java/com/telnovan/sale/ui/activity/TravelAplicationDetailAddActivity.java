/*
 * Builds a screen for filing a travel application. On creation it asks the server for a new
 * application id, then loads that application's existing records into one list that feeds both a
 * horizontal list and a collapsible grid. The user adds destination-city rows and transport rows
 * at runtime. Tapping a field in a row stores that row's position in indexOfChild and opens a
 * picker activity or a date picker, and the result is written back into the same row. Submitting
 * checks the rows, flattens them into delimited strings, asks for a remark in a dialog, and posts
 * everything with the application id and a status code.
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
import com.lzy.okgo.request.PostRequest;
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

public class TravelAplicationDetailAddActivity extends BaseActivity {
    private TextView tv_travel_detail_sq, tv_travel_detail_starttime, tv_travel_detail_endtime, tv_travel_detail_week
            , tv_travel_detail_week_2, tv_travel_detail_week_3;
    private RTextView tv_travel_detail_add, tv_travel_detail_addr_add, item_travel_ssbm, item_travel_person, item_travel_zw, item_travel_zwz;
    private EditText tv_travel_detail_nr;
    private Button bt_travel_save, bt_travel_detail;
    private RecyclerView rv;
    private MyGridView ls;
    private CommonAdapter<Store> adapter_ls;
    /**
     * Both adapters are built over the same list object, so one append followed by two notify
     * calls refreshes both views.
     */
    private TraveRecyclerViewAdapter adapter;
    private List<Store> list = new ArrayList<>();
    private LinearLayout ll_travel_city, ll_travel_traffic;
    private int type = 0;
    Person person = null;
    private View ll_cctime;
    private String applyid = "";
    /**
     * Position of the row whose field was tapped last, in ll_travel_city or ll_travel_traffic
     * depending on the request. One value serves both containers, so every picker result and
     * date-picker callback writes into whichever row was tapped most recently.
     */
    private int indexOfChild;
    private String str_city = "", str_car = "";
    /**
     * Every city picked through requests 100, 200 and 300 is appended here and never removed, so
     * duplicates and replaced choices stay in the list. addDatas searches it by displayed text to
     * recover each transport city's id.
     */
    private List<Person> list_city = new ArrayList<>();
    /**
     * Replaced wholesale by the list returned from the time picker (request 500); only its first
     * and last entries are read.
     */
    private List<String> ls_time = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_travelapplication_detail);
        initViews("出差申请");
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

        ll_travel_city = findViewById(R.id.ll_travel_city);
        ll_travel_traffic = findViewById(R.id.ll_travel_traffic);
        ll_cctime = findViewById(R.id.ll_cctime);
        tv_travel_detail_week = findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = findViewById(R.id.tv_travel_detail_week_2);
        tv_travel_detail_week_3 = findViewById(R.id.tv_travel_detail_week_3);

        // Each badge shows a code and a name on two lines, taken from the logged-in user's values.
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
        tv_travel_detail_nr.setOnClickListener(this);
        bt_travel_save.setOnClickListener(this);
        bt_travel_detail.setOnClickListener(this);

        ll_cctime.setOnClickListener(this);

        setRTextView(tv_travel_detail_add, R.drawable.cc_add, 50, 1);
        setRTextView(tv_travel_detail_addr_add, R.drawable.cc_add, 50, 1);
        tv_travel_detail_addr_add.setOnClickListener(this);
        initDatePicker();
        // Starts the request chain that fetches applyid and then loads records. A submit before
        // that chain completes sends the initial empty applyid.
        addTravelId();
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为水平展示
        rv.setLayoutManager(linearLayoutManager);
        //设置适配器
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);
        //设置适配器
        adapter_ls = new CommonAdapter<Store>(TravelAplicationDetailAddActivity.this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, final Store store, int position) {
                View v_xian = holder.getView(R.id.v_xian);
                View v_xian_two = holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, store.getDutyName());
                holder.setText(R.id.item_trave_detail_name, store.getEmpname());
                holder.setText(R.id.item_trave_detail_time, store.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, store.getStoreMail());
                // Hides the connector line above the first entry and below the last, so the
                // timeline has open ends. With a single entry, both lines are hidden.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 fills a city row; 200 and 300 fill the start and end city of a
        // transport row; 400 fills the transport mode; 500 sets the overall travel period. Codes
        // 100 to 400 write into the row at indexOfChild.
        switch (requestCode) {
            case 100://城市
                if (resultCode == RESULT_OK && data != null) {
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_addview = ll_travel_city.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_city);
                    // City rows show "phone1(id)", for example "A(12)"; addDatas splits this text
                    // back apart, so the format must stay in step with that parser.
                    tv_addview.setText(person.getPhone1() + "(" + person.getId() + ")");
                    list_city.add(person);
                }
                break;
            case 200://城市
                if (resultCode == RESULT_OK && data != null) {
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_addview = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_startcity);
                    // Transport rows show only phone1, so the id is found again later by matching
                    // this text against list_city.
                    tv_addview.setText(person.getPhone1());
                    list_city.add(person);
                }
                break;
            case 300://城市
                if (resultCode == RESULT_OK && data != null) {
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_addview = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_endcity);
                    tv_addview.setText(person.getPhone1());
                    list_city.add(person);
                }
                break;
            case 400://交通工具
                if (resultCode == RESULT_OK && data != null) {
                    String str_1 = (String) data.getSerializableExtra("car");
                    TextView tv_addview = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_car);
                    tv_addview.setText(str_1);
                }
                break;
            case 500://出差时间
                if (resultCode == RESULT_OK && data != null) {
                    // The first and last entries are taken as start and end. A non-empty list is
                    // assumed, because get(0) throws on an empty one.
                    ls_time = data.getStringArrayListExtra("time");
                    String start = ls_time.get(0);
                    String end = ls_time.get(ls_time.size() - 1);
                    tv_travel_detail_starttime.setText(Util.dateToStr_8(start));
                    tv_travel_detail_endtime.setText(Util.dateToStr_8(end));
                    tv_travel_detail_week.setText(Util.dateToWeek(start));
                    tv_travel_detail_week_2.setText(Util.dateToWeek(end));
                    long days = Util.getTime_j(start, end);
                    // For a 3-day span the label reads "3天2夜" (three days, two nights). A span of
                    // 1 or less always shows 0 nights instead of a negative count.
                    if (days > 1) {
                        tv_travel_detail_week_3.setText(days + "天" + (days - 1) + "夜");
                    } else {
                        tv_travel_detail_week_3.setText(days + "天" + "0" + "夜");
                    }

                }
                break;
        }

    }

    private void initDatePicker() {
        // Formats the current time so that the date part before the space sets both period labels
        // to today and the time part sets the picker's lower bound.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        String date_1 = now.split(" ")[0];
        tv_travel_detail_starttime.setText(Util.dateToStr_8(date_1));
        tv_travel_detail_endtime.setText(Util.dateToStr_8(date_1));
        // The picker accepts dates from now until 2100-01-01. Its callback keeps only the date
        // part and writes it into the time field of the transport row at indexOfChild.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                TextView tv_addview = ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_time);
                String date = time.split(" ")[0];
                tv_addview.setText(date);
            }
        }, now, "2100-01-01 00:00");
        // Hour and minute columns are hidden, which is why the callback can drop everything after
        // the space.
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    private void addCity() {
        //解析器
        View mView = LayoutInflater.from(this).inflate(R.layout.item_travel_add_city, null);
        TextView tv_addview = (TextView) mView.findViewById(R.id.tv_travel_detail_city);
        tv_addview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is looked up at click time rather than captured when the row is
                // created, so it still matches the row's position after more rows are added.
                indexOfChild = ll_travel_city.indexOfChild(mView);
                intent = new Intent(TravelAplicationDetailAddActivity.this, CityActvity.class);
                startActivityForResult(intent, 100);
            }
        });
        ll_travel_city.addView(mView);
    }

    private void addTraffic() {
        //解析器
        View mView = LayoutInflater.from(this).inflate(R.layout.item_travel_add_traffic, null);
        TextView tv_addview = (TextView) mView.findViewById(R.id.tv_travel_detail_startcity);
        TextView tv_addview2 = (TextView) mView.findViewById(R.id.tv_travel_detail_endcity);
        TextView tv_addview3 = (TextView) mView.findViewById(R.id.tv_travel_detail_car);
        final TextView tv_addview_time = (TextView) mView.findViewById(R.id.tv_travel_detail_time);
        // A new transport row starts with the current time formatted as a date, so a row left
        // untouched still submits a date.
        tv_addview_time.setText(Util.dateToStrLong_10(Util.getTime14()));

        tv_addview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(mView);
                intent = new Intent(TravelAplicationDetailAddActivity.this, CityActvity.class);
                startActivityForResult(intent, 200);
            }
        });
        tv_addview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(mView);
                intent = new Intent(TravelAplicationDetailAddActivity.this, CityActvity.class);
                startActivityForResult(intent, 300);
            }
        });
        tv_addview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(mView);
                intent = new Intent(TravelAplicationDetailAddActivity.this, TraveCarTypeActivity.class);
                startActivityForResult(intent, 400);
            }
        });
        tv_addview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(mView);
                // The picker opens at the date currently shown in this row.
                customDatePicker1.show(tv_addview_time.getText().toString());
            }
        });
        ll_travel_traffic.addView(mView);
    }

    private void addTravelId() {
        // Posts the title and the Travel class. On success it reads rs.entity.applyid and only
        // then calls SelectTravel, so the record load always uses the new id.
        OkGo.<String>post(URL.add_travel_id)
                .tag(this)
                .params("applytitle", "出差申请")
                .params("applyclassid", Travel)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Entity entity = getStatus(body);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            try {
                                JSONObject obj = new JSONObject(body);
                                JSONObject rs = obj.getJSONObject("rs");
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

    /**
     * Queries the records for this application class, employee and applyid. A success body goes to
     * getJson, and a failure shows the server's error message.
     */
    private void SelectTravel() {
        OkGo.<String>post(URL.select_travel_id)
                .tag(this)
                .params("applyclass", Travel)
                .params("empiddemo", APP_EMPID)
                .params("applyid", applyid)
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


    /**
     * Turns each element of rs.dataList into a Store holding empname, dutyName, applymemo (stored
     * through setStoreMail) and moddate reformatted through two Util conversions. Items are
     * appended without clearing list, so each call adds to what is already there.
     */
    private void getJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject rs = obj.getJSONObject("rs");
            JSONArray jsonArray = rs.getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = jsonArray.getJSONObject(i);
                Store travel_store = new Store();
                travel_store.setEmpname(Util.getVale(row, "empname"));
                travel_store.setDutyName(Util.getVale(row, "dutyName"));
                travel_store.setStoreMail(Util.getVale(row, "applymemo"));
                travel_store.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(Util.getVale(row, "moddate"))));
                list.add(travel_store);
            }
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();
        } catch (
                Exception e) {
            // Items parsed before the failing element stay in list, but the adapters are not
            // notified.
            showToast("数据错误");
        }
    }

    /**
     * status is "0" from bt_travel_detail and "1" from bt_travel_save. Both strings are reset
     * first so that a repeated submit does not append to the previous result. The checks run in
     * order: city rows, then transport rows, then the reason text, and the first failure stops
     * with a toast.
     */
    private void addDatas(String status) {
        str_car = "";
        str_city = "";
        if (ll_travel_city.getChildCount() == 0) {
            showToast("请添加出差城市");
            return;
        }
        if (ll_travel_traffic.getChildCount() == 0) {
            showToast("请添加交通方式");
            return;
        }
        if (tv_travel_detail_nr.getText().toString().trim().length() == 0) {
            showToast("请输入出差事由");
            return;
        }
        for (int i = 0; i < ll_travel_city.getChildCount(); i++) {
            TextView tv_addview = (TextView) ll_travel_city.getChildAt(i).findViewById(R.id.tv_travel_detail_city);
            // City rows the user added but never filled are skipped instead of producing an empty
            // segment.
            if (!tv_addview.getText().toString().trim().isEmpty()) {
                // Example: "A(12)" becomes "A(12" after removing ")", then splits on "(" into
                // ["A", "12"], giving "12-A". Rows are joined with "|", as in "12-A|34-B".
                String[] ls = tv_addview.getText().toString().trim().replace(")", "").split("\\(");
                String str = ls[1] + "-" + ls[0];
                if (str_city.equals("")) {
                    str_city = str;
                } else {
                    str_city = str_city + "|" + str;
                }
            }
        }
        for (int i = 0; i < ll_travel_traffic.getChildCount(); i++) {
            TextView tv_addview = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_startcity);
            TextView tv_addview2 = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_endcity);
            TextView tv_addview3 = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_car);
            TextView tv_addview4 = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_time);
            String ls1 = "";
            // The loop keeps the last matching entry in list_city. If nothing matches, ls1 stays
            // empty, so the segment begins with a bare "|".
            for (Person city : list_city
            ) {
                if (city.getPhone1().equals(tv_addview.getText().toString())) {
                    ls1 = city.getId() + "-" + city.getPhone1();
                }
            }
            String ls2 = "";
            for (Person city : list_city
            ) {
                if (city.getPhone1().equals(tv_addview2.getText().toString())) {
                    ls2 = city.getId() + "-" + city.getPhone1();
                }
            }

            // Each transport row becomes "startId-start|date|endId-end|mode", for example
            // "12-A|d|34-B|m", and rows are joined with ",".
            if (str_car.equals("")) {
                str_car = ls1 + "|" + tv_addview4.getText().toString() + "|" + ls2 + "|" + tv_addview3.getText().toString();
            } else {
                str_car = str_car + "," + ls1 + "|" + tv_addview4.getText().toString() + "|" + ls2 + "|" + tv_addview3.getText().toString();
            }
        }
        // The remark dialog opens only after every row has been flattened into str_city and
        // str_car, which addTravel then reads.
        Dialog(status);
    }

    @Override
    public void Dialog(final String status) {
        final View mView = getLayoutInflater().inflate(R.layout.d_trip_yj, null);  //引用自定义的对话框布局
        final AlertDialog builder = new AlertDialog.Builder(this).create();

        builder.show();
        builder.getWindow().setContentView(mView);
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button bt_trip_ok = (Button) mView.findViewById(R.id.bt_trip_ok);
        final EditText et = (EditText) mView.findViewById(R.id.edt_trip_nr);
        bt_trip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before posting. The trimmed remark may be empty, since
                // no check is made here.
                builder.dismiss();
                String str = et.getText().toString().trim();
                addTravel(status, str);
            }
        });

    }

    private void addTravel(final String status, String remark) {
        // The start and end dates come from the labels set by initDatePicker or by request 500.
        String startime = tv_travel_detail_starttime.getText().toString();
        String endtime = tv_travel_detail_endtime.getText().toString();
        // Sends applyid, status, the reason text, the remark, str_car and str_city. transtime is
        // built as "start|week|end|week|days|days-1", with slashes removed from both dates; the
        // nights value is always days minus one.
        OkGo.<String>post(URL.add_travel)
                .tag(this)
                .params("applyid", applyid)
                .params("status", status)
                .params("areason", tv_travel_detail_nr.getText().toString().trim())//出差事由
                .params("memo", remark)//备注
                .params("transtype", str_car)//交通方式
                .params("bourn", str_city)//出差城市
                .params("transtime", startime.replace("/", "") + "|" + Util.dateToWeek(startime) + "|"
                        + endtime.replace("/", "") + "|" + Util.dateToWeek(endtime) + "|" + Util.getTime_j(startime, endtime) + "|" + (Util.getTime_j(startime, endtime) - 1))//出差时间
                .execute(new DialogCallback(TravelAplicationDetailAddActivity.this) {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        Entity entity = getStatus(body);
                        // Finishes the screen only on an exact "success". The server message is
                        // shown as a toast in both cases.
                        if (entity.getSatus().equals("success")) {
                            finish();
                        }
                        showToast(entity.getErrmsg());
                    }
                });


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_cctime://时间
                intent = new Intent(this, SelectTimeActivity.class);
                startActivityForResult(intent, 500);
                break;
            case R.id.tv_travel_detail_sq:
                // Toggles the record grid and switches the label between expand and collapse.
                if (ls.getVisibility() == View.VISIBLE) {
                    ls.setVisibility(View.GONE);
                    tv_travel_detail_sq.setText("展开");
                } else {
                    ls.setVisibility(View.VISIBLE);
                    tv_travel_detail_sq.setText("收起");
                }
                break;
            case R.id.tv_travel_detail_add:
                addTraffic();
                break;
            case R.id.tv_travel_detail_addr_add://出差地址
                addCity();
                break;
            case R.id.bt_travel_detail:
                addDatas("0");
                break;
            case R.id.bt_travel_save://保存
                addDatas("1");
                break;
        }
    }

}
