/*
 * Lets the user choose a kunnr entry, then a store type and a store for it, plus a year-month, and
 * shows one fetched record in six detail labels. Tapping an entry in the kunnr list calls
 * selectStockNumber, and getJson turns its response into the store list and the type list that the
 * two pickers in onClick read. The store picker sets Store_cd. The query button runs selectKunnrCk
 * only once Store_cd is non-empty, and getJson_Ck fills the labels. The steps must go entry, type,
 * store, query, and each guard shows a toast if the step before it was skipped.
 */
package com.telnovan.sale.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSIKunnrCKActivity extends BaseActivity {
    /**
     * All stores from the last selectStockNumber response; both pickers and the Store_cd lookup
     * read it, and getJson clears it before each refill.
     */
    private List<Store> list = new ArrayList<Store>();
    /**
     * Distinct store type names in first-seen order, rebuilt by getJson; it backs the type picker.
     */
    private ArrayList<String> list_type = new ArrayList<String>();
    /**
     * Names offered by the store picker, rebuilt from list on every click of the store field.
     */
    private ArrayList<String> list_store = new ArrayList<String>();
    private RTextView rtv_psi_kunnr_ck_store, rtv_psi_kunnr_ck_store_type;
    private ImageView ima_psi_ck_time_left, ima_psi_ck_time_right;
    private TextView tv_psi_kunnr_ck_store_jid, tv_psi_kunnr_ck_store_type, tv_psi_kunnr_ck_store_name;
    private TextView tv_psi_kunnr_ck_kunnr_cd, tv_psi_kunnr_ck_kunnr_name, tv_psi_kunnr_ck_vkbur_name, tv_psi_kunnr_stock_time;
    /**
     * Code of the chosen store; it stays empty until the store picker finds a match, and the query
     * button refuses to run while it is empty. Choosing a new kunnr entry resets it.
     */
    private String Store_cd = "";
    private TextView bt_psi_kunnr_stock;

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_kunnr_ck);
        initViews_PSI("代理商出库");
        initKunnr(R.id.edt_psi_kunnr_ck, R.id.lv_psi_kunnr_ck, 0);
        // Sends list taps to this activity's onItemClick, which starts the store load.
        lv_psi_orderselect_kunnr.setOnItemClickListener(this);
        rtv_psi_kunnr_ck_store = findViewById(R.id.tv_psi_kunnr_ck_store);
        rtv_psi_kunnr_ck_store_type = findViewById(R.id.tv_psi_kunnr_ck_storetype);
        bt_psi_kunnr_stock = findViewById(R.id.bt_psi_kunnr_stock);

        tv_psi_kunnr_ck_store_jid = findViewById(R.id.tv_psi_kunnr_ck_store_cd);
        tv_psi_kunnr_ck_store_type = findViewById(R.id.tv_psi_kunnr_ck_store_type);
        tv_psi_kunnr_ck_store_name = findViewById(R.id.tv_psi_kunnr_ck_store_name);

        tv_psi_kunnr_ck_kunnr_cd = findViewById(R.id.tv_psi_kunnr_ck_kunnr_Cd);
        tv_psi_kunnr_ck_kunnr_name = findViewById(R.id.tv_psi_kunnr_ck_kunnr_name);
        tv_psi_kunnr_ck_vkbur_name = findViewById(R.id.tv_psi_kunnr_ck_vkbur_name);
        tv_psi_kunnr_stock_time = findViewById(R.id.tv_psi_kunnr_stock_time);
        setRTextView(rtv_psi_kunnr_ck_store, R.drawable.psi_xl, 70, 3);
        setRTextView(rtv_psi_kunnr_ck_store_type, R.drawable.psi_xl, 70, 3);

        ima_psi_ck_time_left = findViewById(R.id.ima_psi_ck_time_left);
        ima_psi_ck_time_left.setOnClickListener(this);
        ima_psi_ck_time_right = findViewById(R.id.ima_psi_ck_time_right);
        ima_psi_ck_time_right.setOnClickListener(this);

        rtv_psi_kunnr_ck_store_type.setOnClickListener(this);
        rtv_psi_kunnr_ck_store.setOnClickListener(this);
        bt_psi_kunnr_stock.setOnClickListener(this);
        tv_psi_kunnr_stock_time.setOnClickListener(this);

        // Runs last because initDatePicker writes the default month into tv_psi_kunnr_stock_time,
        // which must already be found.
        initDatePicker();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ima_psi_ck_time_right:
                // The arrows pass the current label text with +1 or -1 to subMonth and show its
                // result, stepping the month forward or back.
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), 1));
                break;
            case R.id.ima_psi_ck_time_left:
                tv_psi_kunnr_stock_time.setText(subMonth(tv_psi_kunnr_stock_time.getText().toString(), -1));
                break;
            case R.id.tv_psi_kunnr_ck_storetype:
                // The type list is filled only after a kunnr entry is chosen, so empty input text
                // blocks the picker.
                if (edt_psi_orderselect_kunnr.getText().toString().equals("")) {
                    showToast("请选择代理商");
                    return;
                }
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        if (list_type.size() != 0) {
                            // options1 indexes list_type; the size check keeps an empty list from
                            // throwing, and a blank type name leaves the current text unchanged.
                            if (!TextUtils.isEmpty(list_type.get(options1)))
                                rtv_psi_kunnr_ck_store_type.setText(list_type.get(options1));
                        }
                    }
                }).build();
                pvOptions.setPicker(list_type);
                pvOptions.show();
                break;
            case R.id.tv_psi_kunnr_ck_store:
                // The store picker needs the type text first; without it only a toast is shown.
                if (rtv_psi_kunnr_ck_store_type.getText().toString().equals("")) {
                    showToast("请选择店铺类型");
                    return;
                }
                // Cleared each time so repeated opens do not append duplicates.
                list_store.clear();
                for (Store store : list) {
                    if (store.getStoreType().equals(rtv_psi_kunnr_ck_store_type.getText().toString())) {
                        list_store.add(store.getStoreName());
                    }
                }
                OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // 返回的分别是三个级别的选中位置
                        rtv_psi_kunnr_ck_store.setText(list_store.get(options1));
                        // Maps the chosen name back to a code by substring match over all stores;
                        // if several names contain it the last one in list wins, and if none does
                        // Store_cd keeps its earlier value.
                        for (Store store : list) {
                            if (store.getStoreName().contains(rtv_psi_kunnr_ck_store.getText().toString())) {
                                Store_cd = store.getStoreCd();
                            }
                        }
                    }
                }).build();
                pvOptions1.setPicker(list_store);
                pvOptions1.show();
                break;
            case R.id.bt_psi_kunnr_stock:
                // Store_cd is set only by the store picker, so this checks that a store was
                // chosen.
                if (!Store_cd.equals("")) {
                    selectKunnrCk();
                } else {
                    showToast("请选择专卖店");
                }
                break;
            case R.id.tv_psi_kunnr_stock_time:
                // Opens the picker at the month text currently shown.
                customDatePicker1.show(tv_psi_kunnr_stock_time.getText().toString());
                break;
            default:
                break;

        }
    }


    /**
     * Sets the label to the current month as yyyy-MM and builds a picker that runs from beginTime
     * up to the present moment.
     */
    private void initDatePicker() {
        String beginTime = "2010-01-01 00:00";
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String endTime = sdf.format(date);
        // Calendar months are zero-based, so 1 is added; months below 10 get a leading zero, e.g.
        // index 2 gives -03 while index 10 gives -11, keeping the seven-character yyyy-MM shape.
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {
            String time1 = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1);
            tv_psi_kunnr_stock_time.setText(time1);
        } else {
            String time1 = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
            tv_psi_kunnr_stock_time.setText(time1);
        }
        customDatePicker1 = new CustomDatePicker(this
                , new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // The picker returns yyyy-MM-dd HH:mm; the part before the space is cut to its
                // first seven characters, yyyy-MM, which drops the day.
                tv_psi_kunnr_stock_time.setText(time.split(" ")[0].substring(0, 7));
            }
        }, beginTime, endTime);
        customDatePicker1.showSpecificTime_day();
        customDatePicker1.setIsLoop(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        // Hides the suggestion list, shows the chosen entry's pinyin text, stores its id in kunnr,
        // clears the type and store chosen for the previous entry and loads its stores at once.
        lv_psi_orderselect_kunnr.setVisibility(View.GONE);
        edt_psi_orderselect_kunnr.setText(list_kunnr.get(i).getPinyin());
        kunnr = list_kunnr.get(i).getId();
        Store_cd = "";
        rtv_psi_kunnr_ck_store_type.setText("");
        rtv_psi_kunnr_ck_store.setText("");
        selectStockNumber();
    }

    private void selectStockNumber() {
        // Asks for the stores of the chosen kunnr with storetype fixed to KUNNR; only a success
        // status reaches getJson, and any other status toasts the server's error message.
        OkGo.<String>get(URL.PSI_select_KunnrCk_storre)
                .tag(this)
                .params("mac", getMac())
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("storetype", "KUNNR")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void selectKunnrCk() {
        // Sends kunnr both as kunnr and as crmkey, the label's month text as shdt and the chosen
        // Store_cd; a success response goes to getJson_Ck.
        OkGo.<String>get(URL.PSI_select_KunnrCk)
                .tag(this)
                .params("mac", getMac())
                .params("kunnr", kunnr)
                .params("shdt", tv_psi_kunnr_stock_time.getText().toString())
                .params("storecd", Store_cd)
                .params("appsys", APP_APPSYS_KUNNR)
                .params("crmkey", kunnr)
                .params("storetype", "KUNNR")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson_Ck(s);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                    }
                });
    }

    private void getJson(String result) {
        try {
            // Both lists are cleared before parsing, so a failure partway leaves only the stores
            // read up to that point.
            list.clear();
            list_type.clear();
            JSONObject jSON = new JSONObject(result);
            JSONObject rs = jSON.getJSONObject("rs");
            JSONArray dataList = Util.getArry(rs, "dataList");
            for (int j = 0; j < dataList.length(); j++) {
                jSON = dataList.getJSONObject(j);
                Store stif = new Store();
                String storetype = Util.getVale(jSON, "storetypename");
                String storecd = Util.getVale(jSON, "storecd");
                String storename = Util.getVale(jSON, "storename");
                stif.setStoreType(storetype);
                stif.setStoreCd(storecd);
                stif.setStoreName(storename);
                list.add(stif);
                // contains keeps list_type free of duplicates; e.g. three stores typed A, B, A
                // give the list [A, B].
                if (!list_type.contains(storetype))
                    list_type.add(storetype);
            }
        } catch (Exception e) {
            // Any malformed response shows 数据错误 as a toast instead of crashing the activity.
            showToast("数据错误");
        }
    }

    private void getJson_Ck(String result) {
        try {
            // Reads rs.entity.stif and writes six labelled fields in order; if parsing throws
            // partway, labels already written show new text while later ones keep their old
            // values.
            JSONObject jSON = new JSONObject(result);
            JSONObject rs = jSON.getJSONObject("rs");
            JSONObject entity = Util.getObj(rs, "entity");
            jSON = Util.getObj(entity, "stif");
            tv_psi_kunnr_ck_store_jid.setText("店铺代码: " + Util.getVale(jSON, "storeCd"));
            tv_psi_kunnr_ck_store_type.setText("店铺类型: " + Util.getVale(jSON, "storeType"));
            tv_psi_kunnr_ck_store_name.setText("店铺名称: " + Util.getVale(jSON, "storeName"));
            tv_psi_kunnr_ck_kunnr_cd.setText("代理商码: " + Util.getVale(jSON, "kunnr"));
            tv_psi_kunnr_ck_kunnr_name.setText("代理商名: " + Util.getVale(jSON, "kunnrName"));
            tv_psi_kunnr_ck_vkbur_name.setText("支店名称: " + Util.getVale(jSON, "vkburName"));

        } catch (Exception e) {
            showToast("数据错误");
        }

    }
}
