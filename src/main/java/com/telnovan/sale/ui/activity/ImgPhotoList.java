/*
 * Shows the photos taken on one store visit in a grid. The Store passed in the "store" extra
 * supplies the visit id. initData builds the adapter, then get_PhotoList posts that id, and on a
 * success status getJson replaces the list with the returned rows. Each Person holds one photo:
 * its url, capture time, type code, address and coordinates.
 */
package com.telnovan.sale.ui.activity;

import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImgPhotoList extends BaseActivity {

    private GridView mGridView;
    private CommonAdapter<Person> adapter;
    private List<Person> list = new ArrayList<>();
    /**
     * Set in initView from the intent; get_PhotoList reads its visit id, so initView must run
     * before the request.
     */
    private Store store;

    @Override
    protected void initView() {
        setContentView(R.layout.a_img_photolist);
        initViews("照片查看");
        store = (Store) getIntent().getSerializableExtra("store");
        mGridView = (GridView) findViewById(R.id.gv_imalist_photo);
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Person>(ImgPhotoList.this, list, R.layout.item_gridview_imalist) {
            @Override
            public void convert(ViewHolder holder, Person item, int position) {
                ImageView imageView = holder.getView(R.id.grid_item_image);
                holder.setText(R.id.grid_item_time,Util.dateToStrLong(item.getTime()));
                // The type code is turned into a display name through HankookSaleDB.chainDB each
                // time a row is bound.
                holder.setText(R.id.grid_item_type,"照片类型: "+ HankookSaleDB.chainDB.qureyImgName(item.getType()));
                holder.setText(R.id.grid_item_addr,item.getAddr());
                holder.setText(R.id.grid_item_lon,"经度: "+item.getLng());
                holder.setText(R.id.grid_item_lat,"纬度: "+item.getLat());
                // img_jzz covers loading, failed loads and a null url.
                Glide.with(getApplication()).load(item.getUrl()).error(R.drawable.img_jzz)
                        .placeholder(R.drawable.img_jzz)
                        .fallback(R.drawable.img_jzz)
                        .into(imageView);
                Log.i("ImgPhotoList", "convert: "+item.getUrl());
            }
        };
        mGridView.setAdapter(adapter);
        //next:获取列表
        get_PhotoList();
    }

    public void get_PhotoList() {
        OkGo.post(URL.get_Store_interView_photo)
                .tag(this)
                .params("visitimgid", store.getVisitjid())
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(ImgPhotoList.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        // Only a "success" status, in any letter case, is parsed; otherwise the
                        // server's error message is shown and the grid keeps its rows.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void getJson(String s) {
        try {
            JSONObject jb = new JSONObject(s);
            JSONObject jb_rs = jb.getJSONObject("rs");
            JSONArray ja = jb_rs.getJSONArray("dataList");
            // The list is cleared before parsing, so each response replaces the grid rather than
            // adding to it.
            list.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb_content = ja.getJSONObject(i);
                Person person = new Person();
                // Paths are joined to URL.URL_Img, so url is never null; storeimgName goes into
                // name, which the grid does not display.
                person.setUrl(URL.URL_Img + Util.getVale(jb_content, "storeimgPath"));
                person.setName(Util.getVale(jb_content, "storeimgName"));
                person.setTime(Util.getVale(jb_content, "cradate"));
                person.setType(Util.getVale(jb_content, "storeimgDesccd"));
                person.setAddr(Util.getVale(jb_content, "storeimgLoc"));
                person.setLng(Util.getVale(jb_content, "storeimgLng"));
                person.setLat(Util.getVale(jb_content, "storeimgLat"));
                list.add(person);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Malformed JSON or a missing rs.dataList shows a generic error toast.
            showToast("数据错误");
        }

    }
}
