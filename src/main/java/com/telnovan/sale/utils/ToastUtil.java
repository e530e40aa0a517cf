/*
 * Shows a toast from any code using the application context, so no Activity is needed.
 */
package com.telnovan.sale.utils;

import android.widget.Toast;

import com.telnovan.sale.base.BaseApplication;

/**
 * @ClassName ToastUtil
 * @Description 全局土司
 */
public class ToastUtil {

    public static void showToast(String msg, int duration) {
        Toast.makeText(BaseApplication.applicationContext, msg, duration).show();
    }
}
