/*
 * Login screen that signs the user in either with account and password or with the device MAC
 * alone, against one of four selectable servers. On any response status other than "error",
 * saveUser stores the reply; if that succeeds, MainActivity starts and this screen closes. A
 * server-picker panel probes all four hosts with a test request and labels each row by the result,
 * and title_back shows the chosen server's label. A collapsible panel toggled by my_iv is opened
 * and closed by animating its layout height.
 */
package com.telnovan.sale.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity {//登录

    /**
     * The order here must match the labels in initViews and the four ll_fwq rows: index 0 is
     * "服务器1", and so on.
     */
    final String[] str_ip = {URL.IP_3G, URL.IP_3G_1, URL.IP_ADRESS, URL.IP_ADRESS_1};
    private Button bt_login;
    private Button bt_rigister;
    private Button bt_login_forget;
    private TextView tv_login_http;
    private TextView tv_login_agin;
    private TextView title_back;
    private TextView tv_login_version;
    private TextView tv_login_build_version;
    private TextView tv_login_build_id;
    private EditText edt_login_count;
    private EditText edt_login_password;
    private View ll_login_inter;
    private Button bt_two_select_cancel;
    private Button bt_two_select_ok;
    private ImageView mIv;
    private LinearLayout ll_view_login;
    private float mDensity;
    private int mHiddenViewMeasuredHeight;
    private LinearLayout ll_fwq_1, ll_fwq_2, ll_fwq_3, ll_fwq_4;
    private TextView tvFwq1, tvFwq2, tvFwq3, tvFwq4;
    /**
     * Reads the "user" preferences; its "ip" entry decides which server label shows at start.
     */
    SharedPreferences share_ip;

    @Override
    protected void initView() {
        setContentView(R.layout.a_login);
        share_ip = getSharedPreferences("user", MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        title_back = (TextView) findViewById(R.id.title_back);
        bt_login = (Button) findViewById(R.id.bt_login_login);
        bt_rigister = (Button) findViewById(R.id.bt_login_register);
        bt_login_forget = (Button) findViewById(R.id.bt_login_forget);
        tv_login_http = (TextView) findViewById(R.id.tv_login_http);
        tv_login_agin = (TextView) findViewById(R.id.tv_login_agin);
        tv_login_build_id = (TextView) findViewById(R.id.tv_login_build_id);
        tv_login_build_version = (TextView) findViewById(R.id.tv_login_build_version);
        tv_login_version = (TextView) findViewById(R.id.tv_login_version);
        // Device ID, OS version and app version are shown for reference on the login screen.
        tv_login_build_id.setText("设备编号: " + getMac());
        tv_login_build_version.setText("手机系统: " + ANDROID_VERSION);
        tv_login_version.setText("APP版本: " + getCurrentVersionName());
        //设置点击事件
        bt_rigister.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_login_forget.setOnClickListener(this);
        tv_login_agin.setOnClickListener(this);
        tv_login_http.setOnClickListener(this);
        edt_login_count = (EditText) findViewById(R.id.edt_login_count);
        edt_login_password = (EditText) findViewById(R.id.edt_login_password);

        ll_login_inter = findViewById(R.id.ll_login_inter);
        bt_two_select_cancel = (Button) findViewById(R.id.bt_two_select_cancel);
        bt_two_select_cancel.setOnClickListener(this);
        bt_two_select_ok = (Button) findViewById(R.id.bt_two_select_ok);
        bt_two_select_ok.setOnClickListener(this);
        mIv = (ImageView) findViewById(R.id.my_iv);
        ll_view_login = (LinearLayout) findViewById(R.id.ll_view_login);
        mDensity = getResources().getDisplayMetrics().density;
        title_back.setText("服务器1");
        title_back.setVisibility(View.VISIBLE);
        title_back.setCompoundDrawablePadding(10);
        Util.setTextviewIma(LoginActivity.this, title_back, R.drawable.wl_login);
        // Converts 80 dp to pixels with rounding. At density 2.0 this gives 160.5, cast to 160; at
        // density 1.5 it gives 120.5, cast to 120.
        mHiddenViewMeasuredHeight = (int) (80 * mDensity + 0.5);
        mIv.setOnClickListener(this);
        ll_fwq_1 = (LinearLayout) findViewById(R.id.ll_fwq_1);
        ll_fwq_2 = (LinearLayout) findViewById(R.id.ll_fwq_2);
        ll_fwq_3 = (LinearLayout) findViewById(R.id.ll_fwq_3);
        ll_fwq_4 = (LinearLayout) findViewById(R.id.ll_fwq_4);

        tvFwq1 = (TextView) findViewById(R.id.tv_fwq_1);
        tvFwq2 = (TextView) findViewById(R.id.tv_fwq_2);
        tvFwq3 = (TextView) findViewById(R.id.tv_fwq_3);
        tvFwq4 = (TextView) findViewById(R.id.tv_fwq_4);
        ll_fwq_1.setOnClickListener(this);
        ll_fwq_2.setOnClickListener(this);
        ll_fwq_3.setOnClickListener(this);
        ll_fwq_4.setOnClickListener(this);
        final String[] str = {"服务器1", "服务器2", "服务器3", "服务器4"};
        String savedIp = share_ip.getString("ip", "");
        // If the saved ip matches none of the four hosts (empty included), the default label
        // "服务器1" set above stays.
        for (int i = 0; i < str_ip.length; i++) {
            if (str_ip[i].equals(savedIp)) {
                title_back.setText(str[i]);
            }
        }
    }

    @Override
    protected void initData() {
        // Asks for permissions on open; the result is not used here.
        myPermission();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login_forget:
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
                break;
            case R.id.bt_login_login:
                if (edt_login_count.getText().toString().trim().length() == 0) {
                    showToast("请输入社号");
                    break;
                }
                if (edt_login_password.getText().toString().trim().length() == 0) {
                    showToast("请输入密码");
                    break;
                }
                // Login goes ahead only once permissions are granted and getMac returns a
                // non-empty value; otherwise the click ends without a request.
                if (!myPermission()) {
                    break;
                }
                myPermission();
                if (!getMac().equals("")) {
                    Login();
                }
                break;
            case R.id.bt_login_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.bt_two_select_cancel:
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.bt_two_select_ok:
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.ll_fwq_1:
                title_back.setText("服务器1");
                // Each row sets both the visible label and the active server address, then hides
                // the picker.
                URL.setNewIP(URL.IP_3G);
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.ll_fwq_2:
                title_back.setText("服务器2");
                URL.setNewIP(URL.IP_3G_1);
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.ll_fwq_3:
                title_back.setText("服务器3");
                URL.setNewIP(URL.IP_ADRESS);
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.ll_fwq_4:
                title_back.setText("服务器4");
                URL.setNewIP(URL.IP_ADRESS_1);
                ll_login_inter.setVisibility(View.GONE);
                break;
            case R.id.my_iv:
                // GONE means collapsed. During a close the panel stays VISIBLE until the animation
                // ends, so a tap mid-close starts another close.
                if (ll_view_login.getVisibility() == View.GONE) {
                    animateOpen(ll_view_login);
                    mIv.setImageResource(R.drawable.xltc);
                } else {
                    animateClose(ll_view_login);
                    mIv.setImageResource(R.drawable.sltc);
                }
                break;
            case R.id.tv_login_agin:
                // Logs in by MAC alone, with no account or password, behind the same permission
                // and MAC checks.
                if (!myPermission()) {
                    break;
                }
                if (!getMac().equals("")) {
                    Login_agin();
                }
                break;
            case R.id.tv_login_http:
                // All four probes run at once, and each writes only its own row label when it
                // succeeds.
                ll_login_inter.setVisibility(View.VISIBLE);
                isGood(URL.IP_3G, tvFwq1);
                isGood(URL.IP_3G_1, tvFwq2);
                isGood(URL.IP_ADRESS, tvFwq3);
                isGood(URL.IP_ADRESS_1, tvFwq4);
                break;
        }
    }


    /**
     * Returns the size as height "x" width, so a 1080-by-1920 portrait display gives "1920x1080".
     */
    public String getResolution() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point out = new Point();
        wm.getDefaultDisplay().getSize(out);
        return out.y + "x" + out.x;
    }


    private void Login() {
        // The account field fills both userid and empid.
        PostRequest params = OkGo.post(URL.login_pawwword)
                .params("userid", edt_login_count.getText().toString().trim())
                .params("empid", edt_login_count.getText().toString().trim())
                .params("userpwd", edt_login_password.getText().toString().trim())
                .params("phonedisp", getResolution())
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("phonebrand", Build.BRAND)
                .params("userdevcd", PHONE_DEVO)
                .params("sddevchanid", PHONE_SDDEVCHANID)
                .params("appname", "SD");
        params.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity entity = getStatus(s);
                // Only the exact status "error" counts as failure; any other status is treated as
                // success.
                if (!entity.getSatus().equals("error")) {
                    if (saveUser(s)) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        showToast("数据保存失败");
                    }
                } else {
                    showToast(entity.getErrmsg());
                }
            }
        });
    }


    /**
     * 展开
     *
     * @param view
     */
    private void animateOpen(View view) {
        // The panel is made visible before it grows from 0. Its end height is always the fixed 80
        // dp value, not its content height.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, mHiddenViewMeasuredHeight);
        animator.start();
    }

    /**
     * 关闭
     *
     * @param view
     */
    private void animateClose(final View view) {
        // Starts from the current height so a close works even if an open is still running; GONE
        // is set only once the animation finishes.
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }


    /**
     * Writes each animated int into the view's layout height frame by frame. No duration is set,
     * so ValueAnimator's default is used.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public void isGood(String url, final TextView textView) {
        // The URL is built from the given host, not from the currently selected server. If the
        // request fails, onSuccess does not run and the row label keeps its earlier text.
        PostRequest httpPost = OkGo.post("http://" + url + "/hankooksale/login/testnetwork.do").params("appsys", APP_APPSYS_SALE);
        httpPost.execute(new DialogCallback(LoginActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity entity = getStatus(s);
                if (entity.getSatus().equals("success")) {
                    textView.setText("正常");
                } else {
                    textView.setText("不可用");
                }
            }
        });
    }


    //就先判断联网没

    public void http(final Context context) {
        // The context is cast to Activity for the dialog callback, so passing a non-Activity
        // context throws ClassCastException.
        PostRequest httpPost = OkGo.post(URL.http).params("appsys", APP_APPSYS_SALE);
        httpPost.execute(new DialogCallback((Activity) context) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity entity = getStatus(s);
                if (entity.getSatus().equals("success")) {
                    Toast.makeText(context, "网络可用", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, entity.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void Login_agin() {
        // MAC-based login sends only the device identifiers and the app system code, with no
        // credentials.
        PostRequest params = OkGo.post(URL.login_mac)
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("sddevchanid", PHONE_SDDEVCHANID);
        params.execute(new DialogCallback(LoginActivity.this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (getMac().equals("")) {

                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Handles the reply the same way as Login: anything but "error" is saved and opens
                // MainActivity.
                Entity en = getStatus(s);
                if (!en.getSatus().equals("error")) {
                    if (saveUser(s)) {
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        showToast("数据保存失败");
                    }
                } else {
                    showToast(en.getErrmsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }
}
