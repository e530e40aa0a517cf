/*
 * Menu screen of the PSI system: eight icon buttons, each styled with its own drawable, each
 * opening one screen when tapped. The activity handles all their clicks itself.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.ruffian.library.RTextView;

public class PSISystemActivity extends BaseActivity {

    /**
     * One button per menu entry, all sharing this activity as their click listener.
     */
    private RTextView tv_psi_ddsr,tv_psi_ddcx,tv_psi_dlskc,tv_psi_dlsrk,tv_psi_dlsck,tv_psi_xsxk,tv_psi_zqdb,tv_psi_mbsj;

    @Override
    protected void initView() {
        setContentView(R.layout.a_psisystem);
        initViews("PSI系统");

        tv_psi_ddsr=findViewById(R.id.tv_psi_ddsr);
        tv_psi_ddcx=findViewById(R.id.tv_psi_ddcx);
        tv_psi_dlskc=findViewById(R.id.tv_psi_dlskc);
        tv_psi_dlsrk=findViewById(R.id.tv_psi_dlsrk);
        tv_psi_dlsck=findViewById(R.id.tv_psi_dlsck);
        tv_psi_xsxk=findViewById(R.id.tv_psi_xsxk);
        tv_psi_zqdb=findViewById(R.id.tv_psi_zqdb);
        tv_psi_mbsj=findViewById(R.id.tv_psi_mbsj);

        // Each button gets its own drawable, with the same two extra arguments passed to
        // setRTextView for all eight.
        setRTextView(tv_psi_ddsr,R.drawable.psi_ddsr,80,2);
        setRTextView(tv_psi_ddcx,R.drawable.psi_ddcx,80,2);
        setRTextView(tv_psi_dlskc,R.drawable.psi_dlskc,80,2);
        setRTextView(tv_psi_dlsrk,R.drawable.psi_dlsrk,80,2);
        setRTextView(tv_psi_dlsck,R.drawable.psi_dlsck,80,2);
        setRTextView(tv_psi_xsxk,R.drawable.psi_xsxk,80,2);
        setRTextView(tv_psi_zqdb,R.drawable.psi_zqdb,80,2);
        setRTextView(tv_psi_mbsj,R.drawable.psi_mbsj,80,2);

        tv_psi_ddsr.setOnClickListener(this);
        tv_psi_ddcx.setOnClickListener(this);
        tv_psi_dlskc.setOnClickListener(this);
        tv_psi_dlsrk.setOnClickListener(this);
        tv_psi_dlsck.setOnClickListener(this);
        tv_psi_xsxk.setOnClickListener(this);
        tv_psi_zqdb.setOnClickListener(this);
        tv_psi_mbsj.setOnClickListener(this);
    }

    /**
     * Nothing to load, because the menu content is fixed in the layout.
     */
    @Override
    protected void initData() {

    }

    /**
     * Dispatches on the view id after the base class handling. Each entry starts its activity with
     * a plain intent carrying no extras, and any other id gets only the handling from
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_psi_ddsr://订单输入
                startActivity(new Intent(PSISystemActivity.this,PSIOrderEnterActivity.class));
                break;
            case R.id.tv_psi_ddcx://订单查询
                startActivity(new Intent(PSISystemActivity.this,PSIOrderSelectActivity.class));
                break;
            case R.id.tv_psi_dlskc:
                startActivity(new Intent(PSISystemActivity.this,PSIKunnrStockActivity.class));
                break;
            case R.id.tv_psi_dlsrk:
                startActivity(new Intent(PSISystemActivity.this,PSIKunnrRKActivity.class));
                break;
            case R.id.tv_psi_dlsck:
                startActivity(new Intent(PSISystemActivity.this,PSIKunnrCKActivity.class));
                break;
            case R.id.tv_psi_xsxk:
                startActivity(new Intent(PSISystemActivity.this,PSISalesStatusActivity.class));
                break;
            case R.id.tv_psi_zqdb://债权担保
                startActivity(new Intent(PSISystemActivity.this,PSISecuredClaimsActivity.class));
                break;
            case R.id.tv_psi_mbsj://目标数据
                startActivity(new Intent(PSISystemActivity.this,PSIPerformanceTargetsActivity.class));
                break;
        }
    }
}
