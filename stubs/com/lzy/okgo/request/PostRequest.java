/* Stand-in for OkGo 2.x's PostRequest: every param goes in a form body. */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, String> e : allParams().entrySet()) b.add(e.getKey(), e.getValue());
        return new okhttp3.Request.Builder().url(url).post(b.build()).tag(tag).build();
    }
}
