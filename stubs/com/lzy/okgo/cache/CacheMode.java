/* Stand-in for OkGo 2.x's cache modes (com.lzy.okgo.cache); the stand-in client never caches. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
