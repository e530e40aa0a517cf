/*
 * Stand-in for OkGo 2.x's AbsCallback: onBefore runs on the caller's thread before the request
 * leaves; onSuccess or onError, then onAfter, run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    public void onBefore(BaseRequest request) {
    }

    /** Turns the response into the value handed to onSuccess; runs on OkHttp's thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
