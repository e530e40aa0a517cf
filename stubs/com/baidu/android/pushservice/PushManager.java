/*
 * Stand-in for Baidu's push service (com.baidu.android.pushservice), a sign-in and messaging
 * service that is not rebuilt: it keeps what it is given and receives nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    private static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
    }
}
