/*
 * Shows the profile screen. onCreateView inflates the layout, and initViews binds the header,
 * contact fields and menu entries, then requests the user's details. getPersonDetail posts to
 * URL.get_personDetail through OkGo with a DialogCallback. On a success status, getJson builds a
 * new Person from rs.entity, fills the text views and loads the photo; otherwise the server's
 * error message is toasted. onResume repeats the request, so the details refresh each time the
 * screen comes back. onClick passes the current person to the detail screen and gates the store
 * and visit entries on permission labels stored locally.
 */
package com.telnovan.sale.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.activity.KunnrInterViewActivity;
import com.telnovan.sale.ui.activity.MySeting;
import com.telnovan.sale.ui.activity.PersonDetailActivity;
import com.telnovan.sale.ui.activity.StoreInterViewActivity;
import com.telnovan.sale.ui.activity.StoreNewsActivity;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  概述： 我的界面
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    //头部
    private TextView tv_title;
    /**
     * Overwritten by each click case before startActivity.
     */
    private Intent intent;
    private View v;
    //身份信息部分
    private View v_person_detail_head;
    /**
     * Written only by getJson once a successful reply arrives; until then they show whatever the
     * layout defines.
     */
    private TextView tv_g_person_name, tv_g_person_org, tv_g_person_id, tv_g_person_duty;
    private ImageView ima_g_person_photo;
    //联系方式部分
    private TextView tv_adress_phone, tv_adress_phone2, tv_adress_wx, tv_adress_qq, tv_adress_email, tv_adress_tel, tv_adress_plant;
    //设置
    private TextView tv_my_set;
    //零售店信息
    private TextView fm_my_store_Detail, fm_my_store_interView;
    private TextView fm_my_kunnr_interView;
    //数据集合
    private ArrayList<Person> datas = new ArrayList<>();
    /**
     * Starts as an empty Person, so tapping the header before the first reply arrives sends empty
     * details to PersonDetailActivity.
     */
    private Person person = new Person();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        v = inflater.inflate(R.layout.f_my, container, false);
        initViews();
        return v;
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        //头部
        tv_title = (TextView) v.findViewById(R.id.title_title);
        tv_title.setText("我的");
        //个人基本信息
        v_person_detail_head = v.findViewById(R.id.v_person_detail_head);
        // The whole header area opens the person detail screen.
        v_person_detail_head.setOnClickListener(this);
        tv_g_person_name = (TextView) v.findViewById(R.id.tv_g_person_name);
        tv_g_person_org = (TextView) v.findViewById(R.id.tv_g_person_org);
        tv_g_person_id = (TextView) v.findViewById(R.id.tv_g_person_id);
        tv_g_person_duty = (TextView) v.findViewById(R.id.tv_g_person_duty);
        //手机号码
        tv_adress_phone = (TextView) v.findViewById(R.id.tv_fm_my_phone);
        tv_adress_phone2 = (TextView) v.findViewById(R.id.tv_fm_my_phone2);
        tv_adress_wx = (TextView) v.findViewById(R.id.tv_fm_my_wx);
        tv_adress_qq = (TextView) v.findViewById(R.id.tv_fm_my_qq);
        //照片
        ima_g_person_photo = (ImageView) v.findViewById(R.id.ima_g_person_photo);
        //座机号码
        tv_adress_tel = (TextView) v.findViewById(R.id.tv_fm_my_tel);
        //设置
        tv_my_set = (TextView) v.findViewById(R.id.tv_my_set);
        //零售店信息
        fm_my_store_Detail = (TextView) v.findViewById(R.id.fm_my_store_detail);
        fm_my_kunnr_interView = (TextView) v.findViewById(R.id.fm_my_kunnr_interView);
        fm_my_store_interView = (TextView) v.findViewById(R.id.fm_my_store_interView);
        //事件
        fm_my_store_Detail.setOnClickListener(this);
        fm_my_kunnr_interView.setOnClickListener(this);
        fm_my_store_interView.setOnClickListener(this);
        tv_my_set.setOnClickListener(this);
        // Called last, after every view field is assigned, because getJson writes into them. On
        // first display onResume also runs, so two requests are sent.
        getPersonDetail();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the request on every resume, so changes made on the detail or settings screens
        // show up when the user returns.
        getPersonDetail();
    }

    /**
     * 获取身份信息
     */
    private void getPersonDetail() {
        OkGo.post(URL.get_personDetail)
                .tag(getActivity())
                .execute(new DialogCallback(getActivity()) {
                    // Runs only when the transport succeeds. The body s is parsed twice: once by
                    // BaseActivity.getStatus for the status, then by getJson for the data.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //错误信息类获取状态
                        Entity entity = BaseActivity.getStatus(s);
                        // Only a status equal to "success", ignoring case, leads to parsing. Any
                        // other value shows getErrmsg() and leaves the views unchanged.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            BaseActivity.showToast(entity.getErrmsg());
                        }
                    }
                });
    }


    /**
     * 解析json
     *
     * @param str
     */
    private void getJson(String str) {
        //获取身份信息
        try {
            //root解析
            JSONObject jsonObject = new JSONObject(str).getJSONObject("rs");
            //分装
            JSONObject jsonObject2 = jsonObject.getJSONObject("entity");
            // A fresh object replaces the old one, so the Person passed to the detail screen
            // always matches the last parsed reply.
            person = new Person();
            person.setName(Util.getVale(jsonObject2, "empname"));
            // The URL field holds empid, the same value as the id. Util.getImaUrl later turns it
            // into the photo address.
            person.setUrl(Util.getVale(jsonObject2, "empid"));
            person.setId(Util.getVale(jsonObject2, "empid"));
            //联系方式部分
            person.setEmail(Util.getVale(jsonObject2, "empmail"));
            person.setQq(Util.getVale(jsonObject2, "empqq"));
            person.setPhone1(Util.getVale(jsonObject2, "empphone1"));
            person.setPhone2(Util.getVale(jsonObject2, "empphone2"));
            person.setWechat(Util.getVale(jsonObject2, "empwx"));
            person.setOrgname(Util.getVale(jsonObject2, "orgFname"));
            person.setTel(Util.getVale(jsonObject2, "emptel2"));
            person.setDutyname(Util.getVale(jsonObject2, "dutyName"));
            person.setPlants(Util.getVale(jsonObject2, "plantSname"));
            // The creation date is stored on person only; no view here shows it.
            person.setTime(Util.getVale(jsonObject2, "cradate"));

            //赋值
            tv_g_person_name.setText(person.getName());
            tv_g_person_org.setText(person.getOrgname());
            // The id is shown in brackets. For example, an empid of "1234" displays as "[1234]".
            tv_g_person_id.setText("[" + person.getId() + "]");
            tv_g_person_duty.setText(person.getDutyname());
            tv_adress_phone.setText(person.getPhone1());
            tv_adress_phone2.setText(person.getPhone2());
            tv_adress_wx.setText(person.getWechat());
            tv_adress_qq.setText(person.getQq());
            tv_adress_tel.setText(person.getTel());
            // Loads the photo from the address Util.getImaUrl builds out of empid into the header
            // image.
            Util.imaview(getActivity(), Util.getImaUrl(person.getUrl()), ima_g_person_photo);
        } catch (JSONException e) {
            // A missing rs or entity object throws before person is replaced, so both the screen
            // and person keep their previous values; the failure is only logged.
            Log.d("er", "解析异常" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Permission labels are read again on every click. The header and settings entries ignore
        // them.
        List<String> powers = HankookSaleDB.chainDB.qureyImg("2");
        switch (v.getId()) {
            case R.id.v_person_detail_head:    //身份和联系方式设置
                intent = new Intent();
                intent.setClass(getActivity(), PersonDetailActivity.class);
                // Passes the most recently parsed Person as the "person" extra.
                intent.putExtra("person", person);
                startActivity(intent);
                break;
            case R.id.tv_my_set:    //系统设置
                intent = new Intent(getActivity(), MySeting.class);
                startActivity(intent);
                break;
            case R.id.fm_my_store_detail:  //零售店信息
                // Uses the same label as the matching tile on the home screen, so both entries are
                // granted or denied together.
                if (powers.contains("零售店信息")) {
                    intent = new Intent(getActivity(), StoreNewsActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }

                break;
            case R.id.fm_my_kunnr_interView:  //代理商走访信息
                // Gated by the same label as the visit tile on the home screen.
                if (powers.contains("代理商走访")) {
                    intent = new Intent(getActivity(), KunnrInterViewActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
            case R.id.fm_my_store_interView:  //零售店走访信息
                // Same label check as the home screen's store-visit tile.
                if (powers.contains("零售店走访")) {
                    intent = new Intent(getActivity(), StoreInterViewActivity.class);
                    startActivity(intent);
                } else {
                    BaseActivity.showToast("没有权限");

                }
                break;
        }
    }
}
