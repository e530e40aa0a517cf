/*
 * Shows a paged list of business trip applications fetched from the server, filtered by approval
 * status and a date range. initView wires the title controls, and initData builds the row adapter
 * and requests page 1. getList posts the paging and filter values and passes a successful reply to
 * getJson_Store, which parses the rows into Store objects and then replaces or extends the shared
 * list. pageNum, type and ls are shared state: the popup, date picker and refresh handlers change
 * them, and only the next getList call sends them. When a load fails, pageNum steps back so that a
 * retried load-more asks for the same page.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessTripActivity extends BaseActivity {

    /**
     * title_bj is the add button, tv_g_title_time shows the chosen date range, tv_g_title_popup
     * shows the chosen status label, and tv_travel_select runs the query.
     */
    private TextView tv_g_title_time, tv_g_title_popup,title_bj,tv_travel_select;

    /**
     * pageNum starts at 1. Page 1 replaces the list and any later page appends to it. pageSize is
     * sent unchanged with every request.
     */
    private int pageSize = 30, pageNum = 1;
    private List<Store> list = new ArrayList<>();
    private MyListView lv;
    private CommonAdapter<Store> adapter;
    private CustomPopWindow mCustomPopWindow;
    /**
     * getList sends the first entry as startdate and the last as enddate, so ls must never be
     * empty.
     */
    private List<String> ls = new ArrayList<>();
    /**
     * Sent as "stat". It stays an empty string until a status is picked, and the popup sets it to
     * "1" through "5".
     */
    private String type = "";

    @Override
    protected void initView() {
        // Two default date strings are seeded here so that the first getList in initData can read
        // ls.get(0) and the last entry.
        ls.add("20180701");
        ls.add("20181001");
        setContentView(R.layout.a_travel_application);
        initViews("出差计划");
        title_bj = findViewById(R.id.title_add);
        title_bj.setVisibility(View.VISIBLE);
        title_bj.setOnClickListener(this);
        tv_g_title_time = findViewById(R.id.tv_g_title_time);
        tv_g_title_popup = findViewById(R.id.tv_g_title_popup);
        tv_g_title_popup.setText("审批状态");
        tv_travel_select = findViewById(R.id.tv_travel_select);
        tv_travel_select.setOnClickListener(this);
        tv_g_title_time.setOnClickListener(this);
        tv_g_title_popup.setOnClickListener(this);
        lv = findViewById(R.id.lv_notice);
        initSwipeRefreshLayout();
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Store>(this, list, R.layout.item_travel_application) {
            @Override
            public void convert(ViewHolder holder, Store item, int position) {
                // Each row shows a code and its name on two lines, split by "\n".
                holder.setText(R.id.item_travel_ssbm, "所属部门: " + item.getOrgCd() + "\n" + item.getOrgFname());
                holder.setText(R.id.item_travel_person, "出差人员: " + item.getEmpid() + "\n" + item.getEmpname());
                // In getJson_Store, arrTime holds BEGDATE and leaveTime holds ENDDATE, so this
                // prints the trip's start and end.
                holder.setText(R.id.item_travel_time, "出差时间: " + Util.dateToStrLong_10(item.getArrTime()) + "-" + Util.dateToStrLong_10(item.getLeaveTime()));
                holder.setText(R.id.item_travel_addr, "出差城市: " + item.getStoreAddr());
                ImageView iv_status=holder.getView(R.id.ima_item_travel_status);
                // APPLY_STATUS values "1" to "5" pick an icon in the same order as the popup
                // labels. Any other value sets no image here.
                if (item.getVisitStatus().equals("1")) {
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_qcz));
                } else if (item.getVisitStatus().equals("2")) {
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_jcz));
                } else if (item.getVisitStatus().equals("3")) {
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_jcw));
                } else if (item.getVisitStatus().equals("4")) {
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_yzj));
                } else if (item.getVisitStatus().equals("5")) {
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_yfj));
                }
            }
        };

        lv.setAdapter(adapter);
        lv.setLoadListner(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status "1", the first popup label, opens the edit screen. Every other status
                // opens the detail screen. Both receive the APPLY_ID held in devId as the "id"
                // extra.
                if (list.get(position).getVisitStatus().equals("1")){
                    intent = new Intent(BusinessTripActivity.this, BusinessTripEdtActivity.class);
                    intent.putExtra("id", list.get(position).getDevId());
                    startActivity(intent);
                }else {
                    intent = new Intent(BusinessTripActivity.this, BusinessTripDetailActivity.class);
                    intent.putExtra("id", list.get(position).getDevId());
                    startActivity(intent);
                }
            }
        });
        // The first load uses page 1 and an empty status filter.
        getList();
    }

    /**
     * 下拉popuwindows
     */
    private void initPopup() {
        // A new content view and popup window are built on every tap of the status title.
        View contentView = LayoutInflater.from(this).inflate(R.layout.g_titlepopup2, null);
        final List<String> list_popup = new ArrayList<>();
        list_popup.add("起草中");
        list_popup.add("决裁中");
        list_popup.add("决裁完");
        list_popup.add("已专决");
        list_popup.add("已否决");
        ListView lv = (ListView) contentView.findViewById(R.id.lv_popup);

        CommonAdapter<String> lv_adapter = new CommonAdapter<String>(this, list_popup, R.layout.popup_lv_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_popup_lv_name, item);
            }
        };
        lv.setAdapter(lv_adapter);
        // The window has a fixed size of 360 by 530 and is anchored below the status title.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).enableBackgroundDark(true).
                setBgDarkAlpha(0.5f).size(360, 530).create().showAsDropDown(tv_g_title_popup);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {

                tv_g_title_popup.setText(list_popup.get(position));
                mCustomPopWindow.dissmiss();
                // position is 0-based. Tapping the third label, at position 2, gives type "3",
                // which matches the icon mapping above. The list reloads only when
                // tv_travel_select is tapped.
                type = (position + 1) + "";
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the add, edit or detail screens reloads page 1, so the list shows their
        // changes.
        pageNum = 1;
        getList();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_add:
                intent = new Intent(BusinessTripActivity.this, BusinessTripAddActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_g_title_time:
                intent = new Intent(this, SelectTimeActivity.class);
                intent.putExtra("type", "1");
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_g_title_popup:
                initPopup();
                break;
            case R.id.tv_travel_select:
                // The query resets to page 1 so the new filter replaces the rows instead of
                // appending to them.
                pageNum = 1;
                getList();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result for another request, leaves ls and the label unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (data != null) {
                ls = data.getStringArrayListExtra("time");
                // ls is replaced by the picked dates. The label joins characters 5 to 9 of the
                // converted first and last dates, which are the same value when only one date
                // comes back.
                tv_g_title_time.setText(Util.dateToStr_8(ls.get(0)).substring(5, 10) + "-" + Util.dateToStr_8(ls.get(ls.size() - 1)).substring(5, 10));
            }
        }
    }

    private void getList() {
        // tag(this) lets the requests be grouped under this activity for OkGo's tag-based
        // cancelling.
        OkGo.post(URL.get_Trip).tag(this).params("pagesize", pageSize).params("pagenum", pageNum).params("stat", type)
                .params("startdate", ls.get(0)).params("enddate", ls.get(ls.size() - 1)).execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The body carries its own status, so an HTTP success can still report an error
                // through errmsg.
                Entity entity = getStatus(s);
                if (entity.getSatus().equalsIgnoreCase("success")) {
                    getJson_Store(s);
                } else {
                    showToast(entity.getErrmsg());
                    lv.myRemoveFooterView();
                    lv.stopLoadMore();
                    srl.setRefreshing(false);
                    // This undoes the increment made in onLoadMore so the failed page is not
                    // skipped. pageNum never drops below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network error on page 1 empties the list; on a later page the rows loaded
                // earlier stay.
                if (pageNum == 1) {
                    list.clear();
                }
                adapter.notifyDataSetChanged();
                lv.myRemoveFooterView();
                lv.stopLoadMore();
                srl.setRefreshing(false);
                if (pageNum > 1) {
                    pageNum--;
                }

            }
        });
    }

    private void getJson_Store(String info) {
        try {
            JSONObject json = new JSONObject(info);
            // The reply must look like {"rs":{"dataList":[...]}}. A missing key throws and ends in
            // the catch below.
            json = json.getJSONObject("rs");
            JSONArray ja = json.getJSONArray("dataList");
            List<Store> temp = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject obj = ja.getJSONObject(i);
                Store store = new Store();
                store.setOrgCd(Util.getVale(obj, "ORG_CD"));//所属部门编码
                store.setOrgFname(Util.getVale(obj, "ORG_FNAME"));//所属部门描述
                store.setEmpid(Util.getVale(obj, "EMPID"));//出差人员编号
                store.setEmpname(Util.getVale(obj, "EMPNAME"));//出差人员描述
                store.setArrTime(Util.getVale(obj, "BEGDATE"));//开始时间
                store.setLeaveTime(Util.getVale(obj, "ENDDATE"));//结束时间
                store.setStoreAddr(Util.getVale(obj, "CITY"));//出差城市
                store.setVisitStatus(Util.getVale(obj, "APPLY_STATUS"));//审批状态
                store.setDevId(Util.getVale(obj, "APPLY_ID"));
                temp.add(store);
            }
            // Example: page 1 with 30 rows replaces the list, and page 2 with 12 rows adds them
            // for a total of 42.
            if (pageNum == 1) {
                list.clear();
            }
            list.addAll(temp);
            // An empty page removes the footer to show there is nothing more. A page with rows
            // keeps the footer so another load-more can be started.
            if (temp.size() == 0) {
                lv.myRemoveFooterView();
            } else {
                lv.myAddFooterView();
            }
            lv.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse error stops the load and refresh indicators, leaves the list as it was and
            // rolls back a load-more page, as a failed status does.
            lv.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
            if (pageNum > 1) {
                pageNum--;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request, and getList rolls it back if the request
        // fails.
        pageNum += 1;
        getList();
    }

    @Override
    public void onRefresh() {
        // After a one-second delay, page 1 is reloaded. The refresh spinner is cleared only in
        // getList's callbacks.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNum = 1;
                getList();
            }
        }, 1000);
    }
}
