/*
 * Shows a paged list of notices of one of three kinds, chosen by the "type" extra: "1", "2" or any
 * other value. Each kind has its own title and list endpoint. selectList requests page pageNumber
 * with pageSize rows. getJosn replaces the list when on page 1 and appends to it on later pages.
 * Pull-to-refresh and coming back to the screen both reset to page 1, and load-more moves to the
 * next page. Tapping a row opens a web page for type "3", and NoticeDetailActivity for other
 * types.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Notice;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

// 公告列表
public class NoticeListActivity extends BaseActivity {

	private MyListView lv_notice;
	private CommonAdapter<Notice> adapter;
	private String type = "";
	private String Url = "";

	private List<Notice> list = new ArrayList<>();
	private int pageSize = 20;
	private int pageNumber = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.a_notice_list);
		// type is read before the branches below and reused when parsing and on item clicks, so
		// the intent must carry it.
		type = getIntent().getStringExtra("type");
		initViews();
		initSwipeRefreshLayout();
		if (type.equals("1")) {
			initViews("公司公告");
			Url = URL.get_notice_list;
		} else if (type.equals("2")) {
			initViews("公告事项");
			Url = URL.get_notice_list_two;
		} else {
			initViews("系统公告");
			Url = URL.get_notice_list_three;
		}

	}

	private void initViews() {
		lv_notice = (MyListView) findViewById(R.id.lv_notice);
	}

	@Override
	protected void initData() {
		adapter = new CommonAdapter<Notice>(NoticeListActivity.this, list,
				R.layout.item_notice) {

			@Override
			public void convert(ViewHolder vh, Notice data, int position) {
				vh.setText(R.id.tv_item_notice_name, data.getTitle());
				vh.setText(R.id.tv_item_notice_time,
						Util.dateToStrLong(data.getCradate()));
			}
		};
		lv_notice.setAdapter(adapter);
		lv_notice.setOnItemClickListener(this);
		lv_notice.setLoadListner(this);
		selectList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets to page 1 so the reload replaces the list instead of adding to it.
		pageNumber = 1;
		selectList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (type.equals("3")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// For type "3", imgFile holds the page address built in getJosn, not an image.
			intent.putExtra("url", list.get(position).getImgFile());
			startActivity(intent);
		} else {
			Intent i = new Intent(this, NoticeDetailActivity.class);
			i.putExtra("notice", list.get(position));
			i.putExtra("type", type);
			startActivity(i);
		}
	}

	private void selectList() {

		OkGo.get(Url)//
				.tag(this)//
				.params("empid", APP_EMPID)//
				.params("pagenum", pageNumber)//
				.params("pagesize", pageSize)//
				.params("appsys", APP_APPSYS_SALE)//
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Entity entity = getStatus(s);
						// On a non-success status the page counter is stepped back, but never
						// below 1, so the next load-more asks for the same page again. For
						// example, a failure on page 3 leaves pageNumber at 2, and the next
						// onLoadMore requests page 3 again.
						if (entity.getSatus().equalsIgnoreCase("success")) {
							getJosn(s);
						} else {
							showToast(entity.getErrmsg());
							lv_notice.myRemoveFooterView();
							lv_notice.stopLoadMore();
							srl.setRefreshing(false);
							if (pageNumber > 1) {
								pageNumber--;
							}
						}
					}

					@Override
					public void onError(Call call, Response response,
							Exception e) {
						super.onError(call, response, e);
						// A network error on page 1 also empties the shown list, whereas one on a
						// later page, like a non-success status, keeps the rows already shown.
						if (pageNumber == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
						lv_notice.myRemoveFooterView();
						lv_notice.stopLoadMore();
						srl.setRefreshing(false);
						if (pageNumber > 1) {
							pageNumber--;
						}
					}
				});
	}

	private void getJosn(String s) {
		try {
			JSONObject jasonObject = new JSONObject(s);
			JSONObject json = jasonObject.getJSONObject("rs");
			JSONArray ary = json.getJSONArray("dataList");

			List<Notice> arrayList = new ArrayList<>();
			for (int i = 0; i < ary.length(); i++) {
				json = ary.optJSONObject(i);
				Notice notice = new Notice();
				notice.setBaseJid(Util.getVale(json, "baseJid"));
				// Type "1" items carry their id as broId, and the other types as itemId. Both are
				// stored in broId, which NoticeDetailActivity sends back to the server.
				if (type.equals("1")) {
					notice.setBroId(Util.getVale(json, "broId"));
				} else {
					notice.setBroId(Util.getVale(json, "itemId"));
				}

				notice.setCradate(Util.getVale(json, "cradate"));
				notice.setImageName(Util.getVale(json, "imageName"));

				if (type.equals("3")) {
					// For type "3", a syschk of "0" makes postUrl be prefixed with URL.URL_Img.
					// Any other syschk value uses postUrl as given.
					if (Util.getVale(json, "syschk").equals("0")) {
						notice.setImgFile(URL.URL_Img
								+ Util.getVale(json, "postUrl"));
					} else {
						notice.setImgFile(Util.getVale(json, "postUrl"));
					}

				} else {
					notice.setImgFile(Util.getVale(json, "imgFile"));
				}

				notice.setSmemo(Util.getVale(json, "smemo"));
				notice.setTitle(Util.getVale(json, "title"));

				arrayList.add(notice);
			}

			// The list is touched only after every row has parsed, so a parse error leaves the
			// shown list unchanged.
			if (pageNumber == 1) {
				list.clear();
			}
			list.addAll(arrayList);

			// An empty page removes the footer, and any non-empty page adds it.
			if (arrayList.size() == 0) {
				lv_notice.myRemoveFooterView();
			} else {
				lv_notice.myAddFooterView();
			}

			lv_notice.stopLoadMore();
			srl.setRefreshing(false);

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// On a parse error the loading indicators still stop, and a toast is shown in place of
			// new rows.
			lv_notice.stopLoadMore();
			srl.setRefreshing(false);
			showToast("数据错误");
		}
	}

	@Override
	public void onLoadMore() {
		// The counter is incremented before the request. The failure callbacks undo this step.
		pageNumber++;
		selectList();
	}

	@Override
	public void onRefresh() {
		// Waits one second before reloading from page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 1;
				selectList();
			}
		}, 1000);
	}
}
