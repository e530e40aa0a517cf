/*
 * Resets a forgotten password from a phone number, a verification code and a new password typed
 * twice. onClick runs the checks in a fixed order and posts the reset only when all of them pass.
 * The code button first requires a phone of valid length.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPassWordActivity extends BaseActivity {

    private EditText edt_forget_phone;
    private EditText edt_forget_yzm;
    private EditText edt_forget_pwd;
    private EditText edt_forget_pwd_two;
    private Button bt_forget_yzm;
    private Button bt_forget_ok;

    @Override
    protected void initView() {
        setContentView(R.layout.a_forget);
        initViews("忘记密码");
        // Calls the no-argument overload below, which binds the fields and click listeners; it is
        // separate from the call above that takes the title string.
        initViews();
    }

    private void initViews() {
        edt_forget_phone = (EditText) findViewById(R.id.edt_forget_phone);
        edt_forget_yzm = (EditText) findViewById(R.id.edt_forget_yzm);
        edt_forget_pwd = (EditText) findViewById(R.id.edt_forget_pwd);
        edt_forget_pwd_two = (EditText) findViewById(R.id.edt_forget_pwd_two);
        bt_forget_yzm = (Button) findViewById(R.id.bt_forget_yzm);
        bt_forget_ok = (Button) findViewById(R.id.bt_forget_ok);
        bt_forget_yzm.setOnClickListener(this);
        bt_forget_ok.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_forget_ok:
                //验证
                if (edt_forget_phone.getText().toString().length() != 11) {
                    showToast("请输入正确手机号");
                } else {
                    if (edt_forget_yzm.getText().toString().length() == 0) {
                        showToast("请输入正确验证码");
                    } else {
                        // The trimmed password needs at least 6 characters; "12345 " trims to 5
                        // characters and is refused.
                        if (edt_forget_pwd.getText().toString().trim().length() < 6) {
                            showToast("请输入正确密码");
                        } else {
                            if (!edt_forget_pwd.getText().toString().trim().equals(edt_forget_pwd_two.getText().toString().trim())) {
                                showToast("两次密码不一致");
                            } else {
                                Forget();
                            }
                        }
                    }
                }
                break;
            case R.id.bt_forget_yzm://验证码
                // A code is requested only once the phone has exactly 11 characters, and the
                // button itself is passed along to SendPhoneYZM.
                if (edt_forget_phone.getText().toString().length() != 11) {
                    showToast("请输入正确手机号");
                } else {
                    SendPhoneYZM(bt_forget_yzm);
                    OkGo.post(URL.rigister_yzm).params("userphone", edt_forget_phone.getText().toString().trim())
                            .execute(new DialogCallback(this) {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    showToast(getStatus(s).getErrmsg());
                                }
                            });
                }
                break;
        }
    }

    //next:修改密码
    private void Forget() {
        // empid is sent empty; the phone, new password and code are sent trimmed, with appsys set
        // to APP_APPSYS_SALE.
        OkGo.post(URL.forgetpassword)
                .params("empid", "")
                .params("userphone", edt_forget_phone.getText().toString().trim())
                .params("newpassword", edt_forget_pwd.getText().toString().trim())
                .params("appsys",APP_APPSYS_SALE)
                .params("captcha", edt_forget_yzm.getText().toString().trim())
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        showToast(entity.getErrmsg());
                        if (!entity.getSatus().equals("error")) finish();
                    }
                });
    }
}
