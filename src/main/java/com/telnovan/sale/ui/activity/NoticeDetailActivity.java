/*
 * Shows one notice together with its list of attachments. The "type" extra picks the detail
 * endpoint in initView and later decides how the reply is parsed. selectDetail runs only after the
 * adapter and views exist. getJosn fills the header and body, rebuilds list from the reply's
 * attachment array and refreshes the adapter. Tapping an attachment opens ImaViewDetail with that
 * entry's file path.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Notice;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.ListViewForBroadcast;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

// 消息详情
public class NoticeDetailActivity extends BaseActivity {

	private TextView tv_broadcast_content, tv_broadcast_title, tv_broadcast_time;
	private Notice notice;
	private String type = "";
	private ListViewForBroadcast photo_broadcastlist;
	private List<Notice> list = new ArrayList<>();
	private CommonAdapter<Notice> adapter;
	private String Url = "";

	@Override
	protected void initView() {
		setContentView(R.layout.a_notice_detail);
		initViews("详情");

		// The adapter wraps list and must exist before setAdapter is called below. getJosn later
		// refills the same list instance.
		initAdapter();
		notice = (Notice) getIntent().getSerializableExtra("notice");
		type = getIntent().getStringExtra("type");
		// type must be present in the intent. Only the exact string "1" selects the first
		// endpoint, and every other value uses the second.
		if (type.equals("1")) {
			Url = URL.get_notice_list_detail;
		} else {
			Url = URL.get_notice_list_two_detail;
		}

		tv_broadcast_content = (TextView) findViewById(R.id.tv_broadcast_content);
		tv_broadcast_title = (TextView) findViewById(R.id.tv_broadcast_title);
		tv_broadcast_time = (TextView) findViewById(R.id.tv_broadcast_time);

		photo_broadcastlist = (ListViewForBroadcast) findViewById(R.id.photo_broadcastlist);
		photo_broadcastlist.setAdapter(adapter);
		photo_broadcastlist.setOnItemClickListener(this);
		selectDetail();

	}

	private void initAdapter() {
		adapter = new CommonAdapter<Notice>(NoticeDetailActivity.this, list,
				R.layout.item_notice_detail_photo) {

			@Override
			public void convert(ViewHolder vh, Notice data, int position) {
				// Each row shows only the attachment name. The file path stays on the Notice for
				// the click handler.
				vh.setText(R.id.tv_notice_photo_name, data.getImageName());
			}
		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 附件查看
		Intent i = new Intent(NoticeDetailActivity.this, ImaViewDetail.class);
		// position indexes list directly, because the adapter's rows are exactly list's entries.
		i.putExtra("ima", list.get(position).getImgFile());
		startActivity(i);
	}

	private void selectDetail() {
		// broId is sent both as broid and as itemid, and baseJid both as basejid and as datajid,
		// whichever endpoint Url holds.
		OkGo.get(Url)//
				.tag(this)//
				.params("empid", APP_EMPID)//
				.params("appsys", APP_APPSYS_SALE)//
				.params("basejid", notice.getBaseJid())//
				.params("broid", notice.getBroId())//
				.params("itemid", notice.getBroId())//
				.params("datajid", notice.getBaseJid())//
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						getJosn(s);
					}
				});
	}

	private void getJosn(String s) {
		// list is cleared first, so each response replaces the attachments rather than adding to
		// them.
		list.clear();
		try {
			JSONObject jasonObject = new JSONObject(s);
			JSONObject json = jasonObject.getJSONObject("rs");

			json = json.getJSONObject("entity");
			// This local notice shadows the field. For type "1" the time and title come from the
			// intent's notice, while the other branch takes its time from this parsed one.
			Notice notice = new Notice();
			notice.setBaseJid(Util.getVale(json, "baseJid"));
			notice.setBroId(Util.getVale(json, "broId"));
			notice.setCradate(Util.getVale(json, "cradate"));
			notice.setImageName(Util.getVale(json, "imageName"));
			notice.setImgFile(Util.getVale(json, "imgFile"));
			notice.setSmemo(Util.getVale(json, "smemo"));
			notice.setTitle(Util.getVale(json, "title"));

			if (type.equals("1")) {
				tv_broadcast_time.setText(Util.dateToStrLong(this.notice
						.getCradate()));
				tv_broadcast_title.setText(this.notice.getTitle());
				tv_broadcast_content.setText(Util.getVale(json, "smemo"));

				// Type "1" replies list attachments under imagePath, and other types under
				// fileList. Both read fileName and filePath from each entry.
				JSONArray array2 = json.getJSONArray("imagePath");
				for (int i = 0; i < array2.length(); i++) {
					json = array2.getJSONObject(i);

					Notice attachment = new Notice();
					attachment.setImageName(Util.getVale(json, "fileName"));
					attachment.setImgFile(Util.getVale(json, "filePath"));
					list.add(attachment);
				}
			} else {
				tv_broadcast_time.setText(Util.dateToStrLong(notice.getCradate()));
				tv_broadcast_title.setText(this.notice.getTitle());
				tv_broadcast_content.setText(Util.getVale(json, "detail"));

				JSONArray ary = json.getJSONArray("fileList");

				for (int i = 0; i < ary.length(); i++) {
					json = ary.getJSONObject(i);
					Notice attachment = new Notice();
					attachment.setImageName(Util.getVale(json, "fileName"));
					attachment.setImgFile(Util.getVale(json, "filePath"));
					list.add(attachment);
				}
			}

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
		}
	}

	@Override
	protected void initData() {

	}
}
