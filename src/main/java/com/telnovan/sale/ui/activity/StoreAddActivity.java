/*
 * Collects a new store's details in a form, checks them and posts them to the server together with
 * the position held by the application object. initView binds the views and reads lat/lng.
 * initData loads a province/city/district tree from a bundled JSON asset into three aligned lists
 * that feed a cascading picker. Tapping the title button runs a chain of checks and then addStore,
 * whose reply goes to getJson_Store. That method either closes the screen at once or shows a
 * dialog, and may also play a sound and vibrate. The field prog is sent as "prog" and also
 * decides whether the reply closes the screen at once.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.bean.ProvinceBean;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 添加 店铺
 */
public class StoreAddActivity extends BaseActivity {

    /**
     * Title-bar text view reused as the submit button; its clicks reach onClick through the id
     * switch.
     */
    private TextView title_bj;

    private EditText tv_store_detail_storeName; //店铺名称
    private EditText tv_store_detail_storeOwner; //店主
    private EditText tv_store_detail_storePhone;  //手机号
    private EditText tv_store_detail_storeTel1;    //区号
    private EditText tv_store_detail_storeTel2;      //电话
    private EditText tv_store_detail_storeAddr;     //地址
    private EditText tv_store_detail_storeQq;        //QQ
    private EditText tv_store_detail_storeWx;         //微信
    private EditText tv_store_detail_storeMail;       //邮件
    private EditText tv_store_detail_storeCaptcha;       //验证码
    private TextView tv_store_detail_storeTypename;    //店铺类型
    private TextView tv_store_detail_storePrivence;     //店铺所在地
    private TextView tv_store_detail_lat;         //纬度
    private TextView tv_store_detail_lng;        //经度

    /**
     * Sent as the "prog" parameter. When it is "2", getJson_Store shows a toast and finishes. The
     * OK handler in Dialog sets it to "2" for dialog type 2 before sending the add.
     */
    private String prog="1";     //1 检查    2  添加


    /**
     * lat and lng are copied once from the application in initView. province, city and area stay
     * null until the region picker returns a choice, and the submit checks rely on that null.
     */
    private String lat, lng,province,city,area;
    /**
     * The three lists are index-aligned: options2Items.get(i) holds the city names of province i,
     * and options3Items.get(i).get(k) holds the districts of city k in that province. This is the
     * nested shape setPicker takes.
     */
    private List<ProvinceBean> options1Items =new ArrayList<>(); //省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items=new ArrayList<>(); //区


    @Override
    protected void initView() {

        setContentView(R.layout.a_store_add);

        initViews("添加店铺");

        title_bj= (TextView)findViewById(R.id.title_bj);
        title_bj.setText("添加");
        title_bj.setVisibility(View.VISIBLE);

        // Position is read from BaseApplication only when the screen is built. The request later
        // sends these same values even if the device has moved.
        BaseApplication app= (BaseApplication)getApplication();

        lat=app.getLat();
        lng=app.getLng();

        // The activity is the listener, so the submit tap is dispatched by view id in onClick.
        title_bj.setOnClickListener(this);

        tv_store_detail_storeName=findViewById(R.id.tv_store_detail_storeName); //店铺名称
        tv_store_detail_storeOwner=findViewById(R.id.tv_store_detail_storeOwner); //店主
        tv_store_detail_storePhone=findViewById(R.id.tv_store_detail_storePhone);  //手机号
        tv_store_detail_storeTel1=findViewById(R.id.tv_store_detail_storeTel1);    //区号
        tv_store_detail_storeTel2=findViewById(R.id.tv_store_detail_storeTel2);      //电话
        tv_store_detail_storeAddr=findViewById(R.id.tv_store_detail_storeAddr);     //地址
        tv_store_detail_storeQq=findViewById(R.id.tv_store_detail_storeQq);        //QQ
        tv_store_detail_storeWx=findViewById(R.id.tv_store_detail_storeWx);         //微信
        tv_store_detail_storeMail=findViewById(R.id.tv_store_detail_storeMail);       //邮件
        tv_store_detail_storeCaptcha=findViewById(R.id.tv_store_detail_storeCaptcha);       //验证码
        tv_store_detail_storeTypename=findViewById(R.id.tv_store_detail_storeTypename);    //店铺类型
        tv_store_detail_storePrivence=findViewById(R.id.tv_store_detail_storePrivence);     //店铺所在地
        tv_store_detail_lat=findViewById(R.id.tv_store_detail_lat);         //纬度
        tv_store_detail_lng=findViewById(R.id.tv_store_detail_lng);        //经度


        // Type and region are chosen from pickers rather than typed, so these text views open a
        // picker on click.
        tv_store_detail_storeTypename.setOnClickListener(this);
        tv_store_detail_storePrivence.setOnClickListener(this);


        // Only the labels carry the prefix; the lat and lng fields keep the raw values for the
        // request.
        tv_store_detail_lat.setText("店铺纬度: "+lat);
        tv_store_detail_lng.setText("店铺经度: "+lng);


    }

    @Override
    protected void initData() {

        // parseData must run before the region picker is opened; otherwise the picker gets empty
        // lists.
        parseData();


    }

    /*
     * @方法 //解析Json 数据*/
    private void parseData() {

        String json = Tools.getJson(this, "province.json");
        Gson gson = new Gson();
        java.lang.reflect.Type listType = new TypeToken<List<ProvinceBean>>() {
        }.getType();
        List<ProvinceBean> mBeans = gson.fromJson(json, listType);
        options1Items=mBeans;
        // For each province, collects its city names and, for each city, a list of its district
        // names.
        for (int i = 0; i < mBeans.size(); i++) {
            ArrayList<String> tempStr = new ArrayList<>();
            ArrayList<ArrayList<String>> opt3 = new ArrayList<>();
            for (int k = 0; k < mBeans.get(i).city.size(); k++) {
                tempStr.add(mBeans.get(i).city.get(k).name);
                ArrayList<String> tempAreaStr = new ArrayList<>();
                // A city with a null or empty area list gets a single empty string, so the third
                // column still has one entry and the indices stay aligned. Picking that entry sets
                // area to "", which is not null, so the submit check passes.
                if (mBeans.get(i).city.get(k).area == null || mBeans.get(i).city.get(k).area.size() == 0) {
                    tempAreaStr.add("");
                } else {
                    tempAreaStr.addAll(mBeans.get(i).city.get(k).area);
                }
                opt3.add(tempAreaStr);
            }
            options2Items.add(tempStr);
            options3Items.add(opt3);
        }


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.title_bj:   //店铺提交

                // Checks run in a fixed order and stop at the first failure with one toast. Only
                // when all pass is addStore called. QQ, WeChat and mail are optional.
                if (tv_store_detail_storeName.getText().toString().trim().length()==0){
                    showToast("请输入店铺名称");
                }else if (tv_store_detail_storeOwner.getText().toString().trim().length()==0){
                    showToast("请输入店主名称");
                }else if (tv_store_detail_storeTypename.getText().toString().trim().length()==0){
                    showToast("请选择店铺类型");
                }else if (tv_store_detail_storePhone.getText().toString().trim().length()==0){
                    showToast("请输入手机号");
                }else if (tv_store_detail_storeTel1.getText().toString().trim().length()==0){
                    showToast("请输入座机区号");
                }else if (tv_store_detail_storeTel2.getText().toString().trim().length()==0){
                    showToast("请输入座机号码");
                }else if (province==null){
                    showToast("请选择店铺省份");
                }else if (city==null){
                    showToast("请选择店铺城市");
                }else if (area==null){
                    showToast("请选择店铺区县");
                }else if (tv_store_detail_storeAddr.getText().toString().trim().length()==0){
                    showToast("请输入店铺位置");
                }else if (tv_store_detail_storeCaptcha.getText().toString().trim().length()==0){
                    showToast("请输入店铺验证码");
                }else {

                    // Sends the current mode, which is "1" unless Dialog has already changed it.
                    addStore(prog);

                }



                break;

            case R.id.tv_store_detail_storePrivence:  //选择所在地
                // Hides the soft keyboard so it does not cover the picker.
                Tools.hideKeyboard(tv_store_detail_storePrivence);

                OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置

                        province= options1Items.get(options1).getName();
                        // The callback gives column positions. Names are read back from the bean
                        // tree, which holds the same names in the same order as options2Items; the
                        // area comes from options3Items, which holds "" for a city without areas.
                        city= options1Items.get(options1).getCity().get(option2).getName();
                        area=options3Items.get(options1).get(option2).get(options3);
                        tv_store_detail_storePrivence.setText(province+"-"+city+"-"+area);

                    }
                }).build();

                // A new picker is built on every tap, always from the full tree.
                pvCustomOptions.setPicker(options1Items, options2Items, options3Items);
                pvCustomOptions.show();



                break;


            case R.id.tv_store_detail_storeTypename://  店铺类型


                Tools.hideKeyboard(tv_store_detail_storeTypename);

                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3,View v) {
                        //返回的分别是三个级别的选中位置
                        tv_store_detail_storeTypename.setText(HankookSaleDB.chainDB.qureyStoreType().get(options1));

                    }
                }).build();


                // Single-column picker of store type names.
                pvOptions.setPicker(HankookSaleDB.chainDB.qureyStoreType());
                pvOptions.show();







                break;


        }

    }

    /*
     * @方法 添加店铺
     * @param str    1 检查   2  添加    */
    private void addStore(String str) {

        // storetype is sent as the value that qureyStoryType looks up from the displayed type
        // name. storecity joins province, city and area with no separator, so "A", "B" and "C"
        // become "ABC". storeprovince sends the province alone. devid and kunnr are fixed at "0".
        OkGo.post(URL.get_Store_news_add)
                .params("scantime",Util.getTime14())
                .params("storename",tv_store_detail_storeName.getText().toString().trim())  //店铺名称
                .params("storetype",HankookSaleDB.chainDB.qureyStoryType(tv_store_detail_storeTypename.getText().toString().trim()))  //店铺类型
                .params("storeowner",tv_store_detail_storeOwner.getText().toString().trim())  //店主名称
                .params("storeaddr",tv_store_detail_storeAddr.getText().toString().trim())   //店铺地址
                .params("storelat",lat)   //店铺纬度
                .params("storelng",lng)  //店铺经度
                .params("storephone",tv_store_detail_storePhone.getText().toString().trim())  //手机号
                .params("storetel1",tv_store_detail_storeTel1.getText().toString().trim())   //座机区号
                .params("storetel2",tv_store_detail_storeTel2.getText().toString().trim())    //固定电话
                .params("storewx",tv_store_detail_storeWx.getText().toString().trim())  //店铺微信
                .params("storemail",tv_store_detail_storeMail.getText().toString().trim())  //店主邮箱
                .params("storecaptcha",tv_store_detail_storeCaptcha.getText().toString().trim())    //验证码
                .params("storeqq",tv_store_detail_storeQq.getText().toString().trim())    //店铺QQ
                .params("devid","0")
                .params("empdevcd",APP_EMPDEVCD)
                .params("empdevmac",getMac()) //MAC地址
                .params("appsys",APP_APPSYS_SALE)
                .params("storeprovince",province)
                .params("storecity",province+city+area)
                .params("prog",str)
                .params("kunnr","0")


                .execute(new DialogCallback(StoreAddActivity.this){
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Any status other than "error" is passed to getJson_Store; an "error"
                        // status shows the server's errmsg instead.
                        Entity entity=getStatus(s);
                        if (!entity.getSatus().equals("error")){
                            getJson_Store(s);
                        }else {
                            showToast(entity.getErrmsg());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Leaves error handling to DialogCallback.
                        super.onError(call, response, e);
                    }
                });



    }


    /*
     * @方法 解析Json 数据*/
    private void getJson_Store(String s) {
        String msg1,msg2,msg3,textmsg5;

        try {
            JSONObject jsonObject=new JSONObject(s);
            // Fields are read from rs.entity. Malformed JSON or a missing object jumps to the
            // catch and shows "数据错误".
            JSONObject jsonObject1=jsonObject.getJSONObject("rs").getJSONObject("entity");
            msg1= Util.getVale(jsonObject1,"O_MSG1");   //结果 状态   2 成功
            msg2= Util.getVale(jsonObject1,"O_MSG2");   //提醒 标志: 第1位 授权  第2位 声音  第3位 震动
            msg3= Util.getVale(jsonObject1,"O_MSG3");       //提醒 时间
            textmsg5= Util.getVale(jsonObject1,"O_MSG5");    //消息主要内容
            Util.getVale(jsonObject1,"O_MSG6");    //消息辅助内容

            // O_MSG2 must be exactly three characters, one flag each; any other length shows
            // nothing and keeps the screen open. For example, "101" gives dialog type 1, no sound
            // and a vibration.
            if (msg2.length()==3){     //判断 长度
                String authFlag,soundFlag,vibrateFlag;

                authFlag=msg2.substring(0,1);
                soundFlag=msg2.substring(1,2);
                vibrateFlag=msg2.substring(2,3);


                String status="";
                // Only O_MSG1 equal to "2" counts as success; anything else is shown as failure.
                if (msg1.equals("2")){
                    status="成功";


                }else {
                    status="失败";

                }


                //**如果是添加  提示结果 直接消失
                if (prog.equals("2")){
                    // In add mode the result is only a toast and the screen closes. No dialog,
                    // sound or vibration follows.
                    showToast(status);
                    finish();

                    return;
                }

                //*****判断有无授权提醒*****/
                if (authFlag.equals("1")){

                    // A first flag of "1" opens dialog type 1; any other character opens type 2.
                    // On OK type 1 finishes, while type 2 sets prog to "2" and sends the add.
                    Dialog(1,"状态:"+status+"\n"+"时间:"+msg3+"\n"+textmsg5);

                }else {


                    Dialog(2,"状态:"+status+"\n"+"时间:"+msg3+"\n"+textmsg5);

                }

                //*******判断有无提示声音*******/
                if (!soundFlag.equals("0")){  //提醒
                    // Any second flag other than "0" counts as on. MediaPlayer.create returns a
                    // player that is already prepared, so start can follow at once.
                    MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.voice);
                    mediaPlayer.start(); // no need to call prepare(); create() does that for you
                }

                //**********判断有无震动提醒******/
                if (!vibrateFlag.equals("0")){
                    //震动
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibrates for 1000 ms whenever the third flag is anything but "0".
                    vibrator.vibrate(1000);
                }

            }




        } catch (Exception e) {

            // Catches every exception from parsing or from the feedback steps above.
            showToast("数据错误");

        }

    }


    /*
     * @方法  授权提醒 界面*/
    public void Dialog(int dialogType, String msg) {

        // The custom layout is set after show(), because AlertDialog installs its own content when
        // shown and would replace an earlier one.
        View outerView = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        dialog.getWindow().setContentView(outerView);

        Button d_cancel = (Button) outerView.findViewById(R.id.bt_d_cancel);
        Button d_ok = (Button) outerView.findViewById(R.id.bt_d_ok);
        TextView d_tv_phone = (TextView) outerView.findViewById(R.id.tv_d_phone);
        TextView d_tv_title = (TextView) outerView.findViewById(R.id.tv_d_title);

        d_tv_title.setText("确认");

        d_tv_phone.setText(msg); //弹出框 内容
        d_ok.setText("确认");

        // The cancel button is hidden, so OK is the only button that closes the dialog.
        d_cancel.setVisibility(View.GONE);

        d_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Both branches dismiss the dialog. Type 1 finishes the screen; type 2 sets
                // prog to "2" and sends the add, whose reply finishes it.
                if (dialogType==2){

                    prog="2";

                    addStore(prog);




                }else {
                    finish();

                }
            }
        });


    }



}
