/*
 * Shows the tracking details of one waybill. The Order passed in the intent under "order" fills
 * the waybill number, and initData binds the location list before fetching the detail by that
 * order's delivery and mblnr. The JSON reply fills the header text views, the list_detail location
 * rows and the list_img photo records. The photo button hands list_img on to
 * SelectLogisticPhotoActivity. initView must run before initData, because getDetail reads the
 * order that initView stores and the reply writes into the views it looks up.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//轨迹跟踪
public class SelectLogisticDetailActivity extends BaseActivity {
    private TextView tv_detail_mblnr, tv_detail_carconame, tv_detail_driname, tv_detail_dritel, tv_detail_carno,
            tv_detail_packqty, tv_detail_begdate, tv_detail_enddate, tv_detail_distance, tv_detail_ltsStatus;
    private Button bt_select_logistic_photo;
    private ListView lv_logistic_detail;
    /**
     * Backs the location list. The adapter holds this same instance, so getJson clears and refills
     * it in place rather than replacing it.
     */
    private List<Order> list_detail = new ArrayList<>();
    private CommonAdapter<Order> adapter;
    private Order order;
    /**
     * Photo records parsed from the img array. This is the list the photo button passes on, and
     * its size decides whether the photo screen opens at all.
     */
    private List<Order> list_img = new ArrayList<>();
    private List<String> list_str = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_select_logistic_detail);
        initViews("轨迹跟踪");
        // Expects a Serializable Order under the key "order". Without it, order stays null and the
        // getMblnr call on the next line throws.
        order = (Order) getIntent().getSerializableExtra("order");
        tv_detail_mblnr = (TextView) findViewById(R.id.tv_detail_mblnr);
        tv_detail_mblnr.setText("运单号码:  " + order.getMblnr());
        tv_detail_carconame = (TextView) findViewById(R.id.tv_detail_carconame);
        tv_detail_driname = (TextView) findViewById(R.id.tv_detail_driname);
        tv_detail_dritel = (TextView) findViewById(R.id.tv_detail_dritel);
        tv_detail_carno = (TextView) findViewById(R.id.tv_detail_carno);
        tv_detail_packqty = (TextView) findViewById(R.id.tv_detail_packqty);
        tv_detail_begdate = (TextView) findViewById(R.id.tv_detail_begdate);
        tv_detail_enddate = (TextView) findViewById(R.id.tv_detail_enddate);
        tv_detail_distance = (TextView) findViewById(R.id.tv_detail_distance);
        tv_detail_ltsStatus = (TextView) findViewById(R.id.tv_detail_ltsStatus);
        lv_logistic_detail = (ListView) findViewById(R.id.lv_logistic_detail);
        bt_select_logistic_photo = (Button) findViewById(R.id.bt_select_logistic_photo);
        bt_select_logistic_photo.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each row shows a status text mapped by Util.getStats_detail from ltsStatus, a time from
        // endtime formatted by Util.dateToStrLong, and the address. Order objects serve here only
        // as carriers for the location fields.
        adapter = new CommonAdapter<Order>(this, list_detail, R.layout.item_logistic_detail) {
            @Override
            public void convert(ViewHolder holder, Order location, int position) {
                holder.setText(R.id.tv_item_logistic_detail_stats, Util.getStats_detail(location.getLtsStatus()));
                holder.setText(R.id.tv_item_logistic_detail_time, Util.dateToStrLong(location.getEndtime()));
                holder.setText(R.id.tv_item_logistic_detail_addr, location.getLocAddr());
            }
        };
        lv_logistic_detail.setAdapter(adapter);
        // The fetch starts after setAdapter, so the notifyDataSetChanged in getJson refreshes an
        // adapter that is already attached.
        getDetail();
    }

    private void getDetail() {
        // GET request tagged with this activity. It identifies the waybill by the passed order's
        // delivery and mblnr, together with the app-system and employee values from the base
        // class.
        GetRequest request = OkGo.<String>get(URL.get_Logistic_Order_Detail)//
                .tag(this)//
                .params("appsys", APP_APPSYS_SALE)
                .params("empid", APP_EMPID)
                .params("delivery", order.getDelivery())
                .params("mblnr", order.getMblnr());
        request.execute(new DialogCallback(this) {

            @Override

            public void onSuccess(String s, Call call, Response response) {
                Log.e("s", s);
                // The raw body is parsed directly, with no status check before getJson.
                getJson(s);
            }
        });
    }

    /**
     * rs and entity are read with getJSONObject, which throws when either is missing. Any
     * exception during the parse is caught below and discarded, so earlier header fields keep
     * whatever was already set before the throw.
     */
    private void getJson(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject rs = json.getJSONObject("rs");
            JSONObject entity = rs.getJSONObject("entity");
            JSONObject detail = Util.getObj(entity, "detail");
            JSONArray locArray = Util.getArry(entity, "loc");
            JSONArray imgArray = Util.getArry(entity, "img");
            tv_detail_carconame.setText("运输公司: " + Util.getVale(detail, "carconame"));
            tv_detail_driname.setText("司机姓名: " + Util.getVale(detail, "driname"));
            tv_detail_dritel.setText("司机手机: " + Util.getVale(detail, "dritel"));
            tv_detail_carno.setText("车牌号码: " + Util.getVale(detail, "carno"));
            tv_detail_packqty.setText("运输数量: " + Util.getVale(detail, "packqty"));
            tv_detail_begdate.setText("开始时间: " + Util.dateToStrLong(Util.getVale(detail, "begdate")));
            tv_detail_enddate.setText("预计到达: " + Util.dateToStrLong(Util.getVale(detail, "enddate")));
            tv_detail_distance.setText("预估里程: " + Util.getVale(detail, "distance") + "Km");
            // The header status uses Util.getStats, the rows use getStats_detail and the photo
            // screen uses getStats_img, so each status field is mapped by its own helper.
            tv_detail_ltsStatus.setText("运单状态: " + Util.getStats(Util.getVale(detail, "ltsStatus")));
            // All three lists are cleared before refilling, so a repeated fetch does not append
            // duplicates.
            list_detail.clear();
            list_img.clear();
            list_str.clear();
            // Each img entry becomes an Order: logisimgAddr is the address, logisimgDesccd the
            // status code, cradate the time and logisimgName the image name. These are the fields
            // SelectLogisticPhotoActivity reads back.
            for (int i = 0; i < imgArray.length(); i++) {
                JSONObject map = imgArray.getJSONObject(i);

                Order order = new Order();
                order.setLocAddr(Util.getVale(map, "logisimgAddr"));
                order.setLtsStatus(Util.getVale(map, "logisimgDesccd"));
                order.setEndtime(Util.getVale(map, "cradate"));
                order.setImaUrl(Util.getVale(map, "logisimgName"));
                list_str.add(Util.getVale(map, "logisimgName"));
                list_img.add(order);
            }
            // Location entries map locAddr, locType and updatime onto the same Order fields the
            // row binder reads, keeping the order in which the server sent them.
            for (int i = 0; i < locArray.length(); i++) {
                JSONObject map = locArray.getJSONObject(i);

                Order order = new Order();
                order.setLocAddr(Util.getVale(map, "locAddr"));
                order.setLtsStatus(Util.getVale(map, "locType"));
                order.setEndtime(Util.getVale(map, "updatime"));
                list_detail.add(order);
            }
            // Only list_detail backs the adapter, so this refresh affects the location list alone.
            // list_img is read later, when the button is pressed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_select_logistic_photo:
                // With no photo records, a toast is shown instead of opening an empty viewer.
                if (list_img.size() == 0) {
                    showToast("暂无照片");
                } else {
                    Intent intent = new Intent(SelectLogisticDetailActivity.this, SelectLogisticPhotoActivity.class);
                    // The ArrayList is passed as a Serializable extra under "list", and the
                    // receiving screen casts it back to List<Order>.
                    intent.putExtra("list", (Serializable) list_img);
                    intent.putExtras(intent);
                    startActivity(intent);
                }
                break;
        }
    }
}
