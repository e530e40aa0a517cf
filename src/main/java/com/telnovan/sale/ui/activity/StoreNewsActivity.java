/*
 * Shows a paged list of stores from the server, filtered by a typed store code and by a NOR/TMP
 * switch in the title bar, and lets the user delete a store with a long press. getStoreList posts
 * the current page, search text, type and the location held by the application. getJson_Store
 * parses the reply and either replaces the list (page 1) or appends to it, then settles the
 * footer, load-more and swipe-refresh state. Refresh, restart, a search, a tab and the reload
 * after a delete reset pageNum to 1, load-more raises it, and failed loads step it back. A delete
 * goes out with prog "0" first; getJson reads the reply's flags and may ask for a second
 * confirmation that resends with "1".
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreNewsActivity extends BaseActivity {

    private MyListView lv_store_news;
    /**
     * Rows requested per call, sent as pagesize.
     */
    private int pageSize = 20;
    /**
     * One-based page sent as pagenumber; 1 means the reply replaces the list, anything higher
     * means it is appended. onLoadMore raises it, onRefresh, onRestart, a search, a tab and the
     * reload after a delete reset it, and failed loads lower it again.
     */
    private int pageNum = 1;
    private EditText et_store_news;
    private TextView tv_list_number;
    private TextView title_title;
    private TextView title_title_t;
    private TextView title_back;
    private TextView title_back_text;
    private CommonAdapter<Store> adapter;
    /**
     * Backing list shared by the adapter and both item listeners; list positions map straight onto
     * list indexes, so it is only changed in place and never reassigned.
     */
    private List<Store> list = new ArrayList<>();
    /**
     * Coordinates are read from the application only once in initView and are then sent unchanged
     * with every list request as storelat and storelng.
     */
    private String lat;
    private String lng;
    /**
     * Either "NOR" or "TMP", sent as tag; switched by the two title tabs in onClick.
     */
    private String type = "NOR";
    /**
     * Trimmed search text sent as storecd; it only changes when the editor action fires.
     */
    private String str_edt = "";
    /**
     * Store that was last long-pressed, kept so the second confirmation in Dialog(int, String) can
     * resend the delete for that record.
     */
    private Store store = new Store();
    /**
     * prog flag of the current delete round: "0" for the first request and "1" once the user has
     * confirmed the follow-up dialog. getJson reads it to choose between a toast and a dialog.
     */
    private String prog = "0";

    @Override
    protected void initView() {
        // The layout is set first, so the view lookups below and the swipe-refresh setup can
        // resolve their views.
        setContentView(R.layout.a_store_news);
        //初始化下拉刷新
        initSwipeRefreshLayout();
        BaseApplication app = (BaseApplication) getApplication();
        lat = app.getLat();
        lng = app.getLng();
        lv_store_news = (MyListView) findViewById(R.id.lv_notice);
        et_store_news = (EditText) findViewById(R.id.et_store_news);
        tv_list_number = (TextView) findViewById(R.id.tv_list_number);

        title_title = (TextView) findViewById(R.id.title_title);
        title_title_t = (TextView) findViewById(R.id.title_title_t);
        title_back = (TextView) findViewById(R.id.title_back);
        title_back_text = (TextView) findViewById(R.id.title_back_text);

        // All four title views route to onClick below, which dispatches on the view id.
        title_back_text.setOnClickListener(this);
        title_back.setOnClickListener(this);
        title_title.setOnClickListener(this);
        title_title_t.setOnClickListener(this);

        et_store_news.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs on any editor action: the trimmed text becomes the storecd filter
                // and the list is requested again. Returning false leaves the keyboard's default
                // handling in place.
                str_edt = et_store_news.getText().toString().trim();
                pageNum = 1;
                getStoreList();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Each row shows the store's jid, code, name, owner and type name with labels. The adapter
        // holds the same list instance, so notifyDataSetChanged after changing list is enough to
        // redraw.
        adapter = new CommonAdapter<Store>(this, list, R.layout.item_store_news) {
            @Override
            public void convert(ViewHolder holder, Store store, int position) {
                holder.setText(R.id.tv_item_store_news_storeJid, "编号: " + store.getStoreJid());
                holder.setText(R.id.tv_item_store_news_storeCd, "代码: " + store.getStoreCd());
                holder.setText(R.id.tv_item_store_news_storeName, "名称: " + store.getStoreName());
                holder.setText(R.id.tv_item_store_news_storeOwner, "店主: " + store.getStoreOwner());
                holder.setText(R.id.tv_item_store_news_storeTypename, "类型: " +
                        store.getStoreTypename());
            }
        };
        lv_store_news.setAdapter(adapter);
        lv_store_news.setOnItemClickListener(this);
        // This activity supplies onLoadMore, which fetches the next page.
        lv_store_news.setLoadListner(this);
        // The first load starts only after the adapter is attached, so the callbacks can notify
        // it.
        getStoreList();
        //监听item short
        lv_store_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes list directly, and the Store goes to the detail
                // screen as a Serializable extra under the key "store".
                intent = new Intent(StoreNewsActivity.this, StoreNewsDetailActivity.class);
                intent.putExtra("store", list.get(position));
                startActivity(intent);
            }
        });
        //监听item long
        lv_store_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the delete prompt for the pressed row and remembers it in the store field
                // for a possible second round. Returning true consumes the long press, so the item
                // click does not also fire.
                Dialog(list.get(position));
                store = list.get(position);
                return true;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the add or detail screens reloads from page 1, so the new data replaces
        // the list instead of being appended.
        pageNum = 1;
        getStoreList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                // The back view closes the screen, and the text beside it opens the add-store
                // screen.
                finish();
                break;
            case R.id.title_back_text:
                startActivity(new Intent(this,StoreAddActivity.class));
                break;
            case R.id.title_title:
                //点击左边 type为正常数据
                type  = "NOR";
                title_title_t.setBackground(getResources().getDrawable(R.drawable
                        .et_boder_main_right_yuanjiao));
                title_title.setBackground(getResources().getDrawable(R.drawable
                        .bt_bj_main_half_yuanjiao));
                title_title.setTextColor(getResources().getColor(R.color.whitle));
                title_title_t.setTextColor(getResources().getColor(R.color.main));
                pageNum = 1;
                getStoreList();
                break;
            case R.id.title_title_t:
                // Right tab mirrors the left one for temporary records.
                type = "TMP";
                title_title.setBackground(getResources().getDrawable(R.drawable
                        .et_boder_main_left_yuanjiao));
                title_title_t.setBackground(getResources().getDrawable(R.drawable
                        .bt_bj_main_right_yuanjiao));
                title_title_t.setTextColor(getResources().getColor(R.color.whitle));
                title_title.setTextColor(getResources().getColor(R.color.main));
                pageNum = 1;
                getStoreList();
                break;
            default:
                break;
        }
    }

    //获取Store信息
    private void getStoreList() {
        // The request is tagged with this activity, so OkGo can cancel it by tag.
        OkGo.post(URL.get_Store_news)
                .tag(this)
                .params("pagesize", pageSize)
                .params("pagenumber", pageNum)
                .params("storecd", str_edt)
                .params("appsys", APP_APPSYS_SALE)
                .params("storerange", "10000000000")
                .params("storelat", lat)
                .params("storelng", lng)
                .params("tag", type)//确认 数据类型 NOR = 正常 TMP= 临时 默认值 NOR
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Util.e("ssss",s);
                        Entity entity = getStatus(s);
                        // The status is compared case-insensitively; only "success" is parsed, and
                        // any other value shows the server's error message.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson_Store(s);
                        } else {
                            showToast(entity.getErrmsg());
                            // A failed first page empties the list and zeroes the count, while a
                            // failed later page keeps the rows already shown.
                            if (pageNum == 1) {
                                tv_list_number.setText("当前查找结果为0家");
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            lv_store_news.myRemoveFooterView();
                            lv_store_news.stopLoadMore();
                            srl.setRefreshing(false);
                            // Rolls back the page that load-more advanced. For example, if page 3
                            // fails, pageNum returns to 2 and the next load-more asks for page 3
                            // again.
                            if (pageNum > 1) {
                                pageNum -= 1;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A transport error on page 1 clears the list, while one on a later page
                        // keeps the rows already shown, and then rolls the page back as the
                        // status-failure branch does.
                        super.onError(call, response, e);
                        if (pageNum == 1) {
                            list.clear();
                            tv_list_number.setText("当前查找结果为0家");
                        }
                        adapter.notifyDataSetChanged();
                        lv_store_news.myRemoveFooterView();
                        lv_store_news.stopLoadMore();
                        srl.setRefreshing(false);
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                    }
                });
    }

    private void getJson_Store(String s) {
        try {
            // The expected shape is {"rs":{"recordcount":…,"dataList":[…]}}. A missing key throws,
            // and the catch below only stops the indicators, so list stays as it was.
            JSONObject json = new JSONObject(s).getJSONObject("rs");
            JSONArray jsonArray = json.getJSONArray("dataList");
            List<Store> newList = new ArrayList<>();
            // The count label shows the server's recordcount, not the number of rows loaded so
            // far.
            tv_list_number.setText("当前查找结果为" + Util.getVale(json, "recordcount") + "家");

            // Each entry is copied into a new Store field by field through Util.getVale; the whole
            // page is built in newList before list is touched.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Store store = new Store();
                store.setStoreCd(Util.getVale(jo, "storeCd"));//店铺编号
                store.setStoreOwner(Util.getVale(jo, "storeOwner"));//店主代表
                store.setDistence(Util.getVale(jo, "distence"));
                store.setStoreAddr(Util.getVale(jo, "storeAddr"));
                store.setStoreName(Util.getVale(jo, "storeName"));////店铺名称
                store.setStoreJid(Util.getVale(jo, "storeJid"));//店铺编号
                store.setStoreType(Util.getVale(jo, "storeType"));//店铺类型
                store.setStoreTypename(Util.getVale(jo, "storeTypename"));
                store.setKunnrUnion(Util.getVale(jo, "kunnr"));//代理商编号
                store.setKunnrType(Util.getVale(jo, "kunnrType"));//代理商类型
                store.setKunnrName(Util.getVale(jo, "kunnrName"));//代理商名称
                store.setStorecity(Util.getVale(jo, "storecity"));//市

                store.setDevId(Util.getVale(jo, "devId"));//设备asn  号
                store.setStoreCaptcha(Util.getVale(jo, "storeCaptcha"));//临时邀请码
                store.setStoreTel1(Util.getVale(jo, "storeTel1"));//客户电话0
                store.setStoreTel2(Util.getVale(jo, "storeTel2"));//客户电话1
                store.setStoreWx(Util.getVale(jo, "storeWx"));//店主微信
                store.setStoreQq(Util.getVale(jo, "storeQq"));//店主QQ
                store.setStoreMail(Util.getVale(jo, "storeMail"));//店主邮箱

                store.setBegdate(Util.getVale(jo, "begdate"));
                store.setModdate(Util.getVale(jo, "moddate"));
                store.setCraempid(Util.getVale(jo, "craempid"));
                store.setModempid(Util.getVale(jo, "modempid"));
                store.setVkbur(Util.getVale(jo, "vkbur"));
                store.setVkburType(Util.getVale(jo, "vkburType"));
                store.setVkburName(Util.getVale(jo, "vkburName"));
                store.setStorePhone(Util.getVale(jo, "storePhone"));
                store.setLlchk(Util.getVale(jo, "llchk"));
                store.setSapchk(Util.getVale(jo, "sapchk"));
                store.setUserchk(Util.getVale(jo, "userchk"));
                store.setSyschk(Util.getVale(jo, "syschk"));
                store.setDelchk(Util.getVale(jo, "delchk"));
                store.setStorecity(Util.getVale(jo, "storecity"));
                store.setStoreprovince(Util.getVale(jo, "storeprovince"));
                newList.add(store);
            }
            // Page 1 replaces the list and later pages append to it. For example, two successful
            // pages of 20 leave 40 rows.
            if (pageNum == 1) {
                list.clear();
            }
            list.addAll(newList);

            // An empty page removes the footer, so the list shows nothing more to load; a page
            // with rows puts the footer back.
            if (newList.size() == 0) {
                lv_store_news.myRemoveFooterView();
            } else {
                lv_store_news.myAddFooterView();
            }
            // The indicators are stopped and the adapter is notified only after list holds its
            // final contents.
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            lv_store_news.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    public void Dialog(final Store store) {
        // The dialog is shown before its window content is replaced, so AlertDialog has already
        // installed its own layout when the inflated view swaps it out.
        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(this)
                .create();
        builder.show();
        builder.getWindow().setContentView(view);
        Button bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);
        tv_d_title.setText("删除");
        tv_d_phone.setText("确定删除这家店铺么？？？");
        bt_d_ok.setText("确定");
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming starts a new delete round with prog "0", using the store passed in
                // rather than the field.
                builder.dismiss();
                prog = "0";
                deleteStore(store, prog);
            }
        });
    }

    //删除或者修改Store
    private void deleteStore(Store store, String str) {
        // Posts the store's full record together with the device code, MAC and app system. prog
        // carries the round flag that getJson later uses to decide how to react.
        OkGo.post(URL.get_Store_news_delete)
                .params("scantime", Util.getTime14())
                .params("storename", store.getStoreName())
                .params("storetype", store.getStoreType())
                .params("storeowner", store.getStoreOwner())
                .params("storeaddr", store.getStoreAddr())
                .params("storelat", store.getSinginLat())
                .params("storelng", store.getSinginLng())
                .params("storephone", store.getStorePhone())
                .params("storetel1", store.getStoreTel1())
                .params("storetel2", store.getStoreTel2())
                .params("storewx", store.getStoreWx())
                .params("storemail", store.getStoreMail())
                .params("storecaptcha", store.getStoreCaptcha())
                .params("storeqq", store.getStoreQq())
                .params("devid", "0")//Asn 号
                .params("empdevcd", APP_EMPDEVCD)///订单系统设备号  设备号
                .params("empdevmac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("storeprovince", store.getStoreprovince())///省抬头定义   省份
                .params("storecity", store.getStorecity())///市抬头定义   地市抬头
                .params("prog", str)///更改标志         更改标志
                .params("kunnr", store.getKunnrUnion())///代理商编号代理商编号
                .params("storecd", store.getStoreCd())///新门店编号
                .params("storejid", store.getStoreJid())////旧门店编号
                .params("llchk", store.getLlchk())///库存检查标志"
                .params("sapchk", store.getSapchk())///业务员检查标志"
                .params("userchk", store.getUserchk())///现金用户标志
                .params("syschk", store.getSyschk())///系统用禁止变更系统标志"1 禁止更改"
                .params("delchk", store.getDelchk())///删除标志1 删除
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An "error" status shows the server's message; any other status hands the
                        // body to getJson. Exceptions raised here are caught and produce no
                        // message.
                        Entity entity = getStatus(s);
                        try {
                            if (entity.getSatus().equals("error")) {
                                showToast(entity.getErrmsg());
                            } else {
                                getJson(s);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    private void getJson(String s) {
        try {
            // The reply is read from rs.entity; a missing object throws and ends in the "数据错误"
            // toast.
            JSONObject jo = new JSONObject(s).getJSONObject("rs").getJSONObject("entity");
            String O_MSG1 = Util.getVale(jo, "O_MSG1");
            String O_MSG2 = Util.getVale(jo, "O_MSG2");
            String O_MSG3 = Util.getVale(jo, "O_MSG3");
            String O_MSG5 = Util.getVale(jo, "O_MSG5");
            String O_MSG6 = Util.getVale(jo, "O_MSG6");
            //判断是否有提示 没有弹出
            if (O_MSG2.length() == 3) {
                String authFlag = O_MSG2.substring(0, 1);
                String soundFlag = O_MSG2.substring(1, 2);
                String vibrateFlag = O_MSG2.substring(2, 3);
                String status = "";
                // O_MSG1 "0" to "3" maps to a status word; any other value leaves the word empty.
                if (O_MSG1.equals("0")) {
                    status = "未处理";
                }
                if (O_MSG1.equals("1")) {
                    status = "成功";
                }
                if (O_MSG1.equals("2")) {
                    status = "失败";
                }
                if (O_MSG1.equals("3")) {
                    status = "其他";
                }
                // In the confirmed round the status is only toasted and the list is reloaded from
                // page 1, with no dialog, sound or vibration.
                if (prog.equals("1")) {
                    showToast(status);
                    pageNum = 1;
                    getStoreList();
                } else {
                    // A first flag of "1" shows an info dialog whose OK reloads the list;
                    // otherwise, in round "0", a type-2 dialog asks for confirmation. For example,
                    // with O_MSG2 "011" and O_MSG1 "1", this shows type 2 with "成功", plays the
                    // sound and vibrates.
                    if (authFlag.equals("1")) {
                        Dialog(1, "状态:" + status + "\n" + "时间:" + O_MSG3 + "\n" +
                                O_MSG5 + "\n" + O_MSG6);
                    } else {
                        if (prog.equals("0")) {
                            Dialog(2, "状态:" + status + "\n" + "时间:" + O_MSG3 + "\n" +
                                    O_MSG5 + "\n" + O_MSG6);
                        }
                    }

                    //发出声音
                    if (!soundFlag.equals("0")) {
                        // Plays the bundled raw voice resource when the second flag is anything
                        // but "0".
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(),
                                R.raw.voice);
                        mp.start();
                    }
                    //震动
                    if (!vibrateFlag.equals("0")) {
                        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // Vibrates for 1000 ms when the third flag is anything but "0".
                        vib.vibrate(1000);
                    }
                }
            }
        } catch (Exception ex) {
            showToast("数据错误");
        }
    }

    /**
     * Reuses the delete layout as a one-button notice; hiding cancel leaves OK as the only way to
     * act from the dialog's buttons.
     */
    public void Dialog(final int dialogType, String str) {
        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(this)
                .create();
        builder.show();
        builder.getWindow().setContentView(view);
        Button bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);
        tv_d_title.setText("确认");
        tv_d_phone.setText(str);
        bt_d_ok.setText("确认");
        bt_d_cancel.setVisibility(View.GONE);
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Type 2 confirms the delete: the flag becomes "1" and the remembered long-pressed
                // store is sent again. Any other type just reloads the list from page 1.
                if (dialogType == 2) {
                    prog = "1";
                    deleteStore(store, prog);
                } else {
                    pageNum = 1;
                    getStoreList();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent; the failure paths of getStoreList undo
        // this.
        pageNum += 1;
        getStoreList();
    }

    @Override
    public void onRefresh() {
        // After a one-second delay on a Handler made on this thread, the list restarts from page
        // 1; getStoreList's callbacks clear the refresh spinner.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                getStoreList();
            }
        }, 1000);
    }
}
