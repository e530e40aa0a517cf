/*
 * Lets the user choose a kunnr and a month range, then pages through the matching orders from
 * URL.PSI_select_Order and lists them. Picking a kunnr from the dropdown, changing either month
 * with an arrow or the picker, pulling to refresh and scrolling to the end all lead to
 * selectOrder. That method sends kunnr, the two month texts, pageSize and pageNum. On
 * success the body goes to getJson, which fills list_shoe and redraws the adapter; on failure the
 * spinners stop and pageNum steps back. The two month TextViews hold the state and double as the
 * query's date parameters, while str_time tells the shared picker which of them to write.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：订单查询
 */
public class PSIOrderSelectActivity extends BaseActivity {

    private MyListView lv_psi_orderselect;
    private EditText edt_psi_orderselect_kunnr;
    private TextView tv_psi_order_select_starttime;//查询开始时间
    private TextView tv_psi_order_select_endtime;//查询结束时间
    private ImageView ima_starttime_left;//获取当前的时间的上个月
    private ImageView ima_starttime_right;//获取当前的时间的下个月
    private ImageView ima_endtime_left;//获取当前的时间的上个月
    private ImageView ima_endtime_right;//获取当前的时间的下个月
    private CommonAdapter<Shoe> adapter_shoe;
    private List<Shoe> list_shoe = new ArrayList<>();

    /**
     * One-based page index sent as "num". Load-more raises it, refresh and a new kunnr or month
     * reset it to 1, and a failed request lowers it again.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per request, sent as "size".
     */
    private int pageSize = 15;
    /**
     * Set by onClick just before the picker opens, so the picker callback knows whether to write
     * the start month ("1") or the end month (anything else).
     */
    private String str_time = "1";//1查询开始时间，2查询结束时间


    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_order_select);
        initViews_PSI("订单查询");
        lv_psi_orderselect = findViewById(R.id.lv_notice);
        edt_psi_orderselect_kunnr = findViewById(R.id.edt_psi_orderselect_kunnr);
        tv_psi_order_select_starttime = findViewById(R.id.tv_psi_order_select_starttime);
        tv_psi_order_select_endtime = findViewById(R.id.tv_psi_order_select_endtime);

        edt_psi_orderselect_kunnr.setOnClickListener(this);
        edt_psi_orderselect_kunnr.addTextChangedListener(this);

        ima_starttime_left = findViewById(R.id.ima_starttime_left);
        ima_starttime_right = findViewById(R.id.ima_starttime_right);
        ima_endtime_left = findViewById(R.id.ima_endtime_left);
        ima_endtime_right = findViewById(R.id.ima_endtime_right);

        ima_starttime_left.setOnClickListener(this);
        ima_starttime_right.setOnClickListener(this);
        ima_endtime_left.setOnClickListener(this);
        ima_endtime_right.setOnClickListener(this);

        tv_psi_order_select_starttime.setOnClickListener(this);
        tv_psi_order_select_endtime.setOnClickListener(this);

        // The kunnr dropdown is wired from the edit text, list and container ids. Its item
        // listener is set only after this call, and it routes taps to this activity's onItemClick.
        initKunnr(R.id.edt_psi_orderselect_kunnr, R.id.lv_psi_orderselect_kunnr, R.id.ll_psi_order_select);
        lv_psi_orderselect_kunnr.setOnItemClickListener(this);
        // Must run after the month TextViews are found, because it writes their first values.
        initDatePicker();
        initSwipeRefreshLayout();
    }

    @Override
    protected void initData() {
        // Each order row shows the batch code, plan date, item-sum and quantity-sum strings that
        // getJson stored on the Shoe.
        adapter_shoe = new CommonAdapter<Shoe>(this, list_shoe, R.layout.item_psi_order_select) {
            @Override
            public void convert(ViewHolder holder, Shoe res, int position) {
                holder.setText(R.id.tv_item_psi_order_select_Cd, res.getCd());
                holder.setText(R.id.tv_item_psi_order_select_Times, res.getTime());
                holder.setText(R.id.tv_item_psi_order_select_GG, res.getGgnum());
                holder.setText(R.id.tv_item_psi_order_select_Number, res.getNum());
            }
        };

        lv_psi_orderselect.setAdapter(adapter_shoe);
        lv_psi_orderselect.setLoadListner(this);
        // Result rows get their own listener here, so taps on them never reach the activity's
        // onItemClick. That method therefore serves only the kunnr dropdown.
        lv_psi_orderselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getApplication(), PSIOrderDetailActivity.class);
                // The detail screen gets the batch code (cd) of the tapped row as "order",
                // together with the current kunnr.
                intent.putExtra("order", list_shoe.get(position).getCd());
                intent.putExtra("kunnr", kunnr);
                startActivity(intent);
            }
        });
    }


    /**
     * Handles a pick in the kunnr dropdown: hide the list, copy the chosen id into the edit text
     * and into kunnr, then query at once from page 1. setText also fires the text watcher
     * registered in initView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        lv_psi_orderselect_kunnr.setVisibility(View.GONE);
        edt_psi_orderselect_kunnr.setText(list_kunnr.get(position).getId());
        kunnr = list_kunnr.get(position).getId();
        pageNum = 1;
        selectOrder();
    }

    //订单查询
    private void selectOrder() {
        // The same kunnr goes out as crmkey, ordkunnr and kunnr. The two dates are the "yyyy-MM"
        // texts shown on screen, and tag(this) groups the request under this activity for OkGo.
        OkGo.get(URL.PSI_select_Order)
                .tag(this)
                .params("crmkey", kunnr)
                .params("ordkunnr", kunnr)
                .params("orddate1", tv_psi_order_select_starttime.getText().toString().trim())
                .params("orddate2", tv_psi_order_select_endtime.getText().toString())
                .params("shoetype", "KUNNR")
                .params("kunnr", kunnr)
                .params("size", pageSize)
                .params("num", pageNum)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        // The status string is compared case-insensitively. Any other value counts
                        // as a server-side failure, and its errmsg is shown.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);

                        } else {
                            showToast(entity.getErrmsg());
                            lv_psi_orderselect.myRemoveFooterView();
                            lv_psi_orderselect.stopLoadMore();
                            srl.setRefreshing(false);
                            // Steps the page back so the next load-more asks for the same page
                            // again. For example, if page 3 fails, pageNum returns to 2 and the
                            // next scroll requests 3 again. Page 1 is never lowered.
                            if (pageNum > 1)
                                pageNum--;
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a transport error, a new query (page 1) drops the old rows, while a
                        // failed load-more keeps the rows already loaded from earlier pages.
                        if (pageNum == 1)
                            list_shoe.clear();
                        adapter_shoe.notifyDataSetChanged();
                        lv_psi_orderselect.myRemoveFooterView();
                        lv_psi_orderselect.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNum > 1)
                            pageNum--;
                    }
                });
    }

    //解析
    private void getJson(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // Expects the rows under rs.dataList. A missing key or malformed JSON throws and lands
            // in the catch below.
            JSONObject js_rs = jsonObject.getJSONObject("rs");
            JSONArray dataList = js_rs.getJSONArray("dataList");

            List<Shoe> shoes = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject object = dataList.getJSONObject(i);
                Shoe shoe = new Shoe();
                //order batch
                shoe.setCd(Util.getVale(object, "ORD_BATCH"));
                //ord_planDate
                shoe.setTime(Util.getVale(object, "ORD_PLANDATE"));

                // ORDERITEMSUM goes to ggnum and ORDERQTYSUM goes to num. The adapter shows both
                // as they arrive.
                shoe.setGgnum(Util.getVale(object, "ORDERITEMSUM"));

                shoe.setNum(Util.getVale(object, "ORDERQTYSUM"));
                shoes.add(shoe);
            }

            // The list is cleared only once the new page has parsed. A refresh whose body fails to
            // parse therefore leaves the old rows on screen.
            if (pageNum == 1)
                list_shoe.clear();

            list_shoe.addAll(shoes);

            // An empty page removes the footer to show there is nothing more to load. Any
            // non-empty page, even one shorter than pageSize, keeps it.
            if (shoes.size() == 0) {
                lv_psi_orderselect.myRemoveFooterView();
            } else {
                lv_psi_orderselect.myAddFooterView();
            }
            lv_psi_orderselect.stopLoadMore();
            srl.setRefreshing(false);
            adapter_shoe.notifyDataSetChanged();

        } catch (Exception e) {
            // The catch stops the spinners but leaves pageNum as it was.
            lv_psi_orderselect.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    private void initDatePicker() {
        // Used twice: its date part gives the initial end month, and the whole string is the
        // picker's upper bound, so no month after the current one can be chosen.
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());


        // Calendar.MONTH is zero-based, so 1 is added for the calendar's own month, and months
        // under 10 get a leading zero to keep the "yyyy-MM" form. subMonth then steps back one
        // month, across the year in January: for a calendar in March the text is the year plus
        // "-02", and in January 2027 it is "2026-12".
        if (calendar.get(Calendar.MONTH) < 9) {
            String s = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
            tv_psi_order_select_starttime.setText(subMonth(s, -1));
        } else {
            String s = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
            tv_psi_order_select_starttime.setText(subMonth(s, -1));
        }

        // Splitting on the space keeps "yyyy-MM-dd", and substring(0, 7) cuts it to "yyyy-MM".
        tv_psi_order_select_endtime.setText(str.split(" ")[0].substring(0, 7));

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (str_time.equals("1")) {
                    // The picker returns a full date-time, trimmed here to "yyyy-MM" like the
                    // initial texts. The new month is queried right away, from page 1.
                    tv_psi_order_select_starttime.setText(time.split(" ")[0].substring(0, 7));
                } else {
                    tv_psi_order_select_endtime.setText(time.split(" ")[0].substring(0, 7));
                }

                pageNum = 1;
                selectOrder();
            }
        }, "2010-01-01 00:00", str);
        customDatePicker1.showSpecificTime_day(); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // This button only closes the kunnr dropdown if it is open.
            case R.id.bt_psi_orderenter_kunnr:
                if (lv_psi_orderselect_kunnr.getVisibility() == View.VISIBLE) {
                    lv_psi_orderselect_kunnr.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_psi_order_select_starttime:
                // Every month control first requires a kunnr in the edit text. Without one it only
                // shows a toast and neither changes a month nor queries.
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                str_time = "1";
                // The picker needs a full day, so "-01" is added to the "yyyy-MM" text to open it
                // on the first of that month.
                customDatePicker1.show(tv_psi_order_select_starttime.getText().toString()+"-01");
                break;
            case R.id.tv_psi_order_select_endtime:
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                str_time = "2";
                // The end month opens on day 28, which exists in every month.
                customDatePicker1.show(tv_psi_order_select_endtime.getText().toString()+"-28");

                break;
            case R.id.ima_starttime_left:
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                // The shown month is passed to subMonth with an offset of -1 (left arrow) or 1
                // (right arrow). Its result replaces the text before the query runs from page 1.
                tv_psi_order_select_starttime.setText(subMonth(tv_psi_order_select_starttime.getText().toString(), -1));

                pageNum = 1;
                selectOrder();
                break;
            case R.id.ima_starttime_right:
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                tv_psi_order_select_starttime.setText(subMonth(tv_psi_order_select_starttime.getText().toString(), 1));

                pageNum = 1;
                selectOrder();
                break;
            case R.id.ima_endtime_left:
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                tv_psi_order_select_endtime.setText(subMonth(tv_psi_order_select_endtime.getText().toString(), -1));

                pageNum = 1;
                selectOrder();
                break;
            case R.id.ima_endtime_right:
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                tv_psi_order_select_endtime.setText(subMonth(tv_psi_order_select_endtime.getText().toString(), 1));

                pageNum = 1;
                selectOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more with no kunnr is cancelled and its footer spinner stopped without touching
        // pageNum.
        if (edt_psi_orderselect_kunnr.getText().toString().trim().equals("")) {
            showToast("请输入代理商");
            lv_psi_orderselect.stopLoadMore();
            return;
        }
        // For example, pageNum 1 becomes 2, so with pageSize 15 the server is asked for the second
        // page of 15.
        pageNum++;
        selectOrder();
    }

    @Override
    public void onRefresh() {
        if (edt_psi_orderselect_kunnr.getText().toString().trim().equals("")) {
            showToast("请输入代理商");
            srl.setRefreshing(false);
            return;
        }
        // The query starts one second after the pull. pageNum is reset to 1 inside the delayed
        // task, so getJson replaces the list instead of appending to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                selectOrder();
            }
        }, 1000);
    }

}
