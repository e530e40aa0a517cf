/*
 * Stand-in for OkGo 2.x's BaseRequest: collects a request's own params, joins them to the common
 * params (its own of the same name win) and runs it on OkHttp, handing the result to the callback
 * on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        // isReplace is ignored here, so a key always keeps only its last value. In OkGo, passing
        // false keeps the earlier values and sends the key once for each value.
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The common params with this request's own laid over them. */
    protected Map<String, String> allParams() {
        HttpParams all = new HttpParams();
        all.put(OkGo.getInstance().getCommonParams());
        all.put(params);
        return all.urlParamsMap;
    }

    protected abstract okhttp3.Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler delivery = OkGo.getInstance().getDelivery();
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                T value = null;
                Exception error = null;
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    value = callback.convertSuccess(response);
                } catch (Exception e) {
                    error = e;
                }
                final T t = value;
                final Exception ex = error;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex == null) {
                            callback.onSuccess(t, call, response);
                        } else {
                            callback.onError(call, response, ex);
                        }
                        callback.onAfter(t, ex);
                    }
                });
            }
        });
    }
}
