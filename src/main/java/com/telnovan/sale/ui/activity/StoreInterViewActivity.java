/*
 * Shows a paged list of store visit records fetched from the server, split into two tabs:
 * unfinished ("N") and finished ("Y"). The two title texts switch between the tabs. Every load
 * goes through selectList, whose callback hands successful JSON to getJson; getJson turns each
 * record into a Store and either replaces or extends the shared list that backs the adapter. The
 * fields type, pageNumber and pageSize hold the paging state. Tab switches, refresh, restart and
 * delete reset pageNumber to 1, load-more increments it, and failed server replies step it back.
 * Tapping a row opens its detail screen, and long-pressing a row the current employee owns offers
 * deletion.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreInterViewActivity extends BaseActivity {
	private MyListView lv_store_news;
	private CommonAdapter<Store> adapter;
	/**
	 * Rows requested per page. Every reset sets it back to 10, and nothing else changes it.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page index sent as pagenum. When it is 1, getJson replaces the list instead of
	 * appending to it.
	 */
	private int pageNumber = 1;
	/**
	 * Backing data of the adapter. It is cleared and refilled in place and never reassigned, so
	 * the adapter built in initData keeps seeing the current rows.
	 */
	private List<Store> list = new ArrayList<Store>();
	private TextView tv_list_number, title_title, title_title_t, title_back,
			title_back_text;
	private Store store;
	/**
	 * Value sent as the finished parameter: N for the first tab, Y for the second. It is also
	 * forwarded to the detail screen.
	 */
	private String type = "N";

	/**
	 * Binds the views and sets up the two title texts as tab buttons. The adapter and the first
	 * load are done in initData.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.a_store_interview);
		initSwipeRefreshLayout();
		store = (Store) getIntent().getSerializableExtra("store");
		lv_store_news = (MyListView) findViewById(R.id.lv_notice);
		title_title = (TextView) findViewById(R.id.title_title);
		title_title_t = (TextView) findViewById(R.id.title_title_t);
		title_back = (TextView) findViewById(R.id.title_back);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		tv_list_number = (TextView) findViewById(R.id.tv_list_number);

		title_title.setText("未完成");
		title_title_t.setText("已完成");
		title_back.setOnClickListener(this);
		title_back_text.setOnClickListener(this);
		title_title.setOnClickListener(this);
		title_title_t.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This reset happens before the switch, so a back or tab click leaves the next load
		// starting at page 1. Add keeps it, as a refused add reloads nothing.
		if (v.getId() != R.id.title_back_text) {
			pageNumber = 1;
		}
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_back_text:
			// Asks the server whether a new visit may be started before opening the add screen.
			isAdd();
			break;
		case R.id.title_title:
			type = "N";
			title_title_t.setBackground(getResources().getDrawable(
					R.drawable.et_boder_main_right_yuanjiao));
			title_title.setBackground(getResources().getDrawable(
					R.drawable.bt_bj_main_half_yuanjiao));
			title_title.setTextColor(getResources().getColor(R.color.whitle));
			title_title_t.setTextColor(getResources().getColor(R.color.main));
			// Dropping the other tab's rows means the page-1 reload for this tab starts from an
			// empty list.
			list.clear();
			adapter.notifyDataSetChanged();
			pageSize = 10;
			pageNumber = 1;
			selectList();
			break;
		case R.id.title_title_t:
			type = "Y";
			pageSize = 10;
			pageNumber = 1;
			list.clear();
			adapter.notifyDataSetChanged();
			title_title.setBackground(getResources().getDrawable(
					R.drawable.et_boder_main_left_yuanjiao));
			title_title_t.setBackground(getResources().getDrawable(
					R.drawable.bt_bj_main_right_yuanjiao));
			title_title_t.setTextColor(getResources().getColor(R.color.whitle));
			title_title.setTextColor(getResources().getColor(R.color.main));
			selectList();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {

		// Each row prefixes the Store fields with a short label. The date line formats the arrival
		// time with Util.dateToStrLong_10.
		adapter = new CommonAdapter<Store>(this, list,
				R.layout.item_store_news) {
			@Override
			public void convert(ViewHolder holder, Store item, int position) {
				holder.getView(R.id.ll_store_news_item).setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_item_store_news_storeJid, "编号: "
						+ item.getStoreJid());
				holder.setText(R.id.tv_item_store_news_storeCd, "代码: "
						+ item.getStoreCd());
				holder.setText(R.id.tv_item_store_news_storeName, "名称: "
						+ item.getStoreName());
				holder.setText(R.id.tv_item_store_news_storeOwner, "店主: "
						+ item.getStoreOwner());
				holder.setText(R.id.tv_item_store_news_storeTypename, "类型: "
						+ item.getStoreTypename());
				holder.setText(R.id.tv_item_store_news_empname, "销售: "
						+ item.getEmpname());
				holder.setText(R.id.tv_item_store_news_storetime, "日期: "
						+ Util.dateToStrLong_10(item.getArrTime()));
			}
		};
		lv_store_news.setAdapter(adapter);
		lv_store_news.setOnItemClickListener(this);
		lv_store_news.setLoadListner(this);
		selectList();
		lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped Store and the current tab type, so the detail screen receives
				// which tab the record came from.
				intent = new Intent(StoreInterViewActivity.this,
						InterViewDetailActivity.class);
				intent.putExtra("store", list.get(position));
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		lv_store_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Deletion is offered only when the record's empid equals APP_EMPID. Returning
				// true consumes the long press either way.
				if (APP_EMPID.equals(list.get(position).getEmpid())) {
					Dialog_delete(list.get(position).getVisitjid());
				}
				return true;
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pageNumber = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		selectList();
	}

	/**
	 * Requests one page for the current type, pageNumber and pageSize. All of the paging state is
	 * read at call time, so callers set it before calling.
	 */
	private void selectList() {
		OkGo.get(URL.get_Store_interView_List).tag(this)
				.params("finished", type)
				.params("appsys", APP_APPSYS_SALE)
				.params("pagenum", pageNumber)
				.params("pagesize", pageSize)
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String json, Call call, Response response) {
						Util.e("sss", json);
						Entity en = getStatus(json);
						// On a non-success status, the footer and both loading indicators are
						// stopped. A load-more page is undone so the next scroll asks for the same
						// page again. Page 1 is never decremented below 1.
						if (en.getSatus().equalsIgnoreCase("success")) {
							getJson(json);
						} else {
							showToast(en.getErrmsg());
							lv_store_news.myRemoveFooterView();
							lv_store_news.stopLoadMore();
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
						// A transport error on the first page empties the list and shows a zero
						// count, while a failed later page keeps the rows already shown; then
						// pageNumber rolls back the same way as above.
						if (pageNumber == 1) {
							tv_list_number.setText("当前查找结果为0条");
							list.clear();
						}
						adapter.notifyDataSetChanged();
						lv_store_news.myRemoveFooterView();
						lv_store_news.stopLoadMore();
						srl.setRefreshing(false);
						if (pageNumber > 1) {
							pageNumber--;
						}
					}
				});
	}

	/**
	 * Parses rs.dataList into Store objects, shows rs.recordcount as the total, then merges the
	 * rows. Page 1 replaces the list and later pages append. An empty page removes the load-more
	 * footer, while any non-empty page re-adds it. For example, with 25 records and a page size of
	 * 10, pages 1 to 3 bring 10, 10 and 5 rows, and loading stops only once a page comes back
	 * empty.
	 */
	private void getJson(String json) {
		try {

			JSONObject obj = new JSONObject(json).getJSONObject("rs");
			JSONArray jsonArray = obj.getJSONArray("dataList");
			tv_list_number.setText("当前查找结果为"
					+ Util.getVale(obj, "recordcount") + "条");
			List<Store> l = new ArrayList<Store>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = jsonArray.getJSONObject(i);
				Store store = new Store();

				store.setStoreCd(Util.getVale(object, "storeCd"));
				store.setStoreOwner(Util.getVale(object, "storeOwner"));
				store.setDistence(Util.getVale(object, "distence"));
				store.setStoreName(Util.getVale(object, "storeName"));
				// Both storeJid and visitjid are filled from the visitjid key, and the row's
				// number label shows it.
				store.setStoreJid(Util.getVale(object, "visitjid"));
				store.setStoreTypename(Util.getVale(object, "storeTypeName"));
				store.setStoreAddr(Util.getVale(object, "storeAddr"));
				store.setKunnrUnion(Util.getVale(object, "kunnrCd"));
				store.setKunnrType(Util.getVale(object, "kunnrType"));
				store.setKunnrName(Util.getVale(object, "kunnrName"));
				store.setEmpname(Util.getVale(object, "empname"));
				store.setEmpid(Util.getVale(object, "empid"));
				store.setArrTime(Util.getVale(object, "arrTime"));
				store.setLeaveTime(Util.getVale(object, "leaveTime"));
				store.setVisitEndTime(Util.getVale(object, "visitEndTime"));

				store.setStoreBrand(Util.getVale(object, "storeBrand"));
				store.setStoreFront(Util.getVale(object, "storeFront"));
				store.setStoreArea(Util.getVale(object, "storeArea"));
				store.setStoreWheel(Util.getVale(object, "storeWheel"));
				store.setStoreLift(Util.getVale(object, "storeLift"));

				store.setStoreSale(Util.getVale(object, "storeSale"));
				store.setStoreRetail(Util.getVale(object, "storeRetail"));
				store.setStoreLogistics(Util.getVale(object, "storeLogistics"));
				store.setStorePrice(Util.getVale(object, "storePrice"));

				store.setOrgCd(Util.getVale(object, "orgCd"));
				store.setOrgFname(Util.getVale(object, "orgFname"));
				store.setDutyName(Util.getVale(object, "dutyName"));

				store.setStoreLng(Util.getVale(object, "storeLng"));
				store.setStoreLat(Util.getVale(object, "storeLat"));

				store.setSinginLoc(Util.getVale(object, "singinLoc"));
				store.setSinginLng(Util.getVale(object, "singinLng"));
				store.setSinginLat(Util.getVale(object, "singinLat"));
				store.setSigine(Util.getVale(object, "signin"));

				store.setVisitjid(Util.getVale(object, "visitjid"));
				store.setAppInstall(Util.getVale(object, "appInstall"));
				store.setQuantityAct(Util.getVale(object, "quantityAct"));

				store.setVisitStatus(Util.getVale(object, "visitStatus"));
				store.setVkbur(Util.getVale(object, "storevkbur"));
				store.setVkburName(Util.getVale(object, "storevkburname"));
				store.setAppInstallmsg(Util.getVale(object, "appInstallmsg"));

				l.add(store);
			}
			// Clearing here also covers refresh and delete, which reset pageNumber without
			// clearing the list first.
			if (pageNumber == 1) {
				list.clear();
			}
			list.addAll(l);
			if (l.size() == 0) {
				lv_store_news.myRemoveFooterView();
			} else {
				lv_store_news.myAddFooterView();
			}
			lv_store_news.stopLoadMore();
			srl.setRefreshing(false);
			adapter.notifyDataSetChanged();

		} catch (Exception e) {
			lv_store_news.stopLoadMore();
			srl.setRefreshing(false);
			if (pageNumber > 1) {
				pageNumber--;
			}
			showToast("数据错误");
		}
	}

	/**
	 * Builds a confirm dialog from the d_phone_tel layout. The window content is replaced only
	 * after show(), because AlertDialog installs its own content when first shown.
	 */
	public void Dialog_delete(final String visitjid) {
		View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		Button bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
		Button bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
		TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
		TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);
		tv_d_title.setText("韩泰提示");
		tv_d_phone.setText("确定删除这条记录么？？？");
		bt_d_ok.setText("确定");
		bt_d_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		bt_d_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog closes before the delete request starts, and the request then shows
				// its own progress through DialogCallback.
				deleteList(visitjid);
			}
		});
	}

	/**
	 * Deletes one visit by visitjid. On success it reloads page 1, and the server's message is
	 * shown as a toast whether or not the delete succeeded.
	 */
	private void deleteList(final String visitjid) {
		OkGo.get(URL.get_Store_interView_List_delete).tag(this)
				.params("visitjid", visitjid)
				.params("appsys", APP_APPSYS_SALE)
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String json, Call call, Response response) {
						Entity status = getStatus(json);
						if (status.getSatus().equalsIgnoreCase("success")) {
							pageNumber = 1;
							selectList();
						}
						showToast(status.getMsg());
					}
				});
	}

	private void isAdd() {
		OkGo.get(URL.get_Store_interView_isadd).tag(this)
				.params("appsys", APP_APPSYS_SALE)
				.params("weekplantype_cd", "WP000002")
				.execute(new DialogCallback(this) {
					@Override
					public void onSuccess(String json, Call call, Response response) {
						// A success status opens the add-list screen. Any other status shows a
						// toast asking the user to finish the pending store visit first.
						Entity status = getStatus(json);
						if (status.getSatus().equalsIgnoreCase("success")) {
							startActivity(new Intent(getApplication(),
									InterViewAddListActivity.class));
						} else {
							Toast.makeText(StoreInterViewActivity.this,
									"零售店走访有未完成的记录，请完成后进行新的走访", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		pageNumber++;
		selectList();
	}

	@Override
	public void onRefresh() {
		// Waits one second before reloading page 1. The list is not cleared here; getJson replaces
		// it when page 1 arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 1;
				selectList();
			}
		}, 1000);
	}
}
