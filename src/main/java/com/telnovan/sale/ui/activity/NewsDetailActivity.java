/*
 * Shows a chat-style message thread and sends replies to it. initView reads the News passed in the
 * intent, uses its smemo as the screen title, and loads the stored messages for its
 * sender/receiver pair into list_data. initData then binds that list to the ListView. Tapping send
 * shows the reply in the list, saves it to the local database and then posts it to the server, so
 * the reply appears before the server answers.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.News;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class NewsDetailActivity extends BaseActivity {

	private EditText edt_news_detail_send;
	private TextView tv_news_detail_send;
	private ListView lv_news_detail;

	private News news = null;
	private List<News> list_data = new ArrayList<>();
	private CommonAdapter<News> adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.a_news_detail);
		edt_news_detail_send = (EditText) findViewById(R.id.edt_news_detail_send);
		edt_news_detail_send.setOnClickListener(this);
		tv_news_detail_send = (TextView) findViewById(R.id.tv_news_detail_send);
		tv_news_detail_send.setOnClickListener(this);
		lv_news_detail = (ListView) findViewById(R.id.lv_news_detail);

		// A "news" extra must be present. Its msgempidsend and msgempidrece identify the thread
		// for the query below, for each locally saved reply and for each send.
		news = (News) getIntent().getSerializableExtra("news");

		initViews(news.getSmemo());
		list_data.addAll(HankookSaleDB.chainDB.qureyNews_Detail(
				news.getMsgempidsend(), news.getMsgempidrece()));
	}

	@Override
	protected void initData() {
		// list_data was already filled in initView, so the stored thread shows as soon as the
		// adapter is attached.
		adapter = new CommonAdapter<News>(NewsDetailActivity.this, list_data,
				R.layout.item_news_detail) {

			@Override
			public void convert(ViewHolder vh, final News data, int position) {
				View other_view = vh.getView(R.id.fl_item_news_detail);
				View mine_view = vh.getView(R.id.fl_item_news_detail_m);
				vh.setText(R.id.tv_item_news_time,
						Util.dateToStrLong(data.getCradate()));
				// Type "2" rows use the other party's layout, with the item's smemo as the name.
				// Every other type uses the own-message layout with APP_EMPNAME, including the "1"
				// set on locally sent replies.
				if (data.getType().equals("2")) {// 对方消息
					other_view.setVisibility(View.VISIBLE);
					mine_view.setVisibility(View.GONE);
					vh.setText(R.id.tv_item_news_name, data.getSmemo());
					vh.setText(R.id.tv_item_news_detail, data.getMsgdetail());
				} else {// 自己消息
					other_view.setVisibility(View.GONE);
					mine_view.setVisibility(View.VISIBLE);
					vh.setText(R.id.tv_item_news_name_m, APP_EMPNAME);
					vh.setText(R.id.tv_item_news_detail_m, data.getMsgdetail());
				}
			}
		};

		lv_news_detail.setAdapter(adapter);
	}

	private void sendNews(final String str) {
		// The thread's msgempidsend goes out as msgto and its msgempidrece as msgfrom. On success
		// only the server's errmsg is toasted, and the list is left unchanged.
		OkGo.post(URL.set_News_Detail).tag(this)//
				.params("msgdetail", str)//
				.params("msgto", news.getMsgempidsend())//
				.params("msgfrom", news.getMsgempidrece())//
				.params("appsys", APP_APPSYS_SALE)//
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						showToast(getStatus(s).getErrmsg());
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_news_detail_send:
			// Input is trimmed, so whitespace-only text counts as empty and is rejected before
			// anything is stored or sent.
			String str = edt_news_detail_send.getText().toString().trim();
			if (str.length() == 0) {
				showToast("请输入发送内容");
				return;
			}
			News reply = new News();
			reply.setCradate(Util.getTime14());
			reply.setMsgdetail(str);
			reply.setMsgempidsend(news.getMsgempidsend());
			reply.setMsgempidrece(news.getMsgempidrece());
			reply.setType("1");
			reply.setSmemo(news.getSmemo());
			// The reply is added to the list and saved before the request is made, so it stays in
			// the thread whatever the server returns.
			list_data.add(reply);
			adapter.notifyDataSetChanged();
			// 将消息存入数据库
			HankookSaleDB.chainDB.saveNews(reply);
			edt_news_detail_send.setText("");
			sendNews(str);
			break;

		default:
			break;
		}
	}

}
