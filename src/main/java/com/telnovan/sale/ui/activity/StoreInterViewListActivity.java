/*
 * Shows a paged list of visit records for one store, passed in through the launching intent, and
 * opens a record's detail screen on tap. initView reads the store and binds views, and initData
 * builds the row adapter and fetches the first page. Every fetch goes through selectList, and a
 * successful reply is parsed by getJson into Store objects added to the shared list. pageNumber is
 * the shared cursor: refresh, restart and load-more set it before calling selectList, and the
 * failure paths roll it back.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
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

public class StoreInterViewListActivity extends BaseActivity  {

    private int pageSize = 10;//每页条数
    private int pageNumber = 1;//查询页数

    private MyListView lv_store_news;
    private List<Store> list = new ArrayList<>();//数据源
    private CommonAdapter<Store> adapter;
    private Store store;

    @Override
    protected void initView() {
        setContentView(R.layout.a_notice_list);
        initViews("走访记录");
        initSwipeRefreshLayout();
        // The store extra must be present, because selectList reads its jid and code for every
        // request, so a missing extra fails on the first fetch.
        store = (Store) getIntent().getSerializableExtra("store");
        lv_store_news = (MyListView) findViewById(R.id.lv_notice);
    }

    @Override
    protected void initData() {
        // Each row shows labelled fields of one Store, with the arrival time formatted through
        // Util.dateToStrLong_10.
        adapter = new CommonAdapter<Store>(this, list, R.layout.item_store_news) {
            @Override
            public void convert(ViewHolder holder, final Store store, int pos) {
                holder.getView(R.id.ll_store_news_item).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_item_store_news_storeJid, "编号: " + store.getStoreJid());
                holder.setText(R.id.tv_item_store_news_storeCd, "代码: " + store.getStoreCd());
                holder.setText(R.id.tv_item_store_news_storeName, "名称: " + store.getStoreName());
                holder.setText(R.id.tv_item_store_news_storeOwner, "店主: " + store.getStoreOwner());
                holder.setText(R.id.tv_item_store_news_storeTypename, "类型: " + store.getStoreTypename());
                holder.setText(R.id.tv_item_store_news_empname, "销售: " + store.getEmpname());
                holder.setText(R.id.tv_item_store_news_storetime, "日期: " + Util.dateToStrLong_10(store.getArrTime()));
            }
        };
        lv_store_news.setAdapter(adapter);
        lv_store_news.setOnItemClickListener(this);
        lv_store_news.setLoadListner(this);
        // The first fetch uses pageNumber 1.
        selectList();
        lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, so the detail screen receives the same Store
                // object shown in the tapped row, including its image list.
                intent = new Intent(StoreInterViewListActivity.this, StoreInterViewDetailActivity.class);
                intent.putExtra("store", list.get(i));
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads from the first page, so pages loaded earlier by
        // scrolling are replaced by page 1 alone.
        pageNumber = 1;
        selectList();
    }

    private void selectList() {
        OkGo.get(URL.get_Store_interView).tag(this)
                .params("storejid", store.getStoreJid())
                .params("storecd", store.getStoreCd())
                .params("pagenumber", pageNumber)
                .params("pagesize", pageSize)
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Entity status = getStatus(json);
                        // A non-success status shows the server message and stops the loading
                        // indicators, and the list keeps what it already had.
                        if (status.getSatus().equalsIgnoreCase("success")) {
                            getJson(json);
                        } else {
                            showToast(status.getErrmsg());
                            lv_store_news.myRemoveFooterView();
                            lv_store_news.stopLoadMore();
                            srl.setRefreshing(false);
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again. For example, a failed page 3 leaves pageNumber
                            // at 2, and the next scroll requests 3 again. The value never drops
                            // below 1.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error a first page empties the list, while a failed later
                        // page keeps the rows already shown.
                        if (pageNumber == 1) {
                            list.clear();
                        }
                        adapter.notifyDataSetChanged();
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
     * Expects an object with rs.dataList, an array of visit records that each carry a storeImg
     * array.
     */
    private void getJson(String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            jsonobject = jsonobject.getJSONObject("rs");
            JSONArray jsonArray = jsonobject.getJSONArray("dataList");
            List<Store> data = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonobject = jsonArray.getJSONObject(i);
                // getJSONArray throws if storeImg is absent or not an array. That sends the whole
                // page to the catch block, so no record from that page is added.
                JSONArray imgs = jsonobject.getJSONArray("storeImg");
                Store store = new Store();
                store.setStoreCd(Util.getVale(jsonobject, "storeCd"));
                store.setStoreOwner(Util.getVale(jsonobject, "storeOwner"));
                store.setDistence(Util.getVale(jsonobject, "distence"));
                store.setStoreName(Util.getVale(jsonobject, "storeName"));
                store.setStoreJid(Util.getVale(jsonobject, "storeJid"));
                store.setStoreTypename(Util.getVale(jsonobject, "storeTypeName"));
                store.setKunnrUnion(Util.getVale(jsonobject, "kunnrCd"));
                store.setKunnrType(Util.getVale(jsonobject, "kunnrType"));
                store.setKunnrName(Util.getVale(jsonobject, "kunnrName"));
                store.setEmpname(Util.getVale(jsonobject, "empname"));
                store.setArrTime(Util.getVale(jsonobject, "arrTime"));
                store.setLeaveTime(Util.getVale(jsonobject, "leaveTime"));
                store.setVisitEndTime(Util.getVale(jsonobject, "visitEndTime"));
                store.setStoreBrand(Util.getVale(jsonobject, "storeBrand"));
                store.setStoreFront(Util.getVale(jsonobject, "storeFront"));
                store.setStoreArea(Util.getVale(jsonobject, "storeArea"));
                store.setStoreWheel(Util.getVale(jsonobject, "storeWheel"));
                store.setStoreLift(Util.getVale(jsonobject, "storeLift"));
                store.setStoreSale(Util.getVale(jsonobject, "storeSale"));
                store.setStoreRetail(Util.getVale(jsonobject, "storeRetail"));
                store.setStoreLogistics(Util.getVale(jsonobject, "storeLogistics"));
                store.setStorePrice(Util.getVale(jsonobject, "storePrice"));
                List<Person> photos = new ArrayList<>();
                for (int j = 0; j < imgs.length(); j++) {
                    jsonobject = imgs.getJSONObject(j);
                    Person photo = new Person();
                    // Image paths are relative and are prefixed with URL.URL_Img, and each image
                    // is held as a Person with its url and name.
                    photo.setUrl(URL.URL_Img + Util.getVale(jsonobject, "storeimgPath"));
                    photo.setName(Util.getVale(jsonobject, "storeimgName"));
                    photos.add(photo);
                }
                store.setList(photos);
                data.add(store);
            }
            // Page 1 replaces the list, and later pages append to it.
            if (pageNumber == 1) {
                list.clear();
            }
            list.addAll(data);
            // An empty page means there are no more records, so the footer is removed. Any
            // non-empty page keeps the footer so that another load-more can be triggered.
            if (data.size() == 0) {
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
            if (pageNumber > 1) {
                pageNumber--;
            }
            showToast("数据错误");
        }
    }

    @Override
    public void onLoadMore() {
        // Advances the cursor before fetching, and the failure paths in selectList step it back.
        pageNumber++;
        selectList();
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the calling thread, so the reload runs there after a
        // one-second delay, starting again at page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                selectList();
            }
        }, 1000);
    }
}
