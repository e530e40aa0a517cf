/*
 * Lists the SAP-side line items of one order for one customer, taking the customer code and order
 * batch from the fragment arguments. The view is inflated, the adapter is bound to list, and one
 * request is sent as soon as the view is created. A success response replaces list's contents in
 * place and refreshes the rows. A failure status only shows the server's message.
 */
package com.telnovan.sale.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSISapFragment extends Fragment {

    private View rootView;
    private ListView lv_f_psi_sap;

    private CommonAdapter<Order> adapter;
    /**
     * Shared by the adapter and getJson. It is refilled in place and never replaced, so the
     * adapter always sees current data.
     */
    private List<Order> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_psi_order_sap, container, false);
        lv_f_psi_sap = (ListView) rootView.findViewById(R.id.lv_f_psi_sap);
        initAdapter();
        selectOrderDetail();
        return rootView;
    }

    private void initAdapter() {
        // Each row shows the two order codes, the material text and four quantity columns straight
        // from the Order fields, with no formatting.
        adapter = new CommonAdapter<Order>(getActivity(), list, R.layout.item_psi_order_sap) {
            @Override
            public void convert(ViewHolder holder, Order order, int position) {

                holder.setText(R.id.tv_item_psi_sap_cd, order.getVbeln());
                holder.setText(R.id.tv_item_psi_sap_cd_2, order.getSapordcd());
                // Carno holds the response's matnr value, shown above the maktx text on a second
                // line.
                holder.setText(R.id.tv_item_psi_sap_desc, order.getCarno()+"\n"+order.getMaktx());
                holder.setText(R.id.tv_item_psi_sap_number, order.getKwmeng());
                holder.setText(R.id.tv_item_psi_sap_number_y, order.getRfmng());
                holder.setText(R.id.tv_item_psi_sap_number_s, order.getRemng());
                holder.setText(R.id.tv_item_psi_sap_number_yh, order.getKbmeng_remng());
            }
        };
        lv_f_psi_sap.setAdapter(adapter);
    }

    private void selectOrderDetail() {
        // Requires arguments holding kunnr and order. The kunnr value is sent as crmkey, kunnr and
        // ordkunnr alike, order is sent as ordbatch, and shoetype is fixed to KUNNR.
        OkGo.<String>get(URL.PSI_select_Order_Detail_sap)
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
                        // The status is matched ignoring case.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(json);
                        } else {
                            BaseActivity.showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    /**
     * 解析SAP订单明细
     *
     * @param json
     */
    private void getJson(String json) {
        try {
            list.clear();
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray throws when rs or dataList is missing, which lands in the catch and
            // shows the data-error toast.
            JSONArray jsonArray = jsonObject.getJSONObject("rs")
                    .getJSONArray("dataList");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every entry must be a JSON object. getJSONObject throws otherwise, and the whole
                // parse is abandoned.
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                Order cds = new Order();
                cds.setVbeln(Util.getVale(jsonObject1,"vbeln"));
                cds.setSapordcd(Util.getVale(jsonObject1,"sapordcd"));
                cds.setMaktx(Util.getVale(jsonObject1,"maktx"));
                cds.setCarno(Util.getVale(jsonObject1,"matnr"));
                cds.setKwmeng(Util.getVale(jsonObject1,"kwmeng"));
                cds.setRfmng(Util.getVale(jsonObject1,"rfmng"));
                cds.setRemng(Util.getVale(jsonObject1,"remng"));
                cds.setKbmeng_remng(Util.getVale(jsonObject1,"kbmeng_remng"));
                list.add(cds);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // list was cleared above, so the rows shown follow it even when parsing stops.
            adapter.notifyDataSetChanged();
            BaseActivity.showToast("数据错误");
        }
    }
}
