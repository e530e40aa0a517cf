/*
 * Shows one business trip application, identified by the id extra, and lets the user send a
 * decision on it. initView binds the views, fills the header from the current user's base-class
 * fields and starts SelectDetail; initData then builds two adapters over the shared list. When the
 * response arrives, getJson overwrites the header from reportData, appends pathList entries to
 * list for the horizontal strip and the grid, and inflates one row per detailList entry into
 * ll_travel_traffic. Each decision button opens a memo dialog whose OK button calls save with a
 * fixed status code, and a successful save closes the page.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.TraveRecyclerViewAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DSPBusinessTripDetailActivity extends BaseActivity {
    private RecyclerView rv;
    private TraveRecyclerViewAdapter adapter;
    private MyGridView ls;
    private CommonAdapter<Store> adapter_ls;

    private TextView tv_travel_detail_sq;
    private Button bt_travel_detail;
    private Button bt_travel_save;
    private RTextView tv_travel_detail_add,tv_travel_detail_addr_add;
    private TextView tv_travel_detail_nr;
    private TextView tv_travel_detail_starttime;
    private TextView tv_travel_detail_endtime;
    private ImageView ima_travel_detail_bj;
    private View ll_travel_detail_bt;
    private TextView tv_travel_detail_week;
    private TextView tv_travel_detail_week_2;

    private RTextView item_travel_ssbm;
    private RTextView item_travel_person;
    private RTextView item_travel_zw;
    private RTextView item_travel_zwz;

    private View ll_travel_detail_cj;
    private Button bt_travel_fj;
    private Button bt_travel_cj;
    private Button bt_travel_zj;
    private LinearLayout ll_travel_traffic;
    /**
     * Shared by the horizontal RecyclerView adapter and the grid adapter, so one list of path
     * entries feeds both views. It is only appended to, and SelectDetail runs once, so it starts
     * empty.
     */
    private List<Store> list=new ArrayList<>();


    @Override
    protected void initView() {
        setContentView(R.layout.a_travelplan_detail);
        initViews("出差计划");
        rv=(RecyclerView)findViewById(R.id.rv_travel);
        ls=(MyGridView)findViewById(R.id.lv_travel);
        tv_travel_detail_sq=(TextView)findViewById(R.id.tv_travel_detail_sq);
        tv_travel_detail_starttime=(TextView)findViewById(R.id.tv_travel_detail_starttime);
        tv_travel_detail_endtime=(TextView)findViewById(R.id.tv_travel_detail_endtime);
        tv_travel_detail_add=(RTextView)findViewById(R.id.tv_travel_detail_add);
        tv_travel_detail_addr_add=(RTextView)findViewById(R.id.tv_travel_detail_addr_add);
        tv_travel_detail_nr=(TextView)findViewById(R.id.tv_travel_detail_nr);
        bt_travel_detail=(Button)findViewById(R.id.bt_travel_detail);
        bt_travel_save=(Button)findViewById(R.id.bt_travel_save);
        item_travel_ssbm=(RTextView)findViewById(R.id.item_travel_ssbm);
        item_travel_person=(RTextView)findViewById(R.id.item_travel_person);
        item_travel_zw=(RTextView)findViewById(R.id.item_travel_zw);
        item_travel_zwz=(RTextView)findViewById(R.id.item_travel_zwz);
        ll_travel_traffic=(LinearLayout)findViewById(R.id.ll_travel_traffic);
        ima_travel_detail_bj=(ImageView)findViewById(R.id.ima_travel_detail_bj);
        ll_travel_detail_bt=findViewById(R.id.ll_travel_detail_bt);
        tv_travel_detail_week=(TextView)findViewById(R.id.tv_travel_detail_week);
        tv_travel_detail_week_2=(TextView)findViewById(R.id.tv_travel_detail_week_2);
        ll_travel_detail_cj=findViewById(R.id.ll_travel_detail_cj);
        bt_travel_fj = (Button) findViewById(R.id.bt_travel_fj);
        bt_travel_cj = (Button) findViewById(R.id.bt_travel_jc);
        bt_travel_zj = (Button) findViewById(R.id.bt_travel_zj);
        // The bar with the three decision buttons is always shown here, while the edit controls
        // below are hidden, so the page is read-only apart from those buttons.
        ll_travel_detail_cj.setVisibility(View.VISIBLE);
        bt_travel_fj.setOnClickListener(this);
        bt_travel_cj.setOnClickListener(this);
        bt_travel_zj.setOnClickListener(this);
        // The header starts with the logged-in user's values from the base class fields. getJson
        // overwrites it when reportData has a row.
        item_travel_ssbm.setText("所属部门:"+APP_ORGCD+"\n"+APP_ORGFNAME);
        item_travel_person.setText("出差人员:"+APP_EMPID+"\n"+APP_EMPNAME);
        item_travel_zw.setText("职位:"+USER_DUTYCD+"\n"+APP_DUTY);
        item_travel_zwz.setText("职务:"+USER_RANKCD+"\n"+USER_RANKNAME);
        setRTextView(item_travel_ssbm, R.drawable.ssbm,60,1);
        setRTextView(item_travel_person, R.drawable.zfry,60,1);
        setRTextView(item_travel_zw, R.drawable.cc_zw,60,1);
        setRTextView(item_travel_zwz, R.drawable.cc_zv,60,1);
        tv_travel_detail_sq.setOnClickListener(this);
        tv_travel_detail_add.setVisibility(View.GONE);
        ll_travel_detail_bt.setVisibility(View.GONE);
        ima_travel_detail_bj.setVisibility(View.GONE);
        // The reason text is disabled so it only displays the server value.
        tv_travel_detail_nr.setEnabled(false);
        setRTextView(tv_travel_detail_add, R.drawable.cc_add,50,1);
        // The request is asynchronous. Its result uses adapter and adapter_ls, which initData
        // creates, so they must exist before the response arrives; otherwise getJson drops into
        // its catch and shows the error toast.
        SelectDetail();
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so path entries scroll sideways as a strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        //初始化适配器
        adapter = new TraveRecyclerViewAdapter(list,this);
        //给rv设置适配器
        rv.setAdapter(adapter);

        // This is the same list object the RecyclerView adapter uses, so one notify per adapter
        // after parsing updates both views.
        adapter_ls = new CommonAdapter<Store>(this,list,R.layout.item_trave_detail) {
            @Override
            public void convert(ViewHolder holder, Store store, int position) {
                View v_xian=holder.getView(R.id.v_xian);
                View v_xian_two=holder.getView(R.id.v_xian_two);
                holder.setText(R.id.item_trave_detail_duty, store.getDutyName());
                holder.setText(R.id.item_trave_detail_name, store.getEmpname());
                holder.setText(R.id.item_trave_detail_time, store.getArrTime());
                holder.setText(R.id.item_trave_detail_nr, store.getStoreMail());
                // Connector lines are trimmed at the ends. With three entries, row 0 hides v_xian,
                // row 2 hides v_xian_two and row 1 shows both.
                v_xian.setVisibility(View.VISIBLE);
                v_xian_two.setVisibility(View.VISIBLE);
                if (position==0){
                    v_xian.setVisibility(View.INVISIBLE);
                }
                if (list.size()-1==position){
                    v_xian_two.setVisibility(View.INVISIBLE);
                }
            }
        };
        ls.setAdapter(adapter_ls);
    }

    /**
     * Builds one itinerary row per detail entry and appends it to ll_travel_traffic. Rows
     * accumulate in the container, and nothing here removes them.
     */
    private void addTraffic(Store store){
        View station_tar = LayoutInflater.from(this).inflate(R.layout.item_trip_add, null);
        TextView tv_trip_detail_time = (TextView) station_tar.findViewById(R.id.tv_travel_detail_time);
        TextView tv_trip_detail_city = (TextView) station_tar.findViewById(R.id.tv_travel_detail_city);
        TextView tv_trip_detail_store = (TextView) station_tar.findViewById(R.id.tv_travel_detail_store);
        tv_trip_detail_store.setText(store.getVkburType());
        // arrTime holds the raw tripsSdate value and is formatted here, unlike path entries, which
        // are formatted during parsing.
        tv_trip_detail_time.setText(Util.dateToStr_8(store.getArrTime()));
        tv_trip_detail_city.setText(store.getStoreAddr());
        ll_travel_traffic.addView(station_tar);
    }


    //出差计划行程
    private void SelectDetail(){
        // applyclass uses the Trip value from the base class and applyid uses the id extra the
        // caller put in the Intent. getStringExtra returns null if the caller omitted it.
        OkGo.<String>post(URL.get_Trip_detail).tag(this)
                .params("applyclass",Trip)
                .params("applyid",getIntent().getStringExtra("id"))
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // Only success, in any letter case, is parsed. Anything else shows errmsg
                        // and leaves the page with its initial values.
                        if (status.getSatus().equalsIgnoreCase("success")){
                            getJson(s);
                        }else {
                            showToast(status.getErrmsg());
                        }
                    }
                });
    }

    private void getJson(String s){
        try {
            JSONObject json = new JSONObject(s);
            // entity holds three sections: reportData for the header, pathList for the grid and
            // strip, and detailList for the itinerary rows.
            JSONObject entity = Util.getObj(json.getJSONObject("rs"),"entity");
            JSONObject detailList = Util.getObj(entity,"detailList");
            JSONObject pathList = Util.getObj(entity,"pathList");
            JSONObject reportData = Util.getObj(entity,"reportData");

            JSONArray pathArray=Util.getArry(pathList,"innerList");
            JSONArray detailArray=Util.getArry(detailList,"innerList");
            JSONArray reportArray=Util.getArry(reportData,"innerList");

            // Only the first reportData row is used. With none, the header keeps the user's own
            // values from initView and the dates are left unset.
            if (reportArray.length()>0){
                JSONObject jsonObject=reportArray.getJSONObject(0);
                item_travel_ssbm.setText("所属部门:"+Util.getVale(jsonObject,"ORG_CD")+"\n"+Util.getVale(jsonObject,"ORG_FNAME"));
                item_travel_person.setText("出差人员:"+Util.getVale(jsonObject,"EMPID")+"\n"+Util.getVale(jsonObject,"EMPNAME"));
                item_travel_zw.setText("职位:"+Util.getVale(jsonObject,"DUTY_CD")+"\n"+Util.getVale(jsonObject,"DUTY_NAME"));
                item_travel_zwz.setText("职务:"+Util.getVale(jsonObject,"RANK_CD")+"\n"+Util.getVale(jsonObject,"RANK_NAME"));
                tv_travel_detail_nr.setText(Util.getVale(jsonObject,"AREASON"));
                String BEGDATE=Util.getVale(jsonObject,"BEGDATE");
                String ENDDATE=Util.getVale(jsonObject,"ENDDATE");
                tv_travel_detail_starttime.setText(Util.dateToStr_8(BEGDATE));
                tv_travel_detail_endtime.setText(Util.dateToStr_8(ENDDATE));
                // BEGDATE and ENDDATE are kept raw, so both the date text and the weekday label
                // come from the same value.
                tv_travel_detail_week.setText(Util.dateToWeek(BEGDATE));
                tv_travel_detail_week_2.setText(Util.dateToWeek(ENDDATE));
            }

            for (int i = 0; i < pathArray.length(); i++) {//轮询解析对象数组
                JSONObject jsonObject=pathArray.getJSONObject(i);
                Store store=new Store();
                store.setEmpname(Util.getVale(jsonObject,"empName"));
                store.setDutyName(Util.getVale(jsonObject,"duty_name"));
                store.setStoreMail(Util.getVale(jsonObject,"apply_memo"));
                // moddate goes through dateToStrLong_10 and then dateToStr_8 before it is stored
                // for display.
                store.setArrTime(Util.dateToStr_8(Util.dateToStrLong_10(Util.getVale(jsonObject,"moddate"))));
                // Appended without clearing, relying on list being empty since construction.
                list.add(store);
            }

            for (int i = 0; i < detailArray.length(); i++) {//轮询解析对象数组
                JSONObject jsonObject=detailArray.getJSONObject(i);
                Store store=new Store();
                store.setArrTime(Util.getVale(jsonObject,"tripsSdate"));
                store.setStoreAddr(Util.getVale(jsonObject,"tripsTcity"));
                store.setVkburType(Util.getVale(jsonObject,"tripsTtype"));
                // Detail entries go straight into views through addTraffic and are not kept in
                // list, so the adapters never see them.
                addTraffic(store);
            }
            adapter.notifyDataSetChanged();
            adapter_ls.notifyDataSetChanged();
        }catch (Exception e){
            showToast("数据错误");
        }
    }



    @Override
    public void onClick(View v) {
        // Base class handling runs first; the switch then covers this page's own ids.
        super.onClick(v);
        switch (v.getId()){
            // Toggles the grid of path entries and swaps the label between expand and collapse to
            // match.
            case R.id.tv_travel_detail_sq://展开/收起明细
                if (ls.getVisibility() ==View.VISIBLE){
                    ls.setVisibility(View.GONE);
                    tv_travel_detail_sq.setText("展开");

                }else {
                    ls.setVisibility(View.VISIBLE);
                    tv_travel_detail_sq.setText("收起");
                }
                break;
            case R.id.bt_travel_fj:
                // Each decision button opens the memo dialog with its own status code, 5, 3 or 4,
                // which save sends unchanged as status.
                Dialog("5");
                break;
            case R.id.bt_travel_jc:
                Dialog("3");
                break;
            case R.id.bt_travel_zj:
                Dialog("4");
                break;
        }
    }

    @Override
    public void Dialog(final String type) {
        View txtEntryView1 = getLayoutInflater().inflate(R.layout.d_trip_yj, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The custom layout is set on the window after show, once the dialog has built its own
        // content, so it replaces that content instead of being replaced by it.
        dialog.getWindow().setContentView(txtEntryView1);
        // An AlertDialog without a builder-set view has its window marked not focusable for input
        // methods. Clearing these flags lets the EditText take focus and open the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.
                FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard stays hidden until the field is tapped, and the window resizes when it
        // appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button okbutton = (Button) txtEntryView1.findViewById(R.id.bt_trip_ok);
        final EditText et = (EditText) txtEntryView1.findViewById(R.id.edt_trip_nr);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before sending. The trimmed memo may be empty and is sent as it is.
                dialog.dismiss();
                String msg=et.getText().toString().trim();
                save(type,msg);
            }
        });
    }

    /**
     * Posts the decision for the application named by the id extra. status is the code from the
     * pressed button and memo is the dialog text.
     */
    private void save(String type,String msg){
        OkGo.<String>post(URL.get_ruling_list_save).tag(this)
                .params("applyid",getIntent().getStringExtra("id"))
                .params("status",type)
                .params("memo",msg)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        // On success the page finishes. errmsg is shown in both outcomes, so the
                        // server's message appears even as the page closes.
                        if (status.getSatus().equalsIgnoreCase("success")){
                            finish();
                        }
                        showToast(status.getErrmsg());
                    }
                });
    }
}
