/*
 * Offers a fixed list of travel modes. The tapped mode goes back to the caller as the "car" string
 * extra with RESULT_OK, and the screen closes. The list is filled and bound in initData, after
 * initView has found the ListView.
 */
package com.telnovan.sale.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TraveCarTypeActivity extends BaseActivity
{
    private ListView lv_travcar_type;
    private CommonAdapter<String> adapter;
    private List<String> list_car = new ArrayList<>();


    @Override
    protected void initView()
    {
        setContentView(R.layout.a_travecar_type);
        initViews("交通方式");
        lv_travcar_type = (ListView) findViewById(R.id.lv_travcar_type);
    }

    @Override
    protected void initData()
    {
        // The order only affects the displayed numbering; the caller gets the label text itself,
        // not its index.
        list_car.add("高铁铁路(二等座)");
        list_car.add("长途汽车");
        list_car.add("出租汽车");
        list_car.add("自驾汽车");
        list_car.add("飞机航班(国内)");
        list_car.add("飞机航班(国际)");
        list_car.add("高铁铁路(一等座)");
        list_car.add("轮船航线");
        list_car.add("其他方式");
        adapter = new CommonAdapter<String>(TraveCarTypeActivity.this , list_car , R.layout.g_text_2) {
            @Override
            public void convert(ViewHolder holder, String item, int position)
            {
                // Rows are numbered from 1, so position 0 shows as "1,高铁铁路(二等座)". The number is
                // not part of the returned text.
                holder.setText(R.id.tv_g_text,(position+1)+","+item);
            }
        };
        lv_travcar_type.setAdapter(adapter);
        lv_travcar_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the inherited intent field with a fresh Intent that carries only the
                // chosen mode.
                intent = new Intent();
                intent.putExtra("car",list_car.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }
}
