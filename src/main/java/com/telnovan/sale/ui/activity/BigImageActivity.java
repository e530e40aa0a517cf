/*
 * Shows one image full screen, loaded with Glide from the "url" extra of the starting Intent.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;

// 照片查看放大界面
public class BigImageActivity extends AppCompatActivity {

    private ImageView bigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        initView();
    }

    private void initView() {
        bigImage = findViewById(R.id.iv_big);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // A null url shows the fallback image; a failed load shows the error image, and the same
        // drawable is the placeholder while loading.
        String url = intent.getStringExtra("url");
        //使用Glide加载图片
        Glide.with(this).load(url).error(R.drawable.img_jzz).placeholder(R.drawable.img_jzz).fallback(R.drawable.img_jzz).into(bigImage);
    }
}
