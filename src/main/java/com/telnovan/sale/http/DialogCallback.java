/*
 * StringCallback base that ties one ProgressDialog to a request. The dialog is built in the
 * constructor, shown in onBefore and dismissed in onAfter, which OkGo runs after both success and
 * error. Subclasses handle the response itself.
 */
package com.telnovan.sale.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName DialogCallback
 * @Description 请求回调，请求期间显示加载框
 */
public abstract class DialogCallback extends StringCallback {
    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // The isShowing checks make a repeated start or finish on the same callback harmless.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }
}
