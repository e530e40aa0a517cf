/*
 * Pages through the images of a list of Person records passed under the "photo" extra. initView
 * reads the list and finds the ViewPager; initData, which needs both, installs an adapter whose
 * page count is the list size. Each page is a zoomable image view loaded with Glide from that
 * Person's URL. mImageViews keeps the view created for each position so destroyItem can remove the
 * right one.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.view.ZoomImageView;

import java.util.List;

public class PhotoLook extends BaseActivity {

    private ViewPager vp;
    private List<Person> data;
    /**
     * One slot per list position, filled as pages are created.
     */
    private ImageView[] mImageViews ;

    @Override
    protected void initView() {
        setContentView(R.layout.g_photo_look);
        initViews("查看图片");
        Intent intent=getIntent();
        try {
            // If the cast or read throws, the exception is only printed and data keeps its
            // previous value.
            data = (List<Person>) intent.getSerializableExtra("photo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        vp = findViewById(R.id.vp_photo_look);
    }

    @Override
    protected void initData() {
        mImageViews = new ImageView[data.size()];
        vp.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page object is the view itself, so a reference comparison is enough.
                return view == o;//判断的规则
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ZoomImageView imageView = new ZoomImageView(getApplicationContext());
                // The same drawable serves as placeholder, error and null-URL image, so no page is
                // left blank while loading or on failure.
                Glide.with(PhotoLook.this).load(data.get(position).getUrl())
                        .error(R.drawable.img_jzz).placeholder(R.drawable.img_jzz).fallback(R.drawable.img_jzz)
                        .into(imageView);
                container.addView(imageView);//添加到ViewGroup
                mImageViews[position] = imageView;
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view that instantiateItem stored for this position.
                container.removeView(mImageViews[position]);
            }

            @Override
            public int getCount() {
                return data.size();
            }
        });

    }
}
