/*
 * Shows a store's monthly scan results for a selected month as a row of table columns. initView
 * reads the Store passed in the intent, sets the month label to the current year and month, and
 * sends the first request. The left and right arrows shift the label by one month and request
 * again. getJson turns the reply into a header entry, one entry per month and a totals entry, all
 * kept in the list that the adapter renders.
 */
package com.telnovan.sale.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.FormRecyclerViewAdapter;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Form;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 店铺月扫描实绩*/
public class StoreDetailYBSMActivity extends BaseActivity {

    /**
     * Taken from the intent extra "store". Both request parameters come from it, so it must be
     * present.
     */
    private Store store;

    private RecyclerView rlv;
    private TextView tv_select_ybsm_time;  //时间
    private ImageView ima_ybsm_time_left,ima_ybsm_time_right;
    private TextView tv_store_time;

    /**
     * Shared with the adapter. getJson clears and refills it, then notifies the adapter.
     */
    private List<Form> list=new ArrayList<>();

    private FormRecyclerViewAdapter adapter;


    @Override
    protected void initView() {

        setContentView(R.layout.a_store_detail_ybsm);

        initViews("月别扫描实绩");
        store=(Store)getIntent().getSerializableExtra("store");

        rlv=(RecyclerView)findViewById(R.id.rlv_ybsm);

        tv_store_time=(TextView)findViewById(R.id.tv_store_time);

        tv_select_ybsm_time=(TextView)findViewById(R.id.tv_select_ybsm_time); //时间
        // Calendar.MONTH counts from 0, so 1 is added and months below 10 get a leading zero;
        // March becomes "-03".
        int month=calendar.get(Calendar.MONTH)+1;
        tv_select_ybsm_time.setText(calendar.get(Calendar.YEAR)+(month<10?"-0":"-")+month);

        ima_ybsm_time_left=(ImageView)findViewById(R.id.ima_ybsm_time_left);
        ima_ybsm_time_right=(ImageView)findViewById(R.id.ima_ybsm_time_right);
        ima_ybsm_time_right.setOnClickListener(this);
        ima_ybsm_time_left.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Entries are laid out side by side, one column per Form.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv.setLayoutManager(linearLayoutManager);
        adapter=new FormRecyclerViewAdapter(list,this);
        rlv.setAdapter(adapter);

        getStoreYBSM();



    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){


            case R.id.ima_ybsm_time_left:
                // subMonth takes the label text and an offset. Its result is written back, so the
                // label is the only record of the selected month for the next request.
                tv_select_ybsm_time.setText(subMonth(tv_select_ybsm_time.getText().toString(),-1));

                getStoreYBSM();
                break;


            case R.id.ima_ybsm_time_right:
                tv_select_ybsm_time.setText(subMonth(tv_select_ybsm_time.getText().toString(),1));

                getStoreYBSM();
                break;







        }

    }

    /*
     * @方法
     * 获取店铺月扫描实绩*/
    private void getStoreYBSM() {
        OkGo.post(URL.get_Store_ybsm)   //请求 路径
                .tag(StoreDetailYBSMActivity.this)
                .params("storejid",store.getStoreJid())
                .params("storecd", store.getStoreCd())
                .params("appsys",APP_APPSYS_SALE)
                .params("yyyymm",tv_select_ybsm_time.getText().toString().replace("-",""))
                .params("repclasscd","DESCS")

                .execute(new DialogCallback(StoreDetailYBSMActivity.this){
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        getJson(s);

                    }


                });

    }

    /*
     * @方法  数据 解析*/
    private void getJson(String s) {

        String time="";

        try {

            JSONObject jsonObject=new JSONObject(s);
            JSONObject jsonObject1=jsonObject.getJSONObject("rs").getJSONObject("entity");
            // Month rows come from entity.month.innerList; the update time comes from entity.time.
            JSONArray jsonArray=jsonObject1.getJSONObject("month").getJSONArray("innerList");

            time= Util.getVale(jsonObject1,"time");

            tv_store_time.setText("本数据更新时间为:"+ Util.dateToStrLong(time));

            // Cleared before refilling so a repeated request does not append to the previous
            // month's rows.
            list.clear();

            if (jsonArray.length()>0){


                // Header entry whose fields hold the column captions.
                Form form=new Form();
                form.setMoth("");
                form.setNOR("正常");
                form.setERR("错误");
                form.setRPT("重复");
                form.setOTR("其他");
                form.setTOT("合计");

                list.add(form);

                // Running totals over all returned months, shown in the final entry.
                int NOR=0;
                int ERR=0;
                int RPT=0;
                int OTR=0;
                int TOT=0;

                for (int i=0;i<jsonArray.length();i++){

                    JSONObject jsonObject2=jsonArray.getJSONObject(i);

                    Form form1=new Form();

                    String yyymm= Util.getVale(jsonObject2,"YYYYMM");

                    /*******************/

                    if (yyymm.length()==6){

                        // Months 10 to 12 keep both digits; for lower months only the second digit
                        // is used, so "202403" becomes "3月".
                        if (Integer.valueOf(yyymm.substring(4,6))>9){
                            form1.setMoth(Util.getVale(jsonObject2,"YYYYMM").substring(4,6)+"月");
                        }else {
                            form1.setMoth(Util.getVale(jsonObject2,"YYYYMM").substring(5,6)+"月");

                        }


                    }


                    form1.setNOR(Util.getVale(jsonObject2,"NOR"));
                    form1.setERR(Util.getVale(jsonObject2,"ERR"));
                    form1.setRPT(Util.getVale(jsonObject2,"RPT"));
                    form1.setOTR(Util.getVale(jsonObject2,"OTR"));
                    form1.setTOT(Util.getVale(jsonObject2,"TOT"));

                    // A non-numeric count makes Integer.valueOf throw, and parsing stops in the
                    // catch below, which shows the rows read so far and "数据错误".
                    NOR+=Integer.valueOf(Util.getVale(jsonObject2,"NOR"));
                    ERR+=Integer.valueOf(Util.getVale(jsonObject2,"ERR"));
                    RPT+=Integer.valueOf(Util.getVale(jsonObject2,"RPT"));
                    OTR+=Integer.valueOf(Util.getVale(jsonObject2,"OTR"));
                    TOT+=Integer.valueOf(Util.getVale(jsonObject2,"TOT"));


                    list.add(form1);


                }

                // Totals entry, built from the sums above.
                Form form1=new Form();

                form1.setMoth("合计");

                form1.setNOR(""+NOR);
                form1.setERR(""+ERR);
                form1.setRPT(""+RPT);
                form1.setOTR(""+OTR);
                form1.setTOT(""+TOT);

                list.add(form1);



                // The adapter is refreshed here, or below when the reply had no month row.
                adapter.notifyDataSetChanged();


            }else {
                adapter.notifyDataSetChanged();
            }



        } catch (Exception e) {
            adapter.notifyDataSetChanged();
            showToast("数据错误");
        }








    }
}
