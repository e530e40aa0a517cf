/*
 * Shows one travel application read-only and lets the viewer submit an approval decision on it.
 * initView binds and hides the editing controls, initData attaches two adapters to one shared list
 * and then fetches the detail, and getJson_Store fills the header, the approval-history list and
 * the rows of places and transport from the reply. The three action buttons open a memo dialog
 * whose confirm button posts a status code plus memo through save. Both requests send the Intent
 * extra "id" as applyid, so the launching screen must supply it.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DSPTravelAplicationDetailActivity extends BaseActivity {


    private RecyclerView rv;
    private MyGridView ls;

    private TextView tv_travel_detail_sq, tv_travel_detail_starttime, tv_travel_detail_endtime;
    private RTextView tv_travel_detail_add, tv_travel_detail_addr_add;
    private TextView tv_travel_detail_nr;

    private RTextView item_travel_ssbm, item_travel_person, item_travel_zw, item_travel_zwz;

    /**
     * Backs both the horizontal RecyclerView adapter and the grid's CommonAdapter, so every Store
     * added here appears in both and both must be notified after changes.
     */
    private List<Store> list = new ArrayList<>();
    private TraveRecyclerViewAdapter adapter;
    private CommonAdapter<Store> adapter_ls;

    private ImageView ima_travel_detail_bj;
    private View ll_travel_detail_bt, ll_travel_detail_cj;
    private Button bt_travel_fj, bt_travel_cj, bt_travel_zj;

    private LinearLayout ll_travel_city, ll_travel_traffic;

    private TextView tv_travel_detail_week, tv_travel_detail_week_2, tv_travel_detail_week_3;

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
        item_travel_ssbm = findViewById(R.id.item_travel_ssbm);
        item_travel_person = findViewById(R.id.item_travel_person);
        item_travel_zw = findViewById(R.id.item_travel_zw);
        item_travel_zwz = findViewById(R.id.item_travel_zwz);
        ll_travel_detail_bt = findViewById(R.id.ll_travel_detail_bt);
        ima_travel_detail_bj = findViewById(R.id.ima_travel_detail_bj);
        // The edit icon and the bottom button row are hidden because this screen only reviews an
        // application; the ll_travel_detail_cj row shown below carries the decision buttons
        // instead.
        ima_travel_detail_bj.setVisibility(View.GONE);
        ll_travel_detail_bt.setVisibility(View.GONE);


        /**
         * 添加出差地点
         */
        ll_travel_city = findViewById(R.id.ll_travel_city);
        /**
         * 交通信息
         */
        ll_travel_traffic = findViewById(R.id.ll_travel_traffic);


        tv_travel_detail_week = findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = findViewById(R.id.tv_travel_detail_week_2);
        tv_travel_detail_week_3 = findViewById(R.id.tv_travel_detail_week_3);


        ll_travel_detail_cj = findViewById(R.id.ll_travel_detail_cj);
        ll_travel_detail_cj.setVisibility(View.VISIBLE);
        bt_travel_fj = findViewById(R.id.bt_travel_fj);
        // The field is named cj but bound to R.id.bt_travel_jc, which is the id the onClick switch
        // matches to send status "3".
        bt_travel_cj = findViewById(R.id.bt_travel_jc);
        bt_travel_zj = findViewById(R.id.bt_travel_zj);
        bt_travel_fj.setOnClickListener(this);
        bt_travel_cj.setOnClickListener(this);
        bt_travel_zj.setOnClickListener(this);

        setRTextView(item_travel_ssbm, R.drawable.ssbm, 60, 1);
        setRTextView(item_travel_person, R.drawable.zfry, 60, 1);
        setRTextView(item_travel_zw, R.drawable.cc_zw, 60, 1);
        setRTextView(item_travel_zwz, R.drawable.cc_zv, 60, 1);


        // Disabled so the reason text filled from AREASON can be read but not edited.
        tv_travel_detail_nr.setEnabled(false);

        // The add buttons for places and transport are hidden; the rows under ll_travel_city and
        // ll_travel_traffic are filled only from server data.
        tv_travel_detail_add.setVisibility(View.GONE);
        tv_travel_detail_addr_add.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Uses rv and ls, so it depends on initView having already bound those views.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(manager);
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);
        // Each grid cell shows one approval step from list; getJson_Store fills dutyName, empname,
        // arrTime and storeMail, and convert reads back exactly those four fields.
        adapter_ls = new CommonAdapter<Store>(this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store o, int position) {
                View vs_item_v_xian = holder.getView(R.id.v_xian);
                View vs_item_v_xian_two = holder.getView(R.id.v_xian_two);

                holder.setText(R.id.item_trave_detail_duty, o.getDutyName());//职位
                holder.setText(R.id.item_trave_detail_name, o.getEmpname());//姓名
                holder.setText(R.id.item_trave_detail_time, o.getArrTime());//时间
                holder.setText(R.id.item_trave_detail_nr, o.getStoreMail());//内容
                // The first entry hides v_xian and the last hides v_xian_two; with three entries,
                // position 0 hides v_xian, position 2 hides v_xian_two and position 1 keeps both.
                // With one entry, position 0 hides both.
                vs_item_v_xian.setVisibility(View.VISIBLE);
                vs_item_v_xian_two.setVisibility(View.VISIBLE);
                if (position == 0) {
                    vs_item_v_xian.setVisibility(View.INVISIBLE);
                }
                if (list.size() - 1 == position) {
                    vs_item_v_xian_two.setVisibility(View.INVISIBLE);
                }

            }


        };
        ls.setAdapter(adapter_ls);

        // The only caller, so the rows appended by getJson_Store are built once per screen and
        // never cleared.
        SelectTravel();

    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch then covers the toggle and the
        // three decision buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_travel_detail_sq:
                if (ls.getVisibility() == View.VISIBLE) {
                    ls.setVisibility(View.GONE);
                    tv_travel_detail_sq.setText("展开");
                } else {
                    ls.setVisibility(View.VISIBLE);
                    tv_travel_detail_sq.setText("收起");
                }
                break;
            case R.id.bt_travel_fj:
                // The code string is passed through Dialog to save unchanged and sent as the
                // status parameter.
                Dialog("5");
                break;
            case R.id.bt_travel_jc:
                Dialog("3");
                break;
            case R.id.bt_travel_zj:
                Dialog("4");
                break;
        }
    }


    @Override
    public void Dialog(final String type) {
        // The layout is inflated without a parent and installed as the whole dialog window
        // content, replacing the standard AlertDialog layout.
        View v = getLayoutInflater().inflate(R.layout.d_trip_yj, null);
        final AlertDialog builder = new AlertDialog.Builder(this).create();

        // show() must come first, because the window content set below is only kept once the
        // dialog has been shown.
        builder.show();
        builder.getWindow().setContentView(v);
        // An AlertDialog built without an input field blocks the soft keyboard; clearing these
        // flags lets edt_trip_nr take focus and receive typed text, and the soft input mode keeps
        // the keyboard closed at first and resizes the window when it opens.
        builder.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        builder.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final Button bt_trip_ok = (Button) v.findViewById(R.id.bt_trip_ok);
        final EditText et = v.findViewById(R.id.edt_trip_nr);
        bt_trip_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts; the memo is trimmed and may
                // be empty, and it is still sent.
                builder.dismiss();
                String nr = et.getText().toString().trim();
                save(type, nr);

            }
        });
    }


    /**
     * 审核
     */
    private void save(String status, String nr) {

        // Posts the decision for the application named by the Intent extra "id", with status as
        // the chosen code and memo as the dialog text.
        OkGo.<String>post(URL.get_ruling_list_save)
                .tag(this)
                .params("applyid", getIntent().getStringExtra("id"))
                .params("status", status)
                .params("memo", nr)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String response, Call call, Response r) {
                        Entity entity = getStatus(response);
                        //成功则关闭页面
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            finish();
                        }
                        // Runs on success and failure alike, so the server's errmsg is always
                        // shown, even after finish has been called.
                        showToast(entity.getErrmsg());
                    }
                });


    }


    /**
     * 查询详情
     */
    private void SelectTravel() {
        // Loads the application by applyid; the raw reply is parsed again in full by getJson_Store
        // only when the status is success.
        OkGo.<String>post(URL.get_travel_detail)
                .tag(this)
                .params("applyid", getIntent().getStringExtra("id"))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String response, Call call, Response r) {
                        Entity entity = getStatus(response);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson_Store(response);
                        } else {
                            //失败
                            showToast(entity.getErrmsg());
                        }
                    }
                });

    }


    /**
     * @param response
     * @Description 解析数据
     */
    private void getJson_Store(String response) {
        try {
            // Everything is read from rs.entity, whose detailList, pathList and reportData objects
            // each hold an innerList array.
            JSONObject root = new JSONObject(response);
            root = root.getJSONObject("rs");
            JSONObject entity = Util.getObj(root, "entity");
            JSONObject detailList = Util.getObj(entity, "detailList");
            JSONObject pathList = Util.getObj(entity, "pathList");
            JSONObject reportData = Util.getObj(entity, "reportData");
            JSONArray innerList_process = Util.getArry(pathList, "innerList");
            JSONArray innerList_city = Util.getArry(detailList, "innerList");
            JSONArray innerList_data = Util.getArry(reportData, "innerList");
            String ksrq = "";
            String jsrq = "";

            // Only the first reportData record is read; with an empty array the header fields,
            // dates and day count keep their layout values.
            if (innerList_data.length() > 0) {
                //申请信息
                JSONObject cj = innerList_data.getJSONObject(0);

                //所属部门
                item_travel_ssbm.setText("所属部门:" + Util.getVale(cj, "ORG_CD") + "\n"
                        + Util.getVale(cj, "ORG_FNAME"));
                // 出差人员
                item_travel_person.setText("出差人员:" + Util.getVale(cj, "EMPID") + "\n"
                        + Util.getVale(cj, "EMPNAME"));
                // 职位
                item_travel_zw.setText("职位:" + Util.getVale(cj, "DUTY_CD") + "\n"
                        + Util.getVale(cj, "DUTY_NAME"));
                // 职务
                item_travel_zwz.setText("职务:" + Util.getVale(cj, "RANK_CD") + "\n"
                        + Util.getVale(cj, "RANK_NAME"));

                tv_travel_detail_nr.setText(Util.getVale(cj, "AREASON"));
                ksrq = Util.getVale(cj, "BEGDATE");
                jsrq = Util.getVale(cj, "ENDDATE");

                tv_travel_detail_starttime.setText(Util.dateToStr_8(ksrq));
                tv_travel_detail_endtime.setText(Util.dateToStr_8(jsrq));

                tv_travel_detail_week.setText(Util.dateToWeek(ksrq));
                tv_travel_detail_week_2.setText(Util.dateToWeek(jsrq));

                //计算时间天
                long day = Util.getTime_j(ksrq, jsrq);
                // The result of getTime_j is shown as days, with one night fewer. For 3, day
                // becomes 2 and the text is "3天2夜"; for 1, day becomes 0 and the text is "1天0夜";
                // values of 1 or less always show "0夜".
                if (day > 1) {
                    day = day - 1;
                    // Java evaluates day + 1 as a number before the string is appended, so the
                    // days part shows the original value and not two concatenated digits.
                    tv_travel_detail_week_3.setText(day + 1 + "天" + day + "夜");
                } else {
                    day = day - 1;
                    tv_travel_detail_week_3.setText(day + 1 + "天" + "0夜");
                }
            }


            String createdate = "";
            //初始化审核流程数据
            for (int i = 0; i < innerList_process.length(); i++) {
                JSONObject cj = innerList_process.getJSONObject(i);

                //操作人
                Store store = new Store();

                //姓名
                store.setEmpname(Util.getVale(cj, "empName"));
                //职位
                store.setDutyName(Util.getVale(cj, "duty_name"));
                //审核意见
                store.setStoreMail(Util.getVale(cj, "apply_memo"));
                //时间
                createdate = Util.getVale(cj, "moddate");
                // The moddate value goes through dateToStrLong_10 and then dateToStr_8 before
                // being stored as the display time.
                createdate = Util.dateToStrLong_10(createdate);
                createdate = Util.dateToStr_8(createdate);
                store.setArrTime(createdate);

                // Steps are appended in the order of pathList.innerList, and that order is the
                // order shown in both adapters.
                list.add(store);
            }


            //添加出差地点
            //添加交通信息


            for (int i = 0; i < innerList_city.length(); i++) {
                JSONObject cj = innerList_city.getJSONObject(i);
                String s = Util.getVale(cj, "transDtype");
                // A transDtype of "1" adds a place row and "2" adds a transport row; any other
                // value is skipped.
                if (s.equals("1")) {
                    //出差地点
                    Store store = new Store();
                    store.setEmpname(Util.getVale(cj, "transTcity"));
                    store.setEmpid(Util.getVale(cj, "transTcode"));
                    addCity(store);
                } else if (s.equals("2")) {
                    Store store = new Store();
                    // Store fields are reused as carriers: arrTime holds transFcity, leaveTime
                    // holds transTcity, vkburType holds transSport and visitEndTime holds
                    // transSdate, and addTraffic reads them back under the same getters.
                    store.setArrTime(Util.getVale(cj, "transFcity"));
                    store.setLeaveTime(Util.getVale(cj, "transTcity"));
                    store.setVkburType(Util.getVale(cj, "transSport"));
                    store.setVisitEndTime(Util.getVale(cj, "transSdate"));
                    addTraffic(store);
                }
            }
            // The adapters are notified once, after every approval step has been added.
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();

        } catch (Exception e) {
            // Any missing key or malformed JSON ends up here with one generic toast; whatever was
            // set on the views before the failure stays on screen.
            showToast("数据错误");
        }

    }


    /**
     * Inflates one place row and appends it to ll_travel_city, so rows appear in the order of
     * detailList.
     */
    private void addCity(Store store) {
        View ls_city = LayoutInflater.from(this).inflate(R.layout.item_travel_add_city, null);
        TextView tv_city = ls_city.findViewById(R.id.tv_travel_detail_city);

        // Shows the city name followed by its code in brackets, for example a name X with code 01
        // shows as "X(01)".
        tv_city.setText(store.getEmpname() + "(" + store.getEmpid() + ")");

        ll_travel_city.addView(ls_city);

    }


    /**
     * Inflates one transport row showing departure city, arrival city, transport type and time,
     * and appends it to ll_travel_traffic.
     */
    private void addTraffic(Store store) {
        View ls_city = LayoutInflater.from(this).inflate(R.layout.item_travel_add_traffic, null);
        TextView tv_citys = ls_city.findViewById(R.id.tv_travel_detail_startcity);
        TextView tv_citye = ls_city.findViewById(R.id.tv_travel_detail_endcity);
        TextView tv_car = ls_city.findViewById(R.id.tv_travel_detail_car);
        TextView tv_travel_time = ls_city.findViewById(R.id.tv_travel_detail_time);
        tv_citys.setText(store.getArrTime());
        tv_citye.setText(store.getLeaveTime());
        tv_car.setText(store.getVkburType());
        // The stored transSdate is formatted with dateToStr_8, the same formatter used for the
        // header dates.
        tv_travel_time.setText(Util.dateToStr_8(store.getVisitEndTime()));
        ll_travel_traffic.addView(ls_city);
    }


}
