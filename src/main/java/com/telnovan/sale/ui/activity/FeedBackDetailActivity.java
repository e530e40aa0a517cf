/*
 * Shows the chat thread of one feedback entry and lets the user append text messages to it. The
 * entry id comes from the "id" extra set by FeedBackActivity and is sent as fbkjid. initData
 * builds the adapter and then requests the thread, and getJson replaces the whole list with the
 * server rows and redraws. Person objects carry chat fields: wechat marks the side ("1" other
 * party, "2" own), phone1 the text, phone2 the kind ("0" text, otherwise image), qq the time and
 * url the picture. The send button posts the text and, once sent, adds it to the same list.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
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

public class FeedBackDetailActivity extends BaseActivity {

    private ImageView ima_feekbank_img;
    private ImageView ima_feekbank_send;
    private EditText edt_feekbank_nr;
    private List<Person> list = new ArrayList<>();
    private ListView lv_feed_back_detail;
    private CommonAdapter<Person> adapter;
    /**
     * Only page 1 is ever requested, because nothing in this class changes pagenum.
     */
    private int pagenum = 1;
    /**
     * Up to 20 messages are asked for in the single request.
     */
    private int pagesize = 20;

    @Override
    protected void initView() {
        setContentView(R.layout.a_feed_back_detail);
        initViews("反馈");
        lv_feed_back_detail = (ListView) findViewById(R.id.lv_feed_back_detail);//listview
        ima_feekbank_img = (ImageView) findViewById(R.id.ima_feekbank_img);//照相
        ima_feekbank_send = (ImageView) findViewById(R.id.ima_feekbank_send);//发送
        // The camera button is hidden, so only text can be entered on this screen.
        ima_feekbank_img.setVisibility(View.GONE);
        edt_feekbank_nr = (EditText) findViewById(R.id.edt_feekbank_nr);//编辑框
        ima_feekbank_send.setOnClickListener(this);
        ima_feekbank_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ima_feekbank_send:
                // The input is trimmed, so text made only of whitespace counts as empty and is
                // refused.
                String edt_nr = edt_feekbank_nr.getText().toString().trim();
                if (edt_nr.length() == 0) {
                    showToast("请输入发送内容");
                } else {
                    final Person person = new Person();
                    // "2" places the row on the own-side layout in convert.
                    person.setWechat("2");//是否是自己
                    person.setPhone1(edt_nr);//内容
                    person.setPhone2("0");//0文字1图片
                    person.setQq(Util.getTime14());//时间
                    person.setName(APP_EMPNAME);//姓名
                    // Once the server has the message it goes into the shared list and the adapter
                    // redraws; the box is then cleared for the next message.
                    OkGo.post(URL.get_duty_send_news).tag(this)
                            .params("appsys", APP_APPSYS_KUNNR)
                            .params("fbkjid", getIntent().getStringExtra("id"))
                            .params("fbkchat", edt_nr)
                            .execute(new DialogCallback(this) {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    Entity entity = getStatus(s);
                                    if (!entity.getSatus().equalsIgnoreCase("success")) {
                                        showToast(entity.getErrmsg());
                                        return;
                                    }
                                    list.add(person);
                                    adapter.notifyDataSetChanged();
                                    edt_feekbank_nr.setText("");
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Person>(FeedBackDetailActivity.this, list, R.layout.item_feekback_detail) {
            @Override
            public void convert(ViewHolder holder, Person item, int position) {
                // Each row layout holds both an other-party block (y) and an own block (m). One is
                // shown and the other hidden according to wechat, because a recycled row may still
                // carry the previous row's visibility.
                View ll_y = holder.getView(R.id.ll_feekbank_y);
                View ll_m = holder.getView(R.id.ll_feekbank_m);
                TextView tv_y_time = holder.getView(R.id.tv_feekbank_y_time);
                TextView tv_y_name = holder.getView(R.id.tv_feekbank_y_name);
                TextView tv_y_chat = holder.getView(R.id.tv_feekbank_y_chat);
                ImageView ima_y_img = holder.getView(R.id.ima_feekbank_y_img);
                TextView tv_m_time = holder.getView(R.id.tv_feekbank_m_time);
                TextView tv_m_name = holder.getView(R.id.tv_feekbank_m_name);
                TextView tv_m_chat = holder.getView(R.id.tv_feekbank_m_chat);
                ImageView ima_m_img = holder.getView(R.id.ima_feekbank_m_img);
                if (item.getWechat().equals("1")) {
                    //不是自己
                    ll_y.setVisibility(View.VISIBLE);
                    ll_m.setVisibility(View.GONE);

                    tv_y_chat.setText(item.getPhone1());
                    Glide.with(getApplication()).load(item.getUrl()).into(ima_y_img);
                    tv_y_name.setText(item.getName());
                    tv_y_time.setText(Util.dateToStrLong(item.getQq()));
                    // phone2 "0" shows the text view; any other value shows the image instead.
                    if (item.getPhone2().equals("0")) {
                        tv_y_chat.setVisibility(View.VISIBLE);
                        ima_y_img.setVisibility(View.GONE);
                    } else {
                        ima_y_img.setVisibility(View.VISIBLE);
                        tv_y_chat.setVisibility(View.GONE);
                    }
                } else if (item.getWechat().equals("2")) {
                    //是自己
                    ll_m.setVisibility(View.VISIBLE);
                    ll_y.setVisibility(View.GONE);
                    tv_m_chat.setText(item.getPhone1());
                    Glide.with(getApplication()).load(item.getUrl()).into(ima_m_img);
                    tv_m_name.setText(item.getName());
                    tv_m_time.setText(Util.dateToStrLong(item.getQq()));
                    if (item.getPhone2().equals("0")) {
                        tv_m_chat.setVisibility(View.VISIBLE);
                        ima_m_img.setVisibility(View.GONE);
                    } else {
                        ima_m_img.setVisibility(View.VISIBLE);
                        tv_m_chat.setVisibility(View.GONE);
                    }
                }
            }
        };
        lv_feed_back_detail.setAdapter(adapter);
        // The request is made after the adapter exists, so getJson always has an adapter to
        // notify.
        getFeedBackDetail();
    }

    //next:反馈消息
    private void getFeedBackDetail() {
        // The success callback parses the body directly, without the status check the list screen
        // performs.
        OkGo.post(URL.get_duty_list_detail)
                .tag(this)
                .params("pagenum", pagenum)
                .params("pagesize", pagesize)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("fbkjid", getIntent().getStringExtra("id"))
                .execute(new DialogCallback(FeedBackDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        //总数据接受完毕，解析数据
                        getJson(s);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Reads rs.dataList and rebuilds the list from scratch on every response, so locally added
     * messages are replaced by the server's rows.
     */
    private void getJson(String s) {
        try {
            JSONObject jb = new JSONObject(s);
            JSONObject jb_rs = jb.getJSONObject("rs");
            JSONArray ja = jb_rs.getJSONArray("dataList");
            list.clear();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb_content = ja.getJSONObject(i);
                Person chat = new Person();
                chat.setName(Util.getVale(jb_content, "fbkChatAct2"));
                chat.setPhone1(Util.getVale(jb_content, "fbkChat"));
                chat.setPhone2(Util.getVale(jb_content, "fbkChatAct1"));
                // The picture path is appended to URL.URL_Img, so url is never null after this
                // concatenation.
                chat.setUrl(URL.URL_Img + Util.getVale(jb_content, "fbkChatpic"));
                chat.setQq(Util.getVale(jb_content, "fbkChattime"));
                chat.setWechat(Util.getVale(jb_content, "fbkChattype"));
                // email, tel and id are stored but not read anywhere on this screen.
                chat.setEmail(Util.getVale(jb_content, "fbkJid"));
                chat.setTel(Util.getVale(jb_content, "fbkSend"));
                chat.setId(Util.getVale(jb_content, "id"));
                list.add(chat);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }


}
