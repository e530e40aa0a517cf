/*
 * Shows a paged list of travel applications, filtered by approval status and date range, fetched
 * by POST from URL.get_travel and parsed into Store records. initView sets the default dates in
 * ls, and initData binds the adapter and loads page 1. Every later load goes through getList,
 * which sends pageNum, type, and the first and last entries of ls. Successful responses go to
 * getJson_Store, which replaces or appends to list; failures roll pageNum back so the same page is
 * requested again. Changing the status popup or the date range only updates fields; the list
 * reloads when the search view is clicked, on refresh, or when the activity restarts.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhouwei.library.CustomPopWindow;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title 差旅申请列表
 */
public class TravelApplication extends BaseActivity {


	private TextView tv_g_title_time;
	private TextView tv_g_title_popup;
	private TextView title_bj;
	private TextView tv_travel_select;

	private MyListView lv;
	private CommonAdapter<Store> adapter;
	/**
	 * Rows requested per page. pageNum is 1-based, and onLoadMore raises it before the request is
	 * sent.
	 */
	private int pageSize = 30;
	private int pageNum = 1;
	/**
	 * Rows backing the adapter; cleared only when page 1 comes back or page 1 fails.
	 */
	private List<Store> list = new ArrayList<>();
	/**
	 * Date range as strings: getList sends ls.get(0) as the start and the last entry as the end,
	 * so ls must hold at least one entry.
	 */
	private List<String> ls = new ArrayList<>();
	private CustomPopWindow mCustomPopWindow;
	/**
	 * Status code sent as "stat"; it stays empty until an item in the status popup is picked.
	 */
	private String type = "";

	@Override
	protected void initView() {
		setContentView(R.layout.a_travel_application);
		initViews("出差申请");
		title_bj = (TextView) findViewById(R.id.title_add);
		title_bj.setVisibility(View.VISIBLE);
		title_bj.setOnClickListener(this);
		tv_g_title_time = (TextView) findViewById(R.id.tv_g_title_time);
		tv_g_title_popup = (TextView) findViewById(R.id.tv_g_title_popup);
		tv_g_title_popup.setText("审批状态");
		tv_travel_select = (TextView) findViewById(R.id.tv_travel_select);
		tv_travel_select.setOnClickListener(this);
		tv_g_title_time.setOnClickListener(this);
		tv_g_title_popup.setOnClickListener(this);
		lv = (MyListView) findViewById(R.id.lv_notice);
		initSwipeRefreshLayout();
		// Default range, kept until SelectTimeActivity returns one to onActivityResult.
		ls.add("20180701");
		ls.add("20181001");



	}

	@Override
	protected void initData() {
		adapter = new CommonAdapter<Store>(this, list, R.layout.item_travel_application) {
			@Override
			public void convert(ViewHolder holder, final Store store, int position) {
				holder.setText(R.id.item_travel_ssbm,
						"所属部门: " + store.getOrgCd() + "\n" + store.getOrgFname());
				holder.setText(R.id.item_travel_person,
						"出差人员: " + store.getEmpid() + "\n" + store.getEmpname());
				holder.setText(R.id.item_travel_time, "出差时间: "
						+ Util.dateToStrLong_10(store.getArrTime()) + "-"
						+ Util.dateToStrLong_10(store.getLeaveTime()));
				holder.setText(R.id.item_travel_addr, "出差城市: " + store.getStoreAddr());
				ImageView imaView = holder.getView(R.id.ima_item_travel_status);
				// Each APPLY_STATUS code from "1" to "5" picks an icon, and these codes match the
				// popup positions plus one. Any other value leaves the ImageView unchanged.
				if (store.getVisitStatus().equals("1")) {
					imaView.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_qcz));
				} else if (store.getVisitStatus().equals("2")) {
					imaView.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_jcz));
				} else if (store.getVisitStatus().equals("3")) {
					imaView.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_jcw));
				} else if (store.getVisitStatus().equals("4")) {
					imaView.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_yzj));
				} else if (store.getVisitStatus().equals("5")) {
					imaView.setImageDrawable(getResources().getDrawable(R.drawable.ccsq_yfj));
				}
			}
		};
		lv.setAdapter(adapter);
		lv.setLoadListner(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Status "1" opens TravelAplicationDetailEdtActivity and every other status opens
				// TravelAplicationDetailActivity; both receive the row's APPLY_ID, which is stored
				// in devId.
				if (list.get(position).getVisitStatus().equals("1")) {
					intent = new Intent(TravelApplication.this, TravelAplicationDetailEdtActivity.class);
					intent.putExtra("id", list.get(position).getDevId());
					startActivity(intent);
				} else {
					intent = new Intent(TravelApplication.this, TravelAplicationDetailActivity.class);
					intent.putExtra("id", list.get(position).getDevId());
					startActivity(intent);

				}

			}
		});
		getList();
	}


	/**
	 * Builds a new status popup on each tap and shows it below tv_g_title_popup.
	 */
	private void initPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.g_titlepopup2, null);

		final List<String> list_popup = new ArrayList<>();
		list_popup.add("起草中");
		list_popup.add("决裁中");
		list_popup.add("决裁完");
		list_popup.add("已专决");
		list_popup.add("已否决");
		ListView lv = (ListView) contentView.findViewById(R.id.lv_popup);
		CommonAdapter<String> ca = new CommonAdapter<String>(this, list_popup, R.layout.popup_lv_item) {
			@Override
			public void convert(ViewHolder holder, String string, int position) {
				holder.setText(R.id.tv_popup_lv_name, string);
			}

		};
		lv.setAdapter(ca);

		mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
				.setView(contentView)//显示的布局，还可以通过设置一个View
				.enableBackgroundDark(true)
				.setBgDarkAlpha(0.5f)
				.size(360, 530)
				.create()//创建PopupWindow
				.showAsDropDown(tv_g_title_popup);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_g_title_popup.setText(list_popup.get(position));
				mCustomPopWindow.dissmiss();
				// Converts the position to a status code, so picking "决裁完" at index 2 stores "3".
				// The list is not reloaded here.
				type = (position + 1) + "";
			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a detail or add screen reloads from page 1, so changes made there appear
		// in the list.
		pageNum = 1;
		getList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_g_title_time:
				intent = new Intent(TravelApplication.this, SelectTimeActivity.class);
				intent.putExtra("type", "1");
				startActivityForResult(intent, 100);
				break;
			case R.id.tv_g_title_popup:
				initPopup();
				break;
			case R.id.title_add:
				intent = new Intent(TravelApplication.this, TravelAplicationDetailAddActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.tv_travel_select:
				// Search restarts at page 1 using the current type and ls.
				pageNum = 1;
				getList();
				break;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 matches the startActivityForResult call made for tv_g_title_time.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			if (data != null) {
				// Replaces the whole range. The title shows characters 5 to 9 of the first and
				// last formatted dates.
				ls = data.getStringArrayListExtra("time");
				tv_g_title_time.setText(Util.dateToStr_8(ls.get(0)).substring(5, 10) + "-" +
						Util.dateToStr_8(ls.get(ls.size() - 1)).substring(5, 10));
			}
		}
	}


	private void getList() {
		OkGo.<String>post(URL.get_travel)
				.tag(this)
				.params("pagesize", pageSize)
				.params("pagenum", pageNum)
				.params("stat", type)
				.params("startdate", ls.get(0))
				.params("enddate", ls.get(ls.size() - 1))
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Entity status = getStatus(s);
						if (status.getSatus().equalsIgnoreCase("success")) {
							getJson_Store(s);
						} else {
							showToast(status.getErrmsg());
							lv.myRemoveFooterView();
							lv.stopLoadMore();
							srl.setRefreshing(false);
							// Undoes the increment from onLoadMore, so the next scroll asks for
							// the same page again.
							if (pageNum > 1) {
								pageNum--;
							}
						}
					}

					@Override
					public void onError(Call call, Response response, Exception exception) {
						super.onError(call, response, exception);
						// When the first page fails, the old rows are dropped; when a later page
						// fails, they stay.
						if (pageNum == 1) {
							list.clear();
						}
						adapter.notifyDataSetChanged();
						lv.myRemoveFooterView();
						lv.stopLoadMore();
						srl.setRefreshing(false);
						if (pageNum > 1) {
							pageNum--;
						}
					}
				});
	}


	/**
	 * Parses rs.dataList into Store records, mapping BEGDATE to arrTime, ENDDATE to leaveTime,
	 * CITY to storeAddr, APPLY_STATUS to visitStatus and APPLY_ID to devId.
	 */
	private void getJson_Store(String s) {
		try {
			JSONObject jObject = new JSONObject(s);
			JSONArray array = jObject.getJSONObject("rs").getJSONArray("dataList");
			List<Store> templist = new ArrayList<>();

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Store store = new Store();

				store.setOrgCd(Util.getVale(json, "ORG_CD"));
				store.setOrgFname(Util.getVale(json, "ORG_FNAME"));
				store.setEmpid(Util.getVale(json, "EMPID"));
				store.setEmpname(Util.getVale(json, "EMPNAME"));
				store.setArrTime(Util.getVale(json, "BEGDATE"));
				store.setLeaveTime(Util.getVale(json, "ENDDATE"));
				store.setStoreAddr(Util.getVale(json, "CITY"));
				store.setVisitStatus(Util.getVale(json, "APPLY_STATUS"));
				store.setDevId(Util.getVale(json, "APPLY_ID"));

				templist.add(store);
			}

			// Page 1 replaces the rows; later pages append to them.
			if (pageNum == 1) {
				list.clear();
			}
			list.addAll(templist);
			// An empty page removes the load-more footer, and a page with any rows puts it back.
			if (templist.size() == 0) {
				lv.myRemoveFooterView();
			} else {
				lv.myAddFooterView();
			}
			lv.stopLoadMore();
			srl.setRefreshing(false);

			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			// Any JSON error, such as a missing "rs" or "dataList", lands here. The list stays as
			// it was and the page is rolled back.
			lv.stopLoadMore();
			srl.setRefreshing(false);
			showToast("数据错误");
			if (pageNum > 1) {
				pageNum--;
			}
		}
	}


	@Override
	public void onLoadMore() {
		// Incremented before the request; the failure paths in getList and getJson_Store decrement
		// it again.
		pageNum++;
		getList();
	}


	@Override
	public void onRefresh() {
		// Waits 1000 ms before reloading page 1.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				pageNum = 1;
				getList();
			}

		}, 1000);
	}
}
