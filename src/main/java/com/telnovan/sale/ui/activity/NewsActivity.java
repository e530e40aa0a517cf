/*
 * Shows the paged push-message list with pull-to-refresh and load-more. selectPush requests the
 * page given by pageNumber. getJson parses the rs.dataList array into Notice objects and either
 * replaces the list (page 1) or appends to it. The callbacks stop the loading indicators and, on
 * failure, roll pageNumber back. Tapping a row opens the detail screen with that Notice.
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
import com.telnovan.sale.db.entity.Notice;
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

public class NewsActivity extends BaseActivity {
    private MyListView lv;

    private CommonAdapter<Notice> adapter;

    private List<Notice> list = new ArrayList<>();

    /**
     * pageNumber counts from 1. onLoadMore raises it before the request, and the failure paths
     * lower it again.
     */
    private int pageNumber = 1, pageSize = 20;

    @Override
    protected void initView() {
        setContentView(R.layout.a_news);
        lv = (MyListView) findViewById(R.id.lv_notice);
        lv.setDivider(null);
        lv.setDividerHeight(20);
        initViews("消息通知");
        initSwipeRefreshLayout();
    }

    @Override
    protected void initData() {
        // The adapter holds this same list object, so pages are added to list in place and then
        // shown through notifyDataSetChanged.
        adapter = new CommonAdapter<Notice>(this, list, R.layout.item_push_news) {
            @Override
            public void convert(ViewHolder holder, Notice notice, int i) {
                holder.setText(R.id.tv_item_news_id, "消息编号:" + notice.getBroId());
                holder.setText(R.id.tv_item_news_time, Util.dateToStrLong(notice.getCradate()));
                holder.setText(R.id.tv_item_news_title, notice.getTitle());
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setLoadListner(this);
        selectPush();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, NewsPushDetailActivity.class);
        intent.putExtra("notice", list.get(position));
        startActivity(intent);
    }

    private void selectPush() {
        OkGo.<String>get(URL.get_Push_list)
                .tag(this)
                .params("pagenumber", pageNumber)
                .params("pagesize", pageSize)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // The status is compared without regard to case. Any other value counts as
                        // a failure, and its message is shown.
                        if (status.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(status.getErrmsg());
                            lv.myRemoveFooterView();
                            lv.stopLoadMore();
                            srl.setRefreshing(false);
                            // Reverses the increment made by onLoadMore. For example, a failed
                            // load of page 3 sets pageNumber back to 2, so the next load-more asks
                            // for page 3 again.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error on page 1 empties the list; one while loading a later
                        // page keeps the rows already shown.
                        if (pageNumber == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        lv.myRemoveFooterView();
                        lv.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                });
    }

    private void getJson(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject rs = object.getJSONObject("rs");
            JSONArray array = rs.getJSONArray("dataList");
            List<Notice> tempList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                Notice notice = new Notice();
                // Each entry maps msgId, msgHead and msgDate to the id, title and date of a
                // Notice, all read through Util.getVale.
                notice.setBroId(Util.getVale(item, "msgId"));
                notice.setTitle(Util.getVale(item, "msgHead"));
                notice.setCradate(Util.getVale(item, "msgDate"));
                tempList.add(notice);
            }
            // Page 1, whether from the first load or a refresh, replaces the list, and later pages
            // append to it.
            if (pageNumber == 1) {
                list.clear();
            }
            list.addAll(tempList);
            // An empty page removes the footer to show there is no more data, while a page with
            // items keeps the footer for the next load-more.
            if (tempList.size() == 0) {
                lv.myRemoveFooterView();
            } else {
                lv.myAddFooterView();
            }
            lv.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            lv.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        selectPush();
    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay, the list resets to page 1 and reloads, and getJson then replaces
        // the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                selectPush();
            }
        },1000);
    }
}
