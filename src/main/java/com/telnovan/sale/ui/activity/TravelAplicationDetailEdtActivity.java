/*
 * Shows one business-trip application for editing and sends it back to the server as a draft or a
 * submission. initView binds the views, fills the applicant header from session fields, sets up
 * the date picker and then calls SelectTravel, whose reply getJson_Store parses into the header,
 * the approval-path list and dynamically inflated city and transport rows. Picker screens return
 * through onActivityResult and write into whichever row indexOfChild points at. On save, addDatas
 * checks the form and flattens the rows into str_city and str_car, Dialog asks for a memo, and
 * addTravel posts everything.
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

public class TravelAplicationDetailEdtActivity extends BaseActivity {

    /**
     * Horizontal list of the approval path; it shares the list field with ls, so one
     * notifyDataSetChanged per adapter refreshes both views from the same data.
     */
    private RecyclerView rv;
    private TraveRecyclerViewAdapter adapter;
    private CommonAdapter<Store> adapter_ls;
    private MyGridView ls;
    /**
     * Approval-path entries filled only by getJson_Store from pathList; both adapters render this
     * same instance.
     */
    private List<Store> list = new ArrayList<>();
    private TextView tv_travel_detail_sq, tv_travel_detail_starttime, tv_travel_detail_endtime;
    private RTextView tv_travel_detail_add, tv_travel_detail_addr_add;
    private EditText tv_travel_detail_nr;
    private Button bt_travel_detail, bt_travel_save;
    private RTextView item_travel_ssbm, item_travel_person, item_travel_zw, item_travel_zwz;
    private LinearLayout ll_travel_city, ll_travel_traffic;
    private int type = 0;
    /**
     * Scratch holder reused for each picked or loaded city before it is appended to list_city.
     */
    Person person = null;
    private String applyid = "";
    /**
     * Pipe- and comma-joined payloads rebuilt from the rows on every addDatas call and read
     * afterwards by addTravel, so addTravel depends on addDatas having run first.
     */
    private String str_city = "", str_car = "";
    /**
     * Every city picked in this screen or loaded from the server, kept as a name-to-code lookup;
     * addDatas matches transport rows against it by the name in getPhone1().
     */
    private List<Person> list_city = new ArrayList<>();

    private View ll_cctime;
    private TextView tv_travel_detail_week, tv_travel_detail_week_2, tv_travel_detail_week_3;//星期
    /**
     * Dates returned by the time picker (request 500); the first entry is taken as start and the
     * last as end.
     */
    private List<String> ls_time = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_travelapplication_detail);
        initViews("出差申请");
        // Application id sent back by addTravel; SelectTravel reads the same extra again directly
        // from the intent.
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
        ll_travel_city = findViewById(R.id.ll_travel_city);
        ll_travel_traffic = findViewById(R.id.ll_travel_traffic);

        ll_cctime = findViewById(R.id.ll_cctime);
        tv_travel_detail_week = findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = findViewById(R.id.tv_travel_detail_week_2);
        tv_travel_detail_week_3 = findViewById(R.id.tv_travel_detail_week_3);
        // Header starts with the logged-in user's values from BaseActivity and is overwritten by
        // getJson_Store when the server returns a reportData row.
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
        // The picker must exist before any transport row is added, because each row's date click
        // calls customDatePicker1.show.
        initDatePicker();
        // Loads the existing application asynchronously; the adapters it notifies are created in
        // initData.
        SelectTravel();

    }

    @Override
    protected void initData() {
        // Both adapters wrap the same list, so entries appended in getJson_Store appear in the
        // horizontal list and in the grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);

        adapter_ls = new CommonAdapter<Store>(this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store ts, int position) {
                View v_xian = holder.getView(R.id.v_xian);
                View v_xian_two = holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, ts.getDutyName());
                holder.setText(R.id.item_trave_detail_name, ts.getEmpname());
                holder.setText(R.id.item_trave_detail_time, ts.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, ts.getStoreMail());
                // Hides the connector line above the first step and below the last one so the path
                // is drawn as one continuous chain; with a single entry, both lines are hidden.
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
        // Each request code belongs to one picker and writes into the row whose index the clicked
        // listener stored in indexOfChild: 100 is a destination city, 200 and 300 are a transport
        // row's start and end city, 400 is its vehicle, and 500 is the overall date range.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK && data != null) {
                    // Results with no data or a non-OK code are ignored, leaving the row
                    // unchanged.
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_travel_detail_city = (TextView) ll_travel_city.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_city);
                    // Written as "name(id)", which is the exact form addDatas later splits on the
                    // parentheses.
                    tv_travel_detail_city.setText(person.getPhone1() + "(" + person.getId() + ")");
                    // Picked cities are only ever appended, so re-picking a row leaves the old
                    // entry in the lookup too.
                    list_city.add(person);
                }
                break;
            case 200:
                if (resultCode == RESULT_OK && data != null) {
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_travel_detail_startcity = (TextView) ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_startcity);
                    // Only the name is shown here; addDatas recovers the code by matching this
                    // text against list_city.
                    tv_travel_detail_startcity.setText(person.getPhone1());
                    list_city.add(person);
                }
                break;
            case 300:
                if (resultCode == RESULT_OK && data != null) {
                    person = (Person) data.getSerializableExtra("city");
                    TextView tv_travel_detail_endcity = (TextView) ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_endcity);
                    tv_travel_detail_endcity.setText(person.getPhone1());
                    list_city.add(person);
                }
                break;
            case 400:
                if (resultCode == RESULT_OK && data != null) {
                    String car = (String) data.getSerializableExtra("car");
                    TextView tv_travel_detail_car = (TextView) ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_car);
                    tv_travel_detail_car.setText(car);
                }
                break;
            case 500:
                if (RESULT_OK == resultCode && data != null) {
                    // The picker returns a list of dates and only its ends matter: with entries
                    // d1, d2 and d3, start is d1 and end is d3, and a single entry makes start
                    // equal end.
                    ls_time = data.getStringArrayListExtra("time");
                    String time = ls_time.get(0);
                    String time1 = ls_time.get(ls_time.size() - 1);
                    tv_travel_detail_starttime.setText(Util.dateToStr_8(time));
                    tv_travel_detail_endtime.setText(Util.dateToStr_8(time1));
                    tv_travel_detail_week.setText(Util.dateToWeek(time));
                    tv_travel_detail_week_2.setText(Util.dateToWeek(time1));
                    long time_j = Util.getTime_j(time, time1);
                    // Night count is one less than the day count: a difference of 3 shows "3天2夜",
                    // while 1 or less shows the value with 0 nights.
                    if (time_j > 1) {
                        tv_travel_detail_week_3.setText(time_j + "天" + (time_j - 1) + "夜");
                    } else {
                        tv_travel_detail_week_3.setText(time_j + "天" + 0 + "夜");
                    }

                }
                break;
        }

    }

    private void initDatePicker() {
        /**
         * 时间
         * */
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String beginTime = fm.format(new Date());//当前时间
        String endTime = "2100-01-01 00:00";

        String selectTime = beginTime.split(" ")[0];

        tv_travel_detail_starttime.setText(Util.dateToStr_8(selectTime));
        tv_travel_detail_endtime.setText(Util.dateToStr_8(selectTime));

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Writes into the transport row selected last, since the row's date listener sets
                // indexOfChild just before calling show.
                TextView tv_travel_detail_time = (TextView) ll_travel_traffic.getChildAt(indexOfChild).findViewById(R.id.tv_travel_detail_time);
                tv_travel_detail_time.setText(time.split(" ")[0]);

            }
        }, beginTime, endTime);
        // Date-only picking without looping wheels; the handler already drops any time part after
        // the space.
        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_travel_detail_sq:
                // Toggles the approval grid and flips the label between expand and collapse text.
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

            case R.id.tv_travel_detail_addr_add:
                addCity();
                break;
            case R.id.bt_travel_detail://详情
                // Both buttons run the same validation and memo dialog; only the status string
                // differs, "0" for the detail/draft button and "1" for submit.
                addDatas("0");
                break;
            case R.id.bt_travel_save://提交
                addDatas("1");
                break;
            case R.id.ll_cctime://时间
                // Stored in the inherited intent field; its result comes back in onActivityResult
                // case 500.
                intent = new Intent(TravelAplicationDetailEdtActivity.this, SelectTimeActivity.class);
                startActivityForResult(intent, 500);
                break;
        }
    }

    /**
     * Child index of the row whose picker is open; shared by all pickers, so only one picker
     * result can be pending at a time.
     */
    private int indexOfChild;

    /**
     * Inflates an empty destination row and appends it; the click handler captures this row view
     * and finds its current index at click time, so the index stays correct as more rows are
     * added.
     */
    private void addCity() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_travel_add_city, null);
        TextView tv_travel_detail_city = v.findViewById(R.id.tv_travel_detail_city);
        tv_travel_detail_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_city.indexOfChild(v);
                intent = new Intent(TravelAplicationDetailEdtActivity.this, CityActvity.class);
                startActivityForResult(intent, 100);
            }
        });
        ll_travel_city.addView(v);

    }

    /**
     * Appends a transport row with start city, end city, vehicle and date, each opening its own
     * picker tagged with the row's index; the date defaults to the value from Util.getTime14
     * formatted by Util.dateToStrLong_10.
     */
    private void addTraffic() {
        View v = LayoutInflater.from(this).inflate(R.layout.item_travel_add_traffic, null);
        TextView tv_travel_detail_startcity = v.findViewById(R.id.tv_travel_detail_startcity);
        TextView tv_travel_detail_endcity = v.findViewById(R.id.tv_travel_detail_endcity);
        TextView tv_travel_detail_car = v.findViewById(R.id.tv_travel_detail_car);
        TextView tv_addview_time = v.findViewById(R.id.tv_travel_detail_time);
        tv_addview_time.setText(Util.dateToStrLong_10(Util.getTime14()));

        tv_travel_detail_startcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(TravelAplicationDetailEdtActivity.this, CityActvity.class);
                startActivityForResult(intent, 200);
            }
        });
        tv_travel_detail_endcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(TravelAplicationDetailEdtActivity.this, CityActvity.class);
                startActivityForResult(intent, 300);
            }
        });
        tv_travel_detail_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                intent = new Intent(TravelAplicationDetailEdtActivity.this, TraveCarTypeActivity.class);
                startActivityForResult(intent, 400);
            }
        });
        tv_addview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                indexOfChild = ll_travel_traffic.indexOfChild(v);
                // Opens the shared picker preset to this row's current date text.
                customDatePicker1.show(tv_addview_time.getText().toString());
            }
        });
        ll_travel_traffic.addView(v);

    }

    /**
     * 查看出差
     */
    private void SelectTravel() {
        // Posts the id and shows a progress dialog through DialogCallback; only a "success"
        // status, compared without case, leads to parsing, and otherwise the server message is
        // toasted.
        OkGo.post(URL.get_travel_detail).tag(this)
                .params("applyid", getIntent().getStringExtra("id"))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity e = getStatus(s);
                        if (e.getSatus().equalsIgnoreCase("success")) {
                            getJson_Store(s);
                        } else {
                            showToast(e.getErrmsg());
                        }
                    }

                });
    }

    private void getJson_Store(String s) {
        try {
            // Expects rs.entity holding three objects, pathList, detailList and reportData, each
            // wrapping an innerList array; any parse failure jumps to the catch and shows a
            // generic toast, keeping whatever rows were already added.
            JSONObject json = new JSONObject(s);
            JSONObject rs = json.getJSONObject("rs");
            JSONObject obj_entity = Util.getObj(rs, "entity");
            JSONObject obj_detailList = Util.getObj(obj_entity, "detailList");
            JSONObject obj_pathList = Util.getObj(obj_entity, "pathList");
            JSONObject obj_reportData = Util.getObj(obj_entity, "reportData");

            JSONArray jobj_pathList = Util.getArry(obj_pathList, "innerList");
            JSONArray jobj_detailList = Util.getArry(obj_detailList, "innerList");
            JSONArray jobj_reportData = Util.getArry(obj_reportData, "innerList");

            // Only the first reportData row is read; it replaces the header, reason and date
            // range, and the day/night text follows the same rule as the picker result.
            if (jobj_reportData.length() > 0) {
                JSONObject obj_vale = jobj_reportData.getJSONObject(0);
                item_travel_ssbm.setText("所属部门:" + Util.getVale(obj_vale, "ORG_CD") + "\n" + Util.getVale(obj_vale, "ORG_FNAME"));
                item_travel_person.setText("出差人员:" + Util.getVale(obj_vale, "EMPID") + "\n" + Util.getVale(obj_vale, "EMPNAME"));
                item_travel_zw.setText("职位:" + Util.getVale(obj_vale, "DUTY_CD") + "\n" + Util.getVale(obj_vale, "DUTY_NAME"));
                item_travel_zwz.setText("职务:" + Util.getVale(obj_vale, "RANK_CD") + "\n" + Util.getVale(obj_vale, "RANK_NAME"));

                tv_travel_detail_nr.setText(Util.getVale(obj_vale, "AREASON"));
                String tv_time_tastart = Util.getVale(obj_vale, "BEGDATE");//开始时间
                String tv_time_taend = Util.getVale(obj_vale, "ENDDATE");//结束
                tv_travel_detail_starttime.setText(Util.dateToStr_8(tv_time_tastart));
                tv_travel_detail_endtime.setText(Util.dateToStr_8(tv_time_taend));
                tv_travel_detail_week.setText(Util.dateToWeek(tv_time_tastart));
                tv_travel_detail_week_2.setText(Util.dateToWeek(tv_time_taend));

                long time_j = Util.getTime_j(tv_time_tastart, tv_time_taend);
                if (time_j > 1) {
                    tv_travel_detail_week_3.setText(time_j + "天" + (time_j - 1) + "夜");
                } else {
                    tv_travel_detail_week_3.setText(time_j + "天" + 0 + "夜");
                }
            }

            for (int i = 0; i < jobj_pathList.length(); i++) {
                JSONObject obj_vale = jobj_pathList.getJSONObject(i);
                Store store = new Store();
                store.setEmpname(Util.getVale(obj_vale, "empName"));
                store.setDutyName(Util.getVale(obj_vale, "duty_name"));
                store.setStoreMail(Util.getVale(obj_vale, "apply_memo"));
                // The timestamp goes through Util.dateToStrLong_10 and then Util.dateToStr_8
                // before it is stored as the display time.
                store.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(Util.getVale(obj_vale, "moddate"))));
                list.add(store);
            }
            for (int i = 0; i < jobj_detailList.length(); i++) {
                JSONObject obj_vale = jobj_detailList.getJSONObject(i);
                // transDtype "1" marks a destination city and "2" marks a transport leg; rows with
                // any other type are skipped.
                if (Util.getVale(obj_vale, "transDtype").equals("1")) {
                    Store store = new Store();
                    store.setEmpname(Util.getVale(obj_vale, "transTcity"));
                    store.setEmpid(Util.getVale(obj_vale, "transTcode"));
                    addCity(store);
                } else if (Util.getVale(obj_vale, "transDtype").equals("2")) {
                    // Both ends of a loaded leg are added to list_city so addDatas can resolve
                    // their codes even if the user never re-picks them.
                    person = new Person();
                    person.setPhone1(Util.getVale(obj_vale, "transFcity"));
                    person.setId(Util.getVale(obj_vale, "transFcode"));
                    list_city.add(person);

                    person = new Person();
                    person.setPhone1(Util.getVale(obj_vale, "transTcity"));
                    person.setId(Util.getVale(obj_vale, "transTcode"));
                    list_city.add(person);
                    // Store fields are reused as carriers: arrTime holds the start city, leaveTime
                    // the end city, vkburType the transport, and visitEndTime the date, which
                    // addTraffic(Store) unpacks.
                    Store store = new Store();
                    store.setArrTime(Util.getVale(obj_vale, "transFcity"));
                    store.setLeaveTime(Util.getVale(obj_vale, "transTcity"));
                    store.setVkburType(Util.getVale(obj_vale, "transSport"));
                    store.setVisitEndTime(Util.getVale(obj_vale, "transSdate"));
                    addTraffic(store);
                }

            }
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();

        } catch (Exception e) {
            showToast("数据错误");
        }
    }

    /**
     * Builds a destination row from server data in the same "name(id)" form the picker writes;
     * unlike addCity(), this row gets no click listener.
     */
    private void addCity(Store store) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_travel_add_city, null);
        TextView tv_travel_detail_city = view.findViewById(R.id.tv_travel_detail_city);
        tv_travel_detail_city.setText(store.getEmpname() + "(" + store.getEmpid() + ")");
        ll_travel_city.addView(view);

    }

    /**
     * Builds a transport row from server data without click listeners, so its cities, vehicle and
     * date are shown as loaded.
     */
    private void addTraffic(Store store) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_travel_add_traffic, null);
        TextView tv_travel_detail_startcity = view.findViewById(R.id.tv_travel_detail_startcity);
        TextView tv_travel_detail_endcity = view.findViewById(R.id.tv_travel_detail_endcity);
        TextView tv_travel_detail_car = view.findViewById(R.id.tv_travel_detail_car);
        TextView tv_time = view.findViewById(R.id.tv_travel_detail_time);

        tv_travel_detail_startcity.setText(store.getArrTime());
        tv_travel_detail_endcity.setText(store.getLeaveTime());
        tv_travel_detail_car.setText(store.getVkburType());
        tv_time.setText(Util.dateToStr_8(store.getVisitEndTime()));
        ll_travel_traffic.addView(view);
    }

    /**
     * Validates that there is at least one city row, at least one transport row and a non-blank
     * reason, then flattens the rows; validation failure toasts and returns before any dialog
     * appears.
     */
    private void addDatas(String type) {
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
            TextView tv_travel_detail_city = (TextView) ll_travel_city.getChildAt(i).findViewById(R.id.tv_travel_detail_city);
            // Blank destination rows are skipped rather than rejected.
            if (tv_travel_detail_city.getText().toString().trim().isEmpty()) {
                continue;
            } else {
                // Turns "name(id)" into "id-name": with "A(7)", removing ")" gives "A(7",
                // splitting on "(" gives ["A", "7"], and the value is "7-A". Cities are joined
                // with "|", so two rows give "7-A|9-B".
                String[] s_ld = tv_travel_detail_city.getText().toString().trim().replace(")", "").split("\\(");
                String value = s_ld[1] + "-" + s_ld[0];
                if (str_city.equals("")) {
                    str_city = value;
                } else {
                    str_city = str_city + "|" + value;
                }
            }
        }
        for (int i = 0; i < ll_travel_traffic.getChildCount(); i++) {
            TextView tv_travel_detail_startcity = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_startcity);
            TextView tv_travel_detail_endcity = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_endcity);
            TextView tv_travel_detail_car = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_car);
            TextView tv_time = (TextView) ll_travel_traffic.getChildAt(i).findViewById(R.id.tv_travel_detail_time);
            String fcode = "";
            // Looks up the code by exact name match; if several entries share the name, the last
            // one wins, and if none matches the code stays empty.
            for (Person person : list_city) {
                if (person.getPhone1().equals(tv_travel_detail_startcity.getText().toString())) {
                    fcode = person.getId() + "-" + person.getPhone1();
                }
            }
            String tcode = "";
            for (Person person : list_city) {
                if (person.getPhone1().equals(tv_travel_detail_endcity.getText().toString())) {
                    tcode = person.getId() + "-" + person.getPhone1();
                }
            }
            // Each leg is "fromCode-fromName|date|toCode-toName|vehicle", and legs are joined with
            // ",".
            if (str_car.equals("")) {
                str_car = fcode + "|" + tv_time.getText().toString() + "|" + tcode +
                        "|" + tv_travel_detail_car.getText().toString();
            } else {
                str_car = str_car + "," + fcode + "|" + tv_time.getText().toString() + "|" + tcode +
                        "|" + tv_travel_detail_car.getText().toString();
            }
        }
        Dialog(type);

    }

    @Override
    public void Dialog(String type) {
        // The custom layout is set on the window after show(); clearing FLAG_ALT_FOCUSABLE_IM and
        // FLAG_NOT_FOCUSABLE lets the memo EditText in that layout receive focus and bring up the
        // soft keyboard.
        View view = getLayoutInflater().inflate(R.layout.d_trip_yj, null);
        AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();
        builder.getWindow().setContentView(view);
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button bt_trip_ok = view.findViewById(R.id.bt_trip_ok);
        EditText edt_trip_nr = view.findViewById(R.id.edt_trip_nr);

        bt_trip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo may be empty; it is passed as-is along with the status chosen by the
                // button that opened this dialog.
                builder.dismiss();
                String s = edt_trip_nr.getText().toString().trim();
                addTravel(type, s);
            }
        });

    }

    private void addTravel(String type, String memo) {
        String starttime = tv_travel_detail_starttime.getText().toString();
        String endtime = tv_travel_detail_endtime.getText().toString();
        // Sends the payloads built by addDatas together with the current form values; the dates
        // are taken from the header labels at call time.
        OkGo.post(URL.add_travel).tag(this)
                .params("applyid", applyid)
                .params("status", type)
                .params("areason", tv_travel_detail_nr.getText().toString().trim())
                .params("memo", memo)
                .params("transtype", str_car)
                .params("bourn", str_city)
                .params("transtime", starttime.replace("/", "") + "|" + Util.dateToWeek(starttime) + "|" + endtime.replace("/", "") + "|" + Util.dateToWeek(endtime) + "|" +
                        Util.getTime_j(starttime, endtime) + "|" + (Util.getTime_j(starttime, endtime) - 1))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        Entity e = getStatus(data);
                        // The screen closes only on an exact, case-sensitive "success"; the server
                        // message is toasted in either case.
                        if (e.getSatus().equals("success")) {
                            finish();
                        }
                        showToast(e.getErrmsg());
                    }
                });

    }
}
