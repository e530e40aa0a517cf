/*
 * Shows a fixed list of four trip plan types, each prefixed with its 1-based position. Tapping one
 * returns that entry's full string to the caller under "type" with RESULT_OK, then closes the
 * screen.
 */
package com.telnovan.sale.ui.activity;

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

/**
 * 出差类型选择
 */
public class BusinessTypeActivity extends BaseActivity {
    private ListView lv_travcar_type;
    private List<String> list_car = new ArrayList<>();
    private CommonAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.a_travecar_type);
        initViews("计划类型");
        lv_travcar_type = findViewById(R.id.lv_travcar_type);
    }

    @Override
    protected void initData() {
        // Entries take the form "code-name". The whole string, code included, is returned and ends
        // up as the type field of each plan entry the caller serializes.
        list_car.add("TR000001-代理商走访");
        list_car.add("TR000002-零售店走访");
        list_car.add("TR000003-本部出差");
        list_car.add("TR000004-支店办公");


        adapter = new CommonAdapter<String>(this, list_car, R.layout.g_text_2) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                // The number prefix is for display only; the result extra holds the list entry
                // itself.
                holder.setText(R.id.tv_g_text, (position + 1) + "," + s);
            }
        };
        lv_travcar_type.setAdapter(adapter);
        lv_travcar_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent();
                intent.putExtra("type", list_car.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
