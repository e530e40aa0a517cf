/*
 * Lists stores near the device's position from a server, paged through a load-more list and a
 * swipe-to-refresh layout. Two queries share the same page state: getStore filters by a radius in
 * meters, chosen by buttons or a km dialog, and getStore_cd also filters by the text typed in the
 * search box. type_cd records which query is active so that onLoadMore and onRefresh repeat the
 * right one. Both replies go through getJson_Store, which replaces the list on page 1 and appends
 * on later pages. Tapping a store's phone number opens a dialog that can place a direct call.
 */
package com.telnovan.sale.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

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

public class AboutStoreActivity extends BaseActivity {

    private MyListView lv_about_store;
    /**
     * Backing data for the adapter, which is given this same instance; it is cleared and appended
     * in place and then shown through notifyDataSetChanged.
     */
    private List<Store> list = new ArrayList<>();
    private CommonAdapter<Store> adapter;
    private EditText et_search_search;
    private Button bt_about_1, bt_about_5, bt_about_10, bt_about_other, bt_search_back;
    /**
     * Filled in initView with the four range buttons in the order setView indexes them: 0 is 1 km,
     * 1 is 5 km, 2 is 10 km, 3 is the custom range.
     */
    private Button[] rangeButtons = new Button[0];

    private int pageSize = 6;
    /**
     * 1-based page sent as pagenumber; every new query resets it to 1, onLoadMore raises it, and
     * the error callbacks step it back.
     */
    private int pageNum = 1;
    private int type = 0;
    /**
     * 0 while the radius query is active, 1 after a search from the text box; onLoadMore and
     * onRefresh use it to pick getStore or getStore_cd.
     */
    private int type_cd = 0;
    /**
     * lat and lng are read from BaseApplication once in initView and sent with every request, so
     * position changes made later are not picked up by this screen.
     */
    private String lng;
    private String lat;
    /**
     * Radius in meters, kept as a string; the default 1000 matches the first button, and a custom
     * entry such as 2.5 km becomes "2500.0".
     */
    private String distance = "1000";
    /**
     * Last trimmed search text, kept so that paging and refresh can repeat the text search.
     */
    private String str_edt = "";
    private TextView tv_list_number;

    @Override
    protected void initView() {
        setContentView(R.layout.a_about_store);
        initSwipeRefreshLayout();
        lv_about_store = (MyListView) findViewById(R.id.lv_notice);
        BaseApplication app = (BaseApplication) getApplication();
        lat = app.getLat();
        lng = app.getLng();
        et_search_search = (EditText) findViewById(R.id.et_search_search);
        bt_about_1 = (Button) findViewById(R.id.bt_about_1);
        bt_about_5 = (Button) findViewById(R.id.bt_about_5);
        bt_about_10 = (Button) findViewById(R.id.bt_about_10);
        bt_about_other = (Button) findViewById(R.id.bt_about_other);
        bt_search_back = (Button) findViewById(R.id.bt_search_back);
        tv_list_number = (TextView) findViewById(R.id.tv_list_number);
        bt_search_back.setOnClickListener(this);
        bt_about_1.setOnClickListener(this);
        bt_about_5.setOnClickListener(this);
        bt_about_10.setOnClickListener(this);
        bt_about_other.setOnClickListener(this);
        rangeButtons = new Button[]{bt_about_1, bt_about_5, bt_about_10, bt_about_other};

        // Any editor action from the search box starts a new text search at page 1 and switches
        // paging to getStore_cd; returning false leaves the event unconsumed.
        et_search_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                pageNum = 1;
                type_cd = 1;
                str_edt = et_search_search.getText().toString().trim();
                getStore_cd(str_edt);
                return false;
            }
        });
        // The first load uses the default radius query.
        getStore(distance);
    }

    /**
     * Returning to the screen reloads page 1 of the query that type_cd selects, as onRefresh does.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        pageNum = 1;
        if (type_cd == 0) {
            getStore(distance);
        } else {
            getStore_cd(str_edt);
        }
    }

    @Override
    protected void initData() {
        adapter = new CommonAdapter<Store>(AboutStoreActivity.this, list, R.layout.item_about_store) {
            @Override
            public void convert(ViewHolder viewHolder, final Store store, int postion) {
                viewHolder.setText(R.id.item_tv_about_storecd, store.getStoreCd() + "(" + store.getStoreName() + ")");
                viewHolder.setText(R.id.item_tv_about_name, store.getStoreOwner());
                viewHolder.setText(R.id.item_tv_about_storeaddr, store.getStoreAddr());
                viewHolder.setText(R.id.item_tv_about_storephone, store.getStorePhone());
                // Distance arrives as text in meters and is rounded. For example, "1234.6" rounds
                // to 1235 and shows "1235m", while "100.4" rounds to 100 and shows "<100m". A
                // value that is not a number makes Double.valueOf throw.
                if (Math.round(Double.valueOf(store.getDistence())) > 100) {
                    viewHolder.setText(R.id.item_tv_about_storedistence, Math.round(Double.valueOf(store.getDistence())) + "m");
                } else {
                    viewHolder.setText(R.id.item_tv_about_storedistence, "<100m");
                }
                // The listener is bound each time a row is converted, so it captures that row's
                // store.
                viewHolder.getView(R.id.item_tv_about_storephone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dialog(store.getStorePhone());
                    }
                });
            }
        };
        lv_about_store.setAdapter(adapter);
        lv_about_store.setOnItemClickListener(this);
        lv_about_store.setLoadListner(this);
    }

    /**
     * Requests one page of stores within the given meters of the saved lat and lng; the request is
     * tagged with this activity.
     */
    private void getStore(String meters) {
        OkGo.post(URL.get_about_Store)
                .tag(this)
                .params("empid", APP_EMPID)
                .params("pagesize", pageSize)
                .params("pagenumber", pageNum)
                .params("storerange", meters)
                .params("appsys", APP_APPSYS_SALE)
                .params("storelat", lat)
                .params("storelng", lng)
                .execute(new DialogCallback(AboutStoreActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("fff", s);
                        Entity entity = BaseActivity.getStatus(s);
                        // Only a status equal to "success", in any letter case, is parsed.
                        // Otherwise the server message is shown and the footer, load-more and
                        // refresh indicators are stopped, and pageNum keeps its advanced value.
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson_Store(s);
                        } else {
                            showToast(entity.getErrmsg());
                            lv_about_store.myRemoveFooterView();
                            lv_about_store.stopLoadMore();
                            BaseActivity.srl.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network error on page 1 empties the shown list, while a later page
                        // keeps the rows already shown. pageNum steps back one; from page 1 this
                        // leaves it at 0, and the next onLoadMore brings it back to 1.
                        if (pageNum == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        lv_about_store.myRemoveFooterView();
                        lv_about_store.stopLoadMore();
                        BaseActivity.srl.setRefreshing(false);
                        pageNum--;
                    }
                });
    }

    /**
     * Same paging as getStore, but it also sends the search text as storecd and the fixed tag
     * "NOR"; the current distance is still sent as storerange, so a search stays inside the chosen
     * range.
     */
    private void getStore_cd(String storecd) {
        OkGo.post(URL.get_about_Store_cd)
                .tag(this)
                .params("empid", APP_EMPID)
                .params("pagesize", pageSize)
                .params("pagenumber", pageNum)
                .params("storecd", storecd)
                .params("storerange", distance)
                .params("appsys", APP_APPSYS_SALE)
                .params("tag", "NOR")
                .params("storelat", lat)
                .params("storelng", lng)
                .execute(new DialogCallback(AboutStoreActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = BaseActivity.getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson_Store(s);
                        } else {
                            showToast(entity.getErrmsg());
                            lv_about_store.myRemoveFooterView();
                            lv_about_store.stopLoadMore();
                            BaseActivity.srl.setRefreshing(false);
                            // pageNum is stepped back only above 1, so failed text searches never
                            // take it below the first page.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (pageNum == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        lv_about_store.myRemoveFooterView();
                        lv_about_store.stopLoadMore();
                        BaseActivity.srl.setRefreshing(false);
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }

    /**
     * Reads rs.recordcount into the count label and builds a Store from each entry of rs.dataList.
     * If anything is missing or malformed, the exception stops the indicators and shows a toast,
     * and the list stays as it was.
     */
    private void getJson_Store(String s) {
        try {
            JSONObject main = new JSONObject(s).getJSONObject("rs");
            JSONArray array = main.getJSONArray("dataList");
            tv_list_number.setText("当前查找结果为" + Util.getVale(main, "recordcount") + "家");
            List<Store> listitem = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Store entity = new Store();
                entity.setStoreCd(Util.getVale(object, "storeCd"));
                entity.setStoreOwner(Util.getVale(object, "storeOwner"));
                entity.setDistence(Util.getVale(object, "distence"));
                entity.setStoreAddr(Util.getVale(object, "storeAddr"));
                entity.setStoreName(Util.getVale(object, "storeName"));
                entity.setStorePhone(Util.getVale(object, "storePhone"));
                listitem.add(entity);
            }
            // The old rows are cleared only after the whole page has parsed, so a malformed page-1
            // reply leaves the previous results on screen.
            if (pageNum == 1) {
                list.clear();
            }
            list.addAll(listitem);
            // An empty page removes the list footer and a non-empty page adds it back.
            if (listitem.size() == 0) {
                lv_about_store.myRemoveFooterView();
            } else {
                lv_about_store.myAddFooterView();
            }
            lv_about_store.stopLoadMore();
            BaseActivity.srl.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            lv_about_store.stopLoadMore();
            BaseActivity.srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    /**
     * Every click, including back, first resets to the radius query at page 1. The range buttons
     * set distance in meters, highlight themselves and reload. The custom button only highlights
     * itself and opens the km dialog, which loads when confirmed.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        type_cd = 0;
        pageNum = 1;
        switch (view.getId()) {
            case R.id.bt_search_back:
                finish();
                break;
            case R.id.bt_about_1:
                type = 0;
                setView(type);
                distance = "1000";
                getStore(distance);
                break;
            case R.id.bt_about_5:
                type = 1;
                distance = "5000";
                setView(type);
                getStore(distance);
                break;
            case R.id.bt_about_10:
                type = 2;
                distance = "10000";
                setView(type);
                getStore(distance);
                break;
            case R.id.bt_about_other:
                type = 3;
                setView(type);
                Dialog();
                break;
        }
    }

    /**
     * 设置按钮的状态
     */
    private void setView(int index) {
        // The bound 4 matches the length of rangeButtons; the button at index gets the main
        // and whitle colors and every other button gets xian_b and black, so exactly one
        // button looks selected.
        for (int i = 0; i < 4; i++) {
            if (i == index) {
                rangeButtons[i].setBackgroundColor(getResources().getColor(R.color.main));
                rangeButtons[i].setTextColor(getResources().getColor(R.color.whitle));
            } else {
                rangeButtons[i].setBackgroundColor(getResources().getColor(R.color.xian_b));
                rangeButtons[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void Dialog(final String str) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(AboutStoreActivity.this).create();
        // The custom view is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace content set earlier.
        builder.show();
        builder.getWindow().setContentView(view);
        Button bt_d_cancel, bt_d_ok;
        bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        tv_d_phone.setText(str);
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + str);
                intent.setData(data);
                if (ActivityCompat.checkSelfPermission(AboutStoreActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast("请设置拨打电话权限");
                    return;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the phone dialog layout as a distance prompt: it shows edt_km, relabels the title,
     * message and OK button, and on OK converts km to meters before loading. For example, "2.5"
     * gives 2.5 * 1000 = 2500.0 and distance "2500.0".
     */
    public void Dialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.d_phone_tel, null);
        final AlertDialog builder = new AlertDialog.Builder(AboutStoreActivity.this).create();
        builder.show();
        builder.getWindow().setContentView(view);
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |//清除对话框的不可聚焦模式
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//清除对话框与输入法的交互标志，使输入框能弹出软键盘
        builder.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |//调整窗口大小，为输入法腾出空间
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 初始时隐藏软键盘
        TextView tv_d_title = (TextView) view.findViewById(R.id.tv_d_title);
        Button bt_d_cancel, bt_d_ok;
        bt_d_cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        bt_d_ok = (Button) view.findViewById(R.id.bt_d_ok);
        bt_d_ok.setText("搜索");
        TextView tv_d_phone = (TextView) view.findViewById(R.id.tv_d_phone);
        tv_d_phone.setText("单位以Km计算");
        final EditText et = (EditText) view.findViewById(R.id.edt_km);
        et.setVisibility(View.VISIBLE);
        tv_d_title.setText("输入查询距离");
        bt_d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                try {
                    // Empty or non-numeric input leaves distance and the list unchanged, as does
                    // cancelling, while the custom button stays highlighted.
                    distance = Double.valueOf(et.getText().toString().trim()) * 1000 + "";
                } catch (NumberFormatException e) {
                    // 输入不是有效数字时不查询
                    return;
                }
                getStore(distance);
            }
        });
    }

    /**
     * Moves to the next page and repeats the active query; on success getJson_Store appends,
     * because pageNum is now above 1.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        if (type_cd == 0) {
            getStore(distance);
        } else {
            getStore_cd(str_edt);
        }
    }

    @Override
    public void onRefresh() {
        // Waits one second on a Handler bound to the calling thread's Looper, then reloads page 1
        // of the active query so the list is replaced.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                if (type_cd == 0) {
                    getStore(distance);
                } else {
                    getStore_cd(str_edt);
                }
            }
        }, 1000);
    }
}
