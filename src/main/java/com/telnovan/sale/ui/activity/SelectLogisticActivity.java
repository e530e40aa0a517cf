/*
 * Shows a paged, filterable list of logistics waybills fetched from the server, and opens a detail
 * screen for a tapped one. At startup, initData fetches the branch-and-agent table into
 * HankookSaleDB.chainDB and loads the first page of waybills. The branch and agent pickers read
 * that cached table to produce an agent code. Three toggles decide which of the waybill number,
 * month and agent code the query button copies into the request fields that getOrder sends. Paging
 * is kept in pageNum: load-more raises it, a query, refresh and restart reset it to 1, and failed
 * requests step it back so the same page is asked for again.
 */
package com.telnovan.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLogisticActivity extends BaseActivity {

    private Button bt_select_logistic;
    private TextView tv_select_logistic_duty; // 按钮 代理商
    private TextView tv_select_logistic_store; // 按钮 支店
    private TextView tv_select_logistic_store_w; // 按钮 经销商是否筛选
    private TextView tv_select_logistic_order_w; // 按钮 运单号是否筛选
    private TextView tv_select_logistic_time_w; // 按钮 日期是否筛选
    private EditText edt_select_logistic_order; // 输入框 运单号
    private ImageView ima_logistic_time_left, ima_logistic_time_right; // 图标 左右
    private TextView tv_select_logistic_time; // 按钮 日期
    private TextView tv_ls_herd_cancels; // 按钮 取消
    private View view_ls_view, v_ls_herd_view; // 视图 弹窗
    private TextView tv_list_number; // 文本 结果条数
    private MyListView lv_select_logistic_order; // 列表 订单
    private ListView lv_ls;

    /**
     * Binds list_order to the row layout; every change to list_order is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private CommonAdapter<Order> adapter_order; // 适配器 订单

    private List<Order> list_order = new ArrayList<>();

    /**
     * Request values for getOrder: str_time is a "yyyy-MM" month read from the date label,
     * str_order is a waybill number, and str_kunnr is the agent code in force. str_store_ holds
     * the last agent code picked in the agent picker and reaches str_kunnr only while the agent
     * filter is on.
     */
    private String str_time = "", str_order = "", str_kunnr = "", str_store_ = ""; // 请求 参数

    // 请求 参数是否筛选
    private boolean bl_order = false, bl_time = true, bl_store = false;

    /**
     * pageNum is 1-based and pageSize rows are asked for per request. getJson_Order replaces the
     * list on page 1 and appends on every later page.
     */
    private int pageSize = 10, pageNum = 1; // 分页

    private InputMethodManager imm; // 用于隐藏键盘

    @Override
    protected void initView() {
        setContentView(R.layout.a_select_logistic);

        initViews("物流查询");

        // Sets up the swipe layout srl, which the request callbacks below stop with
        // setRefreshing(false) whether the request succeeds or fails.
        initSwipeRefreshLayout();

        tv_select_logistic_duty = (TextView) findViewById(R.id.tv_select_logistic_duty);
        tv_select_logistic_store = (TextView) findViewById(R.id.tv_select_logistic_store);
        tv_select_logistic_store_w = (TextView) findViewById(R.id.tv_select_logistic_store_w);
        tv_select_logistic_order_w = (TextView) findViewById(R.id.tv_select_logistic_order_w);
        tv_select_logistic_time = (TextView) findViewById(R.id.tv_select_logistic_time);
        tv_select_logistic_time_w = (TextView) findViewById(R.id.tv_select_logistic_time_w);
        edt_select_logistic_order = (EditText) findViewById(R.id.edt_select_logistic_order);
        tv_list_number = (TextView) findViewById(R.id.tv_list_number);
        ima_logistic_time_left = (ImageView) findViewById(R.id.ima_logistic_time_left);
        ima_logistic_time_right = (ImageView) findViewById(R.id.ima_logistic_time_right);
        tv_ls_herd_cancels = (TextView) findViewById(R.id.tv_ls_herd_cancels);
        view_ls_view = findViewById(R.id.view_ls_view);
        v_ls_herd_view = findViewById(R.id.v_ls_herd_view);
        // The waybill list uses the lv_notice id from the layout; MyListView supplies the footer
        // and load-more calls used in the callbacks below.
        lv_select_logistic_order = (MyListView) findViewById(R.id.lv_notice);
        lv_ls = (ListView) findViewById(R.id.lv_ls);
        bt_select_logistic = (Button) findViewById(R.id.bt_select_logistic);

        ima_logistic_time_right.setOnClickListener(this);
        ima_logistic_time_left.setOnClickListener(this);
        tv_select_logistic_order_w.setOnClickListener(this);
        tv_select_logistic_time_w.setOnClickListener(this);
        tv_select_logistic_store_w.setOnClickListener(this);
        tv_select_logistic_store.setOnClickListener(this);
        tv_select_logistic_duty.setOnClickListener(this);
        tv_ls_herd_cancels.setOnClickListener(this);
        v_ls_herd_view.setOnClickListener(this);
        bt_select_logistic.setOnClickListener(this);

        // imm is used only to close the soft keyboard when a picker opens. After this, the date
        // label starts at the current month. Calendar.MONTH is zero-based, so index 2 prints as
        // "-03" with padding, while index 10 prints as "-11".
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 月份为一位数时补零
        if (calendar.get(Calendar.MONTH) < 9)
            tv_select_logistic_time.setText("" + calendar.get(Calendar.YEAR) + "-0"
                    + (calendar.get(Calendar.MONTH) + 1));
        else
            tv_select_logistic_time.setText("" + calendar.get(Calendar.YEAR) + "-"
                    + (calendar.get(Calendar.MONTH) + 1));
    }

    @Override
    protected void initData() {
        // Each row shows one Order; the agent code kunnr is printed in brackets before the agent
        // name.
        adapter_order = new CommonAdapter<Order>(SelectLogisticActivity.this, list_order, R.layout.item_logistic_order) {

            @Override
            public void convert(ViewHolder holder, Order order, int i) {
                holder.setText(R.id.tv_deliveryDate, "运单日期: " + Util.dateToStrLong_8(order.getDeliveryDate()));
                holder.setText(R.id.tv_mblnr, "运单编号: " + order.getMblnr());
                holder.setText(R.id.tv_kunnrName, "代理商名: [" + order.getKunnr() + "]" + order.getKunnrName());
                holder.setText(R.id.tv_delivery, "订单编号: " + order.getDelivery());
                holder.setText(R.id.tv_driname, "司机姓名: " + order.getDriname());
                holder.setText(R.id.tv_carno, "车牌号码: " + order.getCarno());
                holder.setText(R.id.tv_ltsStatus, "运单状态: " + Util.getStats(order.getLtsStatus()));
                holder.setText(R.id.tv_locktime, "锁定时间: " + Util.dateToStrLong_8(order.getLocktim()));
                holder.setText(R.id.tv_begintime, "开始时间: " + Util.dateToStrLong_8(order.getBegintime()));
                holder.setText(R.id.tv_endtime, "结束时间: " + Util.dateToStrLong_8(order.getEndtime()));
            }
        };
        lv_select_logistic_order.setAdapter(adapter_order);
        lv_select_logistic_order.setOnItemClickListener(this);
        // Hooks this activity's onLoadMore to the list's load-more, which raises pageNum and
        // fetches the next page.
        lv_select_logistic_order.setLoadListner(this);
        // The tapped position is used as an index into list_order, and that Order is sent to
        // SelectLogisticDetailActivity under the extra key "order".
        lv_select_logistic_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectLogisticActivity.this, SelectLogisticDetailActivity.class);
                intent.putExtra("order", list_order.get(position));
                startActivity(intent);
            }
        });

        // Both requests start together. getOrder does not wait for the store cache, which only the
        // branch and agent pickers read.
        getStore();
        getOrder();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_select_logistic: // 查询

                // A filter value is copied into its request field only while its toggle is on. If
                // a toggle is off, its field keeps the empty string it was given when the toggle
                // was switched off.
                if (bl_order)
                    str_order = edt_select_logistic_order.getText().toString();
                if (bl_time)
                    str_time = tv_select_logistic_time.getText().toString();
                // With the agent filter on but no agent picked yet (str_store_ still empty), the
                // query stops with a toast and no request is sent.
                if (bl_store) {
                    if (str_store_.equals("")) {
                        showToast("请选择代理商");
                        break;
                    } else {
                        str_kunnr = str_store_;
                    }
                }
                pageNum = 1;
                getOrder();
                break;

            case R.id.ima_logistic_time_left: // 减时间

                // The label text is passed to subMonth with an offset of -1, and the returned text
                // replaces it; the right arrow below does the same with +1.
                tv_select_logistic_time.setText(subMonth(tv_select_logistic_time.getText().toString(), -1));
                break;

            case R.id.ima_logistic_time_right: // 加时间

                tv_select_logistic_time.setText(subMonth(tv_select_logistic_time.getText().toString(), 1));
                break;

            // Both the cancel label and v_ls_herd_view hide the view_ls_view overlay.
            case R.id.tv_ls_herd_cancels: // 隐藏弹窗
            case R.id.v_ls_herd_view:

                view_ls_view.setVisibility(View.GONE);
                break;

            case R.id.tv_select_logistic_duty: // 点击 代理商

                // The agent list depends on the branch already chosen. st captures the branch
                // label at tap time, and an empty label ends the case with a toast.
                final String st = tv_select_logistic_store.getText().toString();

                if (st.length() == 0) {
                    showToast("请选择支店");
                    break;
                }

                OptionsPickerView pvOptions = new OptionsPickerBuilder(SelectLogisticActivity.this,
                        new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // options1 indexes the agent names returned for branch st. The
                                // name goes to the agent label, and qureyKunnr turns branch plus
                                // name into the agent code kept in str_store_ for the next query.
                                tv_select_logistic_duty.setText(HankookSaleDB.chainDB.qureyduty(st).get(options1));
                                str_store_ = HankookSaleDB.chainDB.qureyKunnr(tv_select_logistic_store.getText().toString(),
                                        HankookSaleDB.chainDB.qureyduty(st).get(options1));
                            }
                        }).build();

                pvOptions.setPicker(HankookSaleDB.chainDB.qureyduty(st));
                pvOptions.show();
                // Closes the soft keyboard, which may still be open from the waybill field, while
                // the picker is shown.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                break;

            case R.id.tv_select_logistic_order_w:

                // Switching on copies the current waybill text and shows the xz icon; switching
                // off clears str_order and shows wxz. The query button reads the field again while
                // the toggle is on.
                if (bl_order) {
                    bl_order = false;
                    str_order = "";
                    Util.setTextviewIma(this, tv_select_logistic_order_w, R.drawable.wxz);
                } else {
                    bl_order = true;
                    str_order = edt_select_logistic_order.getText().toString();
                    Util.setTextviewIma(this, tv_select_logistic_order_w, R.drawable.xz);
                }
                break;

            case R.id.tv_select_logistic_store: // 点击 支店
                OptionsPickerView doubleOption = new OptionsPickerBuilder(SelectLogisticActivity.this,
                        new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                // Choosing a branch changes only the branch label. The agent label
                                // and str_store_ keep their old values until an agent is picked
                                // again.
                                tv_select_logistic_store.setText(HankookSaleDB.chainDB.qureyStore().get(options1));
                            }
                        }).build();

                doubleOption.setPicker(HankookSaleDB.chainDB.qureyStore());
                doubleOption.show();
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;

            case R.id.tv_select_logistic_store_w:

                // Switching on copies str_store_ into str_kunnr, and that value may still be empty
                // if no agent has been picked. Switching off clears str_kunnr, so the next request
                // sends an empty kunnr.
                if (bl_store){
                    bl_store = false;
                    str_kunnr = "";
                    Util.setTextviewIma(this, tv_select_logistic_store_w, R.drawable.wxz);
                }else {
                    bl_store = true;
                    str_kunnr = str_store_;
                    Util.setTextviewIma(this, tv_select_logistic_store_w, R.drawable.xz);
                }
                break;

            case R.id.tv_select_logistic_time_w:

                // Flips bl_time and the icon. The query button copies the label month into
                // str_time only while bl_time is true.
                if (bl_time){
                    bl_time = false;
                    str_time = "";
                    Util.setTextviewIma(this, tv_select_logistic_time_w, R.drawable.wxz);
                }else {
                    bl_time = true;
                    str_time = tv_select_logistic_time.getText().toString();
                    Util.setTextviewIma(this, tv_select_logistic_time_w, R.drawable.xz);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 each time the activity comes back to the foreground, for example
        // after the detail screen closes.
        pageNum = 1;
        getOrder();
    }

    private void getStore() {
        // Requests the branch-and-agent list for this app system. A "success" status hands the raw
        // JSON to getJson; any other status shows the server's errmsg.
        OkGo.<String>get(URL.get_ZDStore)//
                .params("appsys", APP_APPSYS_SALE)//
                .tag(this)//
                .execute(new DialogCallback(SelectLogisticActivity.this) {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        Entity entity = getStatus(str);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            // 成功执行赋值
                            getJson(str);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 获取 订单信息
     */
    private void getOrder() {
        // deliverydate is the label month with its dash removed, so "YYYY-03" is sent as "YYYY03".
        // It, kunnr and mblnr are sent empty when their filters are off.
        if (bl_time) str_time = tv_select_logistic_time.getText().toString();
        OkGo.<String>get(URL.get_Logistic_Order)//
                .tag(this)//
                .params("appsys", APP_APPSYS_SALE)//
                .params("pagesize", pageSize)//
                .params("pagenum", pageNum)//
                .params("deliverydate", str_time.replace("-", ""))//
                .params("kunnr", str_kunnr)//
                .params("mblnr", str_order)//

                .execute(new DialogCallback(SelectLogisticActivity.this) {
                    @Override
                    public void onSuccess(String str, Call call, Response response) {
                        Entity entity = getStatus(str);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            // 成功执行赋值
                            getJson_Order(str);
                        } else {
                            // On a non-success status, a first-page request empties the list and
                            // shows a count of zero. Later pages keep the rows already loaded and
                            // only stop the footer and refresh indicators.
                            if (pageNum == 1) {
                                list_order.clear();
                                adapter_order.notifyDataSetChanged();
                                tv_list_number.setText("当前查找结果为" + 0 + "条");
                            }

                            showToast(entity.getErrmsg());

                            // 关闭 加载更多
                            lv_select_logistic_order.myRemoveFooterView();
                            lv_select_logistic_order.stopLoadMore();
                            srl.setRefreshing(false);

                            // Steps back past the page that failed, so the next load-more asks for
                            // that page again instead of skipping it.
                            if (pageNum > 1)
                                pageNum--;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // On a transport error, as in the failure branch, a first page clears the
                        // list and sets the count to zero, later pages keep the rows already
                        // loaded, and the indicators are stopped.
                        if (pageNum == 1) {
                            list_order.clear();
                            adapter_order.notifyDataSetChanged();
                            tv_list_number.setText("当前查找结果为" + 0 + "条");
                        }

                        // 关闭 加载更多
                        lv_select_logistic_order.myRemoveFooterView();
                        lv_select_logistic_order.stopLoadMore();
                        srl.setRefreshing(false);

                        if (pageNum > 1)
                            pageNum--;
                    }
                });
    }

    private void getJson_Order(String str) {
        try {
            // Expects an "rs" object holding "recordcount" and a "dataList" array. A missing key
            // or bad JSON throws, which the catch at the end turns into a "数据错误" toast after
            // stopping the indicators.
            JSONObject json = new JSONObject(str).getJSONObject("rs");

            JSONArray jar = json.getJSONArray("dataList");

            tv_list_number.setText("当前查找结果为" + Util.getVale(json, "recordcount") + "条");

            // recordcount is compared as text, so only the exact string "0" takes this early exit,
            // which empties the list, removes the footer, stops the indicators and returns.
            if (Util.getVale(json, "recordcount").equals("0")) {
                list_order.clear();
                adapter_order.notifyDataSetChanged();
                lv_select_logistic_order.myRemoveFooterView();
                lv_select_logistic_order.stopLoadMore();
                srl.setRefreshing(false);
                return;
            }

            JSONObject job;
            List<Order> list = new ArrayList<Order>();

            // Copies each array entry into a new Order; note that the JSON key "locktime" is
            // stored through setLocktim.
            for (int i = 0; i < jar.length(); i++) {
                job = jar.getJSONObject(i);
                Order order = new Order();

                order.setBegintime(Util.getVale(job, "begintime"));
                order.setCarno(Util.getVale(job, "carno"));
                order.setDelivery(Util.getVale(job, "delivery"));
                order.setDeliveryDate(Util.getVale(job, "deliveryDate"));
                order.setDriname(Util.getVale(job, "driname"));
                order.setEndtime(Util.getVale(job, "endtime"));
                order.setKunnrName(Util.getVale(job, "kunnrName"));
                order.setLocktim(Util.getVale(job, "locktime"));
                order.setLtsStatus(Util.getVale(job, "ltsStatus"));
                order.setMblnr(Util.getVale(job, "mblnr"));
                order.setKunnr(Util.getVale(job, "kunnr"));

                list.add(order);
            }

            // Page 1 replaces the whole list, while later pages append. For example, after page 2
            // with 10 rows on top of page 1's 10, list_order holds 20 rows.
            if (pageNum == 1)
                list_order.clear();
            list_order.addAll(list);

            // An empty page removes the load-more footer, marking the end; a page with rows shows
            // the footer so that further pages can be asked for.
            if (list.size() == 0)
                lv_select_logistic_order.myRemoveFooterView();
            else
                lv_select_logistic_order.myAddFooterView();

            // 停止 加载更多
            lv_select_logistic_order.stopLoadMore();
            srl.setRefreshing(false);

            adapter_order.notifyDataSetChanged();
        } catch (Exception e) {
            // 停止 加载更多
            lv_select_logistic_order.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    private void getJson(String str) {
        try {
            JSONObject json = new JSONObject(str);

            JSONObject jso = json.getJSONObject("rs");

            JSONArray jar = jso.getJSONArray("dataList");

            JSONObject job;

            // If the server returns exactly as many rows as chainDB already holds, the cache is
            // kept as it is. Otherwise every stored row is deleted and the full list is written
            // again. Equal counts with different contents are therefore not refreshed.
            if (jar.length() == HankookSaleDB.chainDB.allNum())
                return;

            HankookSaleDB.chainDB.deleteAll();

            for (int i = 0; i < jar.length(); i++) {
                job = jar.getJSONObject(i);
                Person person = new Person();
                // Each row maps vkburName to name, kunnrName to dutyname and kunnr to orgname. The
                // branch and agent pickers query the cache through these fields.
                person.setName(Util.getVale(job, "vkburName"));
                person.setDutyname(Util.getVale(job, "kunnrName"));
                person.setOrgname(Util.getVale(job, "kunnr"));

                HankookSaleDB.chainDB.saveStore(person);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page; if it fails, getOrder's callbacks undo this increment.
        pageNum++;
        getOrder();
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms on the main thread's Handler, then reloads from page 1, which replaces the
        // list when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                getOrder();
            }
        }, 1000);// 1秒后执行Runnable中的run方法
    }

}
