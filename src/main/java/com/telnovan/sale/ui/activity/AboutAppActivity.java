/*
 * Shows a read-only about screen: initView inflates the layout, titles it through initViews and
 * fills five text views once, from values inherited from BaseActivity plus getMac() and a
 * formatted creation date. initData is empty, so nothing on the screen changes after the view is
 * built.
 */
package com.telnovan.sale.ui.activity;

import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.utils.Util;

/**
 * @project 此类作用:关于当前版本号
 */

public class AboutAppActivity extends BaseActivity {

    private TextView tv_about_app_ID, tv_about_app_Mac, tv_about_app_Time, tv_about_app_Version, tv_about_ID;

    @Override
    protected void initView() {
        setContentView(R.layout.a_about_app);
        initViews("关于");
        tv_about_app_ID = (TextView) findViewById(R.id.tv_about_app_ID);
        tv_about_app_Mac = (TextView) findViewById(R.id.tv_about_app_Mac);
        tv_about_app_Time = (TextView) findViewById(R.id.tv_about_app_Time);
        tv_about_app_Version = (TextView) findViewById(R.id.tv_about_app_Version);
        tv_about_ID = (TextView) findViewById(R.id.tv_about_ID);
        tv_about_app_ID.setText(APP_ID);
        tv_about_app_Mac.setText(getMac());
        // APP_CRADATE goes through Util.dateToStrLong before display rather than being shown as
        // stored.
        tv_about_app_Time.setText(Util.dateToStrLong(APP_CRADATE));
        tv_about_app_Version.setText(ANDROID_VERSION);
        tv_about_ID.setText(PHONE_SDDEVCHANID);
    }

    @Override
    protected void initData() {

    }
}
