/*
 * Lists stock-receipt records for one agent, filtered by a month range, fetched from the server in
 * pages of 15. The agent is picked from an inherited dropdown (initKunnr, list_kunnr, kunnr).
 * Choosing an agent, moving either month with the arrow icons, or picking a month in the shared
 * date picker all call selectStockNumber from page 1, sending both months and the page. getJson
 * turns the reply into Shoe rows and either replaces list_shoe (page 1) or appends to it, then
 * refreshes the adapter. onLoadMore advances pageNum, onRefresh resets it to 1, and failed replies
 * step it back.
 */
package com.telnovan.sale.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 代理商入库
 *
 *
 ****/

public class PSIKunnrRKActivity extends BaseActivity {


    /**
     * Backing list shared with adapter_shoe. It is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    private List<Shoe> list_shoe = new ArrayList<>();
    private CommonAdapter<Shoe> adapter_shoe;
    private MyListView lv_psi_kunnrRk;
    private TextView tv_psi_kunnr_Rk_starttime;
    private TextView tv_psi_kunnr_Rk_endtime;
    /**
     * One-based page sent as pagenum. It is incremented before a load-more request and stepped
     * back when that request fails.
     */
    private int pageNum = 1;
    private int pageSize = 15;
    private ImageView ima_starttime_left;
    private ImageView ima_starttime_right;
    private ImageView ima_endtime_left;
    private ImageView ima_endtime_right;
    private EditText edt_psi_kunnrRK_kunnr;
    /**
     * Tells the shared picker callback which month to overwrite: "1" means the start month and any
     * other value means the end month. onClick sets it just before opening the picker.
     */
    private String str_time = "1";

    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_kunnr_rk);
        initViews_PSI("代理商入库");
        // The result list is found under the layout id lv_notice. initData gives it its adapter
        // and load-more listener.
        lv_psi_kunnrRk= (MyListView) findViewById(R.id.lv_notice);
        tv_psi_kunnr_Rk_starttime= (TextView) findViewById(R.id.tv_psi_kunnr_Rk_starttime);
        tv_psi_kunnr_Rk_endtime= (TextView) findViewById(R.id.tv_psi_kunnr_Rk_endtime);
        edt_psi_kunnrRK_kunnr= (EditText) findViewById(R.id.edt_psi_kunnrRK_kunnr);

        tv_psi_kunnr_Rk_starttime.setOnClickListener(this);
        tv_psi_kunnr_Rk_endtime.setOnClickListener(this);

        ima_starttime_left= (ImageView) findViewById(R.id.ima_starttime_left);
        ima_starttime_right= (ImageView) findViewById(R.id.ima_starttime_right);
        ima_endtime_left= (ImageView) findViewById(R.id.ima_endtime_left);
        ima_endtime_right= (ImageView) findViewById(R.id.ima_endtime_right);

        ima_starttime_left.setOnClickListener(this);
        ima_starttime_right.setOnClickListener(this);
        ima_endtime_left.setOnClickListener(this);
        ima_endtime_right.setOnClickListener(this);

        //初始化代理商选择
        initKunnr(R.id.edt_psi_kunnrRK_kunnr, R.id.lv_psi_orderselect_kunnr, R.id.ll_psi_order_select);
        //初始化时间选择器
        initDatePicker();
        // Sets up the inherited swipe layout srl, which onRefresh triggers and every reply handler
        // stops.
        initSwipeRefreshLayout();
        // Dropdown taps go to onItemClick below, which fills the text field and runs the first
        // query.
        lv_psi_orderselect_kunnr.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
         // Each row shows the four strings that getJson copied from the reply fields mblnr,
         // updateTime, c and s.
         adapter_shoe=new CommonAdapter<Shoe>(this,list_shoe,R.layout.item_psi_order_select) {
            @Override
            public void convert(ViewHolder holder, Shoe datas, int pos) {
                holder.setText(R.id.tv_item_psi_order_select_Cd,datas.getCd());
                holder.setText(R.id.tv_item_psi_order_select_Times,datas.getTime());
                holder.setText(R.id.tv_item_psi_order_select_GG,datas.getGgnum());
                holder.setText(R.id.tv_item_psi_order_select_Number,datas.getNum());
            }
        };
        lv_psi_kunnrRk.setAdapter(adapter_shoe);
        // Registers this activity as the list's load-more listener, so scrolling to the footer
        // reaches onLoadMore.
        lv_psi_kunnrRk.setLoadListner(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes list_kunnr, so the dropdown must show that list in the same order.
        // The chosen id becomes kunnr, which selectStockNumber sends as both crmkey and kunnr.
        super.onItemClick(adapterView, view, i, l);
        lv_psi_orderselect_kunnr.setVisibility(View.GONE);
        edt_psi_kunnrRK_kunnr.setText(list_kunnr.get(i).getPinyin());
        kunnr=list_kunnr.get(i).getId();
        pageNum = 1;
        selectStockNumber();
    }

    private void selectStockNumber() {
        // Both months go as the yyyy-MM text shown in the two TextViews; only the start month is
        // trimmed first. The agent id is sent twice, under crmkey and kunnr.
        OkGo.get(URL.PSI_select_KunnrRk)
                .tag(this)
                .params("crmkey", kunnr )
                .params("shdts", tv_psi_kunnr_Rk_starttime.getText().toString().trim())
                .params("shdte", tv_psi_kunnr_Rk_endtime.getText().toString() )
                .params("shoetype", "KUNNR" )
                .params("kunnr", kunnr )
                .params("pagesize",pageSize)
                .params("pagenum",pageNum)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A non-success status shows the server message and stops the footer and
                        // spinner. Unlike onError on a first page, it keeps the rows shown.
                        Entity entity = getStatus(s);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(entity.getErrmsg());
                            lv_psi_kunnrRk.myRemoveFooterView();
                            lv_psi_kunnrRk.stopLoadMore();
                            srl.setRefreshing(false);
                            // Undoes the increment from onLoadMore: if page 3 fails, pageNum
                            // returns to 2, so the next load-more asks for 3 again. Page 1 is
                            // never lowered.
                            if(pageNum>1){
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A network failure empties the list on a first page; a failed
                        // load-more keeps the rows already shown.
                        if(pageNum==1){
                            list_shoe.clear();
                            adapter_shoe.notifyDataSetChanged();
                        }
                        lv_psi_kunnrRk.myRemoveFooterView();
                        lv_psi_kunnrRk.stopLoadMore();
                        srl.setRefreshing(false);
                        if(pageNum>1){
                            pageNum--;
                        }
                    }
                });
    }

    //解析Json
    private void getJson( String s){
        // Expects a reply shaped {"rs":{"dataList":[...]}}. A missing key or malformed text throws
        // into the catch, which stops the spinners and shows a toast but leaves list_shoe
        // untouched.
        try {
            JSONObject obj=new JSONObject(s);
            JSONObject rs=obj.getJSONObject("rs");
            JSONArray arr=rs.getJSONArray("dataList");
            List<Shoe>list=new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object = arr.getJSONObject(i);
                Shoe item=new Shoe();
                item.setCd(Util.getVale(object,"mblnr"));
                item.setTime(Util.getVale(object,"updateTime"));
                item.setGgnum(Util.getVale(object,"c"));
                item.setNum(Util.getVale(object,"s"));
                list.add(item);
            }
           // Page 1 replaces the rows, as after a refresh; later pages append. With 15 per page,
           // loading page 2 brings the list to as many as 30 rows.
           if(pageNum==1){
               list_shoe.clear();

           }
            list_shoe.addAll(list);

            // An empty page removes the load-more footer. Any non-empty page adds it back, even
            // one shorter than pageSize.
            if (list.size() == 0) {
                //没有数据移除页脚
                lv_psi_kunnrRk.myRemoveFooterView();
            } else {
                //添加加载更多的底部
                lv_psi_kunnrRk.myAddFooterView();
            }
                lv_psi_kunnrRk.stopLoadMore();
                srl.setRefreshing(false);
                adapter_shoe.notifyDataSetChanged();
        }catch (Exception e){
            lv_psi_kunnrRk.stopLoadMore();
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    //初始化日期选择器
    private void initDatePicker() {
        // currentTime is both the picker's upper bound and the source of the default end month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String currentTime = format.format(new Date());
        //设置默认时间
        // The start is the month before the current one: Calendar.MONTH is zero-based, so 1 is
        // added, and subMonth steps back one month, across the year in January.
        if(calendar.get(Calendar.MONTH)+1<10){
            String time=calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
            tv_psi_kunnr_Rk_starttime.setText(subMonth(time,-1));
        }else {
            String time=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
            tv_psi_kunnr_Rk_starttime.setText(subMonth(time,-1));
        }

        // Keeps the first seven characters of the date part, which gives yyyy-MM.
        tv_psi_kunnr_Rk_endtime.setText(currentTime.split(" ")[0].substring(0,7));

        // One picker serves both fields. The callback trims the chosen time to yyyy-MM, writes it
        // to the field that str_time names, and re-queries from page 1.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                if(str_time.equals("1")){
                    tv_psi_kunnr_Rk_starttime.setText(time.split(" ")[0].substring(0,7));
                }else {
                    tv_psi_kunnr_Rk_endtime.setText(time.split(" ")[0].substring(0,7));
                }
                pageNum = 1;
                selectStockNumber();
            }
        }, "2010-01-01 00:00",currentTime );
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Only hides the agent dropdown if it is open; this case does not query.
            case R.id.bt_psi_orderenter_kunnr://选择代理商
                if(lv_psi_orderselect_kunnr.getVisibility()==View.VISIBLE){
                    lv_psi_orderselect_kunnr.setVisibility(View.GONE);
                }
                break;
            case R.id.ima_starttime_left://left
                // Every date control requires a chosen agent first. The check reads the text of
                // the inherited edt_psi_orderselect_kunnr field.
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
                String time1=tv_psi_kunnr_Rk_starttime.getText().toString();
                // Hands the yyyy-MM text and -1 to the inherited subMonth, shows its result, then
                // re-queries at once.
                time1=subMonth(time1,-1);
                tv_psi_kunnr_Rk_starttime.setText(time1);
                pageNum = 1;
                selectStockNumber();
                break;
            case R.id.ima_starttime_right://right
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
               String time2=tv_psi_kunnr_Rk_starttime.getText().toString();
                time2=subMonth(time2,+1);
                tv_psi_kunnr_Rk_starttime.setText(time2);
                pageNum = 1;
                selectStockNumber();
                break;
            case R.id.ima_endtime_left://left
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
           String time3=tv_psi_kunnr_Rk_endtime.getText().toString();
                time3=subMonth(time3,-1);
                tv_psi_kunnr_Rk_endtime.setText(time3);
                pageNum = 1;
                selectStockNumber();
                break;
            case R.id.ima_endtime_right://right
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
                String time4=tv_psi_kunnr_Rk_endtime.getText().toString();
                    time4=subMonth(time4,+1);
                tv_psi_kunnr_Rk_endtime.setText(time4);
                pageNum = 1;
                selectStockNumber();
                break;
            case R.id.tv_psi_kunnr_Rk_starttime://起始时间修改
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
                str_time="1";
                // Appends a day, so the picker opens on the first day of the shown start month.
                customDatePicker1.show(tv_psi_kunnr_Rk_starttime.getText().toString()+"-01");
                break;
            case R.id.tv_psi_kunnr_Rk_endtime://结束时间修改
                if(edt_psi_orderselect_kunnr.getText().toString().equals("")){
                    showToast("请选择代理商");
                    return;
                }
                str_time="2";
                // The end month opens the picker with day 31 appended to form a full date.
                customDatePicker1.show(tv_psi_kunnr_Rk_endtime.getText().toString()+"-31");
                break;

        }

    }



    @Override
    public void onLoadMore() {
        // With a blank agent no page is requested; stopLoadMore ends the footer's loading state.
        if( edt_psi_orderselect_kunnr.getText().toString().trim().equals("")){
            showToast("请输入代理商");
            lv_psi_kunnrRk.stopLoadMore();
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
            lv_psi_kunnrRk.stopLoadMore();
            return;
        }
        // Waits one second, then resets to page 1 and re-queries. getJson then replaces the rows
        // and stops the srl spinner.
        new Handler().postDelayed(new Runnable() {public void run() {
            pageNum = 1;
            selectStockNumber();
        }}, 1000);
    }

}
