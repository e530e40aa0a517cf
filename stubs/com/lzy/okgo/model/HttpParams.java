/*
 * Stand-in for OkGo 2.x's HttpParams: an ordered map of request parameters. A key put again
 * replaces the earlier value; a null value is skipped, as OkGo skips it.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(HttpParams params) {
        if (params != null) urlParamsMap.putAll(params.urlParamsMap);
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
