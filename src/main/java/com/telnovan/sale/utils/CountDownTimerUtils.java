/*
 * Countdown for a resend button. Each tick disables the button and shows the remaining whole
 * seconds, and onFinish re-enables it with the retry text. isCounting is static, so every instance
 * shares it.
 */
package com.telnovan.sale.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * @ClassName CountDownTimerUtils
 * @Description 验证码倒计时，计时中按钮不可点
 */
public class CountDownTimerUtils extends CountDownTimer {
    /*是否正在计时*/
    public static boolean isCounting = false;
    private Button button;

    public CountDownTimerUtils(Activity activity, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        isCounting = true;
        button.setEnabled(false);
        // Integer division floors the value, so 59999 ms remaining shows as 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        isCounting = false;
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
