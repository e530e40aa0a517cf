/*
 * Checks the results of a permission request and shows one toast at the first denied entry, then
 * stops. An empty results array or a full set of grants shows nothing.
 */
package com.telnovan.sale.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.telnovan.sale.base.BaseActivity;

/**
 * @ClassName PermissionUtil
 * @Description 权限申请结果：被拒绝时提示
 */
public class PermissionUtil {

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                BaseActivity.showToast("权限被拒绝，部分功能无法使用");
                return;
            }
        }
    }
}
