/*
 * Shows one image whose path arrives in the "ima" extra, prefixed with URL.URL_Img and loaded with
 * Glide.
 */
package com.telnovan.sale.ui.activity;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.http.URL;

public class ImaViewDetail extends BaseActivity {

    private ImageView ima_imaview_detail;

    @Override
    protected void initView() {
        setContentView(R.layout.a_imaview);
        initViews("详情");
        ima_imaview_detail = (ImageView) findViewById(R.id.ima_imaview_detail);
        String url = URL.URL_Img+getIntent().getStringExtra("ima");
        // img_jzz is shown while loading, on error and for a null source.
        Glide.with(this)
                .load(url).error(R.drawable.img_jzz)
                .placeholder(R.drawable.img_jzz)
                .fallback(R.drawable.img_jzz)
                .into(ima_imaview_detail);
    }

    @Override
    protected void initData() {
    }
}
