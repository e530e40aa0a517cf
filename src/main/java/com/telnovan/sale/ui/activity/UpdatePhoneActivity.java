/*
 * Edits one personal contact field (fixed phone, private mobile, WeChat or QQ), chosen by the
 * "type" extra "1" to "4", and posts it to URL.update_personDetail. The button fills updateValues
 * with the typed text at index type minus one, empties the other slots, then sends all four. On
 * success the same four values go back to the caller through setResult and the screen closes.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class UpdatePhoneActivity extends BaseActivity{

	private Button bt_update_phone;
	private TextView title_back_text; 
	private EditText edt_update_phone;
	private String type = "";
	private String str_tel = "";
	private String str_phone = "";
	private String str_wx = "";
	private String str_qq = "";
	/**
	 * Indices 0 to 3 are sent as updemptel, updempphone, updempwx and updempqq.
	 */
	private String[] updateValues = {"", "", "", ""};
	@Override
	protected void initView() {
		setContentView(R.layout.a_update_phone);
		// The type extra must be present, because its value sets both the title and the slot that
		// gets filled.
		type = getIntent().getStringExtra("type");
		title_back_text = (TextView) findViewById(R.id.title_back);
		title_back_text.setText("个人信息");
		edt_update_phone = (EditText) findViewById(R.id.edt_update_phone);
		bt_update_phone = (Button) findViewById(R.id.bt_update_phone);
		bt_update_phone.setOnClickListener(this);
		if(type.equals("1")){
			initViews("修改固定电话");
		} else if(type.equals("2")){
			initViews("修改私人手机");
		} else if(type.equals("3")){
			initViews("修改微信号");
		} else if(type.equals("4")){
			initViews("修改 Q Q");
		}
	}

	
	@Override
	protected void initData() {		
	}
	
	private void UpdatePersonDetail() {
		OkGo.<String>post(URL.update_personDetail)
				.params("appsys", APP_APPSYS_SALE)
				.params("updemptel", updateValues[0])
				.params("updempphone", updateValues[1])
				.params("updempwx", updateValues[2])
				.params("updempqq", updateValues[3])
				.tag(this)
				.execute(new DialogCallback(this) {

					@Override
					public void onSuccess(String s, Call call, Response response) {
						Entity status = getStatus(s);
						if (status.getSatus().equalsIgnoreCase("success")) {
							intent = new Intent();
							// The result carries all four values, and only the edited one is
							// non-empty.
							intent.putExtra("updemptel", updateValues[0]);
							intent.putExtra("updempphone", updateValues[1]);
							intent.putExtra("updempwx", updateValues[2]);
							intent.putExtra("updempqq", updateValues[3]);

							setResult(RESULT_OK, intent);
							finish();
							showToast("修改成功");
						} else {
							showToast(status.getErrmsg());
						}
					}
				});
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_back_text:
			finish();
			break;
		case R.id.bt_update_phone:
			// For example, type "3" gives ftype 2, so {"", "", text, ""} is sent and the text goes
			// out as updempwx. A number outside 1 to 4 matches no index, so all four values are
			// sent empty. A non-numeric type throws NumberFormatException.
			int	ftype = Integer.valueOf(type) - 1 ;
			if(edt_update_phone.getText().toString().trim().equals("")){
				showToast("输入不能为空");
			} else {
				for(int i = 0; i<4;i++){
					if(i == ftype){
						updateValues[i] = edt_update_phone.getText().toString().trim();  
					} else {
						updateValues[i] = "";
					}
				}
				UpdatePersonDetail();
			}
			
		// The bt_update_phone case reaches here too; default only breaks.
		default:
			break;
		}
	}


		
}
