/*
 * Shows the details of a scanned barcode, given as a reply string in the "txm" extra, with a
 * display name in "txm_name". All work happens in getJson, called at the end of initView once the
 * labels are bound, so initData has nothing left to do.
 */
package com.telnovan.sale.ui.activity;

import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.utils.Util;

import org.json.JSONObject;

public class TXMDetail extends BaseActivity
{
    private TextView tv_txm_detail_name ,tv_txm_detail_type ,tv_txm_detail_typedetail,
            tv_txm_detail_color , tv_txm_detail_company ,tv_txm_detail_time;
    @Override
    protected void initView()
    {
        setContentView(R.layout.a_txm_detail);
        initViews("条形码信息");
        tv_txm_detail_name      = (TextView) findViewById(R.id.tv_txm_detail_name);
        tv_txm_detail_type      = (TextView) findViewById(R.id.tv_txm_detail_type);
        tv_txm_detail_typedetail= (TextView) findViewById(R.id.tv_txm_detail_typedetail);
        tv_txm_detail_color     = (TextView) findViewById(R.id.tv_txm_detail_color);
        tv_txm_detail_company   = (TextView) findViewById(R.id.tv_txm_detail_company);
        tv_txm_detail_time      = (TextView) findViewById(R.id.tv_txm_detail_time);
        getJson();
    }
    private void getJson()
    {
        // getStatus parses the string, and getObj yields the object whose MATRN, DESCR, PATTERN,
        // CUSTNAME and SCANTIME values fill the labels.
        JSONObject object = getStatus(getIntent().getStringExtra("txm")).getObj();
        tv_txm_detail_name      .setText(getIntent().getStringExtra("txm_name"));
        tv_txm_detail_type      .setText(Util.getVale(object,"MATRN"));
        tv_txm_detail_typedetail.setText(Util.getVale(object,"DESCR"));
        tv_txm_detail_color     .setText(Util.getVale(object,"PATTERN"));
        tv_txm_detail_company   .setText(Util.getVale(object,"CUSTNAME"));
        // The raw SCANTIME value is reformatted by Util.dateToStrLong before it is shown.
        tv_txm_detail_time      .setText(Util.dateToStrLong(Util.getVale(object,"SCANTIME")));


    }

    @Override
    protected void initData()
    {

    }
}
