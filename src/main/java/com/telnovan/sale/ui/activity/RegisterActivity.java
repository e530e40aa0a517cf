/*
 * Registers a new user account through a chain of server calls. The user enters an id and taps the
 * check image: companyid() looks the id up, keeps the returned name in str_name and shows
 * "name(id)" in tv_register_person_detail. That text being non-empty acts as the gate for both
 * buttons. The code button also needs an 11-digit phone number and then asks the server to send a
 * code. Submit validates the form locally, then runs companyid_yz, register and Login_agin, each
 * started only from the previous call's success callback, and ends by opening MainActivity.
 */
package com.telnovan.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    private Button bt_regster_ok,bt_rigster_yzm;
    private EditText edt_register_companyid,edt_register_phone,edt_register_yzm,edt_register_pass,edt_register_pass_two;
    private TextView tv_register_person_detail,tv_register_time;
    private ImageView ima_regster_jc;
    /**
     * Name returned by the id check; sent as empname to the verification and register calls, and
     * stays empty until a check succeeds.
     */
    private String str_name="";

    @Override
    protected void initView() {
        setContentView(R.layout.a_register);
        initViews("注册");
        // The String overload comes from BaseActivity; this no-argument overload binds this
        // screen's own widgets.
        initViews();
    }

    private void initViews() {
        edt_register_companyid = findViewById(R.id.edt_rigister_companyid);
        edt_register_phone = findViewById(R.id.edt_register_phone);
        edt_register_yzm = findViewById(R.id.edt_register_yzm);
        edt_register_pass = findViewById(R.id.edt_register_pass);
        edt_register_pass_two = findViewById(R.id.edt_register_pass_two);

        tv_register_person_detail = findViewById(R.id.tv_register_person_detail);
        tv_register_time =findViewById(R.id.tv_register_time);
        ima_regster_jc = findViewById(R.id.ima_register_cs);
        // The date field and the check image share this activity's onClick.
        tv_register_time.setOnClickListener(this);
        ima_regster_jc.setOnClickListener(this);

        bt_regster_ok = findViewById(R.id.bt_regster_ok);
        bt_rigster_yzm = findViewById(R.id.bt_register_yzm);

        bt_rigster_yzm.setOnClickListener(this);
        bt_regster_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initDatePicker();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.bt_register_yzm:
                // The detail text is filled only by a successful check, so an empty text means the
                // id has not been verified; the phone must be exactly 11 characters after
                // trimming.
                if (TextUtils.isEmpty(tv_register_person_detail.getText().toString())){
                    showToast("请社号检测");
                }else if (edt_register_phone.getText().toString().trim().length() != 11) {
                    showToast("请输入正确手机号");
                }else {
                    SendPhoneYZM(bt_rigster_yzm);
                    yzm();
                }
                break;
            case R.id.bt_regster_ok:
                // The checks run in order and only the first failing one shows a toast. For
                // example, a 4-character password that also differs from the second entry reports
                // only the length rule. Passwords need at least 6 trimmed characters and must
                // match after trimming.
                if (TextUtils.isEmpty(tv_register_person_detail.getText().toString())){
                    showToast("请社号检测");
                }else if (tv_register_time.getText().toString().length() == 0) {
                    showToast("请输入入社时间");
                } else if (edt_register_phone.getText().toString().length() != 11) {
                    showToast("请输入正确手机号");
                } else if (edt_register_yzm.getText().toString().length() == 0) {
                    showToast("请输入正确验证码");
                } else if (edt_register_pass.getText().toString().trim().length() < 6) {
                    showToast("请输入正确密码");
                } else if (!edt_register_pass.getText().toString().trim().equals(edt_register_pass_two.getText().toString().trim())) {
                    showToast("两次密码不一致");
                } else {
                    // Every local check passed; the server-side chain starts here.
                    companyid_yz();
                }
                break;
            case R.id.ima_register_cs:
                // The previous result is cleared first, so a failed new check leaves the gate
                // closed.
                tv_register_person_detail.setText("");
                if (TextUtils.isEmpty(edt_register_companyid.getText().toString())){
                    showToast("请输入社号");
                }else {
                    companyid();
                }
                break;
            case R.id.tv_register_time:
                // The picker opens at the date currently shown in the field.
                customDatePicker1.show(tv_register_time.getText().toString());
                break;
        }
    }

    private void initDatePicker() {
        // Today's date is formatted with a time part and then cut at the space, leaving only the
        // yyyy-MM-dd part as the field's default.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String today = sdf.format(new Date());
        today = today.split(" ")[0];
        tv_register_time.setText(today);
        // The selectable range ends at today, so a future entry date cannot be picked.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker returns a date with a time; only the date part before the space is
                // kept.
                time = time.split(" ")[0];
                tv_register_time.setText(time);
            }
        }, "1900-01-01 00:00", today);
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Height comes first: a display 1920 tall and 1080 wide gives "1920x1080", which register
     * sends as phonedisp.
     */
    public String getResolution() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y + "x" + point.x;
    }

    private void companyid() {
        // Looks up the entered id, sending the same trimmed value as both empid and userid.
        OkGo.<String>post(URL.rigister_companyid)
                .params("empid", edt_register_companyid.getText().toString().trim())
                .params("appsys", APP_APPSYS_SALE)
                .params("userid", edt_register_companyid.getText().toString().trim())
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any status other than "error" counts as success.
                        Entity ent = getStatus(s);
                        try {
                            if (!ent.getSatus().equals("error")){
                                // A success without an obj shows nothing, so the gate stays
                                // closed.
                                if (ent.getObj() != null) {
                                    // The name is read from the "emp" object's "empname" field and
                                    // shown with the id, e.g. id 12345 gives "name(12345)".
                                    str_name = Util.getVale(ent.getObj().getJSONObject("emp"), "empname");
                                    tv_register_person_detail.setText(str_name+"("+edt_register_companyid.getText().toString().trim()+")");
                                }
                            }else {
                                showToast(ent.getErrmsg());
                            }
                        }catch (Exception e){
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void companyid_yz(){
        // Asks the server to confirm the id, name and entry date together; register() runs only
        // when this succeeds.
        OkGo.<String>post(URL.rigister_companyid_jy)
                .params("empid",edt_register_companyid.getText().toString().trim())
                .params("empname",str_name)
                .params("enterdate",tv_register_time.getText().toString().replace("-",""))
                .params("userid",edt_register_companyid.getText().toString().trim())
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity ent = getStatus(s);
                        try {
                            if (!ent.getSatus().equals("error")){
                                register();
                            }else {
                                showToast(ent.getErrmsg());
                            }
                        }catch (Exception e){
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void yzm(){
        // Requests a verification code. username is the whole detail text including "(id)", unlike
        // register, which sends str_name alone.
        OkGo.<String>post(URL.rigister_yzm)
                .params("empid", edt_register_companyid.getText().toString().trim())
                .params("userphone",edt_register_phone.getText().toString().trim())
                .params("usertype","S")
                .params("username",tv_register_person_detail.getText().toString())
                .params("userdevcd",APP_MAC)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The success toast is shown without inspecting the response body.
                        showToast("发送成功");
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i("XYZ", "onError: "+e.getMessage());
                    }
                });
    }

    private void register(){
        // Final submission of the account and device details; the captcha is sent untrimmed, while
        // the id, phone and password are trimmed.
        OkGo.<String>post(URL.rigister)
                .params("empid", edt_register_companyid.getText().toString().trim())
                .params("empphone", edt_register_phone.getText().toString().trim())
                .params("emppwd", edt_register_pass.getText().toString().trim())
                .params("empname", str_name)
                .params("sddevgroupid",PHONE_SDDEVGROUPID)
                .params("captcha",edt_register_yzm.getText().toString())
                .params("phoneos","ANDROID")
                .params("phonesysver", Build.VERSION.RELEASE)
                .params("phonebrand", Build.BRAND)
                .params("phonedisp",getResolution())
                .params("appname","SD")
                .params("sddevchanid",PHONE_SDDEVCHANID)
                .params("mac", getMac())
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity ent = getStatus(s);
                        try {
                            // A successful registration goes straight on to a device-based login
                            // instead of back to a login screen.
                            if (!ent.getSatus().equals("error")) {
                                showToast("注册成功");
                                Login_agin();
                            }else {
                                showToast(ent.getErrmsg());
                            }
                        }catch (Exception e){
                        }
                    }
                });
    }

    private void Login_agin() {
        // Logs in with the device MAC and the same channel id that register sent.
        OkGo.<String>post(URL.login_mac)
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("sddevchanid",PHONE_SDDEVCHANID)
                .execute(new DialogCallback(this) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (getMac().equals("")) {
                            return;
                        }
                    }
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity ent = getStatus(s);
                        if (!ent.getSatus().equals("error")){
                            // MainActivity opens only if saveUser accepts the response; finish()
                            // then removes this screen from the back stack.
                            if(saveUser(s)){
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                finish();
                            }else {
                                showToast("数据保存失败");
                            }
                        }else {
                            showToast(ent.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
}
