/*
 * Shows one tyre's details and lets the user add it to a cart. The Shoe passed in the launching
 * intent fills the brand, pattern and size labels. A GET with those same values plus the customer
 * code then loads a feature text, a brand text and image paths, and the first image is drawn. A
 * quantity counter, a must-buy toggle and a typed-quantity dialog edit the number label and
 * str_type. The add button packs that state with every Shoe attribute into a one-element JSON
 * array and posts it.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Shoe;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PSIShoeDetailActivity extends BaseActivity {
    private TextView tv_psi_shoe_detail_jj,tv_psi_shoe_detail_add,tv_psi_shoe_detail_j,tv_psi_shoe_detail_number;
    private ImageView ima_psi_shoe_detail,title_news;
    private RTextView tv_psi_shoe_detail_pp,tv_psi_shoe_detail_hw,tv_psi_shoe_detail_gg,tv_psi_shoe_detail_td,tv_psi_shoe_detail_js,tv_psi_shoe_detail_gx,tv_psi_shoe_detail_news;
    private Shoe shoe=null;
    /**
     * One Person per image path from the detail response; only its url is used, and the list is
     * cleared on every parse.
     */
    private List<Person>  data=new ArrayList<>();
    /**
     * bl_gx and str_type always change together, false with "0" and true with "1"; str_type is
     * what goes out as "necess".
     */
    private boolean     bl_gx=false;
    private String      str_type="0";
    @Override
    protected void initView() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.a_psi_shoe_detail);
        initViews("轮胎详情");
        title_news=findViewById(R.id.title_news);
        title_news.setImageResource(R.drawable.psi_gwc);
        title_news.setVisibility(View.VISIBLE);
        // The title icon acts as a shortcut to the cart screen, handled in onClick.
        title_news.setOnClickListener(this);
        tv_psi_shoe_detail_pp=(RTextView)findViewById(R.id.tv_psi_shoe_detail_pp);
        tv_psi_shoe_detail_hw=(RTextView)findViewById(R.id.tv_psi_shoe_detail_hw);
        tv_psi_shoe_detail_gg=(RTextView)findViewById(R.id.tv_psi_shoe_detail_gg);
        tv_psi_shoe_detail_td=(RTextView)findViewById(R.id.tv_psi_shoe_detail_td);
        tv_psi_shoe_detail_js=(RTextView)findViewById(R.id.tv_psi_shoe_detail_js);
        tv_psi_shoe_detail_gx=(RTextView)findViewById(R.id.tv_psi_shoe_detail_gx);
        tv_psi_shoe_detail_news=(RTextView)findViewById(R.id.tv_psi_shoe_detail_news);

        tv_psi_shoe_detail_j=(TextView)findViewById(R.id.tv_psi_shoe_detail_j);
        tv_psi_shoe_detail_number=(TextView)findViewById(R.id.tv_psi_shoe_detail_number);
        tv_psi_shoe_detail_jj=findViewById(R.id.tv_psi_shoe_detail_jj);
        tv_psi_shoe_detail_add=findViewById(R.id.tv_psi_shoe_detail_add);
        ima_psi_shoe_detail=findViewById(R.id.ima_psi_shoe_detail);

        setRTextView(tv_psi_shoe_detail_pp,R.drawable.psi_shoe_pp,50,1);
        setRTextView(tv_psi_shoe_detail_hw,R.drawable.psi_shoe_hw,50,1);
        setRTextView(tv_psi_shoe_detail_gg,R.drawable.psi_shoe_gg,50,1);
        setRTextView(tv_psi_shoe_detail_td,R.drawable.psi_shoe_xq,50,1);
        setRTextView(tv_psi_shoe_detail_js,R.drawable.psi_shoe_js,50,1);
        // The unchecked icon here matches the starting bl_gx of false; onClick swaps it on each
        // tap.
        setRTextView(tv_psi_shoe_detail_gx,R.drawable.psi_gx_w,50,1);
        setRTextView(tv_psi_shoe_detail_news,R.drawable.psi_xxfk,50,2);

        tv_psi_shoe_detail_gx.setOnClickListener(this);
        tv_psi_shoe_detail_news.setOnClickListener(this);
        tv_psi_shoe_detail_j.setOnClickListener(this);
        tv_psi_shoe_detail_number.setOnClickListener(this);
        tv_psi_shoe_detail_jj.setOnClickListener(this);
        tv_psi_shoe_detail_add.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The "shoe" extra must be present; without it shoe is null and the getters below throw
        // before any request is made.
        shoe= (Shoe) getIntent().getSerializableExtra("shoe");
        // kunnr is kept for the cart screen and the add request; selectShoeDetail reads the same
        // extra again from the intent.
        kunnr=getIntent().getStringExtra("kunnr");
        if (shoe.getZB() == null) {// 订单输入、规格查询传来的轮胎只有小写字段
            shoe.setZB(shoe.getBrand()); shoe.setZTYPE(shoe.getPattern()); shoe.setZSIZE(shoe.getDescrs()); shoe.setZPLY(shoe.getPr());
            shoe.setZL(shoe.getTube()); shoe.setZW(shoe.getSidewall()); shoe.setZPRIGIN(shoe.getMimport());
        }
        tv_psi_shoe_detail_pp.setText("品牌: "+shoe.getZB());
        tv_psi_shoe_detail_hw.setText("花纹: "+shoe.getZTYPE());
        tv_psi_shoe_detail_gg.setText("规格: "+shoe.getZSIZE());
        selectShoeDetail();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_news://购物车
                intent=new Intent(this,PSIShopCarActivity.class);
                intent.putExtra("kunnr",kunnr);
                startActivity(intent);
                break;
            case R.id.tv_psi_shoe_detail_news://信息反馈
                intent=new Intent(this,FeedBackDetailActivity.class);
                // The feedback screen is opened with an empty id.
                intent.putExtra("id","");
                startActivity(intent);
                break;
            case R.id.tv_psi_shoe_detail_add:
                try {
                    // A JSONException is only printed, so nothing is posted and the user sees no
                    // message.
                    SetJson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_psi_shoe_detail_gx://是否必须购买
                // Each tap flips the must-buy state and redraws its icon to match.
                if(bl_gx){
                    bl_gx=false;
                    str_type="0";
                    setRTextView(tv_psi_shoe_detail_gx,R.drawable.psi_gx_w,50,1);
                }else{
                    bl_gx=true;
                    str_type="1";
                    setRTextView(tv_psi_shoe_detail_gx,R.drawable.psi_gx,50,1);
                }
                break;
            case R.id.tv_psi_shoe_detail_j://减
                // The label is the only store of the quantity, so it is parsed back each time; "3"
                // becomes "2", while "1" stays "1", so this button never goes below one.
                String   s=tv_psi_shoe_detail_number.getText().toString().trim();
                int number=Integer.parseInt(s);
                if (number>1){
                    tv_psi_shoe_detail_number.setText(number-1+"");
                }
                break;
            // The count only grows here, e.g. "5" becomes "6", with no upper bound.
            case R.id.tv_psi_shoe_detail_jj:
                String   s2=tv_psi_shoe_detail_number.getText().toString().trim();
                int number2=Integer.parseInt(s2);
                tv_psi_shoe_detail_number.setText(number2+1+"");
                break;
            case R.id.tv_psi_shoe_detail_number://手动输入
                Dialog();
                break;
        }

    }

    public void Dialog() {
        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);

        // The dialog is shown first so its window exists; the custom layout then replaces the
        // window's content.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();


        builder.getWindow().setContentView(view);
        // Clearing these flags lets the EditText inside the AlertDialog receive focus and the soft
        // keyboard.
        builder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        builder.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView title = (TextView) view.findViewById(R.id.tv_d_title);
        title.setText("诺达提示");
        Button cancel = (Button) view.findViewById(R.id.bt_d_cancel);
        Button ok = (Button) view.findViewById(R.id.bt_d_ok);
        ok.setText("确定");
        TextView phone = (TextView) view.findViewById(R.id.tv_d_phone);
        phone.setText("请输入购买轮胎数量");
        final EditText et = view.findViewById(R.id.edt_km);
        et.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                String  s=et.getText().toString().trim();
                // "0" or an empty entry is ignored and the label keeps its old value; any other
                // text, e.g. "12", is copied as typed.
                if(!s.equals("0")&&!s.equals("")){
                    tv_psi_shoe_detail_number.setText(s);
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addShopCar(String j_shop) {

        // The cart line travels as JSON text in "trexs", and "trfrm" comes from the "type" intent
        // extra; tag(this) ties the request to this activity.
        OkGo.post(URL.PSI_add_shopCar )
                .tag(this)
                .params("mac",APP_MAC)
                .params("appsys",APP_APPSYS_KUNNR)
                .params("crmkey",kunnr)
                .params("shoetype","KUNNR")
                .params("kunnr",kunnr)
                .params("werks","")
                .params("trexs",j_shop)
                .params("trfrm",getIntent().getStringExtra("type"))
                .params("instype","AND")
                .execute(new DialogCallback(PSIShoeDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The server's errmsg is shown whatever the status; nothing is updated
                        // locally after adding.
                        showToast(BaseActivity.getStatus(s).getErrmsg());
                    }
                });

    }


    /**
     * Builds the payload for addShopCar from the current quantity label, the must-buy flag and the
     * Shoe received in the intent.
     */
    private void SetJson() throws JSONException {
        JSONArray j_arry=new JSONArray();
        JSONObject  j_shop=new JSONObject();
        // ordqty is sent as the label's text, not as a number.
        j_shop.put("ordqty",tv_psi_shoe_detail_number.getText().toString());
        j_shop.put("necess",str_type);
        j_shop.put("brand",shoe.getZB());
        j_shop.put("inch",shoe.getInch());
        j_shop.put("descrs",shoe.getZSIZE());
        j_shop.put("pattern",shoe.getZTYPE());
        j_shop.put("pctb",shoe.getPctb());
        j_shop.put("flat",shoe.getFlat());
        j_shop.put("bread",shoe.getBread());
        j_shop.put("pr",shoe.getZPLY());
        j_shop.put("tube",shoe.getZL());
        j_shop.put("sidewall",shoe.getZW());
        j_shop.put("reoe",shoe.getReoe());
        j_shop.put("mimport",shoe.getZPRIGIN());
        j_shop.put("rft",shoe.getRft());
        j_shop.put("carry",shoe.getCarry());
        j_shop.put("speedlev",shoe.getSpeedlev());
        j_shop.put("load",shoe.getLoad());
        j_shop.put("other",shoe.getOther());
        // ordtmqty2 is always "1", independent of the chosen quantity.
        j_shop.put("ordtmqty2","1");
        // Several attributes are sent twice, under lower-case names above and under their
        // Z-prefixed names here.
        j_shop.put("QTY",shoe.getQTY());
        j_shop.put("ZB",shoe.getZB());
        j_shop.put("ZL",shoe.getZL());
        j_shop.put("ZPLY",shoe.getZPLY());
        j_shop.put("ZPRIGIN",shoe.getZPRIGIN());
        j_shop.put("ZSIZE",shoe.getZSIZE());
        j_shop.put("ZTYPE",shoe.getZTYPE());
        j_shop.put("ZW",shoe.getZW());
        j_arry.put(j_shop);
        // Concatenating with "" calls toString, giving compact text such as [{"ordqty":"2",...}].
        addShopCar(j_arry+"");
    }

    /**
     * 查询商品详情
     */
    private void selectShoeDetail() {
        OkGo.get(URL.PSI_select_shoe_Detail )
                .params("userid",BaseActivity.APP_EMPID)
                .params("pattern",shoe.getZTYPE())
                .params("kunnr",getIntent().getStringExtra("kunnr"))
                .params("brand",shoe.getZB())
                .params("descrs",shoe.getZSIZE())
                .execute(new DialogCallback(PSIShoeDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("s",s);
                        // Only a "success" status is parsed; any other status leaves the screen as
                        // it was, with no message.
                        if(BaseActivity.getStatus(s).getSatus().equalsIgnoreCase("success")){
                            getJson(s);
                        }
                    }
                });
    }

    /**
     * Expects rs.entity holding patterndesc, brandlanguage and a displayImg array of objects with
     * displayimgPath.
     */
    private void getJson(String s) {
        try {
            data.clear();
            JSONObject  object=new JSONObject(s);
            JSONObject  object2=object.getJSONObject("rs").getJSONObject("entity");
            JSONArray   array=Util.getArry(object2,"displayImg");
            tv_psi_shoe_detail_td.setText("特点: "+Util.getVale(object2,"patterndesc"));
            tv_psi_shoe_detail_js.setText("介绍: "+Util.getVale(object2,"brandlanguage"));
            // This replaces the toggle's text with its fixed label once the details arrive.
            tv_psi_shoe_detail_gx.setText("是否必须购买");
            for (int i=0;i<array.length();i++){
                JSONObject json=array.getJSONObject(i);
                Person    person=new Person();
                // Each relative path is prefixed with URL_Img to form the full image address.
                person.setUrl(URL.URL_Img+Util.getVale(json,"displayimgPath"));
                data.add(person);
            }
            // Only the first image is shown; with no images the view keeps what the layout gave
            // it.
            if(data.size()>0){
                // The same drawable serves as placeholder, error and null-url image.
                Glide.with(this)
                        .load(data.get(0).getUrl())
                        .error(R.drawable.tyrejiazai)
                        .placeholder(R.drawable.tyrejiazai)
                        .fallback(R.drawable.tyrejiazai)
                        .into(ima_psi_shoe_detail);
            }
        } catch (Exception e) {
            // Any failure, such as a missing rs or entity, shows this toast; labels set before the
            // failure keep their new text.
            showToast("数据错误");
        }
    }

}
