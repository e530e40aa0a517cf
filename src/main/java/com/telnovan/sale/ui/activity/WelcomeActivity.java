/*
 * Startup screen that tries to log in by device MAC address, then routes to the main screen or the
 * manual login screen. Login sends a GET to URL.login_mac. A non-"error" status saves the user and
 * opens MainActivity; an "error" status opens LoginActivity. When the request fails, the server
 * address is switched, saved to the "user" preferences under "ip", and Login runs again, up to
 * four times.
 */
package com.telnovan.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.common.Constants;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity  extends BaseActivity {
	
	SharedPreferences share_ip;
	/**
	 * Starts at -1, so the first failure moves it to 0 and picks the first fallback address.
	 */
	private int currentRetryCount = -1;
	protected  int RetryCount = 3;
	
	@Override
	protected void initView() {
		setContentView(R.layout.a_welcome);
		share_ip = getSharedPreferences("user", Context.MODE_PRIVATE);
		Constants.MAC = getMac();
	}

	@Override
	protected void initData() {
		myPermission();
		Login();
	}
	
	private void Login() {
		OkGo.<String>get(URL.login_mac)
				.params("mac", getMac())
				.params("appsys", APP_APPSYS_SALE)
				.params("sddevchanid", PHONE_SDDEVCHANID)
				.execute(new DialogCallback(this){
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Entity status = getStatus(s);
						try {
							// The comparison is case-sensitive. On both branches, finish then
							// closes this screen.
							if(status.getSatus().equals("error")){
								startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
								showToast(status.getErrmsg());
							} else {
								 // MainActivity opens only when saveUser returns true; otherwise a
								 // toast shows and the screen still finishes without opening
								 // anything.
								 if(saveUser(s)){
									 startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
								 }else{
									 showToast("数据保存失败");
								 }
							}
							finish();
						} catch (Exception e) {
						}
						
					}
					
					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
	                    // The toasts need a response object, while the retry below depends only on
	                    // e.
	                    if(response != null){  
	                        if (e instanceof ConnectException ) {  
	                        	showToast("连接不上服务器！！");
	                        }  
	                        if (response.code() == 404 || response.code() >= 500 ) {  
	                        	showToast("服务器错误！！");  
	                        }  
	                    }  
	                    
	                    if(e != null){
	                    	// Failures 1 to 4 set the counter to 0 through 3 and switch to IP_3G,
	                    	// IP_3G_1, IP_ADRESS and IP_ADRESS_1. On the fifth failure, 3 < 3 is
	                    	// false, so the user goes to LoginActivity. That makes five attempts
	                    	// at most.
	                    	if(currentRetryCount < RetryCount ){
	                    		currentRetryCount++;
	                    		SharedPreferences.Editor editor = share_ip.edit();
	                    		if(currentRetryCount == 0){
	                    			URL.setNewIP(URL.IP_3G);
	                    			editor.putString("ip",URL.IP_3G);
	                    		} else if (currentRetryCount == 1){
	                    			URL.setNewIP(URL.IP_3G_1);
	                    			editor.putString("ip",URL.IP_3G_1); 
								} else if (currentRetryCount == 2){
									URL.setNewIP(URL.IP_ADRESS);
									editor.putString("ip",URL.IP_ADRESS);
								} else if (currentRetryCount == 3){
									URL.setNewIP(URL.IP_ADRESS_1);
									editor.putString("ip",URL.IP_ADRESS_1);
								}
								// commit writes synchronously, so the new ip is stored before the
								// retry starts.
								editor.commit();
                        		Login();
	                    	}else{
	                            Toast.makeText(WelcomeActivity.this, "网络错误，连接不上服务器！！", Toast.LENGTH_SHORT).show();
	                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
	                            finish();
	                    	}
	                    }
						}
				});
	}
}
