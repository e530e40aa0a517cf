/*
 * Queries tyre stock for the customer code passed in the "kunnr" extra and shows it in a paged
 * list. The results can be filtered by a logistics code, inch, size and pattern. Pressing the
 * query button runs selectStockNumber from page 1, which sends a GET for pageNum; a successful
 * reply goes to getJson, which parses the rows into list_shoe, the list the adapter shows. Each
 * row can be given a purchase quantity and ticked, which adds it to list_shoe_datas. The cart
 * button then runs SetJson, which turns those rows into a JSON array for addShopCar.
 * Pull-to-refresh restarts at page 1, and load-more asks for the next page.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSIStockNumberActivity extends BaseActivity {

    private TextView tv_psi_stock_logistic;//物流
    private MyListView lv_select_kc;
    private Button bt_select_order_stocknumber;//查询
    /**
     * Overwritten in initView by the intent extra, which is null when the caller did not put one;
     * every stock and cart request sends it.
     */
    private String kunnr="";//客户
    /**
     * Same instance handed to the adapter in initData, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<Shoe> list_shoe=new ArrayList<>();
    /**
     * Rows the user has ticked: added and removed by each row's tick toggle, read by SetJson and
     * emptied after the cart reply or when page 1 replaces the rows.
     */
    private List<Shoe> list_shoe_datas=new ArrayList<>();
    private CommonAdapter<Shoe> adapter_shoe;
    private Button bt_select_order_stockcar;//加入购物车
    private ImageView title_news;//购物车
    /**
     * Page sent with each query: onRefresh and the query button reset it to 1 and onLoadMore
     * increments it; page 1 replaces the shown rows, and later pages append to them.
     */
    private int pageNum=1;//当前第几页
    private int pageSize=15;//每页几条
    private EditText tv_psi_stock_pattern;//花纹
    private EditText tv_psi_stock_descrs;//规格
    private TextView tv_psi_stock_yc;//英寸
    /**
     * Filled from the inputs at the start of every query and sent as request parameters; an empty
     * string means no filter value.
     */
    private String inch,descrs,pattern;
    /**
     * Sent as werks. It is looked up from the displayed logistics name through qureyImgId with key
     * "4" whenever a name is picked, and stays empty until then.
     */
    private String logistic="";//物流编码

    /**
     * Binds the views and click handlers, and reuses the title-bar icon as the entry to the cart
     * screen.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_psi_stock_number);

        initViews_PSI("库存数量");

        initSwipeRefreshLayout();

        title_news=findViewById(R.id.title_news);
        title_news.setImageResource(R.drawable.psi_gwc);
        title_news.setVisibility(View.VISIBLE);
        title_news.setOnClickListener(this);

        kunnr=getIntent().getStringExtra("kunnr");

        tv_psi_stock_logistic=findViewById(R.id.tv_psi_stock_logistic);
        tv_psi_stock_yc=findViewById(R.id.tv_psi_stock_yc);
        lv_select_kc=findViewById(R.id.lv_notice);
        bt_select_order_stocknumber=findViewById(R.id.bt_select_order_stocknumber);
        bt_select_order_stockcar=findViewById(R.id.bt_select_order_stockcar);
        tv_psi_stock_descrs=findViewById(R.id.tv_psi_stock_descrs);
        tv_psi_stock_pattern=findViewById(R.id.tv_psi_stock_pattern);

        bt_select_order_stocknumber.setOnClickListener(this);
        bt_select_order_stockcar.setOnClickListener(this);
        tv_psi_stock_yc.setOnClickListener(this);
        tv_psi_stock_logistic.setOnClickListener(this);
    }

    /**
     * Builds the row adapter over list_shoe and routes item taps and load-more events to this
     * activity.
     */
    @Override
    protected void initData() {
        adapter_shoe=new CommonAdapter<Shoe>(PSIStockNumberActivity.this,list_shoe,R.layout.item_psi_order_enter) {
            @Override
            public void convert(ViewHolder holder, final Shoe item, final int position) {
                final RTextView tv=holder.getView(R.id.tv_item_psi_order_enter_pp);
                // One-element array so the anonymous tick listener can flip it; a new one is made
                // on every bind, starting from whether the item is already selected.
                final boolean[] bl = {list_shoe_datas.contains(item)};

                final TextView tv_item_psi_order_enter_gml = holder.getView(R.id.tv_item_psi_order_enter_gml);

                // Cleared on every bind; a quantity entered earlier lives on only in the item's
                // ordqty.
                tv_item_psi_order_enter_gml.setText("");

                setRTextView(tv,R.drawable.psi_gx_w,50,1);

                // Brand and pattern come from the Z fields joined by a slash, so ZB "X" and ZTYPE
                // "Y" show as "X/Y".
                holder.setText(R.id.tv_item_psi_order_enter_pp,item.getZB()+"/"+item.getZTYPE());
                holder.setText(R.id.tv_item_psi_order_enter_gg,item.getZSIZE());
                // Ply, load, speed and origin are joined by slashes in that order.
                holder.setText(R.id.tv_item_psi_order_enter_tx,item.getZPLY()+"/"+item.getZL()+"/"+item.getZW()+"/"+item.getZPRIGIN());
                holder.setText(R.id.tv_item_psi_order_enter_ygl,item.getQTY());

                setRTextView(tv,bl[0]?R.drawable.psi_gx:R.drawable.psi_gx_w,50,1);

                //单击购买数量
                tv_item_psi_order_enter_gml.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses a phone-call dialog layout: the phone text is hidden and the
                        // number input is shown in its place.
                        View view_gwc_number = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
                        final AlertDialog builder= new AlertDialog.Builder(PSIStockNumberActivity.this).create();
                        builder.show();
                        builder.getWindow().setContentView(view_gwc_number);
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside this AlertDialog
                        // receive the soft keyboard.
                        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        TextView tv_d_title=view_gwc_number.findViewById(R.id.tv_d_title);
                        tv_d_title.setText("输入购买数量");
                        Button cancel=(Button)view_gwc_number.findViewById(R.id.bt_d_cancel);
                        Button ok=(Button)view_gwc_number.findViewById(R.id.bt_d_ok);
                        ok.setText("确定");

                        final TextView tvPhone=(TextView)view_gwc_number.findViewById(R.id.tv_d_phone);
                        tvPhone.setVisibility(View.GONE);
                        tvPhone.setText("单位以Km计算");
                        final EditText et=(EditText)view_gwc_number.findViewById(R.id.edt_km);
                        et.setVisibility(View.VISIBLE);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                            }
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                builder.dismiss();
                                // The trimmed input becomes both the shown quantity and the item's
                                // ordqty; the tick check below reads the label, not ordqty.
                                tv_item_psi_order_enter_gml.setText(et.getText().toString().trim());
                                item.setOrdqty(et.getText().toString().trim());
                            }
                        });
                    }
                });


                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unticking always succeeds and drops the item from the selection, while
                        // ticking needs a quantity label that is neither empty nor "0".
                        if(bl[0]){//已经选中
                            setRTextView(tv,R.drawable.psi_gx_w,50,1);
                            bl[0]=false;
                            list_shoe_datas.remove(item);
                        }else{//没有被选中
                            if(tv_item_psi_order_enter_gml.getText().toString().trim().equals("0")||tv_item_psi_order_enter_gml.getText().toString().trim().equals("")){
                                showToast("请输入购买数量");
                                return;
                            }
                            setRTextView(tv,R.drawable.psi_gx,50,1);
                            bl[0]=true;
                            list_shoe_datas.add(item);
                        }
                    }
                });
            }
        };
        lv_select_kc.setAdapter(adapter_shoe);

        lv_select_kc.setOnItemClickListener(this);
        lv_select_kc.setLoadListner(this);
    }

    /**
     * Opens the detail screen for the tapped row, passing the Shoe at that index in list_shoe, the
     * customer code and type "3".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent=new Intent(getApplication(),PSIShoeDetailActivity.class);
        intent.putExtra("shoe",list_shoe.get(position));
        intent.putExtra("kunnr",kunnr);
        intent.putExtra("type","3");
        startActivity(intent);
    }

    /**
     * Handles picker results the same way as the in-screen pickers in onClick. Code 500 sets the
     * inch text, and code 501 sets the logistics name and looks up its code. Results are ignored
     * unless they are RESULT_OK with non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case PSIYCCode:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        tv_psi_stock_yc.setText(data.getStringExtra("loopView"));//轮胎英寸
                    }
                }
                break;
            case PSILOGISTICCode:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        tv_psi_stock_logistic.setText(data.getStringExtra("loopView"));
                        logistic=HankookSaleDB.chainDB.qureyImgId(tv_psi_stock_logistic.getText().toString().trim(),"4");
                    }
                }
                break;
        }
    }

    //查询库存数量
    private void selectStockNumber() {
        // Only descrs is trimmed; pattern and inch are sent as they appear in their views.
        descrs=tv_psi_stock_descrs.getText().toString().trim();//规格
        pattern=tv_psi_stock_pattern.getText().toString();//花纹
        inch=tv_psi_stock_yc.getText().toString();//英寸

        if(TextUtils.isEmpty(descrs))
            descrs="";
        if(TextUtils.isEmpty(pattern))
            pattern="";
        // The picker entry "全部" stands for every inch, so no inch value is sent.
        if(inch.equals("全部"))
            inch="";

        // A GET with fixed appsys SALE and shoetype "KUNNR" plus the filters and paging. The
        // tag(this) call ties the request to this activity so OkGo can cancel it by tag.
        OkGo.<String>get(URL.PSI_select_StockNumber)
                .tag(this)
                .params("appsys", APP_APPSYS_SALE)
                .params("werks", logistic)//物流
                .params("inch", inch)//英寸
                .params("descrs", descrs)//规格
                .params("pattern", pattern)//花纹
                .params("shoetype", "KUNNR")
                .params("kunnr",kunnr)
                .params("pagesize", pageSize)
                .params("pagenum", pageNum)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        // The reply is handed to getJson only when its status equals "success",
                        // ignoring case; otherwise the server's errmsg is shown and the list is
                        // left unchanged.
                        Entity entity = getStatus(response);
                        if (entity.getSatus().equalsIgnoreCase("success")) {
                            getJson(response);
                        } else {
                            showToast(entity.getErrmsg());
                        }
                        // Stops the loading indicators on both branches; getJson also stops them
                        // on its own success and failure paths.
                        lv_select_kc.stopLoadMore();//加载完成
                        srl.setRefreshing(false);
                    }
                });
    }

    private void getJson(String response) {
        try {
            // Rows are read from rs.dataList; a missing key throws and ends in the catch below.
            JSONArray jsonArray=new JSONObject(response).getJSONObject("rs").getJSONArray("dataList");

            List<Shoe> list=new ArrayList<>();
            // Util.getVale copies each key into a new Shoe. Both the lowercase fields and the
            // upper-case Z fields are kept, because the row shows the Z fields and SetJson sends
            // both sets.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                Shoe shoe=new Shoe();
                shoe.setBrand(Util.getVale(jsonObject,"brand"));//品牌
                shoe.setPattern(Util.getVale(jsonObject,"pattern"));//花纹
                shoe.setDescrs(Util.getVale(jsonObject,"descrs"));//规格
                shoe.setPr(Util.getVale(jsonObject,"pr"));//几层
                shoe.setTube(Util.getVale(jsonObject,"tube"));//内胎
                shoe.setSidewall(Util.getVale(jsonObject,"sidewall"));//钢丝层
                shoe.setMimport(Util.getVale(jsonObject,"mimport"));//原产地
                shoe.setAmt(Util.getVale(jsonObject,"amt"));//价格
                shoe.setOrdqty(Util.getVale(jsonObject,"ordqty"));//购买数量
                shoe.setInch(Util.getVale(jsonObject,"inch"));//英寸


                shoe.setPctb(Util.getVale(jsonObject,"pctb"));//节距
                shoe.setFlat(Util.getVale(jsonObject,"flat"));//扁平比
                shoe.setBread(Util.getVale(jsonObject,"bread"));//断面宽
                shoe.setReoe(Util.getVale(jsonObject,"reoe"));//轮罩直径
                shoe.setRft(Util.getVale(jsonObject,"rft"));//防爆胎
                shoe.setCarry(Util.getVale(jsonObject,"carry"));//载重轮胎
                shoe.setSpeedlev(Util.getVale(jsonObject,"speedlev"));//速度等级
                shoe.setLoad(Util.getVale(jsonObject,"load"));//载重级别
                shoe.setOther(Util.getVale(jsonObject,"other"));//其他


                shoe.setQTY(Util.getVale(jsonObject,"QTY"));//库存的
                shoe.setZB(Util.getVale(jsonObject,"ZB"));//品牌
                shoe.setZL(Util.getVale(jsonObject,"ZL"));//轮胎承重等级
                shoe.setZPLY(Util.getVale(jsonObject,"ZPLY"));//轮胎帘布层级别
                shoe.setZPRIGIN(Util.getVale(jsonObject,"ZPRIGIN"));//轮胎原产地
                shoe.setZSIZE(Util.getVale(jsonObject,"ZSIZE"));//轮胎规格
                shoe.setZTYPE(Util.getVale(jsonObject,"ZTYPE"));//轮胎花纹
                shoe.setZW(Util.getVale(jsonObject,"ZW"));//轮胎速度级别
                list.add(shoe);
            }
            // For example, a refresh sets pageNum to 1, so the new rows replace what was shown and
            // the ticks on it; a load-more then asks for page 2, and its rows are added after them.
            if(pageNum==1){
                list_shoe.clear();
                list_shoe_datas.clear();
            }
            list_shoe.addAll(list);

            // An empty page removes the list footer and any non-empty page adds it back.
            if(list.size()==0){
                lv_select_kc.myRemoveFooterView();
            }else{
                lv_select_kc.myAddFooterView();
            }
            lv_select_kc.stopLoadMore();//加载完成
            srl.setRefreshing(false);
            adapter_shoe.notifyDataSetChanged();

            // Shown only after a reply has been parsed without error.
            bt_select_order_stockcar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            lv_select_kc.stopLoadMore();//加载完成
            srl.setRefreshing(false);
            showToast("数据错误");
        }
    }

    //添加到购物车
    private void addShopCar(String trexs) {
        OkGo.<String>post(URL.PSI_add_shopCar)
                .tag(this)
                .params("mac", APP_MAC)//账户的mac
                .params("appsys", APP_APPSYS_KUNNR)//账户
                .params("crmkey", kunnr)
                .params("shoetype","KUNNR")
                .params("kunnr", kunnr)//客户编码
                .params("werks","")
                .params("trexs",trexs)
                .params("trfrm", "3")
                .params("instype", "AND")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        Entity entity = getStatus(response);
                        // The selection is emptied and the server message shown whatever status
                        // comes back; the row tick icons are not touched here.
                        list_shoe_datas.clear();
                        showToast(entity.getErrmsg());
                    }
                });
    }

    //添加购物车参数
    private void SetJson() throws JSONException {
        // Nothing is sent when no row is ticked.
        if(list_shoe_datas.size()==0){
            showToast("您还未选中任何轮胎");
            return;
        }
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<list_shoe_datas.size();i++){
            Shoe shoe=list_shoe_datas.get(i);
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("brand",shoe.getBrand());//品牌
            jsonObject.put("inch",shoe.getInch());//英寸
            jsonObject.put("descrs",shoe.getDescrs());//规格
            jsonObject.put("pattern",shoe.getPattern());//花纹

            jsonObject.put("pctb",shoe.getPctb());//节距
            jsonObject.put("flat",shoe.getFlat());//扁平比
            jsonObject.put("bread",shoe.getBread());//断面宽
            jsonObject.put("pr",shoe.getPr());//几层
            jsonObject.put("tube",shoe.getTube());//内胎
            jsonObject.put("sidewall",shoe.getSidewall());//钢丝层
            jsonObject.put("reoe",shoe.getReoe());//轮罩直径
            jsonObject.put("mimport",shoe.getMimport());//原产地
            jsonObject.put("rft",shoe.getRft());//防爆胎
            jsonObject.put("carry",shoe.getCarry());//载重轮胎
            jsonObject.put("speedlev",shoe.getSpeedlev());//速度等级
            jsonObject.put("load",shoe.getLoad());//载重级别
            jsonObject.put("other",shoe.getOther());//其他

            // ordqty is the quantity entered in the row; ordtmqty2 goes out as a fixed "1".
            jsonObject.put("ordqty",shoe.getOrdqty());//订货数量
            jsonObject.put("necess","0");//轮胎库存判断
            jsonObject.put("ordtmqty2","1");//实际订货量

            jsonObject.put("QTY",shoe.getQTY());//库存量

            // These keys were already put above, and JSONObject.put replaces them. So brand, tube,
            // pr, mimport, descrs, pattern and sidewall end up carrying the Z values.
            jsonObject.put("brand",shoe.getZB());//品牌
            jsonObject.put("tube",shoe.getZL());//轮胎承重等级
            jsonObject.put("pr",shoe.getZPLY());//轮胎帘布层级别
            jsonObject.put("mimport",shoe.getZPRIGIN());//轮胎原产地
            jsonObject.put("descrs",shoe.getZSIZE());//轮胎规格
            jsonObject.put("pattern",shoe.getZTYPE());//轮胎花纹
            jsonObject.put("sidewall",shoe.getZW());//轮胎速度级别
            jsonArray.put(jsonObject);
        }
        // Concatenating with "" calls JSONArray.toString(), which gives the compact JSON text.
        addShopCar(jsonArray+"");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_psi_stock_logistic:
                // Lists the names from qureyImg("4"). The chosen index reads that list again for
                // the display text, and qureyImgId then turns the name into the code kept in
                // logistic.
                OptionsPickerView pvOptions_logistic = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_psi_stock_logistic.setText(HankookSaleDB.chainDB.qureyImg("4").get(options1));
                        logistic=HankookSaleDB.chainDB.qureyImgId(tv_psi_stock_logistic.getText().toString().trim(),"4");
                    }
                }).build();
                pvOptions_logistic.setPicker(HankookSaleDB.chainDB.qureyImg("4"));
                pvOptions_logistic.show();
                break;
            case R.id.tv_psi_stock_yc:
                // Sets only the display text; selectStockNumber reads the inch from the view at
                // query time.
                OptionsPickerView pvOptions_yc = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_psi_stock_yc.setText(HankookSaleDB.chainDB.qureyImg("3").get(options1));
                    }
                }).build();
                pvOptions_yc.setPicker(HankookSaleDB.chainDB.qureyImg("3"));
                pvOptions_yc.show();
                break;
            case R.id.title_news://购物车
                Intent intent=new Intent(PSIStockNumberActivity.this,PSIShopCarActivity.class);
                intent.putExtra("kunnr",kunnr);
                intent.putExtra("type","3");
                startActivity(intent);
                break;
            case R.id.bt_select_order_stocknumber://查询库存数量
                // Checks only that a logistics name is shown, not that logistic holds a code.
                if(tv_psi_stock_logistic.getText().toString().trim().equals("")){
                    showToast("请选择物流");
                    return;
                }
                pageNum=1;
                selectStockNumber();
                break;
            case R.id.bt_select_order_stockcar://加入购物车
                // A JSONException while building the payload is only printed, so nothing is sent
                // in that case.
                try {
                    SetJson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Increments pageNum before the request, so the page after 1 is 2; getJson then appends the
     * rows.
     */
    @Override
    public void onLoadMore() {
        pageNum++;
        selectStockNumber();
    }

    /**
     * After a 1000 ms delay posted on a new Handler, the query restarts at page 1, so getJson
     * clears and refills the list.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum=1;
                selectStockNumber();
            }
        },1000);
    }
}
