/*
 * Shows one paged list of approval documents for the status code passed in the "type" extra, and
 * opens a detail screen for a tapped row. getList posts the class filter, page size, page number
 * and status. On success, getJson_Store turns each dataList entry into a Store. Page 1 replaces
 * the shared list that the adapter draws, and later pages are appended to it. pageNum is the
 * shared cursor: refresh, the search button and coming back to the screen set it to 1, and
 * load-more raises it before fetching. Failed responses lower it again so that a retry asks for
 * the same page.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomesticTravelActivity extends BaseActivity {

    private MyListView lv;
    private TextView tv_g_title_time, tv_g_title_popup;
    private CustomPopWindow mCustomPopWindow;//气泡
    private TextView tv_travel_select;

    /**
     * Thirty rows are requested per call. pageNum is 1-based.
     */
    private int pageSize = 30, pageNum = 1;
    /**
     * The adapter holds this same instance, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<Store> list = new ArrayList<Store>();
    private CommonAdapter<Store> adapter;
    /**
     * The status code is sent as "stat". It also picks the title and which pair of detail screens
     * a tap opens.
     */
    private String str_type = "";
    /**
     * The class filter is sent as "applyclass". An empty string means every class.
     */
    private String type = "";

    @Override
    protected void initView() {
        setContentView(R.layout.a_travel_application);
        // This default title is replaced below when the status code is 1 to 5.
        initViews("电子决裁");

        tv_g_title_time = (TextView) findViewById(R.id.tv_g_title_time);
        tv_g_title_popup = (TextView) findViewById(R.id.tv_g_title_popup);

        // The date button is hidden, but its click listener is still registered.
        tv_g_title_time.setVisibility(View.INVISIBLE);
        tv_g_title_time.setOnClickListener(this);
        tv_g_title_popup.setOnClickListener(this);

        // The label starts on "全部", which matches the empty type filter.
        tv_g_title_popup.setText("全部");

        tv_travel_select = (TextView) findViewById(R.id.tv_travel_select);
        tv_travel_select.setOnClickListener(this);

        lv = (MyListView) findViewById(R.id.lv_notice);
        initSwipeRefreshLayout();

        // The values 1 to 5 come from the five buttons in ElectronicDecisionActivity.
        str_type = getIntent().getStringExtra("type");
        if (str_type.equals("1")) {
            initViews("待审批");
        } else if (str_type.equals("2")) {
            initViews("已审批");
        }
        if (str_type.equals("3")) {
            initViews("已否决");
        }
        if (str_type.equals("4")) {
            initViews("完成箱(个人)");
        }
        if (str_type.equals("5")) {
            initViews("完成箱(部门)");
        }
    }

    @Override
    protected void initData() {
        // Store fields are reused for approval rows: OrgCd holds the title, VkburType the class
        // name and ArrTime the apply time. See getJson_Store for the matching JSON keys.
        adapter = new CommonAdapter<Store>(DomesticTravelActivity.this, list, R.layout.item_business_trip) {
            @Override
            public void convert(ViewHolder holder, final Store item, int pos) {
                holder.setText(R.id.item_tv_trip_type, "文件类型: " + item.getVkburType());
                holder.setText(R.id.item_tv_trip_time,Util.dateToStr_8(item.getArrTime()));
                holder.setText(R.id.item_tv_trip_title, item.getOrgCd());
                holder.setText(R.id.item_tv_trip_orgname, "部门: " + item.getOrgFname());
                holder.setText(R.id.item_tv_trip_name, "姓名: " + item.getEmpname());
            }
        };
        lv.setAdapter(adapter);
        // Load-more events from the list call onLoadMore on this activity.
        lv.setLoadListner(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status 1 opens the DSP detail screens, and every other status opens the regular
                // ones. Within each case, the row's APPLY_CLASS is compared with Travel or Trip to
                // choose the screen, and a row matching neither opens nothing. The APPLYID is
                // passed as "id".
                if (str_type.equals("1")) {
                    if (list.get(position).getVisitStatus().equals(Travel)) {
                        intent = new Intent(DomesticTravelActivity.this, DSPTravelAplicationDetailActivity.class);
                        intent.putExtra("id", list.get(position).getDevId());
                        startActivity(intent);
                    } else if (list.get(position).getVisitStatus().equals(Trip)) {
                        intent = new Intent(DomesticTravelActivity.this, DSPBusinessTripDetailActivity.class);
                        intent.putExtra("id", list.get(position).getDevId());
                        startActivity(intent);
                    }

                } else {
                    if (list.get(position).getVisitStatus().equals(Travel)) {
                        intent = new Intent(DomesticTravelActivity.this, TravelAplicationDetailActivity.class);
                        intent.putExtra("id", list.get(position).getDevId());
                        startActivity(intent);
                    } else if (list.get(position).getVisitStatus().equals(Trip)) {
                        intent = new Intent(DomesticTravelActivity.this, BusinessTripDetailActivity.class);
                        intent.putExtra("id", list.get(position).getDevId());
                        startActivity(intent);
                    }

                }
            }
        });

        // The first load uses page 1 and no class filter.
        getList();
    }


    /**
     * 启动Activity
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches page 1 whenever the activity returns to the foreground, using the current
        // filter, so the rows are replaced instead of the current page being appended again.
        pageNum = 1;
        getList();
    }

    /**
     * A new drop-down is built and shown every time the filter label is tapped.
     */
    private void initPopup() {
        //显示气泡
        final View view = LayoutInflater.from(this).inflate(R.layout.g_titlepopup2, null);
        final List<String> list_popup = new ArrayList<>();
        list_popup.add("全部");
        list_popup.add("出差申请");
        list_popup.add("出差计划");

        final ListView listView = (ListView) view.findViewById(R.id.lv_popup);
        listView.setAdapter(new CommonAdapter<String>(DomesticTravelActivity.this, list_popup, R.layout.popup_lv_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.tv_popup_lv_name, item);
            }
        });

        // The popup is sized 360 by 330, dims the background to half alpha and is anchored below
        // the filter label.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.5f)
                .size(360, 330)
                .create().showAsDropDown(tv_g_title_popup);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_g_title_popup.setText(list_popup.get(position));
                mCustomPopWindow.dissmiss();

                // Position 0 maps to "" (all), 1 to Travel and 2 to Trip. Choosing only stores the
                // filter and updates the label; the list is fetched when tv_travel_select is
                // tapped.
                type = "" + position;
                if (type.equals("1")) {
                    type = Travel;
                } else if (type.equals("2")) {
                    type = Trip;
                } else {
                    type = "";
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_g_title_time://日历
                intent = new Intent(this, SelectTimeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tv_g_title_popup://气泡
                initPopup();
                break;
            case R.id.tv_travel_select:
                // Restarting at page 1 makes getJson_Store clear the old rows before adding the
                // filtered result.
                pageNum = 1;
                getList();
                break;
        }
    }


    /**
     * 决裁列表
     */
    private void getList() {
        //参数
        PostRequest request = OkGo.post(URL.get_ruling_list).tag(this)
                .params("applyclass", type)
                .params("pagesize", pageSize)
                .params("pagenum", pageNum)
                .params("stat", str_type)// 1.待审批  2.已审批  3.已否决   4.个人完成箱   5.部门完成箱
                .params("startdate", "")
                .params("enddate", "");

        // The start and end dates are always sent empty.
        request.execute(new DialogCallback(DomesticTravelActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // getStatus reads the response envelope. Only a status equal to "success",
                // ignoring case, goes on to parsing.
                Entity entity = getStatus(s);
                if (entity.getSatus().equalsIgnoreCase("success")) {
                    getJson_Store(s);
                } else {
                    showToast(entity.getErrmsg());
                    // A failed status resets the footer and loading indicators and rolls back a
                    // load-more page. For example, a failed request for page 3 leaves pageNum at
                    // 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                    lv.myRemoveFooterView();
                    lv.stopLoadMore();
                    srl.setRefreshing(false);
                    if (pageNum > 1) {
                        pageNum--;
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A transport error on page 1 also empties the shown rows, whereas the
                // failed-status branch keeps them; on a later page the rows loaded earlier stay.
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

    //解析决裁列表
    private void getJson_Store(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject jsos = jo.getJSONObject("rs");
            JSONArray ja = jsos.getJSONArray("dataList");
            // Rows are gathered in a separate list, so a JSON error partway through leaves the
            // shown list untouched.
            List<Store> list_one = new ArrayList<Store>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                Store s = new Store();
                s.setOrgCd(Util.getVale(jsonObject, "APPLYTITLE"));//标题
                s.setOrgFname(Util.getVale(jsonObject, "ORGNAME"));//部门名称
                s.setVkburType(Util.getVale(jsonObject, "APPLY_CLASSNAME"));//文件分类
                s.setEmpname(Util.getVale(jsonObject, "EMPNAME"));//申请人
                s.setArrTime(Util.getVale(jsonObject, "APPLYTIME"));//申请时间
                s.setVisitStatus(Util.getVale(jsonObject, "APPLY_CLASS"));//出差类型
                s.setDevId(Util.getVale(jsonObject, "APPLYID"));//id

                list_one.add(s);
            }
            // Page 1 replaces the rows and later pages append. For example, 30 rows shown plus a
            // page-2 response of 12 gives 42.
            if (pageNum == 1) {
                list.clear();
            }
            list.addAll(list_one);
            // An empty page removes the footer. Any non-empty page adds it, even one shorter than
            // pageSize.
            if (list_one.size() == 0) {
                lv.myRemoveFooterView();
            } else {
                lv.myAddFooterView();
            }
            lv.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // A parse error stops the indicators and rolls back a load-more page, as a failed
            // status does.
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
        // The increment happens before the request, and getList's failure paths undo it.
        pageNum++;
        getList();
    }

    @Override
    public void onRefresh() {
        // Page 1 is reloaded after a one-second delay. The Handler posts to the looper of the
        // thread that calls onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                getList();
            }
        }, 1000);
    }
}
