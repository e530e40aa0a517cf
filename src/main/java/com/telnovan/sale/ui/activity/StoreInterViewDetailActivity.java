/*
 * Shows the details of one store visit, received in the Intent as a Serializable Store under the
 * key store, and offers a button that opens its photos. initView inflates the layout, reads the
 * Store and looks up every text view. initData then fills those views, so it depends on initView
 * having run first and on the extra being present. The photo button forwards the Store's list to
 * PhotoLook under the key photo.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.utils.Util;

import java.io.Serializable;

public class StoreInterViewDetailActivity extends BaseActivity{

	private TextView tv_store_detail_storeCd,tv_store_detail_storeName,tv_store_detail_storeJid;
	private TextView tv_store_detail_empName,tv_store_detail_leaveTime,tv_store_detail_visitEndTime;
	private TextView  tv_store_detail_arrTime,tv_store_detail_kunnrUnion,tv_store_detail_storeBrand;
	private TextView  tv_store_detail_storeFront,tv_store_detail_storeArea,tv_store_detail_storeWheel;
	private TextView  tv_store_detail_storeLift,tv_store_detail_storeSale,tv_store_detail_storeRetail;
	private TextView  tv_store_detail_storeLogistics,tv_store_detail_storePrice;
	private Button bt_store_detail_photo;
	/**
	 * Read from the Intent in initView. Every text set in initData and the photo extra come from
	 * this object.
	 */
	private Store store;
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.a_store_interview_detail);
		initViews("走访详情");
		store=(Store) getIntent().getSerializableExtra("store");
		tv_store_detail_storeCd=(TextView) findViewById(R.id.tv_store_detail_storeCd);
		tv_store_detail_storeName=(TextView) findViewById(R.id.tv_store_detail_storeName);
		tv_store_detail_storeJid=(TextView) findViewById(R.id.tv_store_detail_storeJid);
		tv_store_detail_empName=(TextView) findViewById(R.id.tv_store_detail_empName);
		tv_store_detail_leaveTime=(TextView) findViewById(R.id.tv_store_detail_leaveTime);
		tv_store_detail_visitEndTime=(TextView) findViewById(R.id.tv_store_detail_visitEndTime);
		tv_store_detail_arrTime=(TextView) findViewById(R.id.tv_store_detail_arrTime);
		tv_store_detail_kunnrUnion=(TextView) findViewById(R.id.tv_store_detail_kunnrUnion);
		tv_store_detail_storeBrand=(TextView) findViewById(R.id.tv_store_detail_storeBrand);
		tv_store_detail_storeFront=(TextView) findViewById(R.id.tv_store_detail_storeFront);
		tv_store_detail_storeArea=(TextView) findViewById(R.id.tv_store_detail_storeArea);
		tv_store_detail_storeWheel=(TextView) findViewById(R.id.tv_store_detail_storeWheel);
		tv_store_detail_storeLift=(TextView) findViewById(R.id.tv_store_detail_storeLift);
		tv_store_detail_storeSale=(TextView) findViewById(R.id.tv_store_detail_storeSale);
		tv_store_detail_storeRetail=(TextView) findViewById(R.id.tv_store_detail_storeRetail);
		tv_store_detail_storeLogistics=(TextView) findViewById(R.id.tv_store_detail_storeLogistics);
		tv_store_detail_storePrice=(TextView) findViewById(R.id.tv_store_detail_storePrice);
		bt_store_detail_photo=(Button) findViewById(R.id.bt_store_detail_photo);
		bt_store_detail_photo.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		// Most lines are a fixed label followed by the raw value. The three times pass through
		// Util.dateToStrLong, while the list screen uses dateToStrLong_10.
		tv_store_detail_storeCd.setText("店铺代码:  "+store.getStoreCd());
		tv_store_detail_storeName.setText("店铺名称:  "+store.getStoreName());
		tv_store_detail_storeJid.setText("店铺编码:  "+store.getStoreJid());
		tv_store_detail_empName.setText("销售人员:  "+store.getEmpname());
		tv_store_detail_leaveTime.setText("离店时间:  "+Util.dateToStrLong(store.getLeaveTime()));
		tv_store_detail_visitEndTime.setText("完成时间:  "+Util.dateToStrLong(store.getVisitEndTime()));
		tv_store_detail_arrTime.setText("到达时间:  "+Util.dateToStrLong(store.getArrTime()));
		tv_store_detail_kunnrUnion.setText("代理商码:  "+store.getKunnrUnion());
		tv_store_detail_storeFront.setText("门店数量:  "+store.getStoreFront());
		tv_store_detail_storeArea.setText("门店面积:  "+store.getStoreArea());
		tv_store_detail_storeWheel.setText("四轮定位:  "+store.getStoreWheel());
		tv_store_detail_storeLift.setText("举升机数:  "+store.getStoreLift());
		tv_store_detail_storeBrand.setText("店招品牌:  "+store.getStoreBrand());
		// The sale, retail, logistics and price values are shown as they are, with no label
		// prefix.
		tv_store_detail_storeSale.setText(store.getStoreSale());
		tv_store_detail_storeRetail.setText(store.getStoreRetail());
		tv_store_detail_storeLogistics.setText(store.getStoreLogistics());
		tv_store_detail_storePrice.setText(store.getStorePrice());
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_store_detail_photo:
			// The Store's list is cast to Serializable so it can travel in the Intent under the
			// key photo. The Store itself is not passed on.
			intent=new Intent(this, PhotoLook.class);
			intent.putExtra("photo", (Serializable)store.getList());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
