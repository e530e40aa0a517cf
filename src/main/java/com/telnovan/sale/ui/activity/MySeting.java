/*
 * Settings screen: shows the version, opens the about page, shows the cache size, refreshes the
 * saved user through a device login, and picks the server address. Picking a server first probes
 * each of the four base addresses in turn: http() sends one request, and its callback records a
 * status and calls TestUrl, which moves to the next address or, once the counter reaches
 * RetryCount, shows a single-choice dialog. The chosen address is applied through URL.setNewIP and
 * saved under "ip" in the "user" preferences, which initView reads to label the current server.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.DataCleanManager;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MySeting extends BaseActivity {
    private TextView tv_set_version, tv_set_about, tv_set_update, tv_set_fwq, tvMember;

    protected SharedPreferences share_ip;

    /**
     * Index of the probe whose result is recorded next. It starts at -1 because TestUrl raises it
     * before pointing the probe at that server, so the first tap probes server 1 first. The code
     * never resets it, so after the first full probe, later taps of the server row open the
     * dialog directly, with the statuses of that probe.
     */
    private int currentRetryCount = -1;

    protected int RetryCount = 4;

    /**
     * Per-server status text shown in the dialog: "正常" after a successful probe, "未知" after an
     * error. An entry stays empty if it was never probed.
     */
    protected String[] str_type = {"", "", "", ""};

    /**
     * Order matches the labels "服务器1" to "服务器4" and str_type, so one index names the same server
     * in all three arrays.
     */
    protected final String[] str_ip = {URL.IP_3G, URL.IP_3G_1, URL.IP_ADRESS, URL.IP_ADRESS_1};

    @Override
    protected void initView() {
        setContentView(R.layout.a_myset);
        initViews("设置");
        share_ip = getSharedPreferences("user", MODE_PRIVATE);
        tv_set_version = (TextView) findViewById(R.id.tv_set_version);
        tv_set_about = (TextView) findViewById(R.id.tv_set_about);
        tv_set_update = (TextView) findViewById(R.id.tv_set_update);
        tv_set_fwq = (TextView) findViewById(R.id.tv_set_fwq);
        tvMember = (TextView) findViewById(R.id.tv_member);
        tv_set_version.setOnClickListener(this);
        tv_set_about.setOnClickListener(this);
        tv_set_update.setOnClickListener(this);
        tv_set_fwq.setOnClickListener(this);
        findViewById(R.id.lin_clear).setOnClickListener(this);
        final String[] ss = {"服务器1", "服务器2", "服务器3", "服务器4"};
        final String ip = share_ip.getString("ip", "");
        // Shows the label of the stored server. If the stored ip matches none of the four, the row
        // keeps its layout text.
        for (int i = 0; i < str_ip.length; i++) {
            if (str_ip[i].equals(ip)) {
                tv_set_fwq.setText(ss[i]);
            }
        }
    }

    @Override
    protected void initData() {
        // A failure while measuring the cache leaves the member text unchanged instead of crashing
        // the screen.
        try {
            tvMember.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_set_version:// 版本
                try {
                    Dialog("V" + getVersionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_set_about:// 关于
                startActivity(new Intent(MySeting.this, AboutAppActivity.class));
                break;
            case R.id.tv_set_update:// 更新数据
                Login_agin();
                break;
            case R.id.tv_set_fwq:// 服务器
                TestUrl();
                break;
            case R.id.lin_clear://清除缓存
                DataCleanManager.clearAllCache(this);
                break;
        }
    }

    private String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

    /**
     * Sends the probe to whatever base address URL currently uses. Success and error both go on to
     * TestUrl, so one unreachable server does not stop the sequence.
     */
    public void http() {
        OkGo.<String>post(URL.http)
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Bounds the write to the four slots. A probe made while the counter is 4
                        // or more is not recorded.
                        if (currentRetryCount < 4) {
                            str_type[currentRetryCount] = "正常";
                        }
                        TestUrl();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (currentRetryCount < 4) {
                            str_type[currentRetryCount] = "未知";
                        }
                        TestUrl();
                    }
                });
    }

    /**
     * Trace from the first tap: the count goes 0→IP_3G, 1→IP_3G_1, 2→IP_ADRESS, 3→IP_ADRESS_1,
     * each request filling its slot. At count 4 no address changes, one more request is made and
     * not recorded, and the next call opens the dialog, which first puts back the saved server (or
     * the app's default) so that cancelling leaves the app on the server its label names.
     */
    private void TestUrl() {
        if (currentRetryCount >= RetryCount) {
            final String[] ss = {"服务器1" + str_type[0], "服务器2" + str_type[1], "服务器3" + str_type[2],
                    "服务器4" + str_type[3]};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String ip = share_ip.getString("ip", "");
            URL.setNewIP(ip.isEmpty() ? URL.CONFIGIP : ip);
            int checkedItem = 0;
            // Defaults used when the stored ip matches no entry: a generic title and the first
            // item preselected.
            String str = "单选框";
            for (int i = 0; i < str_ip.length; i++) {
                if (str_ip[i].equals(ip)) {
                    checkedItem = i;
                    str = ss[i] + "(当前)";
                }
            }
            builder.setTitle(str);
            builder.setNegativeButton("取消", null);
            builder.setSingleChoiceItems(ss, checkedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Switching applies the address at once and saves it, so the label in initView
                    // and the preselection here find it on the next visit.
                    URL.setNewIP(str_ip[i]);
                    SharedPreferences.Editor editor = share_ip.edit();
                    editor.putString("ip", str_ip[i]);
                    editor.commit();
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            currentRetryCount++;
            if (currentRetryCount == 0) {
                URL.setNewIP(URL.IP_3G);
            } else if (currentRetryCount == 1) {
                URL.setNewIP(URL.IP_3G_1);
            } else if (currentRetryCount == 2) {
                URL.setNewIP(URL.IP_ADRESS);
            } else if (currentRetryCount == 3) {
                URL.setNewIP(URL.IP_ADRESS_1);
            }
            http();
        }
    }

    /**
     * Logs in again with the device MAC to fetch fresh user data. A status of "error" shows the
     * server's message; otherwise the toast depends on whether saveUser accepts the response.
     */
    private void Login_agin() {
        OkGo.<String>post(URL.login_mac)
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("sddevchanid", PHONE_SDDEVCHANID)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        if (!status.getSatus().equals("error")) {
                            if (saveUser(s)) {
                                saveUser(s);
                                showToast("数据已更新");
                            } else {
                                showToast("数据更新失败");
                            }
                        } else {
                            showToast(status.getErrmsg());
                        }
                    }
                });
    }
}
