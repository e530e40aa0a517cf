/*
 * Shows a searchable, paged list of agent records from the server and opens a detail screen for
 * the row the user taps. initView wires the search box and initData builds the adapter and
 * requests the first page. selectList posts the paging and search parameters, and getJson turns
 * the reply into Store objects that replace or extend the shared `list` behind the adapter.
 * pageNumber is the shared paging state: a search or refresh resets it to 1, load-more raises it,
 * and the failure paths in selectList lower it again so the same page can be retried.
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

public class KunnrViewAddListActivity extends BaseActivity {
    private View ll_about_store;
    private MyListView lv_store_news;
    private Button bt_search_back;
    private EditText et_search_search;
    /**
     * Sent as "pagesize"; pageNumber is 1-based, and only page 1 replaces the list contents
     * instead of appending.
     */
    private int pageSize = 15;
    private int pageNumber = 1;
    private TextView tv_list_number;
    private CommonAdapter<Store> adapter;
    /**
     * The adapter is built over this same list object, so getJson edits it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<Store> list = new ArrayList<Store>();
    private String type = "N";
    /**
     * Trimmed search text sent as the "kunnr" parameter; it starts empty and changes only when the
     * search box fires an editor action.
     */
    private String str_edt = "";

    @Override
    protected void initView() {
        setContentView(R.layout.a_about_store);
        initSwipeRefreshLayout();
        ll_about_store = findViewById(R.id.ll_about_store);
        ll_about_store.setVisibility(View.GONE);
        tv_list_number = (TextView) findViewById(R.id.tv_list_number);
        lv_store_news = (MyListView) findViewById(R.id.lv_notice);
        bt_search_back = (Button) findViewById(R.id.bt_search_back);
        bt_search_back.setOnClickListener(this);
        et_search_search = (EditText) findViewById(R.id.et_search_search);
        et_search_search.setHint("代理商码/类型/代理商名称");
        // Any editor action starts a fresh search from page 1. Returning false leaves the action
        // unconsumed, so the system's default handling for it still runs.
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
        //设置适配器
        adapter = new CommonAdapter<Store>(KunnrViewAddListActivity.this, list, R.layout.item_kunnr_list_item) {
            @Override
            public void convert(ViewHolder helper, Store item, int position) {
                helper.setText(R.id.tv_kunnr_item_visitjid, "代理商码: " + item.getKunnrUnion());
                helper.setText(R.id.tv_kunnr_item_name, "代理商名: " + item.getKunnrName());
                helper.setText(R.id.tv_kunnr_item_type, "类型: " + item.getKunnrType());
            }
        };
        lv_store_news.setAdapter(adapter);
        lv_store_news.setOnItemClickListener(this);
        // Registers this activity as the load listener; its onLoadMore advances the page and
        // requests again.
        lv_store_news.setLoadListner(this);
        // First request goes out with page 1 and an empty search string.
        selectList();
        lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(KunnrViewAddListActivity.this, KunnrInterViewDetailActivity.class);
                // The position indexes straight into `list`, the same list the adapter shows.
                intent.putExtra("store", list.get(position));
                startActivity(intent);
                // Closing this screen means Back from the detail screen skips this list.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_back:
                finish();
                break;
        }
    }

    private void selectList() {
        // The tag ties the request to this activity. pagesize is sent as an int and pagenum as a
        // string.
        OkGo.post(URL.get_Kunnr_List)
                .tag(this).params("pagesize", pageSize).params("pagenum", pageNumber + "")
                .params("kunnr", str_edt).params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity entity = getStatus(s);
                // The status is compared case-insensitively, so "SUCCESS" and "Success" also count
                // as success.
                if (entity.getSatus().equalsIgnoreCase("success")) {
                    getJson(s);
                } else {
                    showToast(entity.getErrmsg());
                    lv_store_news.myRemoveFooterView();
                    lv_store_news.stopLoadMore();
                    srl.setRefreshing(false);
                    // Undoes the increment made by onLoadMore so the next load-more asks for the
                    // same page again. For example, if page 3 fails, pageNumber drops back to 2
                    // and the next scroll requests 3. The guard keeps it at 1 or above.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                lv_store_news.myRemoveFooterView();
                lv_store_news.stopLoadMore();
                srl.setRefreshing(false);
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }
        });
    }


    private void getJson(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            jsonObject = jsonObject.getJSONObject("rs");
            JSONArray jsonArray = jsonObject.getJSONArray("dataList");
            List<Store> list_1 = new ArrayList<Store>();
            // recordcount is the total reported by the server, not the number of rows on this
            // page.
            tv_list_number.setText("当前查找结果为" + Util.getVale(jsonObject, "recordcount") + "家");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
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
                // Employee and organisation fields come from the logged-in app values, not from
                // the response.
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

                // Every parsed record starts with visit status "0", whatever the server sent.
                store.setVisitStatus("0");
                store.setVkbur(Util.getVale(json, "vkbur"));
                store.setVkburType(Util.getVale(json, "vkburType"));
                store.setVkburName(Util.getVale(json, "vkburName"));
                list_1.add(store);
            }
            // The clear happens only after the whole page has parsed, so a parsing exception
            // leaves the old rows in place.
            if (pageNumber == 1) {
                list.clear();
            }
            list.addAll(list_1);
            // An empty page removes the list footer and a non-empty page adds it.
            if (list_1.size() == 0) {
                lv_store_news.myRemoveFooterView();
            } else {
                lv_store_news.myAddFooterView();
            }
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request; selectList's failure branches undo it.
        pageNumber++;
        selectList();
    }

    @Override
    public void onRefresh() {
        // The reload of page 1 is posted one second later through a Handler on the thread running
        // this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                selectList();
            }
        }, 1000);
    }
}
