/*
 * Shows one order's progress and line items: a header with a step tracker, delivery address and
 * date sits above rows of brand, pattern, size and quantity. onCreateView wires the views, draws
 * the tracker for status 1, binds the adapter and requests the order detail. The reply fills the
 * rows and redraws the tracker from the first row's ORD_FLAG. The cancel button opens a
 * confirmation dialog whose OK sends a cancel request, which closes the host activity on success.
 * The tracker views, icon arrays and labels are all indexed by status minus one, for statuses 1 to
 * 8.
 */
package com.telnovan.sale.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSIYBFragment extends Fragment implements View.OnClickListener {

    private View rootView, headView;
    private ListView lv_f_psi_sap;
    private RTextView rtv_psi_yb_ddsr, rtv_psi_yb_ddys, rtv_psi_yb_dddh, rtv_psi_yb_khqr;
    /**
     * Step views by index. Indices 0 to 4 all hold the same entry view, so statuses 1 to 5 share
     * that one view, and only indices 5, 6 and 7 have views of their own.
     */
    private RTextView[] tv;
    private TextView tv_psi_yb_addr, tv_psi_yb_time;
    private Button bt_psi_order_cancle;
    private ImageView ima_psi_yb_ddd, ima_psi_yb_ddd2, ima_psi_yb_ddd3;

    private CommonAdapter<Order> adapter;
    private List<Order> list = new ArrayList<>();

    /**
     * Label for each status, read as st[flag - 1] and written onto the entry view.
     */
    private String[] st = new String[]{"订单输入", "订单取消", "订单处理 ", "订单处理 ", "订单出库", "订单处理 ", "订单处理 ", "订单处理 "};

    //处理完成的样式
    private int[] dr = new int[]{R.drawable.psi_yb_ddsr
            , R.drawable.psi_yb_ddsr, R.drawable.psi_yb_ddsr, R.drawable.psi_yb_ddsr, R.drawable.psi_yb_ddsr
            , R.drawable.psi_yb_ddys, R.drawable.psi_yb_dddh, R.drawable.psi_yb_khqr};
    /**
     * Pending-step icons, indexed like dr. Only indices 5 to 7 are ever drawn from it, because
     * setView always shows lower indices as done.
     */
    private int[]   dr_w = new int[]{R.drawable.psi_yb_ddwsr,R.drawable.psi_yb_ddwsr,R.drawable.psi_yb_ddwsr
            ,R.drawable.psi_yb_ddwsr,R.drawable.psi_yb_ddwsr,R.drawable.psi_yb_ddwys,R.drawable.psi_yb_ddwdh
            ,R.drawable.psi_yb_khqr_w};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_psi_order_yb, container, false);
        lv_f_psi_sap = (ListView) rootView.findViewById(R.id.lv_f_psi_sap);
        // The header is inflated without a parent, so its child views are looked up on headView.
        // The cancel button lives in rootView.
        headView = getActivity().getLayoutInflater().inflate(R.layout.g_psi_order_yb_herd, null);
        //订单输入
        rtv_psi_yb_ddsr = (RTextView) headView.findViewById(R.id.rtv_psi_yb_ddsr);
        rtv_psi_yb_ddys = (RTextView) headView.findViewById(R.id.rtv_psi_yb_ddys);
        rtv_psi_yb_dddh = (RTextView) headView.findViewById(R.id.rtv_psi_yb_dddh);
        rtv_psi_yb_khqr = (RTextView) headView.findViewById(R.id.rtv_psi_yb_khqr);
        tv_psi_yb_addr = (TextView) headView.findViewById(R.id.tv_psi_yb_addr);
        tv_psi_yb_time = (TextView) headView.findViewById(R.id.tv_psi_yb_time);

        bt_psi_order_cancle = (Button) rootView.findViewById(R.id.bt_psi_order_cancle);
        ima_psi_yb_ddd = (ImageView) headView.findViewById(R.id.ima_psi_yb_ddd);
        ima_psi_yb_ddd2 = (ImageView) headView.findViewById(R.id.ima_psi_yb_ddd2);
        ima_psi_yb_ddd3 = (ImageView) headView.findViewById(R.id.ima_psi_yb_ddd3);


        //取消订单按钮
        bt_psi_order_cancle.setOnClickListener(this);

        //不同订单状态对应的视图
        tv = new RTextView[]{rtv_psi_yb_ddsr, rtv_psi_yb_ddsr, rtv_psi_yb_ddsr, rtv_psi_yb_ddsr, rtv_psi_yb_ddsr
                , rtv_psi_yb_ddys, rtv_psi_yb_dddh, rtv_psi_yb_khqr};

        // Draws the tracker for status 1 before data arrives, so an empty reply leaves it in that
        // state.
        setView(1+"");
        initAdapter();
        selectOrderDetail();
        return rootView;
    }

    /**
     * Uses one size for both icon height and width; the direction value is passed straight through
     * to RTextView.
     */
    public void setRTextView(RTextView mTextView, int drawable, int size, int direction) {
        mTextView.setIconNormal(getResources().getDrawable(drawable))
                .setIconHeight(size)
                .setIconWidth(size)
                .setIconDirection(direction);
    }

    private void initAdapter() {

        adapter = new CommonAdapter<Order>(getActivity(), list, R.layout.item_psi_yb) {
            @Override
            public void convert(ViewHolder holder, Order order, int position) {
                holder.setText(R.id.tv_item_psi_yb_pp, order.getORD_BRAND());
                holder.setText(R.id.tv_item_psi_yb_hw, order.getORD_PATTERN());
                holder.setText(R.id.tv_item_psi_yb_gg, order.getORD_DESCRS());
                holder.setText(R.id.tv_item_psi_yb_sl, order.getORD_QTY());
            }
        };
        // The header is added before setAdapter, which older Android releases require. It then
        // takes list position 0.
        lv_f_psi_sap.addHeaderView(headView);
        lv_f_psi_sap.setAdapter(adapter);
    }

    private void selectOrderDetail() {
        // Sends the same parameters as the SAP view, so it also requires arguments holding kunnr
        // and order.
        OkGo.<String>get(URL.PSI_select_Order_Detail)
                .params("mac", BaseActivity.APP_MAC)
                .params("appsys", BaseActivity.APP_APPSYS_SALE)
                .params("crmkey", getArguments().getString("kunnr"))
                .params("ordbatch", getArguments().getString("order"))
                .params("shoetype", "KUNNR")
                .params("kunnr", getArguments().getString("kunnr"))
                .params("ordkunnr", getArguments().getString("kunnr"))
                .execute(new DialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Entity entity = BaseActivity.getStatus(json);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(json);
                        } else {
                            BaseActivity.showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void selectOrder_cancle() {
        // Adds modify with the employee id; the other parameters match the detail request.
        OkGo.<String>get(URL.PSI_select_Order_cancle)
                .params("mac", BaseActivity.APP_MAC)
                .params("modify", BaseActivity.APP_EMPID)
                .params("appsys", BaseActivity.APP_APPSYS_SALE)
                .params("crmkey", getArguments().getString("kunnr"))
                .params("ordbatch", getArguments().getString("order"))
                .params("shoetype", "KUNNR")
                .params("kunnr", getArguments().getString("kunnr"))
                .params("ordkunnr", getArguments().getString("kunnr"))
                .execute(new DialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(String json, Call call, Response response) {
                        Entity entity = BaseActivity.getStatus(json);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            // On success the host activity is closed. The server's message is
                            // toasted on both outcomes.
                            getActivity().finish();
                        }
                        BaseActivity.showToast(entity.getErrmsg());
                    }
                });
    }

    /**
     * 解析订单明细
     *
     * @param json
     */
    private void getJson(String json) {
        try {
            list.clear();
            JSONObject jsonObject = new JSONObject(json);
            // The line items come from rs.entity.step1. A missing level throws and ends in the
            // data-error toast.
            JSONArray jsonArray = jsonObject.getJSONObject("rs")
                    .getJSONObject("entity")
                    .getJSONArray("step1");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.getJSONObject(i);

                Order cds = new Order();
                cds.setORD_BRAND(Util.getVale(js, "ORD_BRAND"));
                cds.setORD_DESCRS(Util.getVale(js, "ORD_DESCRS"));
                cds.setORD_FLAG(Util.getVale(js, "ORD_FLAG"));
                cds.setORD_PATTERN(Util.getVale(js, "ORD_PATTERN"));
                cds.setORD_QTY(Util.getVale(js, "ORD_QTY"));
                cds.setORD_WERKS(Util.getVale(js, "ORD_WERKS"));
                cds.setORD_WERKSNAME(Util.getVale(js, "ORD_WERKSNAME"));
                cds.setSAP_QTY(Util.getVale(js, "SAP_QTY"));
                // The SAP_DATE3 value is kept as begintime and shown as the delivery date.
                cds.setBegintime(Util.getVale(js, "SAP_DATE3"));
                list.add(cds);
            }
            // Address, date and status are taken from the first row only. With no rows the header
            // keeps its earlier state.
            if (list.size() > 0) {
                tv_psi_yb_addr.setText("配送地址: " + list.get(0).getORD_WERKSNAME());
                tv_psi_yb_time.setText("配送日期: " + list.get(0).getBegintime());
                // ORD_FLAG must be a number from 1 to 8. Anything else makes setView throw, and
                // this catch turns that into the data-error toast.
                setView(list.get(0).getORD_FLAG());
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // list was cleared above, so the rows shown follow it even when parsing stops.
            adapter.notifyDataSetChanged();
            BaseActivity.showToast("数据错误");
        }
    }

    /**
     * 取消订单
     */
    public void Dialog_delete() {
        //调用布局 转化成view对象
        View view = getActivity().getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when first shown, which would replace a view set earlier.
        builder.show();
        //将view布局放置到弹窗上
        builder.getWindow().setContentView(view);

        Button bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);

        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);

        tv_d_title.setText("取消订单");
        // The phone-call dialog layout is reused, with its title and text overwritten for the
        // cancel prompt.
        tv_d_phone.setText("确定取消订单么？？？");
        bt_d_ok.setText("确定");
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Cancellation is only requested after the user confirms here.
                selectOrder_cancle();
            }
        });
    }

    private void setView(String flag) {

        // Throws NumberFormatException for a non-numeric flag.
        int fla = Integer.valueOf(flag);
        for (int i = 0; i < 8; i++) {
            // Indices 0 to 4 always take the done style. A later step is pending only when its
            // number exceeds the status. For status 6, i = 5 is done while i = 6 and 7 are
            // pending.
            if (i + 1 > fla && i >= 5) {
                setRTextView(tv[i], dr_w[i], 70, 2);
                tv[i].setTextColor(getResources().getColor(R.color.main_text));
            } else {
                setRTextView(tv[i], dr[i], 70, 2);
                tv[i].setTextColor(getResources().getColor(R.color.main));
                // Rewritten on every done step with the same value, so the entry view shows the
                // current status label; for example, status 2 shows st[1]. A status outside 1 to 8
                // makes this index fail.
                rtv_psi_yb_ddsr.setText(st[fla - 1]);
            }
            // Each threshold passed fills one more connector image and hides the cancel button.
            // Once the status exceeds 5 the button is hidden, and nothing here shows it again. The
            // checks repeat on every loop pass with the same effect.
            if (fla > 5) {
                ima_psi_yb_ddd.setImageResource(R.drawable.ddd);
                bt_psi_order_cancle.setVisibility(View.GONE);
            }
            if (fla > 6) {
                ima_psi_yb_ddd2.setImageResource(R.drawable.ddd);
                bt_psi_order_cancle.setVisibility(View.GONE);
            }
            if (fla > 7) {
                ima_psi_yb_ddd3.setImageResource(R.drawable.ddd);
                bt_psi_order_cancle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the cancel button registers this fragment as its listener.
            case R.id.bt_psi_order_cancle:
                Dialog_delete();
                break;
        }
    }
}
