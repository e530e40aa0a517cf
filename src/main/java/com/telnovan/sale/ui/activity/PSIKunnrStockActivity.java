/*
 * Shows one agent's stock rows for a single month, fetched from the server in pages of 15. The
 * agent comes from the inherited dropdown (initKunnr, kunnr). The query button, the date picker
 * and list paging all call selectStockNumber, which sends the month text and pageNum. getJson
 * builds Shoe rows from the reply and either replaces list_shoe on page 1 or appends later pages.
 * The arrow icons only move the shown month; the list changes on the next query.
 */
package com.telnovan.sale.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 代理商库存
 *
 *
 ****/

public class PSIKunnrStockActivity extends BaseActivity {

    private MyListView lv_psi_kunnr_stock;
    private TextView tv_psi_kunnr_stock_time;
    /**
     * A TextView used as the query button.
     */
    private TextView bt_psi_kunnr_stock;
    private int pageNum = 1;
    private int pageSize = 15;
    /**
     * Rows bound by adapter_shoe, only cleared and refilled in place.
     */
    private List<Shoe> list_shoe = new ArrayList<>();
    private CommonAdapter<Shoe> adapter_shoe;
    private ImageView ima_starttime_left;
    private ImageView ima_starttime_right;

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_kunnr_stock);
        initViews_PSI("代理商库存");
        //初始化代理商选择
        initKunnr(R.id.edt_psi_orderselect_kunnr, R.id.lv_psi_orderselect_kunnr, R.id.ll_psi_order_select);
        tv_psi_kunnr_stock_time= (TextView) findViewById(R.id.tv_psi_kunnr_stock_time);
        // The result list is found under the layout id lv_notice.
        lv_psi_kunnr_stock= (MyListView) findViewById(R.id.lv_notice);
        bt_psi_kunnr_stock= (TextView) findViewById(R.id.bt_psi_kunnr_stock);
        bt_psi_kunnr_stock.setOnClickListener(this);
        tv_psi_kunnr_stock_time.setOnClickListener(this);
        ima_starttime_left= (ImageView) findViewById(R.id.ima_starttime_left);
        ima_starttime_right= (ImageView) findViewById(R.id.ima_starttime_right);
        ima_starttime_left.setOnClickListener(this);
        ima_starttime_right.setOnClickListener(this);
        //初始化时间选择器
        initDatePicker();
        //刷新控件
        initSwipeRefreshLayout();
    }

    @Override
    protected void initData(){
          // Each row joins brand and pattern with a slash, then shows descrs, then
          // pr/tube/sidewall/mimport, then amt. For example, brand A with pattern P shows as A/P.
          adapter_shoe=new CommonAdapter<Shoe>(this,list_shoe,R.layout.item_psi_order_enter) {
            @Override
            public void convert(ViewHolder holder, Shoe datas, int pos) {
                holder.setText(R.id.tv_item_psi_order_enter_pp,datas.getBrand()+"/"+datas.getPattern());
                holder.setText(R.id.tv_item_psi_order_enter_gg,datas.getDescrs());
                holder.setText(R.id.tv_item_psi_order_enter_tx,datas.getPr()+"/"+datas.getTube()+"/"+
                                datas.getSidewall()+"/"+datas.getMimport());
                holder.setText(R.id.tv_item_psi_order_enter_ygl,datas.getAmt());


            }
        };
        lv_psi_kunnr_stock.setAdapter(adapter_shoe);
        lv_psi_kunnr_stock.setLoadListner(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_psi_kunnr_stock://查询
                // A query needs non-blank agent text. It restarts at page 1 so getJson replaces
                // the rows.
                if(edt_psi_orderselect_kunnr.getText().toString().trim().equals("")){
                    showToast("请输入代理商");
                    return;
                }
                pageNum = 1;
                selectStockNumber();
                break;
            case R.id.tv_psi_kunnr_stock_time://时间
                // Opens the picker on the shown yyyy-MM text; the picker's callback runs the
                // query.
                customDatePicker1.show(tv_psi_kunnr_stock_time.getText().toString());
                break;
            case R.id.ima_starttime_left://left
                // Hands the month and -1 to the inherited subMonth. Unlike the picker, this does
                // not query, so the list keeps the previous month's rows until the button is
                // pressed.
                String time1=tv_psi_kunnr_stock_time.getText().toString();
                time1=subMonth(time1,-1);
                tv_psi_kunnr_stock_time.setText(time1);
                break;
            case R.id.ima_starttime_right://right
                String time2=tv_psi_kunnr_stock_time.getText().toString();
                time2=subMonth(time2,+1);
                tv_psi_kunnr_stock_time.setText(time2);
                break;


        }

    }



    private void selectStockNumber() {
        // Sends APP_APPSYS_SALE as appsys and the month as cspmon. The agent id is sent twice,
        // under crmkey and kunnr.
        OkGo.get(URL.PSI_select_KunnrStock)
                .tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("crmkey", kunnr )
                .params("cspmon", tv_psi_kunnr_stock_time.getText().toString() )
                .params("shoetype", "KUNNR" )
                .params("kunnr", kunnr )
                .params("pagesize",pageSize)
                .params("pagenum",pageNum)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson( s);
                        } else {
                            // A non-success status shows the server message and, for a first
                            // page, clears the rows, the same as onError; a failed load-more keeps
                            // the rows already shown.
                            showToast(entity.getErrmsg());
                            if(pageNum==1){
                                list_shoe.clear();
                                adapter_shoe.notifyDataSetChanged();
                            }
                            lv_psi_kunnr_stock.myRemoveFooterView();
                            lv_psi_kunnr_stock.stopLoadMore();
                            srl.setRefreshing(false);
                            // Restores the page after a failed load-more: if page 4 fails, pageNum
                            // returns to 3, so the next load-more asks for 4 again.
                            if(pageNum>1){
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if(pageNum==1){
                            list_shoe.clear();
                            adapter_shoe.notifyDataSetChanged();
                        }
                        lv_psi_kunnr_stock.myRemoveFooterView();
                        lv_psi_kunnr_stock.stopLoadMore();
                        srl.setRefreshing(false);
                        if(pageNum>1){
                            pageNum--;
                        }
                    }
                });

    }

    //解析Json
    private void getJson( String s){
        try {
            // Expects a reply shaped {"rs":{"dataList":[...]}}. Any parse failure goes to the
            // catch, which keeps the current rows and shows a toast.
            JSONObject obj=new JSONObject(s);
            JSONObject rs=obj.getJSONObject("rs");
            JSONArray arr=rs.getJSONArray("dataList");
            List<Shoe>list=new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {

                    JSONObject object = arr.getJSONObject(i);
                    Shoe item = new Shoe();
                    item.setBrand(Util.getVale(object, "brand"));
                    item.setPattern(Util.getVale(object, "pattern"));//花纹编号
                    item.setDescrs(Util.getVale(object, "descrs"));
                    item.setPr(Util.getVale(object, "pr"));
                    item.setTube(Util.getVale(object, "tube"));
                    item.setSidewall(Util.getVale(object, "sidewall"));
                    item.setMimport(Util.getVale(object, "mimport"));
                    item.setAmt(Util.getVale(object, "amt"));
                    list.add(item);

            }
            // Page 1 replaces the rows; later pages append to them.
            if(pageNum==1){
                list_shoe.clear();

            }
            list_shoe.addAll(list);

            // An empty page drops the load-more footer; any rows add it back.
            if (list.size() == 0) {
                //没有数据移除页脚
                lv_psi_kunnr_stock.myRemoveFooterView();
            } else {
                //添加加载更多的底部
                lv_psi_kunnr_stock.myAddFooterView();
            }
            lv_psi_kunnr_stock.stopLoadMore();
            srl.setRefreshing(false);
            adapter_shoe.notifyDataSetChanged();
        }catch (Exception e){
            lv_psi_kunnr_stock.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }


    private void initDatePicker() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String currentTime = format.format(new Date());
        // The default month is today's yyyy-MM, the first seven characters of the date part.
        tv_psi_kunnr_stock_time.setText(currentTime.split(" ")[0].substring(0,7));
        // A picked time is trimmed to yyyy-MM and queried at once. The picker only offers dates
        // between 2010-01-01 00:00 and currentTime.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                tv_psi_kunnr_stock_time.setText(time.split(" ")[0].substring(0,7));
                pageNum = 1;
                selectStockNumber();
            }
        }, "2010-01-01 00:00",currentTime );
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动


    }


    @Override
    public void onLoadMore() {
        // With a blank agent no request is made; this only ends the load-more state.
        if( edt_psi_orderselect_kunnr.getText().toString().trim().equals("")){
            showToast("请输入代理商");
            lv_psi_kunnr_stock.stopLoadMore();
            return;
        }
        // Incremented before the call; the failure handlers decrement it again.
        pageNum++;
        selectStockNumber();
    }

    @Override
    public void onRefresh() {
        if(edt_psi_orderselect_kunnr.getText().toString().trim().equals("")){
            showToast("请输入代理商");
            lv_psi_kunnr_stock.stopLoadMore();
            return;
        }
        // Waits one second, then resets to page 1 and runs a fresh query. The reply handlers stop
        // the srl spinner.
        new Handler().postDelayed(new Runnable() {public void run() {
            pageNum = 1;
            selectStockNumber();
        }}, 1000);
    }
}
