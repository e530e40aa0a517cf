/*
 * Shows a paged list of agent feedback entries and opens a detail screen for the tapped one.
 * initView binds the list and sends the first request. initData builds the adapter over the shared
 * list and wires tap and load-more handling. getFeedBack posts the current pagenum, and getJson
 * either replaces the list (page 1) or appends to it, then stops the spinners and redraws.
 * onLoadMore advances pagenum before requesting and onRefresh resets it to 1 after a one-second
 * delay; both failure paths roll back a load-more increment so the same page is asked for again.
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
import com.telnovan.sale.db.entity.Order;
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

//代理商反馈列表
public class FeedBackActivity extends BaseActivity {
    private MyListView ls;
    private CommonAdapter<Order> adapter;
    /**
     * Backing store shared with the adapter; it is changed in place and never reassigned, so the
     * adapter always renders this same instance.
     */
    private List<Order> list = new ArrayList<>();
    /**
     * Page index sent to the server, starting at 1; page 1 means a fresh load that replaces the
     * list, and higher values append to it.
     */
    private int pagenum = 1;
    /**
     * Rows requested per page, fixed at 10.
     */
    private int pagesize = 10;

    @Override
    protected void initView() {
        setContentView(R.layout.a_feed_back);
        initViews("代理商反馈");
        initSwipeRefreshLayout();
        ls = (MyListView) findViewById(R.id.lv_notice);
        // The first page is requested here, so the list fills without waiting for a
        // pull-to-refresh.
        getFeedBack();
    }

    @Override
    protected void initData() {
        // Order is used as a plain holder: packqty carries the feedback action, delivery the text,
        // begintime the creation time, ltsStatus the status code and carno the feedback id, as
        // filled in getJson.
        adapter = new CommonAdapter<Order>(FeedBackActivity.this, list, R.layout.item_feed_back) {
            @Override
            public void convert(ViewHolder holder, Order item, int position) {
                holder.setText(R.id.item_tv_feed_type, "[" + item.getPackqty() + "]");
                holder.setText(R.id.item_tv_feed_detail, item.getDelivery());
                holder.setText(R.id.item_tv_feed_time, Util.dateToStrLong(item.getBegintime()));
                // Status "1" shows as in progress; any other value, including an empty string,
                // shows as resolved.
                if (item.getLtsStatus().equals("1")) {
                    holder.setText(R.id.item_tv_feed_status, "正在解决");
                } else {
                    holder.setText(R.id.item_tv_feed_status, "已解决");
                }
            }
        };
        ls.setAdapter(adapter);
        ls.setOnItemClickListener(this);
        ls.setLoadListner(this);
        // Tapping a row opens the detail screen with that row's feedback id under the "id" extra,
        // which FeedBackDetailActivity sends as fbkjid.
        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getApplication(), FeedBackDetailActivity.class);
                intent.putExtra("id", list.get(position).getCarno());
                startActivity(intent);
            }
        });
    }

    //next:获取反馈活动列表
    private void getFeedBack() {
        // Posts the current page with fbktypecd sent empty and appsys set to APP_APPSYS_KUNNR.
        OkGo.post(URL.get_duty_list)
                .tag(this)
                .params("pagenum", pagenum)
                .params("pagesize", pagesize)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("fbktypecd", "")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        // Only a "success" status, in any letter case, is parsed; otherwise the
                        // server message is shown and the loading state is cleared.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                            ls.myRemoveFooterView();
                            ls.stopLoadMore();
                            srl.setRefreshing(false);
                            // Undoes the increment from onLoadMore so a retry asks for the same
                            // page: a failed request for page 3 leaves pagenum at 2, and the next
                            // load-more asks for 3 again. Page 1 is never decremented.
                            if (pagenum > 1) {
                                pagenum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ls.myRemoveFooterView();
                        ls.stopLoadMore();
                        srl.setRefreshing(false);
                        // Same rollback as the non-success branch, here for transport or HTTP
                        // failures.
                        if (pagenum > 1) {
                            pagenum--;
                        }
                    }
                });
    }

    /**
     * Walks rs.entity.fbk.innerList and maps every entry into a new Order list before touching the
     * shared list, so a parse failure partway through leaves the current rows unchanged.
     */
    private void getJson(String s) {
        try {
            JSONObject jb = new JSONObject(s);
            JSONObject jb_rs = jb.getJSONObject("rs");
            JSONObject jb_rs_enti = jb_rs.getJSONObject("entity");
            JSONObject jb_rs_enti_fbk = jb_rs_enti.getJSONObject("fbk");
            JSONArray ja = jb_rs_enti_fbk.getJSONArray("innerList");

            List<Order> orderlist = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb_content = ja.getJSONObject(i);
                Order order = new Order();
                order.setPackqty(Util.getVale(jb_content, "fbkAct1"));
                order.setDelivery(Util.getVale(jb_content, "fbkContent"));
                order.setBegintime(Util.getVale(jb_content, "cradate"));
                order.setLtsStatus(Util.getVale(jb_content, "fbkStatus"));
                order.setCarno(Util.getVale(jb_content, "fbkJid"));
                orderlist.add(order);
            }
            //第一页时替换原有数据
            if (pagenum == 1) {
                list.clear();
            }
            list.addAll(orderlist);
            // An empty page means there is no more data, so the load-more footer is removed; a
            // non-empty page keeps or re-adds it so scrolling can ask for the next page.
            if (orderlist.size() == 0) {
                ls.myRemoveFooterView();
            } else {
                ls.myAddFooterView();
            }

            // Both the load-more and pull-to-refresh spinners are stopped, whichever of them
            // started this request.
            ls.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // On malformed JSON the spinners are stopped and a toast is shown; the list keeps its
            // previous rows.
            ls.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    @Override
    public void onLoadMore() {
        // Advances first so getFeedBack sends the next page; the failure paths roll this back.
        pagenum++;
        getFeedBack();
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the list restarts from page 1; getJson then clears the list
        // before adding the fresh rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pagenum = 1;
                getFeedBack();
            }
        }, 1000);
    }
}
