/*
 * Shows the details of a business-travel application with its editing controls hidden. initView
 * binds the views, and initData sets two adapters over the shared `list` of Store rows before
 * posting the application id taken from the launching Intent. When the server reports success, the
 * response JSON is parsed: the first reportData row fills the header and the dates, pathList rows
 * are appended to `list` as approval steps, and detailList rows are inflated into the city or
 * transport containers. Both adapters are refreshed after parsing, and tapping the sq label shows
 * or hides the approval grid.
 */
package com.telnovan.sale.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.TraveRecyclerViewAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出差申请单详情
 */
public class TravelAplicationDetailActivity extends BaseActivity{

	private RecyclerView rv;
	private TraveRecyclerViewAdapter adapter;
	private TextView tv_travel_detail_sq,tv_travel_detail_starttime,tv_travel_detail_endtime,tv_travel_detail_nr,
	tv_travel_detail_week,
	tv_travel_detail_week_2,
	tv_travel_detail_week_3;
	/**
	 * Passed to both adapters. It is filled only by getJson_Store, which appends to it and then
	 * notifies both, so the horizontal RecyclerView and the grid show the same approval steps.
	 */
	private List<Store> list  = new ArrayList<Store>();
	private int type = 0;
	private Person person = null;
	private Button bt_travel_detail;
	private RTextView item_travel_ssbm,item_travel_person,item_travel_zw,item_travel_zwz;//所属部门、出差人员、职位、职务
	private LinearLayout ll_travel_city,ll_travel_traffic;
	private RTextView tv_travel_detail_add,tv_travel_detail_addr_add;
	/**
	 * Shown or hidden by the sq label in onClick.
	 */
	private MyGridView ls;//出差审核进度
	private CommonAdapter<Store> adapter_ls;
	private View ll_travel_detail_bt;
	private ImageView ima_travel_detail_bj;
	@Override
	protected void initView() {
		setContentView(R.layout.a_travelapplication_detail);
		initViews("出差申请");
		
		rv = (RecyclerView) findViewById(R.id.rv_travel);
		ls = (MyGridView) findViewById(R.id.lv_travel);
		tv_travel_detail_sq = (TextView) findViewById(R.id.tv_travel_detail_sq);
		tv_travel_detail_starttime = (TextView) findViewById(R.id.tv_travel_detail_starttime);
		tv_travel_detail_endtime = (TextView) findViewById(R.id.tv_travel_detail_endtime);
		tv_travel_detail_add = (RTextView) findViewById(R.id.tv_travel_detail_add);
		tv_travel_detail_addr_add = (RTextView) findViewById(R.id.tv_travel_detail_addr_add);
		tv_travel_detail_nr = (TextView) findViewById(R.id.tv_travel_detail_nr);
		bt_travel_detail = (Button) findViewById(R.id.bt_travel_detail);
		item_travel_ssbm = (RTextView) findViewById(R.id.item_travel_ssbm);
		item_travel_person = (RTextView) findViewById(R.id.item_travel_person);
		item_travel_zw = (RTextView) findViewById(R.id.item_travel_zw);
		item_travel_zwz = (RTextView) findViewById(R.id.item_travel_zwz);
		ll_travel_detail_bt = this.findViewById(R.id.ll_travel_detail_bt);
		
		ima_travel_detail_bj = (ImageView) findViewById(R.id.ima_travel_detail_bj);
		// The edit image and the bottom button bar are hidden because this screen only displays an
		// existing application.
		ima_travel_detail_bj.setVisibility(View.GONE);
		ll_travel_detail_bt.setVisibility(View.GONE);
		ll_travel_city = (LinearLayout) findViewById(R.id.ll_travel_city);
		ll_travel_traffic = (LinearLayout) findViewById(R.id.ll_travel_traffic);
		tv_travel_detail_week = (TextView) findViewById(R.id.tv_travel_detail_week);
		tv_travel_detail_week_2 = (TextView) findViewById(R.id.tv_travel_detail_week_2);
		tv_travel_detail_week_3 = (TextView) findViewById(R.id.tv_travel_detail_week_3);
		setRTextView(item_travel_ssbm, R.drawable.ssbm, 60, 1);
		setRTextView(item_travel_person, R.drawable.zfry, 60, 1);
		setRTextView(item_travel_zw, R.drawable.cc_zw, 60, 1);
		setRTextView(item_travel_zwz, R.drawable.cc_zv, 60, 1);
		// Disabled so the reason text shown here cannot be changed.
		tv_travel_detail_nr.setEnabled(false);
		// The add buttons for cities and transport are hidden, so the containers hold only rows
		// added while parsing the response.
		tv_travel_detail_add.setVisibility(View.GONE);
		tv_travel_detail_addr_add.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		LinearLayoutManager mLayoutManager =  new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv.setLayoutManager(mLayoutManager);
		adapter = new TraveRecyclerViewAdapter(list, this);
		rv.setAdapter(adapter);
		
		// Each grid row shows one approval step. The connector above the first row and the one
		// below the last row are hidden so the timeline line stops at both ends; with three steps,
		// position 0 hides v_xian, position 2 hides v_xian_two and position 1 hides neither.
		adapter_ls = new CommonAdapter<Store>(this, list, R.layout.item_trave_detail) {
			
			@Override
			public void convert(ViewHolder holder, Store item, int position) {
				View v_xian = holder.getView(R.id.v_xian);
				View v_xian_two = holder.getView(R.id.v_xian_two);
				holder.setText(R.id.item_trave_detail_duty, item.getDutyName());
				holder.setText(R.id.item_trave_detail_name, item.getEmpname());
				holder.setText(R.id.item_trave_detail_time, item.getArrTime());
				holder.setText(R.id.item_trave_detail_nr, item.getStoreMail());
				
				v_xian.setVisibility(View.VISIBLE);
				v_xian_two.setVisibility(View.VISIBLE);
				if(position == 0){
					v_xian.setVisibility(View.INVISIBLE);
				}
				if((list.size() -1)   ==  position){
					v_xian_two.setVisibility(View.INVISIBLE);
				}
				
			}
		};ls.setAdapter(adapter_ls);
		
		// Called after both adapters are set, because parsing the response notifies them.
		SelectTravel();
	}


	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_travel_detail_sq:
			// A visible grid is collapsed and the label offers to expand it;
			// otherwise the grid is shown and the label offers to collapse it.
			if(ls.getVisibility() == View.VISIBLE){
				ls.setVisibility(View.GONE);
				tv_travel_detail_sq.setText("展开");
			}else{
				ls.setVisibility(View.VISIBLE);
				tv_travel_detail_sq.setText("收起");
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 出差申请单详情查询
	 */
	private void SelectTravel(){
		OkGo.post(URL.get_travel_detail)//
				.tag(this)//
				.params("applyid", getIntent().getStringExtra("id"))
				.execute(new DialogCallback(this) {//
					
					@Override
					public void onSuccess(String s, Call call, Response response) {
						// The application id sent as applyid is the Intent's "id" extra, and the
						// request is tagged with this activity.
						Entity entity = getStatus(s);
						// The status is compared case-insensitively. Any other status shows the
						// server's errmsg and nothing is parsed.
						if (entity.getSatus().equalsIgnoreCase("success")) {
							getJson_Store(s);
						} else {
							showToast(entity.getErrmsg());
						}
					}
				});
	}
	
	/**
	 * 解析
	 */
	private void getJson_Store(String s){
		// Any exception while parsing shows one generic toast. Views and rows set before the
		// failure stay on screen.
		try {
			JSONObject object = new JSONObject(s);
			JSONObject rs = object.getJSONObject("rs");
			JSONObject entity = Util.getObj(rs, "entity");
			JSONObject detailList = Util.getObj(entity, "detailList");
			JSONObject pathList = Util.getObj(entity, "pathList");
			JSONObject reportData = Util.getObj(entity, "reportData");
			JSONArray jsonArray = Util.getArry(pathList, "innerList");
			JSONArray detailArray = Util.getArry(detailList, "innerList");
			JSONArray reportArray = Util.getArry(reportData, "innerList");
			// Only the first reportData row is read. If the array is empty, the header fields and
			// dates are left unchanged.
			if(reportArray.length()>0){
				JSONObject json = reportArray.getJSONObject(0);
				item_travel_ssbm.setText("所属部门:"+Util.getVale(json, "ORG_CD")+"\n"+Util.getVale(json, "ORG_FNAME"));
				item_travel_person.setText("出差人员:"+Util.getVale(json, "EMPID")+"\n"+Util.getVale(json, "EMPNAME"));
				item_travel_zw.setText("职位:"+Util.getVale(json, "DUTY_CD")+"\n"+Util.getVale(json, "DUTY_NAME"));
				item_travel_zwz.setText("职务:"+Util.getVale(json, "RANK_CD")+"\n"+Util.getVale(json, "RANK_NAME"));
				tv_travel_detail_nr.setText(Util.getVale(json, "AREASON"));
				
				String start = Util.getVale(json, "BEGDATE");
				String end = Util.getVale(json, "ENDDATE");
				tv_travel_detail_starttime.setText(Util.dateToStr_8(start));
				tv_travel_detail_endtime.setText(Util.dateToStr_8(end));
				tv_travel_detail_week.setText(Util.dateToWeek(start));
				tv_travel_detail_week_2.setText(Util.dateToWeek(end));
				// The count from getTime_j is shown as days and nights. A value above 1 gives one
				// night fewer than days (3 becomes "3天2夜"), and 1 or less always shows 0 nights.
				long time = Util.getTime_j(start, end);
				if(time> 1){
					tv_travel_detail_week_3.setText(time+"天"+(time-1)+"夜");
				}else{
					tv_travel_detail_week_3.setText(time+"天0夜");
				}
			}
			//审批信息
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Store store = new Store();
				store.setEmpname(Util.getVale(json, "empName"));
				store.setDutyName(Util.getVale(json, "duty_name"));
				store.setStoreMail(Util.getVale(json, "apply_memo"));
				// moddate goes through dateToStrLong_10 and then dateToStr_8 before it is shown in
				// the grid's time field.
				store.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(Util.getVale(json, "moddate"))));
				list.add(store);
			}
			//外出信息
			for (int i = 0; i < detailArray.length(); i++) {
				JSONObject json = detailArray.getJSONObject(i);
				// A transDtype of "1" adds a city row and "2" adds a transport row; entries with
				// any other value are skipped. Rows are added inside the loop, so they keep the
				// order of the response.
				if(Util.getVale(json, "transDtype").equals("1")){//城市信息
					Store store = new Store();
					store.setEmpname(Util.getVale(json, "transTcity"));
					store.setEmpid(Util.getVale(json, "transTcode"));
					addCity(store);
				}else if(Util.getVale(json, "transDtype").equals("2")){//交通信息
					// Store fields are reused for transport: arrTime holds the departure city,
					// leaveTime the destination, vkburType the transport mode and visitEndTime the
					// raw date. addTraffic reads them back in the same way.
					Store store = new Store();
					store.setArrTime(Util.getVale(json, "transFcity"));
					store.setLeaveTime(Util.getVale(json, "transTcity"));
					store.setVkburType(Util.getVale(json, "transSport"));
					store.setVisitEndTime(Util.getVale(json, "transSdate"));
					addTraffic(store);
				}
				
			}
			// Both adapters are notified because they display the same `list` that the loop above
			// appended to.
			adapter.notifyDataSetChanged();
			adapter_ls.notifyDataSetChanged();
			
		} catch (Exception e) {
			showToast("数据错误");
			
		}
		
	}
	
	/**
	 * 动态添加 城市
	 */
	private void addCity(Store store){
		// The row is inflated with no parent, so its root layout attributes are not applied when
		// the view is added to ll_travel_city.
		View view_w = LayoutInflater.from(TravelAplicationDetailActivity.this).inflate(R.layout.item_travel_add_city, null);
		TextView tv_travel_detail_city = (TextView) view_w.findViewById(R.id.tv_travel_detail_city);
		// Shows the city name followed by its code in parentheses.
		tv_travel_detail_city.setText(store.getEmpname()+"("+store.getEmpid()+")");
		ll_travel_city.addView(view_w);
		
	}
	
	/**
	 * 动态添加 交通
	 */
	private void addTraffic(Store store){
		View view_w = LayoutInflater.from(TravelAplicationDetailActivity.this).inflate(R.layout.item_travel_add_traffic, null);
		TextView tv_travel_detail_startcity = (TextView) view_w.findViewById(R.id.tv_travel_detail_startcity);
		TextView tv_travel_detail_endcity = (TextView) view_w.findViewById(R.id.tv_travel_detail_endcity);
		TextView tv_travel_detail_car = (TextView) view_w.findViewById(R.id.tv_travel_detail_car);
		TextView tv_travel_detail_time = (TextView) view_w.findViewById(R.id.tv_travel_detail_time);
		tv_travel_detail_startcity.setText(store.getArrTime());
		tv_travel_detail_endcity.setText(store.getLeaveTime());
		tv_travel_detail_car.setText(store.getVkburType());
		// The raw transSdate is kept as it is while parsing and is formatted only here, when the
		// row is displayed.
		tv_travel_detail_time.setText(Util.dateToStr_8(store.getVisitEndTime()));
		ll_travel_traffic.addView(view_w);
		
	}

}
