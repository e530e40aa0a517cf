/*
 * Lists visit records from a server one page at a time, in two tabs: unfinished (type "N") and
 * finished (type "Y"). From the list the user can open a record, delete it or start a new visit.
 * initView binds the views and tab clicks, and initData builds the adapter and fires the first
 * selectList. Every reload path (tab switch, pull-to-refresh, onRestart, delete) sets pageNumber
 * to 1 and calls selectList, while onLoadMore advances it. Responses flow from selectList into
 * getJson, which fills the shared list that the adapter renders and the click handlers index into.
 * selectList reads type and pageNumber when it builds the request, so set them before calling it.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

/**
 * Hosts the visit list, with BaseActivity supplying the click, load-more and refresh hooks that
 * are overridden below.
 */
public class KunnrInterViewActivity extends BaseActivity {
    private TextView title_back, title_back_text, title_title, title_title_t;
    private TextView tv_list_number;
    private MyListView lv_store_news;
    /**
     * Rows requested per page, sent as pagesize; set back to 10 on each tab switch.
     */
    private int pageSize = 10;
    /**
     * One-based page index sent as pagenum; it is moved back by one when a request fails, so the
     * next attempt asks for the same page again.
     */
    private int pageNumber = 1;
    /**
     * Filter sent as the finished parameter, "N" for the first tab and "Y" for the second; it is
     * also passed on to the detail screen.
     */
    private String type = "N";
    /**
     * The adapter holds this same instance, so rows are cleared and added in place rather than
     * replaced by a new list.
     */
    private List<Store> list = new ArrayList<>();
    private Store store;
    private CommonAdapter<Store> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.a_store_interview);
        initSwipeRefreshLayout();
        store = (Store) getIntent().getSerializableExtra("store");
        lv_store_news = (MyListView) findViewById(R.id.lv_notice);
        title_title = (TextView) findViewById(R.id.title_title);
        title_title_t = (TextView) findViewById(R.id.title_title_t);

        title_back = (TextView) findViewById(R.id.title_back);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        tv_list_number = (TextView) findViewById(R.id.tv_list_number);
        // The two title texts act as tabs: title_title selects unfinished records and
        // title_title_t selects finished ones, and onClick handles both.
        title_title.setText("未完成");
        title_title_t.setText("已完成");
        title_back.setOnClickListener(this);
        title_back_text.setOnClickListener(this);
        title_title.setOnClickListener(this);
        title_title_t.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each row shows the visit code, the agent code with its type in parentheses, the agent
        // name and the visiting employee.
        adapter = new CommonAdapter<Store>(this, list, R.layout.item_kunnr_list) {
            @Override
            public void convert(ViewHolder holder, Store item, int position) {
                holder.setText(R.id.tv_kunnr_item_visitjid, "走访编码号: " + item.getVisitjid());
                holder.setText(R.id.tv_kunnr_item_kunnr, "代理商代码: " + item.getKunnrUnion() + "(" + item.getKunnrType() + ")");
                holder.setText(R.id.tv_kunnr_item_kunnrname, "代理商名称: " + item.getKunnrName());
                holder.setText(R.id.tv_kunnr_item_empname, "走访人员: " + item.getEmpname());
            }
        };
        lv_store_news.setAdapter(adapter);
        lv_store_news.setOnItemClickListener(this);
        lv_store_news.setLoadListner(this);
        // The first load uses the defaults, pageNumber 1 and type "N", which match the first tab.
        selectList();
        // This listener replaces the one set to this above, so a tap opens the detail screen with
        // the tapped Store and the current tab type.
        lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                intent = new Intent(KunnrInterViewActivity.this, KunnrInterViewDetailActivity.class);
                intent.putExtra("store", list.get(position));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        lv_store_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // only the employee who recorded the visit may delete it
                if (APP_EMPID.equals(list.get(position).getEmpid())) {
                    Dialog_delete(list.get(position).getVisitjid());
                }
                // Returning true consumes the long press, so the tap listener does not also open
                // the detail screen, even when the row belongs to another employee and nothing
                // else happens.
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads from the first page, so changes made on the detail or
        // add screens show up.
        pageNumber = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        selectList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Set before the switch so that a back or tab click restarts paging; the tab branches set
        // it again along with their other resets. Add keeps it, as a refused add reloads nothing.
        if (v.getId() != R.id.title_back_text) {
            pageNumber = 1;
        }
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_back_text:
                isAdd();
                break;
            case R.id.title_title:
                // Switching to the unfinished tab resets paging, empties the rows, swaps the
                // highlighted background and text colours between the two tabs, then reloads with
                // finished=N.
                type = "N";
                pageSize = 10;
                pageNumber = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                title_title_t.setBackground(getResources().getDrawable(R.drawable.et_boder_main_right_yuanjiao));
                title_title.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_half_yuanjiao));
                title_title.setTextColor(getResources().getColor(R.color.whitle));
                title_title_t.setTextColor(getResources().getColor(R.color.main));
                selectList();
                break;
            case R.id.title_title_t:
                // Mirror of the branch above for the finished tab, reloading with finished=Y.
                type = "Y";
                pageSize = 10;
                pageNumber = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                title_title.setBackground(getResources().getDrawable(R.drawable.et_boder_main_left_yuanjiao));
                title_title_t.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_right_yuanjiao));
                title_title_t.setTextColor(getResources().getColor(R.color.whitle));
                title_title.setTextColor(getResources().getColor(R.color.main));
                selectList();
                break;
        }
    }


    /**
     * Requests one page for the current type, pageNumber and pageSize; kunnr is always sent as
     * "0", and the tag ties the request to this activity. A success status hands the raw body to
     * getJson. Other outcomes stop the load-more and refresh indicators and step pageNumber back:
     * a failed request for page 3 leaves pageNumber at 2.
     */
    private void selectList() {
        OkGo.<String>get(URL.get_Kunnr_interView_List).tag(this)
                .params("finished", type)
                .params("appsys", APP_APPSYS_SALE)
                .params("pagenum", pageNumber)
                .params("pagesize", pageSize)
                .params("kunnr", "0")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        // The status field is compared case-insensitively, so "SUCCESS" also
                        // passes.
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(bean.getErrmsg());
                          lv_store_news.myRemoveFooterView();
                          lv_store_news.stopLoadMore();
                            srl.setRefreshing(false);
                            // Page 1 is never decremented, so pageNumber stays at least 1.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A transport error on the first page empties the list and shows a count
                        // of 0, while a failed later page keeps the rows already shown.
                        if (pageNumber == 1) {
                            list.clear();
                            tv_list_number.setText("当前查找结果为0条");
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
     * Parses rs.dataList into Store objects and shows rs.recordcount in the count label. A page is
     * built in list1 first, so a parse error partway through leaves list untouched. Only after the
     * whole page parses is list cleared (for page 1) and extended.
     */
    private void getJson(String s) {
        try {
            JSONObject json = new JSONObject(s);
            json = json.getJSONObject("rs");
            JSONArray listjson = json.getJSONArray("dataList");
            List<Store> list1 = new ArrayList<Store>();
            // recordcount is the total reported by the server, not the number of rows loaded so
            // far.
            tv_list_number.setText("当前查找结果为" + Util.getVale(json, "recordcount") + "条");
            for (int i = 0; i < listjson.length(); i++) {
                // json is reused for each row object; the rs object is no longer needed once
                // recordcount has been read.
                json = listjson.getJSONObject(i);
                Store store = new Store();
                store.setStoreCd(Util.getVale(json, "storeCd"));
                store.setStoreOwner(Util.getVale(json, "storeOwner"));
                store.setDistence(Util.getVale(json, "distence"));
                store.setStoreName(Util.getVale(json, "storeName"));
                store.setStoreJid(Util.getVale(json, "visitjid"));
                store.setStoreTypename(Util.getVale(json, "storeTypeName"));
                store.setStoreAddr(Util.getVale(json, "storeAddr"));
                store.setKunnrUnion(Util.getVale(json, "kunnr"));
                store.setKunnrType(Util.getVale(json, "kunnrtype"));
                store.setKunnrName(Util.getVale(json, "kunnrname"));
                store.setEmpname(Util.getVale(json, "empname"));
                store.setEmpid(Util.getVale(json, "empid"));
                store.setArrTime(Util.getVale(json, "arrTime"));
                store.setLeaveTime(Util.getVale(json, "leaveTime"));
                store.setVisitEndTime(Util.getVale(json, "visitEndTime"));
                store.setStoreSale(Util.getVale(json, "visitMarket"));
                store.setStoreRetail(Util.getVale(json, "visitRetail"));
                store.setStoreLogistics(Util.getVale(json, "visitLogistics"));
                store.setStorePrice(Util.getVale(json, "visitOther"));
                store.setOrgCd(Util.getVale(json, "orgCd"));
                store.setOrgFname(Util.getVale(json, "orgFname"));
                store.setDutyName(Util.getVale(json, "dutyName"));
                store.setStoreLng(Util.getVale(json, "storeLng"));
                store.setStoreLat(Util.getVale(json, "storeLat"));
                store.setSinginLoc(Util.getVale(json, "singinLoc"));
                store.setSinginLng(Util.getVale(json, "singinLng"));
                store.setSinginLat(Util.getVale(json, "singinLat"));
                store.setSigine(Util.getVale(json, "arrTime"));
                store.setVisitjid(Util.getVale(json, "visitjid"));
                store.setAppInstall(Util.getVale(json, "appInstall"));
                store.setQuantityAct(Util.getVale(json, "quantityAct"));
                store.setVisitStatus(Util.getVale(json, "visitStatus"));
                store.setVkbur(Util.getVale(json, "storevkbur"));
                store.setVkburName(Util.getVale(json, "storevkburname"));
                list1.add(store);
            }
            // Page 1 replaces the existing rows, which is how pull-to-refresh and delete refresh
            // without clearing first; later pages append. Example: a refresh with 20 rows shown
            // that returns 7 leaves 7 rows.
            if (pageNumber == 1) {
                list.clear();
            }
            list.addAll(list1);
            // An empty page removes the list footer and a non-empty one adds it. pageNumber is not
            // stepped back here, so if page 3 comes back with 0 rows, pageNumber stays 3.
            if (list1.size() == 0) {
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

    /**
     * Shows a confirm dialog built from the d_phone_tel layout with its texts replaced. Both
     * buttons dismiss the dialog, and only the confirm button goes on to call deleteList.
     */
    public void Dialog_delete(String visitjid) {

        final View view = this.getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() comes before setContentView so the dialog window has already built its own layout
        // and does not overwrite the custom view.
        dialog.show();
        dialog.getWindow().setContentView(view);
        final Button cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        final Button ok = (Button) view.findViewById(R.id.bt_d_ok);
        final TextView message = (TextView) view.findViewById(R.id.tv_d_phone);
        final TextView title = (TextView) view.findViewById(R.id.tv_d_title);
        title.setText("删除");
        message.setText("确定删除这条记录么？？？");
        ok.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteList(visitjid);
            }
        });

    }


    /**
     * Deletes a record by its visit code. On a success status it reloads page 1, and getJson then
     * replaces the rows. The server message is toasted for any status in the response.
     */
    private void deleteList(String visitjid) {
        OkGo.<String>get(URL.get_Store_interView_List_delete).tag(this)
                .params("visitjid", visitjid)
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            pageNumber = 1;
                            selectList();
                        }
                        showToast(bean.getMsg());

                    }
                });
    }

    /**
     * Asks the server, for the fixed weekplantype_cd, whether a new visit may be started before
     * opening KunnrViewAddListActivity. Any other status shows a dialog asking the user to finish
     * the open visit first.
     */
    private void isAdd() {
        OkGo.<String>get(URL.get_Store_interView_isadd).tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("weekplantype_cd", "WP000001")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            startActivity(new Intent(getApplication(), KunnrViewAddListActivity.class));
                        } else {

                            Dialog("代理商走访有未完成的记录，请完成后进行新的走访");
                        }

                    }
                });
    }


    @Override
    public void onLoadMore() {
        // Advances the page before requesting it; the failure paths in selectList undo this step.
        pageNumber++;
        selectList();
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms before reloading page 1. The list is not cleared here, so the current rows
        // stay visible until getJson replaces them.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pageNumber = 1;
                selectList();
            }
        }, 1000);

    }

}
