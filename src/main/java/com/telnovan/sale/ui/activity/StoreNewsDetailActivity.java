/*
 * Shows one retail store's record and fetches the store's photo list. The Store arrives in the
 * launching Intent under "store", and initView binds the views and starts the photo request.
 * initData then writes each Store field into its labelled TextView. When the POST returns, getJson
 * rebuilds list as one Person per photo, sets the photo count and loads the first image. The click
 * handler forwards the same store, or the photo list, to the edit, YBSM, interview and
 * photo-viewer screens.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreNewsDetailActivity extends BaseActivity {
    private TextView title_bj;
    private Store store;
    private TextView tv_store_detail_storeCd, tv_store_detail_storeName, tv_store_detail_storeOwner,
            tv_store_detail_storeAddr, tv_store_detail_storePhone, tv_store_detail_storeTypename, tv_store_detail_kunnrUnion,
            tv_store_detail_kunnrName, tv_store_detail_vkbur, tv_store_detail_vkburName, tv_store_detail_storecity,
            tv_store_detail_devId, tv_store_detail_storeCaptcha, tv_store_detail_storeTel1, tv_store_detail_storeWx,
            tv_store_detail_storeQq, tv_store_detail_storeMail, tv_store_detail_begdate, tv_store_detail_moddate,
            tv_store_photo_number, tv_store_detail_ybsm, tv_store_detail_interview;
    private ImageView ima_store_photo;
    /**
     * Holds the store's photos as Person entries with a name and a full image URL; getJson refills
     * it on each response and the photo click hands it to PhotoLook.
     */
    private List<Person> list = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.a_store_news_detail);
        initViews("零售店");
        // The caller must have put a Store under "store": the photo request and every label in
        // initData read it without a null check.
        store = (Store) getIntent().getSerializableExtra("store");

        title_bj = (TextView) findViewById(R.id.title_bj);
        title_bj.setVisibility(View.VISIBLE);
        // The header action is made visible here and opens the edit screen through onClick.
        title_bj.setOnClickListener(this);
        tv_store_detail_storeCd = (TextView) findViewById(R.id.tv_store_detail_storeCd);
        tv_store_detail_storeName = (TextView) findViewById(R.id.tv_store_detail_storeName);
        tv_store_detail_storeOwner = (TextView) findViewById(R.id.tv_store_detail_storeOwner);
        tv_store_detail_storeAddr = (TextView) findViewById(R.id.tv_store_detail_storeAddr);
        tv_store_detail_storePhone = (TextView) findViewById(R.id.tv_store_detail_storePhone);
        tv_store_detail_storeTypename = (TextView) findViewById(R.id.tv_store_detail_storeTypename);
        tv_store_detail_kunnrUnion = (TextView) findViewById(R.id.tv_store_detail_kunnrUnion);
        tv_store_detail_kunnrName = (TextView) findViewById(R.id.tv_store_detail_kunnrName);
        tv_store_detail_vkbur = (TextView) findViewById(R.id.tv_store_detail_vkbur);
        tv_store_detail_vkburName = (TextView) findViewById(R.id.tv_store_detail_vkburName);
        tv_store_detail_storecity = (TextView) findViewById(R.id.tv_store_detail_storecity);
        tv_store_detail_devId = (TextView) findViewById(R.id.tv_store_detail_devId);
        tv_store_detail_storeCaptcha = (TextView) findViewById(R.id.tv_store_detail_storeCaptcha);
        tv_store_detail_storeTel1 = (TextView) findViewById(R.id.tv_store_detail_storeTel1);
        tv_store_detail_storeWx = (TextView) findViewById(R.id.tv_store_detail_storeWx);
        tv_store_detail_storeQq = (TextView) findViewById(R.id.tv_store_detail_storeQq);
        tv_store_detail_storeMail = (TextView) findViewById(R.id.tv_store_detail_storeMail);
        tv_store_detail_begdate = (TextView) findViewById(R.id.tv_store_detail_begdate);
        tv_store_detail_moddate = (TextView) findViewById(R.id.tv_store_detail_moddate);
        tv_store_photo_number = (TextView) findViewById(R.id.tv_store_photo_number);
        ima_store_photo = (ImageView) findViewById(R.id.ima_store_photo);
        tv_store_detail_ybsm = (TextView) findViewById(R.id.tv_store_detail_ybsm);
        tv_store_detail_ybsm.setOnClickListener(this);
        tv_store_detail_interview = (TextView) findViewById(R.id.tv_store_detail_interview);
        tv_store_detail_interview.setOnClickListener(this);
        ima_store_photo.setOnClickListener(this);
        // Called only after all views are bound, because the response handler writes into
        // tv_store_photo_number and ima_store_photo.
        getStorePhotoList();
    }

    @Override
    protected void initData() {
        // Each label is a fixed prefix plus the getter's value, joined by string concatenation, so
        // a null field shows as the text "null". The code line also appends the store's jid in
        // brackets, for example "店铺代码:  A01(123)".
        tv_store_detail_storeCd.setText("店铺代码:  " + store.getStoreCd() + "(" + store.getStoreJid() + ")");
        tv_store_detail_storeName.setText("店铺名称:  " + store.getStoreName());
        tv_store_detail_storeOwner.setText("店主名称:  " + store.getStoreOwner());
        tv_store_detail_storeAddr.setText("店铺地址:  " + store.getStoreAddr());
        tv_store_detail_storePhone.setText("手机号码:  " + store.getStorePhone());
        tv_store_detail_storeTypename.setText("店铺类型:  " + store.getStoreTypename());
        tv_store_detail_kunnrUnion.setText("代理商码:  " + store.getKunnrUnion() + "(" + store.getKunnrType() + ")");
        tv_store_detail_kunnrName.setText("代理名称:  " + store.getKunnrName());
        tv_store_detail_vkbur.setText("支店编码:  " + store.getVkbur() + "(" + store.getVkburType() + ")");
        tv_store_detail_vkburName.setText("支店名称:  " + store.getVkburName());
        tv_store_detail_storecity.setText("店铺城市:  " + store.getStorecity());
        tv_store_detail_devId.setText("店铺设备:  " + store.getDevId());
        tv_store_detail_storeCaptcha.setText("店验证码:  " + store.getStoreCaptcha());
        tv_store_detail_storeTel1.setText("座机号码:  " + store.getStoreTel1());
        tv_store_detail_storeWx.setText("店铺微信:  " + store.getStoreWx());
        tv_store_detail_storeQq.setText("店铺QQ:  " + store.getStoreQq());
        tv_store_detail_storeMail.setText("店铺邮箱:  " + store.getStoreMail());
        tv_store_detail_begdate.setText("创建人员:  " + store.getCraempid());
        tv_store_detail_moddate.setText("维护人员:  " + store.getModempid());
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch routes by view id; the inherited
        // intent field is reused for each launch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_bj:
                intent = new Intent(this, StoreNewsUpdateActivity.class);
                // The edit, YBSM and interview screens all receive the same Store object under the
                // same "store" key.
                intent.putExtra("store", store);
                startActivity(intent);
                break;
            case R.id.tv_store_detail_ybsm:
                intent = new Intent(this, StoreDetailYBSMActivity.class);
                intent.putExtra("store", store);
                startActivity(intent);
                break;
            case R.id.tv_store_detail_interview:
                intent = new Intent(this, StoreInterViewListActivity.class);
                intent.putExtra("store", store);
                startActivity(intent);
                break;
            case R.id.ima_store_photo:
                intent = new Intent(this, PhotoLook.class);
                // The cast is allowed because the field is an ArrayList, which is Serializable. If
                // no photos came back, the viewer gets an empty list.
                intent.putExtra("photo", (Serializable) list);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //获取店铺照片列表
    private void getStorePhotoList() {
        // The request is tagged with this activity, so OkGo can look it up or cancel it by that
        // tag.
        PostRequest post = OkGo.post(URL.get_Store_news_photo).tag(this);
        post.params("storejid", store.getStoreJid());
        post.params("appsys", APP_APPSYS_SALE);
        post.execute(new DialogCallback(StoreNewsDetailActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                getJson(s);
            }
        });
    }

    /**
     * Parses the photo response and expects the shape {"rs":{"dataList":[...]}}. A missing key or
     * malformed JSON throws into the catch block, which leaves the views as they were.
     */
    private void getJson(String s) {
        try {
            JSONObject object = new JSONObject(s);
            JSONObject rs = object.getJSONObject("rs");
            JSONArray dataList = rs.getJSONArray("dataList");
            // Clearing before refilling keeps a repeated response from duplicating photos.
            list.clear();
            // With an empty dataList the list stays empty, and the count label and image keep
            // their layout defaults.
            if (dataList.length() > 0) {
                for (int i = 0; i < dataList.length(); i++) {
                    JSONObject object1 = dataList.getJSONObject(i);
                    Person person = new Person();
                    person.setName(Util.getVale(object1, "storeimgName"));
                    // Each entry's storeimgPath is treated as a relative path and appended to the
                    // URL.URL_Img prefix to make the full image URL.
                    person.setUrl(URL.URL_Img + Util.getVale(object1, "storeimgPath"));//图片后台存在服务器路径

                    list.add(person);
                }
                // The count comes from the response array, so three entries show "(3张)".
                tv_store_photo_number.setText("(" + dataList.length() + "张)");
                // Only the first photo is previewed. img_jzz is shown while the image loads, when
                // it fails and when the URL is null.
                Glide.with(this).load(list.get(0).getUrl()).
                        error(R.drawable.img_jzz).placeholder(R.drawable.img_jzz).fallback(R.drawable.img_jzz).into(ima_store_photo);
            }
        } catch (Exception e) {
        }
    }
}
