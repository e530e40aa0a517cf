/*
 * Shows the full text of one pushed notice. initView reads the Notice from the intent and hides
 * the attachment view. initData then fetches the notice's detail by its broId. When the reply
 * arrives, fields from its rs.entity object fill the time, title and content views.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Notice;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class NewsPushDetailActivity extends BaseActivity {
	private Notice notice;
	private TextView broadcast_pic1, tv_broadcast_title, tv_broadcast_time,
			tv_broadcast_content;

	@Override
	protected void initView() {
		setContentView(R.layout.a_notice_detail);
		initViews("消息详情");
		((TextView) findViewById(R.id.title_back)).setText("消息通知");

		tv_broadcast_content = (TextView) findViewById(R.id.tv_broadcast_content);
		tv_broadcast_title = (TextView) findViewById(R.id.tv_broadcast_title);
		tv_broadcast_time = (TextView) findViewById(R.id.tv_broadcast_time);
		broadcast_pic1 = (TextView) findViewById(R.id.broadcast_pic1);

		broadcast_pic1.setVisibility(View.GONE);

		notice = (Notice) getIntent().getSerializableExtra("notice");
	}

	@Override
	protected void initData() {

		selectDetail();
	}

	private void selectDetail() {
		OkGo.get(URL.get_Push_Detail)//
				.tag(this)//
				.params("id", notice.getBroId())//
				.params("appsys", APP_APPSYS_SALE)//
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						getJosn(s);
					}
				});
	}

	/**
	 * Reads rs.entity from the response. If parsing or any lookup throws, the exception is caught,
	 * and views not yet set keep their previous text.
	 */
	private void getJosn(String s) {
		try {
			JSONObject jasonObject = new JSONObject(s);
			JSONObject json = jasonObject.getJSONObject("rs");
			json = json.getJSONObject("entity");
			tv_broadcast_time.setText(Util.dateToStrLong(Util.getVale(json,
					"msgDate")));
			tv_broadcast_title.setText(Util.getVale(json, "msgHead"));
			tv_broadcast_content.setText(Util.getVale(json, "msgDetail"));
		} catch (Exception e) {
		}

	}
}
