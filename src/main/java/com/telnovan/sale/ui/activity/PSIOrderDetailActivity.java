/*
 * Shows an order's details under two tabs, "SAP" and "一般", by swapping one of two fragments into
 * R.id.fl_homepage. The "order" and "kunnr" intent extras are copied once into a shared Bundle,
 * and that Bundle becomes the arguments of whichever fragment is shown. postion records the active
 * tab, so tapping the tab that is already active does nothing. Tapping the other tab replaces the
 * fragment and swaps the two tabs' background drawables and text colours. The title back button
 * finishes the activity.
 */
package com.telnovan.sale.ui.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.ui.fragment.PSISapFragment;
import com.telnovan.sale.ui.fragment.PSIYBFragment;

public class PSIOrderDetailActivity extends BaseActivity {

  /**
   * Each fragment is created on its first selection and then reused, so returning to a tab shows
   * the same instance again.
   */
  private PSISapFragment psiSapFragment;
  private PSIYBFragment psiybFragment;
  /**
   * Both fragments get this one Bundle, so they see the same "order" and "kunnr" values.
   */
  private Bundle bundle;
  private TextView tv_sap, tv_yb, title_back, title_back_text;
  /**
   * 0 is the SAP tab and 1 is the 一般 tab; it starts at 0 because initView shows the SAP fragment
   * first.
   */
  private int postion = 0; //当前位置

  @Override protected void initView() {
    setContentView(R.layout.a_psiorder_detail);
    tv_sap = (TextView) findViewById(R.id.title_title);
    tv_yb = (TextView) findViewById(R.id.title_title_t);
    title_back_text = (TextView) findViewById(R.id.title_back_text);
    title_back_text.setVisibility(View.INVISIBLE);
    title_back = (TextView) findViewById(R.id.title_back);
    title_back.setOnClickListener(this);
    tv_sap.setText("SAP");
    tv_yb.setText("一般");
    tv_sap.setOnClickListener(this);
    tv_yb.setOnClickListener(this);
    bundle = new Bundle();
    bundle.putString("order", getIntent().getStringExtra("order"));
    bundle.putString("kunnr", getIntent().getStringExtra("kunnr"));
    selectFragment(0);
  }

  @Override protected void initData() {

  }

  /**
   * Replaces the contents of fl_homepage with the fragment for position; a position other than 0
   * or 1 adds nothing but still commits the empty transaction.
   */
  public void selectFragment(int position) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    switch (position) {
      case 0:
        if (psiSapFragment == null) {
          psiSapFragment = new PSISapFragment();
        }
        psiSapFragment.setArguments(bundle);
        transaction.replace(R.id.fl_homepage, psiSapFragment);
        break;
      case 1:
        if (psiybFragment == null) {
          psiybFragment = new PSIYBFragment();
        }
        psiybFragment.setArguments(bundle);
        transaction.replace(R.id.fl_homepage, psiybFragment);
        break;
    }
    transaction.commit();
  }

  @Override public void onClick(View view) {
    // BaseActivity's own click handling runs before this activity's tab and back handling.
    super.onClick(view);
    switch (view.getId()) {
      case R.id.title_back:
        finish();
        break;
      case R.id.title_title:
        // The guard skips the active tab, so a repeated tap causes no fragment replace and no
        // restyling.
        if (postion != 0) {
          postion = 0;
            selectFragment(0);
          // The selected tab gets the filled drawable and whitle text, and the other tab gets the
          // bordered drawable and main text colour.
          tv_yb.setBackground(getResources().getDrawable(R.drawable.et_boder_main_right_yuanjiao));
          tv_sap.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_half_yuanjiao));
          tv_sap.setTextColor(getResources().getColor(R.color.whitle));
          tv_yb.setTextColor(getResources().getColor(R.color.main));
        }
        break;
      case R.id.title_title_t:
        if (postion != 1) {
          postion = 1;
          selectFragment(1);
          tv_sap.setBackground(getResources().getDrawable(R.drawable.et_boder_main_left_yuanjiao));
          tv_yb.setBackground(getResources().getDrawable(R.drawable.bt_bj_main_right_yuanjiao));
          tv_yb.setTextColor(getResources().getColor(R.color.whitle));
          tv_sap.setTextColor(getResources().getColor(R.color.main));
        }
        break;
    }
  }
}
