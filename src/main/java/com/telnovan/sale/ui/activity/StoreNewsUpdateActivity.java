/*
 * Lets the user edit a retail store passed in through the intent and post it to the server in up
 * to two rounds. initView binds the widgets. initData loads the province/city/area tree from
 * city.json and fills the fields from the store. Tapping the store type view opens a three-level
 * picker that sets province, city and area. The update button validates the form and posts it with
 * prog "1". The reply's entity fields decide whether to show a result dialog, play a sound or
 * vibrate. Confirming a type-2 dialog resends the same form with prog "2", and that reply only
 * toasts the status and closes the screen.
 */
package com.telnovan.sale.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.telnovan.sale.bean.ProvinceBean;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class StoreNewsUpdateActivity extends BaseActivity
{
    /**
     * Views for every store field. Those cast to EditText in initView can be edited and are read
     * back when posting; the rest are read-only labels.
     */
    private TextView tv_store_detail_storeJid , tv_store_detail_storeCd   , tv_store_detail_storeName , tv_store_detail_storeOwner , tv_store_detail_storeAddr , tv_store_detail_storePhone,
            tv_store_detail_storeTypename , tv_store_detail_kunnrUnion , tv_store_detail_kunnrType  , tv_store_detail_kunnrName  , tv_store_detail_vkbur   , tv_store_detail_vkburType,
            tv_store_detail_vkburName     , tv_store_detail_devId      , tv_store_detail_storeCaptcha,tv_store_detail_storeTel1 , tv_store_detail_storeTel2 , tv_store_detail_storeWx,
            tv_store_detail_storeQq       , tv_store_detail_storeMail  , tv_store_detail_begdate     , tv_store_detail_moddate   , tv_store_detail_craempid  , tv_store_detail_modempid,
            tv_store_detail_storePrivence;
    private Button bt_store_detail_update;
    /**
     * Replaced in initData by the store from the intent. Its coordinates, codes and check flags
     * are posted unchanged with each update.
     */
    private Store store = new Store();
    /**
     * Submission round sent as prog. It is "1" for the first post and is switched to "2" when a
     * type-2 result dialog is confirmed, which also makes getJson_Store toast and finish instead
     * of showing another dialog.
     */
    private String prog = "1";

    @Override
    protected void initView()
    {
        setContentView(R.layout.a_store_news_update);
        initViews("编辑零售店");
        bt_store_detail_update = (Button) findViewById(R.id.bt_store_detail_update);
        // Clicks on this button and on the picker views all go to onClick, which dispatches on the
        // view id.
        bt_store_detail_update.setOnClickListener(this);

        tv_store_detail_storeJid     = (TextView) findViewById(R.id.tv_store_detail_storeJid);
        tv_store_detail_storeCd      = (TextView) findViewById(R.id.tv_store_detail_storeCd);
        // The field is declared as TextView but bound to an EditText, so it can be edited while
        // the field keeps the common type.
        tv_store_detail_storeName    = (EditText) findViewById(R.id.tv_store_detail_storeName);
        tv_store_detail_storeOwner   = (EditText) findViewById(R.id.tv_store_detail_storeOwner);
        tv_store_detail_storeAddr    = (EditText) findViewById(R.id.tv_store_detail_storeAddr);
        tv_store_detail_storePhone   = (EditText) findViewById(R.id.tv_store_detail_storePhone);
        tv_store_detail_storeTypename= (TextView) findViewById(R.id.tv_store_detail_storeTypename);
        tv_store_detail_kunnrUnion   = (EditText) findViewById(R.id.tv_store_detail_kunnrUnion);
        tv_store_detail_kunnrType    = (TextView) findViewById(R.id.tv_store_detail_kunnrType);
        tv_store_detail_kunnrName    = (TextView) findViewById(R.id.tv_store_detail_kunnrName);
        tv_store_detail_vkbur        = (TextView) findViewById(R.id.tv_store_detail_vkbur);
        tv_store_detail_vkburType    = (TextView) findViewById(R.id.tv_store_detail_vkburType);
        tv_store_detail_vkburName    = (TextView) findViewById(R.id.tv_store_detail_vkburName);
        tv_store_detail_devId        = (EditText) findViewById(R.id.tv_store_detail_devId);
        tv_store_detail_storeCaptcha = (EditText) findViewById(R.id.tv_store_detail_storeCaptcha);
        tv_store_detail_storeTel1    = (EditText) findViewById(R.id.tv_store_detail_storeTel1);
        tv_store_detail_storeTel2    = (EditText) findViewById(R.id.tv_store_detail_storeTel2);
        tv_store_detail_storeWx      = (EditText) findViewById(R.id.tv_store_detail_storeWx);
        tv_store_detail_storeQq      = (EditText) findViewById(R.id.tv_store_detail_storeQq);
        tv_store_detail_storeMail    = (EditText) findViewById(R.id.tv_store_detail_storeMail);
        tv_store_detail_begdate      = (TextView) findViewById(R.id.tv_store_detail_begdate);
        tv_store_detail_moddate      = (TextView) findViewById(R.id.tv_store_detail_moddate);
        tv_store_detail_craempid     = (TextView) findViewById(R.id.tv_store_detail_craempid);
        tv_store_detail_modempid     = (TextView) findViewById(R.id.tv_store_detail_modempid);
        tv_store_detail_storePrivence= (TextView) findViewById(R.id.tv_store_detail_storePrivence);
        tv_store_detail_storePrivence.setOnClickListener(this);
    }


    @Override
    protected void initData()
    {
        // The picker lists must be loaded before a picker can open. parseData appends to the city
        // and area lists, so it relies on running once, which this single call in initData gives.
        parseData();
        // Requires a Serializable Store under the "store" extra, since every getter below is
        // called on it directly.
        store = (Store) getIntent().getSerializableExtra("store");
        // Read-only fields get a Chinese label prefix such as store number or branch name.
        // Editable fields below get raw values, so the text posted later holds no label.
        tv_store_detail_storeJid     .setText("店铺编号:  "+store.getStoreJid())   ;
        tv_store_detail_storeCd      .setText("店铺代码:  "+store.getStoreCd())    ;
        tv_store_detail_kunnrType    .setText("代理类型:  "+store.getKunnrType())  ;
        tv_store_detail_kunnrName    .setText("代理名称:  "+store.getKunnrName())  ;
        tv_store_detail_vkbur        .setText("支店编码:  "+store.getVkbur())      ;
        tv_store_detail_vkburType    .setText("支店类型:  "+store.getVkburType())  ;
        tv_store_detail_vkburName    .setText("支店名称:  "+store.getVkburName())  ;
        tv_store_detail_begdate      .setText("创建时间:  "+store.getBegdate())    ;
        tv_store_detail_moddate      .setText("维护时间:  "+store.getModdate())    ;
        tv_store_detail_modempid     .setText("维护人员:  "+store.getModempid())   ;
        tv_store_detail_craempid    .setText("创建人员:  "+store.getCraempid())   ;
        tv_store_detail_storeName   .setText(store.getStoreName())                ;
        tv_store_detail_storeOwner  .setText(store.getStoreOwner())               ;
        tv_store_detail_storeAddr   .setText(store.getStoreAddr())                ;
        tv_store_detail_storePhone  .setText(store.getStorePhone())               ;
        // The type name shown here is turned back into a value by qureyStoryType when posting.
        tv_store_detail_storeTypename  .setText(store.getStoreTypename())            ;
        tv_store_detail_kunnrUnion  .setText(store.getKunnrUnion())               ;
        tv_store_detail_devId       .setText(store.getDevId())                    ;
        tv_store_detail_storeCaptcha.setText(store.getStoreCaptcha())             ;
        tv_store_detail_storeTel1   .setText(store.getStoreTel1())                ;
        tv_store_detail_storeTel2   .setText(store.getStoreTel2())                ;
        tv_store_detail_storeWx     .setText(store.getStoreWx())                  ;
        tv_store_detail_storeQq     .setText(store.getStoreQq())                  ;
        tv_store_detail_storeMail   .setText(store.getStoreMail())                ;

    }

    /**
     * Picker selections. They stay null until the user picks, because they are never filled from
     * the store, so every submission needs a fresh pick.
     */
    private String province;
    private String city;
    private String area;
    /**
     * Parallel picker levels: options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(j) holds the areas of city j in province i.
     */
    private List<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private void parseData()
    {
        // Reads the bundled city.json asset as text, which Gson maps to a list of ProvinceBean.
        String JsonData = Tools.getJson(this,"city.json");
        Gson gson = new Gson();
        List<ProvinceBean> jsonBean = gson.fromJson(JsonData, new TypeToken<List<ProvinceBean>>(){}.getType());
        // The province level is the parsed list itself, while the city and area levels are
        // appended to the existing lists.
        options1Items = jsonBean;
        for (int i = 0;i < jsonBean.size();i++)
        {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int j = 0;j < jsonBean.get(i).city.size();j++)
            {
                String CityName = jsonBean.get(i).city.get(j).name;
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();
                // A city whose area list is null or empty gets one empty-string entry, so the
                // third wheel always has an item. For example, a province with city A (areas x, y)
                // and city B (no areas) adds [[x, y], [""]] to options3Items.
                if (jsonBean.get(i).city.get(j).area == null || jsonBean.get(i).city.get(j).area.size() == 0)
                {
                    City_AreaList.add("");
                }
                else
                {
                    City_AreaList.addAll(jsonBean.get(i).city.get(j).area);
                }
                Province_AreaList.add(City_AreaList);
            }

            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }


    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The base handler runs first, then the view id picks the action.
        switch (v.getId())
        {
            case R.id.bt_store_detail_update:

                // Checks run in a fixed order and only the first missing item is toasted: name,
                // owner, mobile, landline area code, province, city, area, address, then captcha.
                // The form is posted only when all of them pass.
                if (tv_store_detail_storeName.getText().toString().trim().length() == 0)
                {
                    showToast("请输入店铺名称");
                }
                else if (tv_store_detail_storeOwner.getText().toString().trim().length() == 0)
                {
                    showToast("请输入店主名称");
                }
                else if (tv_store_detail_storePhone.getText().toString().trim().length() == 0)
                {
                    showToast("请输入手机号");
                }
                else if (tv_store_detail_storeTel1.getText().toString().trim().length() == 0)
                {
                    showToast("请输入座机区号");
                }

                else if (province == null)
                {
                    showToast("请选择店铺省份");
                }
                else if (city == null)
                {
                    showToast("请选择店铺城市");
                }
                else if (area == null)
                {
                    showToast("请选择店铺区县");
                }


                else if (tv_store_detail_storeAddr.getText().toString().trim().length() == 0)
                {
                    showToast("请输入店铺位置");
                }

                else if (tv_store_detail_storeCaptcha.getText().toString().trim().length() == 0)
                {
                    showToast("请输入店铺验证码");
                }
                else
                {
                    // Posts with the current round: "1" on the first press, or "2" if a type-2
                    // dialog has already been confirmed.
                    UpdateStore(prog);
                }
                break;
            case R.id.tv_store_detail_storePrivence:



                // The listener gets the selected index of each wheel and reads the names back from
                // options1Items, the area from options3Items ("" for a city without areas). The
                // indices match because setPicker receives lists built from that same tree in the
                // same order.
                OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        //返回的分别是三个级别的选中位置
                        province = options1Items.get(options1).getName();
                        city = options1Items.get(options1).getCity().get(option2).getName();
                        area = options3Items.get(options1).get(option2).get(options3);
                        // The picked path is shown as province-city-area in the storePrivence
                        // label.
                        tv_store_detail_storePrivence.setText(province + "-" + city + "-" + area);

                    }
                }).build();
                // A new picker is built on every tap and filled with the three lists from
                // parseData.
                pvOptions1.setPicker(options1Items, options2Items, options3Items);
                pvOptions1.show();
                break;
        }
    }

    private void UpdateStore(String prog)
    {
        // Builds a form POST. Edited values are trimmed from the views; coordinates, codes and
        // check flags come from the original store; province and city come from the picker; devid
        // is the constant "0".
        OkGo.post(URL.get_Store_news_edt)
                .params("scantime", Util.getTime14())
                .params("storename", tv_store_detail_storeName.getText().toString().trim())
                .params("storetype", HankookSaleDB.chainDB.qureyStoryType(tv_store_detail_storeTypename.getText().toString().trim()))
                .params("storeowner", tv_store_detail_storeOwner.getText().toString().trim())
                .params("storeaddr", tv_store_detail_storeAddr.getText().toString().trim())
                .params("storelat", store.getStoreLat())
                .params("storelng", store.getStoreLng())
                .params("storephone", tv_store_detail_storePhone.getText().toString().trim())
                .params("storetel1", tv_store_detail_storeTel1.getText().toString().trim())
                .params("storetel2", tv_store_detail_storeTel2.getText().toString().trim())
                .params("storewx", tv_store_detail_storeWx.getText().toString().trim())
                .params("storemail", tv_store_detail_storeMail.getText().toString().trim())
                .params("storecaptcha", tv_store_detail_storeCaptcha.getText().toString().trim())
                .params("storeqq", tv_store_detail_storeQq.getText().toString().trim())
                .params("devid", "0")
                .params("empdevcd", APP_EMPDEVCD)
                .params("empdevmac", getMac())
                .params("appsys", APP_APPSYS_SALE)
                .params("storeprovince", province)
                .params("storecity", city)
                .params("prog",prog)//1-----2
                .params("kunnr", store.getKunnrUnion())
                .params("storecd", store.getStoreCd())
                .params("storejid", store.getStoreJid())
                .params("llchk", store.getLlchk())
                .params("sapchk", store.getSapchk())
                .params("userchk", store.getUserchk())
                .params("syschk", store.getSyschk())
                .params("delchk", store.getDelchk())
                .execute(new DialogCallback(this)
                {
                    // getStatus parses the reply. Any status other than "error" goes on to
                    // getJson_Store, otherwise the server's errmsg is toasted. An exception in
                    // this block is caught and shows nothing.
                    @Override
                    public void onSuccess(String s, Call call, Response response)
                    {
                        Entity entity = getStatus(s);
                        try
                        {
                            if (!entity.getSatus().equals("error"))
                            {
                                getJson_Store(s);
                            }else
                            {
                                showToast(entity.getErrmsg());
                            }
                        }catch (Exception e)
                        {

                        }
                    }
                });
    }

    /**
     * Reads rs.entity from the reply. O_MSG1 is a status code, O_MSG2 three flag digits, O_MSG3 a
     * time, and O_MSG5 and O_MSG6 text lines; all of these go into the dialog text.
     */
    private void getJson_Store(String s)
    {
        try
        {
            JSONObject object = new JSONObject(s).getJSONObject("rs").getJSONObject("entity");
            String O_MSG1 = Util.getVale(object, "O_MSG1");
            String O_MSG2 = Util.getVale(object, "O_MSG2");
            String O_MSG3 = Util.getVale(object, "O_MSG3");
            String O_MSG5 = Util.getVale(object, "O_MSG5");
            String O_MSG6 = Util.getVale(object, "O_MSG6");

            // Only a three-character O_MSG2 is acted on. Any other length leaves the screen as it
            // is, with no message.
            if (O_MSG2.length() == 3)
            {
                // The first digit picks the dialog type, the second the sound and the third the
                // vibration. For example, "101" gives a type-1 dialog whose OK closes the screen,
                // no sound, and a 1000 ms vibration.
                String authFlag = O_MSG2.substring(0,1);
                String soundFlag = O_MSG2.substring(1,2);
                String vibrateFlag = O_MSG2.substring(2,3);

                // O_MSG1 values "0" to "3" map to unprocessed, success, failure and other. Any
                // other value leaves the status empty.
                String status = "";
                if (O_MSG1.equals("0")){status = "未处理";}
                if (O_MSG1.equals("1")){status = "成功";}
                if (O_MSG1.equals("2")){status = "失败";}
                if (O_MSG1.equals("3")){status = "其他";}

                // On the second round the status is only toasted and the screen closed, so no
                // further dialog can trigger a third post.
                if (prog.equals("2"))
                {
                    showToast(status);
                    finish();
                    return;//第二次提交后直接结束 不执行下面代码
                }


                // The OK button of a type-1 dialog closes the screen; on a type-2 dialog it
                // resubmits with prog "2".
                if (authFlag.equals("1"))
                {
                    Dialog(1,"状态:"+status+"\n时间:"+O_MSG3+"\n"+O_MSG5+"\n"+O_MSG6);
                }else
                {
                    Dialog(2,"状态:"+status+"\n时间:"+O_MSG3+"\n"+O_MSG5+"\n"+O_MSG6);
                }

                if (!soundFlag.equals("0"))
                {//声音
                    // Plays the bundled voice resource once.
                    MediaPlayer.create(getApplicationContext(),R.raw.voice).start();
                }
                if (!vibrateFlag.equals("0"))
                {//震动
                    // Vibrates for 1000 milliseconds.
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }

            }
        }catch (Exception e)
        {
            // Any JSON error, such as a missing rs or entity object, shows a generic data-error
            // toast.
            showToast("数据错误");
        }
    }




    /**
     * Shows a dialog that displays msg as its message; type decides what OK does.
     */
    public void Dialog(int type,String msg)
    {
        //自定义布局
        View inflateDialog = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        //1.创建对话框并添加布局
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog sets up
        // its own content on show and would otherwise cover the custom layout.
        dialog.show();
        //2.设置窗口的内容页面,自定义的布局文件
        dialog.getWindow().setContentView(inflateDialog);

        Button bt_d_cancel = (Button) inflateDialog.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = (Button) inflateDialog.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = (TextView) inflateDialog.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = (TextView) inflateDialog.findViewById(R.id.tv_d_title);
        tv_d_title.setText("确认");
        tv_d_phone.setText(msg);
        bt_d_ok.setText("确认");
        // Cancel is hidden, so OK is the only button shown.
        bt_d_cancel.setVisibility(View.GONE);

        bt_d_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For type 2 the round is set to "2" before resending, so the reply handler takes
                // its toast-and-finish path.
                if(type==2)
                {
                    prog="2";
                    UpdateStore(prog);
                }else
                {
                    finish();
                }
            }
        });

    }
}
