/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which no registry serves: the entry point the app calls,
 * a small client over OkHttp. Common params are kept for the whole process and sent with every
 * request; the timeouts set here apply to the requests that follow.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final HttpParams commonParams = new HttpParams();
    private OkHttpClient client = new OkHttpClient();
    private Application context;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static void init(Application app) {
        INSTANCE.context = app;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo debug(String tag, Level level, boolean isLogException) {
        return this;
    }

    public OkGo setConnectTimeout(long ms) {
        client = client.newBuilder().connectTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setReadTimeOut(long ms) {
        client = client.newBuilder().readTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setWriteTimeOut(long ms) {
        client = client.newBuilder().writeTimeout(ms, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /** Nothing is cached: every request goes to the network. */
    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    /**
     * OkGo's retries resend a failed request; the app asks for none, and the stand-in sends each
     * request once. OkHttp still recovers a pooled connection the server has closed.
     */
    public OkGo setRetryCount(int count) {
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** posts onto the main thread */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }

    public Application getContext() {
        return context;
    }
}
