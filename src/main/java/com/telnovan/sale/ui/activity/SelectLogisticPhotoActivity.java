/*
 * Displays the photo records received under "list". A horizontal RecyclerView lists them, while
 * the large PhotoView and its place, time and type labels show the first record on entry and then
 * whichever record is tapped. Each image URL is URL.URL_Img_Logistics followed by the record's
 * image name. Glide loads it with R.drawable.img_jzz as placeholder, error and fallback image, so
 * a failed or null load still shows that drawable.
 */
package com.telnovan.sale.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.PhotoRecyclerViewAdapter;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Order;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 照片详情
 */

public class SelectLogisticPhotoActivity extends BaseActivity {
    private PhotoView ima_logistic_photo;
    private TextView tv_logistic_stats, tv_logistic_addr, tv_logistic_time;
    /**
     * This empty list is only a default; initView replaces it with the list from the intent.
     */
    private List<Order> list = new ArrayList<>();
    private RecyclerView rlv;
    private PhotoRecyclerViewAdapter adapter;
    private String url;

    @Override
    protected void initView() {
        setContentView(R.layout.a_select_logistic_photo);
        initViews("查看照片");
        rlv = (RecyclerView) findViewById(R.id.rlv_photo);
        // Unchecked cast of the Serializable extra. A missing extra leaves list null, and the size
        // check below then throws.
        list = (List<Order>) getIntent().getSerializableExtra("list");
        tv_logistic_stats = (TextView) findViewById(R.id.tv_logistic_stats);
        tv_logistic_addr = (TextView) findViewById(R.id.tv_logistic_addr);
        tv_logistic_time = (TextView) findViewById(R.id.tv_logistic_time);
        ima_logistic_photo = findViewById(R.id.ima_logistic_photo);
        // The first record is shown up front only when one exists. The detail screen opens this
        // one only with a non-empty list.
        if (list.size() > 0) {
            tv_logistic_addr.setText("拍摄地点:  " + list.get(0).getLocAddr());
            tv_logistic_time.setText("拍摄时间:  " + Util.dateToStrLong(list.get(0).getEndtime()));
            tv_logistic_stats.setText("照片类型:  " + Util.getStats_img(list.get(0).getLtsStatus()));
            // For example, a record whose image name is a.jpg loads URL.URL_Img_Logistics +
            // "a.jpg".
            url = URL.URL_Img_Logistics + list.get(0).getImaUrl();
            Log.e("ssss", url);
            Glide.with(this).load(url).error(R.drawable.img_jzz).placeholder(R.drawable.img_jzz)
                    .fallback(R.drawable.img_jzz).into(ima_logistic_photo);
        }
        //LayoutManager是管理器的意思，直译为线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
//        LinearLayoutManager.HORIZONTAL水平方向
//        LinearLayoutManager.VERTICAL垂直方向

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv.setLayoutManager(layoutManager);
        // The adapter receives the same list instance, so the position reported to the click
        // listener indexes directly into list.
        adapter = new PhotoRecyclerViewAdapter(list, this, -1);

        rlv.setAdapter(adapter);
        // Tapping a thumbnail repeats the first-record display for that position, replacing the
        // three labels and the large image.
        adapter.setOnItemClickListener(new PhotoRecyclerViewAdapter.MyOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tv_logistic_addr.setText("拍摄地点:  " + list.get(position).getLocAddr());
                tv_logistic_time.setText("拍摄时间:  " + Util.dateToStrLong(list.get(position).getEndtime()));
                tv_logistic_stats.setText("照片类型:  " + Util.getStats_img(list.get(position).getLtsStatus()));
                url = URL.URL_Img_Logistics + list.get(position).getImaUrl();
                // The activity is named explicitly because inside the anonymous listener, this
                // would refer to the listener.
                Glide.with(SelectLogisticPhotoActivity.this).load(url).error(R.drawable.img_jzz)
                        .placeholder(R.drawable.img_jzz)
                        .fallback(R.drawable.img_jzz).into(ima_logistic_photo);

            }
        });
    }

    @Override
    protected void initData() {

    }
}
