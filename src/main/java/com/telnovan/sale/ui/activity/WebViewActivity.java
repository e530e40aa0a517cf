/*
 * Opens the page given by the "url" intent extra in an in-app WebView with JavaScript enabled. A
 * progress dialog covers the screen from each page start until that page finishes.
 */
package com.telnovan.sale.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView wb_txm;
    private ProgressDialog dialog;

    @Override
    protected void initView() {
        setContentView(R.layout.a_webview);
        initViews("详情");
        initDialog();
        wb_txm = (WebView) findViewById(R.id.wb_txm);
        wb_txm.getSettings().setJavaScriptEnabled(true);
        wb_txm.getSettings().setUseWideViewPort(true);
        wb_txm.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小  
        String url = getIntent().getStringExtra("url");
        wb_txm.loadUrl(url);
        // Each link followed inside the WebView triggers onPageStarted and onPageFinished again,
        // so the dialog is shown and dismissed once per page.
        wb_txm.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 根据传入的参数再去加载新的网页  
                return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器  
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();//页面加载完成  
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                dialog.show();//页面加载开始时，调用此方法，显示进度条  
            }
        });
    }

    /**
     * Neither back nor an outside touch can close the dialog; only onPageFinished dismisses it. It
     * is created before loadUrl, so the callbacks always have a dialog to use.
     */
    private void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setMessage("请稍候...");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
    }

}
