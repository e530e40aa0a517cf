/*
 * Checks for a newer app version. getVersion sends a GET tagged with the activity and reads
 * appversion and url from the response object. When the version text differs from the installed
 * version name, it shows a dialog whose update button opens the download address.
 */
package com.telnovan.sale.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.URL;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @ClassName UpdateAppUtil
 * @Description 版本检测：服务器版本与本机不同时提示下载新版本
 */
public class UpdateAppUtil {
    private Activity activity;

    public UpdateAppUtil(Activity activity) {
        this.activity = activity;
    }

    public void getVersion() {
        OkGo.<String>get(URL.GET_VERSION)
                .tag(activity)
                .params("appsys", BaseActivity.APP_APPSYS_SALE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = BaseActivity.getStatus(s);
                        // The status word is compared ignoring case; any other status ends the
                        // check without a message.
                        if (!"success".equalsIgnoreCase(status.getSatus())) {
                            return;
                        }
                        String version = Util.getVale(status.getObj(), "appversion");
                        // url is final so the click handler can read it. The check below casts the
                        // activity to BaseActivity, so any other Activity fails there, and an
                        // empty version means there is nothing to offer.
                        final String url = Util.getVale(status.getObj(), "url");
                        /*版本一致不提示*/
                        if (version.isEmpty() || version.equals(((BaseActivity) activity).getCurrentVersionName())) {
                            return;
                        }
                        new AlertDialog.Builder(activity)
                                .setTitle("发现新版本" + version)
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download address is the update base URL plus the
                                        // returned url; ACTION_VIEW lets the system choose the app
                                        // that opens it.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL.UpdateAPKURL + url)));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                });
    }
}
