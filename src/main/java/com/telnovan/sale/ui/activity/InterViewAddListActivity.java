/*
 * Shows a paged, searchable list of stores near the user's stored position, fetched from a server,
 * and opens the visit detail screen for the tapped store. initView binds the views and reads
 * lat/lng from the application object, then initData builds the adapter and runs the first query.
 * selectList posts the page number, search text and position. On success getJson parses the rows
 * and either replaces (page 1) or extends the shared list field, then refreshes the adapter.
 * Load-more raises pageNumber before querying and failed requests lower it again, while
 * pull-to-refresh and an editor search reset it to 1.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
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

/**
 * 新增拜访列表
 */
public class InterViewAddListActivity  extends BaseActivity {
    private Button bt_search_back;

    private EditText et_search_search;

    /**
     * Rows requested per page, sent as "pagesize".
     */
    private int pageSize = 10;
    /**
     * 1-based page index sent as "pagenumber". When it is 1, getJson replaces the list instead of
     * appending to it.
     */
    private int pageNumber = 1;
    private MyListView lv_store_news;
    private CommonAdapter<Store> adapter;
    /**
     * The same instance is handed to the adapter, so clear/addAll followed by notifyDataSetChanged
     * updates the view. Row clicks index straight into it.
     */
    private List<Store> list = new ArrayList<Store>();
    private String type = "N";
    private View ll_about_store;
    private TextView tv_list_number;
    /**
     * lat and lng are read once in initView, so every request from this screen sends the position
     * held by the application at that moment.
     */
    private String lng;
    private String lat;

    /**
     * Trimmed search text last submitted from the editor, sent as "storecd". It stays empty until
     * the user submits a search.
     */
    private String str_edt = "";

    @Override
    protected void initView() {
        setContentView(R.layout.a_about_store);
        initSwipeRefreshLayout();

        BaseApplication application = (BaseApplication) getApplication();
        lat = application.getLat();
        lng = application.getLng();

        ll_about_store = findViewById(R.id.ll_about_store);
        // Hidden when the screen opens, and nothing in this class shows it again.
        ll_about_store.setVisibility(View.GONE);

        tv_list_number = (TextView) findViewById(R.id.tv_list_number);
        lv_store_news = (MyListView) findViewById(R.id.lv_notice);
        bt_search_back = (Button) findViewById(R.id.bt_search_back);
        bt_search_back.setOnClickListener(this);
        et_search_search = (EditText) findViewById(R.id.et_search_search);
        // Any editor action restarts from page 1 with the trimmed text. Returning false leaves the
        // default action handling in place.
        et_search_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                pageNumber = 1;
                str_edt = et_search_search.getText().toString().trim();
                selectList();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        if (!list.isEmpty()) {
            Toast.makeText(this, "集合中不存在任何数据", Toast.LENGTH_SHORT).show();
        }
        // Each row shows five labelled Store fields. The other fields parsed in getJson reach only
        // the detail screen.
        adapter = new CommonAdapter<Store>(this,list,R.layout.item_store_news) {
            @Override
            public void convert(ViewHolder h, Store store, int position) {
                h.getView(R.id.ll_store_news_item);
                h.setText(R.id.tv_item_store_news_storeJid, "编号: " + store.getStoreJid());
                h.setText(R.id.tv_item_store_news_storeCd, "代码: " + store.getStoreCd());
                h.setText(R.id.tv_item_store_news_storeName, "名称: " + store.getStoreName());
                h.setText(R.id.tv_item_store_news_storeOwner, "店主: " + store.getStoreOwner());
                h.setText(R.id.tv_item_store_news_storeTypename, "类型: " + store.getStoreTypename());

            }
        };
        lv_store_news.setAdapter(adapter);
        lv_store_news.setOnItemClickListener(this);
        // The list calls onLoadMore on this activity to request the next page.
        lv_store_news.setLoadListner(this);
        // First request: page 1 with an empty search string.
        selectList();
        // Passes the tapped Store under the key "store" and finishes this
        // screen so it is not returned to.
        lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(InterViewAddListActivity.this, InterViewDetailActivity.class);
                intent.putExtra("store", list.get(position));
                startActivity(intent);
                finish();
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button only closes the screen.
            case R.id.bt_search_back:
                finish();
                break;
        }
    }



    private void selectList() {
        // tag(this) ties the request to this activity in OkGo. Paging, search text, app system, a
        // fixed range and "NOR" tag are sent along with the stored coordinates.
        OkGo.post(URL.get_about_Store_cd)
                .tag(this)
                .params("pagesize", pageSize)
                .params("pagenumber", pageNumber)
                .params("storecd", str_edt)
                .params("appsys", APP_APPSYS_SALE)
                .params("storerange", "1000000")
                .params("tag", "NOR")
                .params("storelat", lat)       // 纬度
                .params("storelng", lng)       // 经度
                .execute(new DialogCallback(InterViewAddListActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // The status is compared case-insensitively. Any other value shows the
                        // server's errmsg and runs the same cleanup as onError.
                        if (status.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(status.getErrmsg());
                            lv_store_news.myRemoveFooterView();
                            lv_store_news.stopLoadMore();
                            srl.setRefreshing(false);
                            // Undoes the increment from onLoadMore. For example, if loading page 3
                            // fails, pageNumber returns to 2 and the next scroll asks for 3 again.
                            // Page 1 is never decremented.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops both loading indicators and rolls back the page, exactly as for a
                        // failure status.
                        lv_store_news.myRemoveFooterView();
                        lv_store_news.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                });
    }

    /**
     * Expects an object with "rs" holding "recordcount" and a "dataList" array, and builds one
     * Store per array element. Any exception, such as a missing key, goes to the catch block with
     * list and pageNumber left unchanged.
     */
    private void getJson(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject rs = jsonObject.getJSONObject("rs");
            JSONArray dataList = rs.getJSONArray("dataList");
            List<Store> mlist_store = new ArrayList<Store>();
            // Shows the server's total record count, not the size of this page.
            tv_list_number.setText("当前查找结果为" + Util.getVale(rs, "recordcount") + "家");
            for (int i=0;i<dataList.length();i++) {
                JSONObject json = dataList.getJSONObject(i);
                Store store = new Store();
                store.setStoreCd(Util.getVale(json, "storeCd"));
                store.setStoreOwner(Util.getVale(json, "storeOwner"));
                store.setDistence(Util.getVale(json, "distence"));
                store.setStoreName(Util.getVale(json, "storeName"));
                store.setStoreJid(Util.getVale(json, "storeJid"));
                store.setStoreTypename(Util.getVale(json, "storeTypename"));
                store.setStoreAddr(Util.getVale(json, "storeAddr"));
                store.setKunnrUnion(Util.getVale(json, "kunnr"));
                store.setKunnrType(Util.getVale(json, "kunnrType"));
                store.setKunnrName(Util.getVale(json, "kunnrName"));
                // Employee and organisation values come from the static APP_ fields, not from the
                // response.
                store.setEmpname(APP_EMPNAME);
                store.setEmpid(APP_EMPID);
                store.setArrTime(Util.getVale(json, "arrTime"));
                store.setLeaveTime(Util.getVale(json, "leaveTime"));
                store.setVisitEndTime(Util.getVale(json, "visitEndTime"));
                store.setStoreBrand(Util.getVale(json, "storeBrand"));
                store.setStoreFront(Util.getVale(json, "storeFront"));
                store.setStoreArea(Util.getVale(json, "storeArea"));
                store.setStoreWheel(Util.getVale(json, "storeWheel"));
                store.setStoreLift(Util.getVale(json, "storeLift"));
                store.setStoreSale(Util.getVale(json, "storeSale"));
                store.setStoreRetail(Util.getVale(json, "storeRetail"));
                store.setStoreLogistics(Util.getVale(json, "storeLogistics"));
                store.setStorePrice(Util.getVale(json, "storePrice"));
                store.setStorecity(Util.getVale(json, "storecity"));
                store.setStoreAddr(Util.getVale(json, "storeAddr"));
                store.setOrgCd(APP_ORGCD);
                store.setOrgFname(APP_ORGSNAME);
                store.setDutyName(APP_DUTY);
                store.setStoreLng(Util.getVale(json, "storeLng"));
                store.setStoreLat(Util.getVale(json, "storeLat"));
                store.setSinginLoc(Util.getVale(json, "singinLoc"));
                store.setSinginLng(Util.getVale(json, "singinLng"));
                store.setSinginLat(Util.getVale(json, "singinLat"));
                store.setSigine(Util.getVale(json, "signin"));
                store.setVisitjid(Util.getVale(json, "visitjid"));
                store.setAppInstall(Util.getVale(json, "appInstall"));
                store.setQuantityAct(Util.getVale(json, "quantityAct"));
                store.setVkburName(Util.getVale(json, "vkburName"));
                store.setVkbur(Util.getVale(json, "vkbur"));
                // Every parsed store starts with visit status "0".
                store.setVisitStatus("0");



                mlist_store.add(store);

            }
            // A new search or refresh arrives as page 1 and clears earlier results first. Later
            // pages are appended.
            if (pageNumber==1) {
                list.clear();
            }
            list.addAll(mlist_store);
            // An empty page removes the list footer, and a non-empty page adds it back.
            if (mlist_store.size()==0) {
                lv_store_news.myRemoveFooterView();
            } else {
                lv_store_news.myAddFooterView();
            }
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Here pageNumber is not rolled back, so a page-3 parse error leaves it at 3 and the
            // next load-more asks for page 4.
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, which is why both failure handlers decrement.
        pageNumber++;
        selectList();
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms on a main-thread Handler, then restarts from page 1. The refresh indicator
        // stays on until a response handler clears it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNumber = 1;
                selectList();
            }

        }, 1000);
    }

}
