/*
 * Loads one business trip application by the id passed in the intent and shows it read-only.
 * initView binds the views and fills the applicant header from session fields. It hides the
 * editing controls and starts the request. initData attaches a horizontal RecyclerView and a grid
 * to the same list of Store rows. When the response succeeds, getJson overwrites the header,
 * appends approval path entries to that list, inflates one row per trip leg, and then notifies
 * both adapters. The adapters must therefore exist before the response is handled.
 */
package com.telnovan.sale.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTripDetailActivity extends BaseActivity {

    private RecyclerView rv;
    private MyGridView ls;
    private TextView tv_travel_detail_sq;
    private TextView tv_travel_detail_starttime, tv_travel_detail_endtime;
    private RTextView tv_travel_detail_add, tv_travel_detail_addr_add;
    private TextView tv_travel_detail_nr;
    private Button bt_travel_detail, bt_travel_save;
    private RTextView item_travel_ssbm, item_travel_person, item_travel_zw, item_travel_zwz;
    private LinearLayout ll_travel_traffic;
    private ImageView ima_travel_detail_bj;
    private View ll_travel_detail_bt;
    private TextView tv_travel_detail_week, tv_travel_detail_week_2;
    /**
     * Shared by both adapters, so the RecyclerView and the grid always render the same entries.
     * Only getJson adds to it, and it only appends, never clears.
     */
    private List<Store> list = new ArrayList<>();
    private TraveRecyclerViewAdapter adapter;
    private CommonAdapter<Store> adapter_ls;
    private Person person = null;

    @Override
    protected void initView() {
        setContentView(R.layout.a_travelplan_detail);
        initViews("出差计划");
        rv = (RecyclerView) findViewById(R.id.rv_travel);
        ls = (MyGridView) findViewById(R.id.lv_travel);
        tv_travel_detail_sq = (TextView) findViewById(R.id.tv_travel_detail_sq);
        tv_travel_detail_starttime = (TextView) findViewById(R.id.tv_travel_detail_starttime);
        tv_travel_detail_endtime = (TextView) findViewById(R.id.tv_travel_detail_endtime);
        tv_travel_detail_add = (RTextView) findViewById(R.id.tv_travel_detail_add);
        tv_travel_detail_addr_add = (RTextView) findViewById(R.id.tv_travel_detail_addr_add);
        tv_travel_detail_nr = (TextView) findViewById(R.id.tv_travel_detail_nr);
        bt_travel_detail = (Button) findViewById(R.id.bt_travel_detail);
        bt_travel_save = (Button) findViewById(R.id.bt_travel_save);
        item_travel_ssbm = (RTextView) findViewById(R.id.item_travel_ssbm);
        item_travel_person = (RTextView) findViewById(R.id.item_travel_person);
        item_travel_zw = (RTextView) findViewById(R.id.item_travel_zw);
        item_travel_zwz = (RTextView) findViewById(R.id.item_travel_zwz);
        ll_travel_traffic = (LinearLayout) findViewById(R.id.ll_travel_traffic);
        ima_travel_detail_bj = (ImageView) findViewById(R.id.ima_travel_detail_bj);
        ll_travel_detail_bt = findViewById(R.id.ll_travel_detail_bt);
        tv_travel_detail_week = (TextView) findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2 = (TextView) findViewById(R.id.tv_travel_detail_week_2);
        // These session values are placeholders until the response arrives. getJson replaces all
        // four texts when reportData has at least one row.
        item_travel_ssbm.setText("所属部门:" + APP_ORGCD + "\n" + APP_ORGFNAME);
        item_travel_person.setText("出差人员:" + APP_EMPID + "\n" + APP_EMPNAME);
        item_travel_zw.setText("职位:" + USER_DUTYCD + "\n" + APP_DUTY);
        item_travel_zwz.setText("职务:" + USER_RANKCD + "\n" + USER_RANKNAME);
        setRTextView(item_travel_ssbm, R.drawable.ssbm, 60, 1);
        setRTextView(item_travel_person, R.drawable.zfry, 60, 1);
        setRTextView(item_travel_zw, R.drawable.cc_zw, 60, 1);
        setRTextView(item_travel_zwz, R.drawable.cc_zv, 60, 1);
        tv_travel_detail_sq.setOnClickListener(this);
        // The add button, the bottom button bar and the edit icon are hidden, and the reason field
        // is disabled, so nothing on this screen can be edited.
        tv_travel_detail_add.setVisibility(View.GONE);
        ll_travel_detail_bt.setVisibility(View.GONE);
        ima_travel_detail_bj.setVisibility(View.GONE);
        tv_travel_detail_nr.setEnabled(false);
        setRTextView(tv_travel_detail_add, R.drawable.cc_add, 50, 1);
        // Asynchronous: the screen is populated later from the callback, not by the time this
        // method returns.
        SelectDetail();
    }

    @Override
    protected void initData() {
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Horizontal, so the path entries scroll sideways.
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(lm);
        adapter = new TraveRecyclerViewAdapter(list, this);
        rv.setAdapter(adapter);

        // Binds each approval path entry into a vertical timeline row: duty, name, formatted time
        // and memo. v_xian and v_xian_two are the connector segments above and below the entry.
        adapter_ls = new CommonAdapter<Store>(this, list, R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store item, int pos) {
                View v_xian = holder.getView(R.id.v_xian);
                View v_xian_two = holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, item.getDutyName());
                holder.setText(R.id.item_trave_detail_name, item.getEmpname());
                holder.setText(R.id.item_trave_detail_time, item.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, item.getStoreMail());
                // The ends of the timeline get no outer connector. With three entries, position 0
                // hides v_xian, position 2 hides v_xian_two, and position 1 keeps both. Both are
                // shown first, since a reused row may have hidden one for another position.
                v_xian.setVisibility(View.VISIBLE);
                v_xian_two.setVisibility(View.VISIBLE);
                if (pos == 0) {
                    v_xian.setVisibility(View.INVISIBLE);
                }
                if(list.size() -1 == pos){
                    v_xian_two.setVisibility(View.INVISIBLE);
                }
            }
        };

        ls.setAdapter(adapter_ls);
    }

    /**
     * Inflates one trip-leg row and appends it to ll_travel_traffic. Rows are only added, never
     * removed, so every call adds one more row. The Store fields are reused: vkburType holds the
     * trip type, arrTime holds the raw start date, and storeAddr holds the city.
     */
    private void addTraffic(Store item) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_trip_add, null);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_travel_detail_time);
        TextView tv_city = (TextView) view.findViewById(R.id.tv_travel_detail_city);
        TextView tv_store = (TextView) view.findViewById(R.id.tv_travel_detail_store);
        tv_store.setText(item.getVkburType());
        // Leg dates arrive unformatted and are formatted here. Path entries, by contrast, are
        // formatted before they enter the list.
        tv_time.setText(Util.dateToStr_8(item.getArrTime()));
        tv_city.setText(item.getStoreAddr());
        ll_travel_traffic.addView(view);
    }


    private void SelectDetail() {
        // applyclass comes from Trip, empiddemo is the logged-in employee, and applyid is the
        // intent's "id" extra. tag(this) associates the request with this activity.
        PostRequest request = OkGo.post(URL.get_Trip_detail)
                .tag(this)
                .params("applyclass", Trip)
                .params("empiddemo", APP_EMPID)
                .params("applyid", getIntent().getStringExtra("id"));
        request.execute(new DialogCallback(this) {

            @Override
            public void onSuccess(String o, Call call, Response response) {
                // Only a status equal to "success" (case ignored) is parsed. Any other status
                // shows the server's errmsg and leaves the screen at its initial values.
                Entity ent = getStatus(o);
                if (ent.getSatus().equalsIgnoreCase("success")) {
                    getJson(o);
                } else {
                    showToast(ent.getErrmsg());
                }
            }
        });
    }

    /**
     * Expects rs.entity to contain reportData, pathList and detailList, each carrying an innerList
     * array. These feed, in turn, the header, the approval timeline and the trip-leg rows.
     */
    private void getJson(String o) {
        try {
            JSONObject jsonObject = new JSONObject(o);
            JSONObject rs = jsonObject.getJSONObject("rs");
            JSONObject entity = Util.getObj(rs, "entity");
            JSONObject detailList = Util.getObj(entity, "detailList");
            JSONObject pathList = Util.getObj(entity, "pathList");
            JSONObject reportData = Util.getObj(entity, "reportData");
            JSONArray pathArray = Util.getArry(pathList, "innerList");
            JSONArray detailArray = Util.getArry(detailList, "innerList");
            JSONArray reportArray = Util.getArry(reportData, "innerList");

            // Only the first reportData row is used. An empty array keeps the session values set
            // in initView.
            if (reportArray.length() > 0) {
                JSONObject jobj = reportArray.getJSONObject(0);
                item_travel_ssbm.setText("所属部门:" + Util.getVale(jobj, "ORG_CD") + "\n" + Util.getVale(jobj, "ORG_FNAME"));
                item_travel_person.setText("出差人员:" + Util.getVale(jobj, "EMPID") + "\n" + Util.getVale(jobj, "EMPNAME"));
                item_travel_zw.setText("职位:" + Util.getVale(jobj, "DUTY_CD") + "\n" + Util.getVale(jobj, "DUTY_NAME"));
                item_travel_zwz.setText("职务:" + Util.getVale(jobj, "RANK_CD") + "\n" + Util.getVale(jobj, "RANK_NAME"));
                tv_travel_detail_nr.setText(Util.getVale(jobj, "AREASON"));
                String BEGDATE = Util.getVale(jobj, "BEGDATE");
                String ENDDATE = Util.getVale(jobj, "ENDDATE");
                // The same BEGDATE and ENDDATE strings drive both the formatted date and the
                // weekday label beside it.
                tv_travel_detail_starttime.setText(Util.dateToStr_8(BEGDATE));
                tv_travel_detail_endtime.setText(Util.dateToStr_8(ENDDATE));
                tv_travel_detail_week.setText(Util.dateToWeek(BEGDATE));
                tv_travel_detail_week_2.setText(Util.dateToWeek(ENDDATE));

            }

            // Each approval path entry becomes a Store, with apply_memo placed in storeMail.
            // moddate goes through dateToStrLong_10 and then dateToStr_8 before being stored.
            for (int i = 0; i < pathArray.length(); i++) {
                JSONObject jobj = pathArray.getJSONObject(i);
                Store item = new Store();
                item.setEmpname(Util.getVale(jobj, "empName"));
                item.setDutyName(Util.getVale(jobj, "duty_name"));
                item.setStoreMail(Util.getVale(jobj, "apply_memo"));
                String moddate = Util.getVale(jobj, "moddate");
                item.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(moddate)));
                list.add(item);
            }
            // Trip legs are not put into the shared list. They exist only as inflated rows.
            for (int i = 0; i < detailArray.length(); i++) {
                JSONObject jobj = detailArray.getJSONObject(i);
                Store item = new Store();
                item.setArrTime(Util.getVale(jobj, "tripsSdate"));
                item.setStoreAddr(Util.getVale(jobj, "tripsTcity"));
                item.setVkburType(Util.getVale(jobj, "tripsTtype"));
                addTraffic(item);
            }
            // Both adapters are refreshed because they read the same list that the loop above
            // appended to.
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();
        } catch (Exception e) {
            showToast("数据错误");
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Toggles the approval grid between VISIBLE and GONE. The tapped label switches between
        // the two texts, so it always names the action the next tap will take.
        if(v.getId() == R.id.tv_travel_detail_sq){
            if(ls.getVisibility() == View.VISIBLE){
                ls.setVisibility(View.GONE);
                tv_travel_detail_sq.setText("展开");
            }else{
                ls.setVisibility(View.VISIBLE);
                tv_travel_detail_sq.setText("收起");
            }
        }
    }


}
