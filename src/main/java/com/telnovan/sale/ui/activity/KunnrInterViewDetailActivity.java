/*
 * Runs one agent-visit screen. It shows the visit record passed in as a Store extra and the device
 * location cached in BaseApplication, and it lets the visiting employee step through arrive,
 * photo, log submission, leave and finish, posting each step to its own endpoint with OkGo. On
 * start, initData fetches the saved brand-sales rows and the brand and reason dictionaries; the
 * brand dictionary feeds the row picker and the name-to-code map used at submission. A visit
 * status, read from the Store or returned by the server, goes to openView(String), which decides
 * which of the five bottom buttons are enabled. The Store is shared state: arrival writes the new
 * visit id into it and every later request reads it.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.PhotoUtil;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.ruffian.library.RTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for a single agent visit; showToast, getStatus, onClick, intent and the APP_ and USER_
 * values are used unqualified with no static imports, so they come from BaseActivity or above.
 */
public class KunnrInterViewDetailActivity extends BaseActivity {
    private TextView tv_interview_detail_storeDetail;
    private TextView tv_interview_detail_storeSale;
    private TextView tv_interview_detail_storeRetail;
    private TextView tv_interview_detail_storeLogistic;
    private TextView tv_interview_detail_storePrice;
    private EditText edt_interview_detail_storeSale;
    private EditText edt_interview_detail_storeRetail;
    private EditText edt_interview_detail_storeLogistic;
    private EditText edt_interview_detail_storePrice;
    private EditText edt_interview_detail_quantityAct;
    private TextView tv_bottom_arrive;
    private TextView tv_bottom_photo;
    private TextView tv_bottom_submtt;
    private TextView tv_bottom_leave;
    private TextView tv_bottom_finish;

    /**
     * Containers shown and hidden by openView(View, TextView) when their header text is tapped.
     */
    private View ll_interview_detail_storeDetail;
    private View ll_interview_detail_quantityAct;
    private View llt_interview_detail_storeDetail;
    private View ll_interview_detail_storeRetail;

    //info
    private TextView tv_interview_detail_org;
    private TextView tv_interview_detail_emp;
    private TextView tv_interview_detail_kunnr;
    private TextView tv_interview_detail_store;
    private TextView tv_interview_detail_storeLoc;
    private TextView tv_interview_detail_storeAddr;
    private TextView tv_interview_detail_singeLoc;
    private TextView tv_interview_detail_singeLat;
    private TextView tv_interview_detail_nowLoc;
    private TextView tv_interview_detail_nowLat;
    private TextView v__interview_detail_storePrice;
    private TextView v__interview_detail_storePrice_t;
    private TextView tv_interview_detail_storeSale_t;


    //time
    private TextView tv_interview_detail_visitEndTime;
    private TextView tv_interview_detail_sigine;
    private TextView tv_interview_detail_leaveTime;

    /**
     * Set to true in setType_commit's onSuccess when the log is saved; together with visit status
     * "3" it decides whether the leave button may post.
     */
    private Boolean bl_leven =false;
    /********************************
     * brand
     *
     *******************************/
    private LinearLayout ll_interview_pp;
    private TextView tv_interview_addView;
    private TextView tv_interview_addView_sum;

    private TextView tv_interview_detail_selectPhoto;
    private RTextView tv_interview_detail_app;
    private TextView tv_interview_detail_app_detail;

    //data
    private TextView[] tv = new TextView[]{};
    private Store store;
    private String lat;
    private String lng;
    private String address;
    private String city;
    private String province;
    private String area;
    private String uri;
    private String imgtype;

    /**
     * Parallel to tv: drawable_m[i] is drawn on button i when it is enabled and drawable_h[i] when
     * it is disabled.
     */
    private int[] drawable_h = new int[]{R.drawable.ddqd_h, R.drawable.pzsc_h,
            R.drawable.tjrz_h, R.drawable.lkqd_h, R.drawable.wczf_h};
    private int[] drawable_m = new int[]{R.drawable.ddqd_m, R.drawable.pzsc_m,
            R.drawable.tjrz_m, R.drawable.lkqd_m, R.drawable.wczf_m};
    /**
     * Filled by getJson: list_brand supplies the row picker's options, and map turns a displayed
     * brand value back into its dictionary code for submission.
     */
    private List<String> list_brand = new ArrayList<>();
    private List<String> list_reason = new ArrayList<>();
    private Map<String, String> map = new HashMap<>();

    /**
     * Position in ll_interview_pp of the row whose brand label was last tapped; the picker
     * callback reads it to find which row to update.
     */
    private int indexOfChild=0;
    private View g_interview_bottm;

    @Override
    protected void initView() {
        setContentView(R.layout.a_interview_detail);
        initViews("代理商走访");
        // Location is copied from BaseApplication only here; these fields are not reassigned
        // elsewhere in this class, so every request sends the position as it was when the screen
        // opened.
        BaseApplication baseApplication = (BaseApplication) getApplication();
        lat = baseApplication.getLat();
        lng = baseApplication.getLng();
        address = baseApplication.getAddress();
        province = baseApplication.getProvince();
        city = baseApplication.getCity();
        area = baseApplication.getArea();
        // Every later step dereferences store without a null check, so the "store" extra must be
        // present when the screen is launched.
        store = (Store) getIntent().getSerializableExtra("store");
        //view
        tv_interview_detail_storeDetail = (TextView) findViewById(R.id.tv_interview_detail_storeDetail);
        tv_interview_detail_storeSale = (TextView) findViewById(R.id.tv_interview_detail_storeSale);
        tv_interview_detail_storeRetail = (TextView) findViewById(R.id.tv_interview_detail_storeRetail);
        tv_interview_detail_storeLogistic = (TextView) findViewById(R.id.tv_interview_detail_storeLogistic);
        // The same id is looked up again into v__interview_detail_storePrice below, so both fields
        // hold one view; its text is cleared later, and tapping it toggles the price editor.
        tv_interview_detail_storePrice = (TextView) findViewById(R.id.tv__interview_detail_storePrice);

        ll_interview_detail_storeDetail = findViewById(R.id.ll_interview_detail_storeDetail);
        ll_interview_detail_quantityAct = findViewById(R.id.ll_interview_detail_quantityAct);
        llt_interview_detail_storeDetail = findViewById(R.id.llt_interview_detail_storeDetail);
        ll_interview_detail_storeRetail = findViewById(R.id.ll_interview_detail_storeRetail);

        tv_interview_detail_org = (TextView) findViewById(R.id.tv_interview_detail_org);
        tv_interview_detail_emp = (TextView) findViewById(R.id.tv_interview_detail_emp);
        tv_interview_detail_kunnr = (TextView) findViewById(R.id.tv_interview_detail_kunnr);
        tv_interview_detail_store = (TextView) findViewById(R.id.tv_interview_detail_store);
        // Field names and view ids cross over in these four lines: the fields hidden below hold
        // the views with ids singeLoc and singeLat, while the arrival location and coordinates are
        // written into the views with ids storeAddr and storeLoc.
        tv_interview_detail_storeAddr = (TextView) findViewById(R.id.tv_interview_detail_singeLoc);
        tv_interview_detail_storeLoc = (TextView) findViewById(R.id.tv_interview_detail_singeLat);
        tv_interview_detail_singeLoc = (TextView) findViewById(R.id.tv_interview_detail_storeAddr);
        tv_interview_detail_singeLat = (TextView) findViewById(R.id.tv_interview_detail_storeLoc);
        tv_interview_detail_nowLoc = (TextView) findViewById(R.id.tv_interview_detail_nowLoc);

        v__interview_detail_storePrice_t= (TextView) findViewById(R.id.v__interview_detail_storePrice_t);
        v__interview_detail_storePrice= (TextView) findViewById(R.id.tv__interview_detail_storePrice);
        tv_interview_detail_storeSale_t = (TextView) findViewById(R.id.tv_interview_detail_storeSale_t);

        tv_interview_detail_nowLat = (TextView) findViewById(R.id.tv_interview_detail_nowLat);

        tv_interview_detail_visitEndTime = (TextView) findViewById(R.id.tv_interview_detail_visitEndTime);
        tv_interview_detail_sigine = (TextView) findViewById(R.id.tv_interview_detail_sigine);
        tv_interview_detail_leaveTime = (TextView) findViewById(R.id.tv_interview_detail_leaveTime);

        ll_interview_pp = (LinearLayout) findViewById(R.id.ll_interview_pp);
        tv_interview_addView_sum = (TextView) findViewById(R.id.tv_interview_addView_sum);
        tv_interview_addView = (TextView) findViewById(R.id.tv_interview_addView);

        tv_interview_detail_selectPhoto = (TextView) findViewById(R.id.tv_interview_detail_selectPhoto);
        tv_interview_detail_app = (RTextView) findViewById(R.id.tv_interview_detail_app);
        tv_interview_detail_app_detail = (TextView) findViewById(R.id.tv_interview_detail_app_detail);
        // The approval views are hidden here; their click listener is still set below, but a GONE
        // view cannot be tapped.
        tv_interview_detail_app_detail.setVisibility(View.GONE);
        tv_interview_detail_app.setVisibility(View.GONE);

        // store
        edt_interview_detail_storeSale = (EditText) findViewById(R.id.edt_interview_detail_storeSale);
        edt_interview_detail_storeRetail = (EditText) findViewById(R.id.edt_interview_detail_storeRetail);
        edt_interview_detail_storeLogistic = (EditText) findViewById(R.id.edt_interview_detail_storeLogistic);
        edt_interview_detail_storePrice = (EditText) findViewById(R.id.edt_interview_detail_storePrice);
        // The editors start with the texts saved on the Store, so a visit that already has them
        // passes the isNull check without retyping.
        edt_interview_detail_storeSale.setText(store.getStoreSale());
        edt_interview_detail_storeRetail.setText(store.getStoreRetail());
        edt_interview_detail_storeLogistic.setText(store.getStoreLogistics());
        edt_interview_detail_storePrice.setText(store.getStorePrice());
        edt_interview_detail_quantityAct = (EditText) findViewById(R.id.edt_interview_detail_quantityAct);
        //tab
        tv_bottom_arrive = (TextView) findViewById(R.id.tv_bottom_arrive);
        tv_bottom_photo = (TextView) findViewById(R.id.tv_bottom_photo);
        tv_bottom_submtt = (TextView) findViewById(R.id.tv_bottom_submit);
        tv_bottom_leave = (TextView) findViewById(R.id.tv_bottom_leave);
        tv_bottom_finish = (TextView) findViewById(R.id.tv_bottom_finish);
        // This order fixes the index of each button in openView(String) and in both drawable
        // arrays: 0 arrive, 1 photo, 2 submit, 3 leave, 4 finish.
        tv = new TextView[]{tv_bottom_arrive, tv_bottom_photo, tv_bottom_submtt, tv_bottom_leave, tv_bottom_finish};
        //event
        tv_interview_detail_storeDetail.setOnClickListener(this);
        tv_interview_detail_storeSale.setOnClickListener(this);
        tv_interview_detail_storeRetail.setOnClickListener(this);
        tv_interview_detail_storeLogistic.setOnClickListener(this);
        tv_interview_detail_storePrice.setOnClickListener(this);
        tv_interview_detail_selectPhoto.setOnClickListener(this);
        tv_interview_addView.setOnClickListener(this);
        tv_interview_detail_app.setOnClickListener(this);
        // The layout's section titles are relabelled here as "other information" and "market
        // intelligence".
        v__interview_detail_storePrice_t.setText("其他信息");
        tv_interview_detail_storeSale_t.setText("市场情报");
        v__interview_detail_storePrice.setText("");

        //data
        tv_interview_detail_org.setText("所属部门: " + store.getOrgCd() + "\n" + store.getOrgFname());
        tv_interview_detail_emp.setText("走访人员: " + store.getEmpid() + "\n" + store.getEmpname() + " " + store.getDutyName());
        tv_interview_detail_kunnr.setText("代理商名: " + store.getKunnrUnion() + "\n" + store.getKunnrName());

        tv_interview_detail_store.setVisibility(View.GONE);
        tv_interview_detail_storeAddr.setVisibility(View.GONE);
        tv_interview_detail_storeLoc.setVisibility(View.GONE);

        tv_interview_detail_singeLoc.setText("到访位置: " + store.getSinginLoc());
        tv_interview_detail_singeLat.setText("(" + store.getSinginLng() + "," + store.getSinginLat() + ")");

        tv_interview_detail_nowLoc.setText("目前位置: " + address);
        tv_interview_detail_nowLat.setText("(" + lng + "," + lat + ")");

        // Each time is shown only when the stored string has exactly 14 characters; any other
        // length, empty included, leaves the label as the layout defines it. A null value would
        // throw here.
        if (store.getVisitEndTime().length() == 14) {
            tv_interview_detail_visitEndTime.setText("完成时间\n" + Util.dateToStrLong_10(store.getVisitEndTime()) + "\n" + Util.dateToStrLong_6(store.getVisitEndTime()));
        }
        if (store.getSigine().length() == 14) {
            tv_interview_detail_sigine.setText("到店时间\n" + Util.dateToStrLong_10(store.getSigine()) + "\n" + Util.dateToStrLong_6(store.getSigine()));
        }
        if (store.getLeaveTime().length() == 14) {
            tv_interview_detail_leaveTime.setText("离开时间\n" + Util.dateToStrLong_10(store.getLeaveTime()) + "\n" + Util.dateToStrLong_6(store.getLeaveTime()));
        }

        edt_interview_detail_quantityAct.setVisibility(View.GONE);
        ll_interview_detail_quantityAct.setVisibility(View.GONE);
        llt_interview_detail_storeDetail.setVisibility(View.GONE);


        // openView(String) is the only place in this class that sets click listeners on the bottom
        // buttons, so they are wired only when the signed-in employee is the one who owns this
        // visit.
        if (APP_EMPID.equals(store.getEmpid())) {
            openView(store.getVisitStatus());
        }



        g_interview_bottm = findViewById(R.id.g_interview_bottm);

        // getStringExtra returns null when the extra is absent, hence the null check first; a type
        // of "Y" hides the whole bottom bar.
        if(getIntent().getStringExtra("type")!=null &&getIntent().getStringExtra("type").equals("Y")){
            g_interview_bottm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Both requests start at once and finish in either order; the rows from get_List do not
        // need the dictionary, but setType_commit later needs map from get_Brand to fill brand
        // codes.
        get_List();
        get_Brand();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own shared ids first; only the ids listed below are handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv__interview_detail_storePrice:
                openView(edt_interview_detail_storePrice, tv_interview_detail_storePrice);
                break;
            case R.id.tv_bottom_arrive://到达
                setType_arrive();

                break;
            case R.id.tv_bottom_finish://完成
                setType_Finish();
                break;
            case R.id.tv_bottom_leave://离开
                // isNull returns true only when all four text fields are filled; leave then also
                // needs either a saved submit in this session or a visit status of "3".
                if (isNull()) {
                    if (bl_leven || store.getVisitStatus().equals("3")) {
                        setType_Leanve();
                    } else {
                        showToast("请完善日志");
                    }
                }
                break;
            case R.id.tv_bottom_photo://照片
                // The picker lists image types from the local database; the chosen name is stored
                // in imgtype before the camera opens, because setType_Photo later turns it back
                // into an id after the capture returns.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(KunnrInterViewDetailActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        imgtype = HankookSaleDB.chainDB.qureyImg("1").get(options1);
                        PhotoUtil.camera(KunnrInterViewDetailActivity.this);
                    }
                })
                        .build();
                pvOptions.setPicker(HankookSaleDB.chainDB.qureyImg("1"));
                pvOptions.show();
                break;
            case R.id.tv_bottom_submit://提交
                // Submit posts only after the same four-field check used by leave.
                if (isNull()) {
                    setType_commit();
                }
                break;


            case R.id.tv_interview_addView:
                addView();
                break;
            case R.id.tv_interview_detail_selectPhoto:
                // Opens the photo list for this visit, handing on the same Store.
                intent = new Intent(KunnrInterViewDetailActivity.this, ImgPhotoList.class);
                intent.putExtra("store", store);
                startActivity(intent);
                break;
            case R.id.tv_interview_detail_storeDetail:
                openView(ll_interview_detail_storeDetail, tv_interview_detail_storeDetail);
                break;
            case R.id.tv_interview_detail_storeLogistic:
                openView(edt_interview_detail_storeLogistic, tv_interview_detail_storeLogistic);
                break;
            case R.id.tv_interview_detail_storeRetail:
                openView(ll_interview_detail_storeRetail, tv_interview_detail_storeRetail);
                break;
            case R.id.tv_interview_detail_storeSale:
                openView(edt_interview_detail_storeSale, tv_interview_detail_storeSale);
                break;
        }
    }

    /**
     * 向品牌列表中添加一行
     */
    private void addView(){
        // Inflated without a parent, so LinearLayout gives the row default layout params when it
        // is appended.
        final View v =  LayoutInflater.from(this).inflate(R.layout.item_addview_inter, null) ;
        final TextView tv_addview_brand = (TextView) v.findViewById(R.id.tv_addview_brand);
        final EditText tv_addview_number = (EditText) v.findViewById(R.id.tv_addview_number);

        tv_addview_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read at tap time; the rows in ll_interview_pp are only ever
                // appended, never removed, so the index still points at this row when the picker
                // returns.
                indexOfChild = ll_interview_pp.indexOfChild(v);
                OptionsPickerView pvOptions = new OptionsPickerBuilder(KunnrInterViewDetailActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View view) {
                        // The row is found again by its stored index, and its brand label is set
                        // from the option at the selected position in list_brand.
                        View childAt = ll_interview_pp.getChildAt(indexOfChild);
                        TextView tv_addview_brand = (TextView) childAt.findViewById(R.id.tv_addview_brand);
                        tv_addview_brand.setText(list_brand.get(options1));
                    }
                }) .build();
                pvOptions.setPicker(list_brand);
                pvOptions.show();
            }
        });
        //添加输入事件
        tv_addview_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The total is recomputed from every row on each keystroke, including rows added
                // by get_List, with an empty field counting as 0. Text that Integer.valueOf cannot
                // parse throws here.
                int sum =0;
                for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                    View childAt = ll_interview_pp.getChildAt(i);
                    EditText tv_addview_number = (EditText) childAt.findViewById(R.id.tv_addview_number);
                    sum += tv_addview_number.getText().toString().length() ==0 ? 0 : Integer.valueOf(tv_addview_number.getText().toString());
                }
                for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                    View childAt = ll_interview_pp.getChildAt(i);
                    EditText tv_addview_number = (EditText) childAt.findViewById(R.id.tv_addview_number);
                    TextView tv_addview_bfb = (TextView) childAt.findViewById(R.id.tv_addview_bfb);
                    int anInt = tv_addview_number.getText().toString().length() ==0 ? 0 :  Integer.valueOf(tv_addview_number.getText().toString()) ;
                    // A row holding 0 is written as 0% without dividing. Otherwise its share is
                    // anInt * 100 / sum in integer math. For rows of 1 and 2, sum = 3, giving
                    // 1*100/3 = 33% and 2*100/3 = 66%, so the shares can add up to less than 100.
                    if(anInt ==0) {
                        tv_addview_bfb.setText("0%");
                    }else{
                        tv_addview_bfb.setText(anInt * 100 / sum+ "%");
                    }
                    // Set on every pass of the loop, but always to the same total.
                    tv_interview_addView_sum.setText("" + sum);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //添加到集合里面
        ll_interview_pp.addView(v);
    }
    /**
     * @Function 非空检测
     */
    private  boolean isNull(){
        // Each field is trimmed, so text made only of spaces counts as empty. The first empty
        // field shows its own toast and stops the check.
        if(edt_interview_detail_storeSale.getText().toString().trim().equals("")){showToast("请输入市场情报");return false;}
        if(edt_interview_detail_storeRetail.getText().toString().trim().equals("")){showToast("请输入零售信息");return false;}
        if(edt_interview_detail_storeLogistic.getText().toString().trim().equals("")){showToast("请输入物流信息");return false;}
        if(edt_interview_detail_storePrice.getText().toString().trim().equals("")){showToast("请输入其他信息");return false;}
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result is encoded as Base64 and uploaded only when PhotoUtil returns a file
        // that exists.
        File file = PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        if (file.exists()) {
            setType_Photo(Tools.fileToBase64(file));
        }
    }


    /**
     * @param checkView
     * @param textView
     * @Function 展开view
     */
    private void openView(View checkView, TextView textView) {
        // Any visibility other than GONE, INVISIBLE included, collapses the view. The arrow drawn
        // to the right of the header switches along with it.
        if (checkView.getVisibility() != View.GONE) {
            checkView.setVisibility(View.GONE);
            Util.setTextviewImaRight(KunnrInterViewDetailActivity.this, textView, R.drawable.my_sj);
        } else {
            checkView.setVisibility(View.VISIBLE);
            Util.setTextviewImaRight(KunnrInterViewDetailActivity.this, textView, R.drawable.zk);
        }
    }

    /**
     * @Function 获取品牌与未安装原因字典
     */
    public void get_Brand() {
        // One request fetches both dictionaries: dictypes holds the two type names joined by a
        // comma, and getJson reads each back under the same key.
        OkGo.<String>post(URL.get_Store_interView_brand)
                .tag(this)
                .params("visitjid", store.getVisitjid())
                .params("appsys", APP_APPSYS_SALE)
                .params("dictypes", "TIRE_BRAND_TYPE,UNSETUP_REASON")
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        // The status is compared ignoring case. On failure only the server's
                        // message is shown, and the lists keep their previous contents.
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            getJson(s);
                        } else {
                            showToast(bean.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
    private void getJson(String s) {
        // Cleared first so that a repeated call does not append duplicates. The map is keyed by
        // display value, so two entries with the same dicValue keep only the last code, while
        // list_brand keeps both.
        list_brand.clear();
        list_reason.clear();
        map.clear();
        try {
            JSONObject rs = new JSONObject(s).getJSONObject("rs");
            JSONObject entity = Util.getObj(rs, "entity");
            JSONArray jsonArray = Util.getArry(entity, "TIRE_BRAND_TYPE");
            JSONArray jsonArray1 = Util.getArry(entity, "UNSETUP_REASON");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                map.put(Util.getVale(jsonObject, "dicValue"), Util.getVale(jsonObject, "dicCode"));
                list_brand.add(Util.getVale(jsonObject, "dicValue"));
            }
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                list_reason.add(Util.getVale(jsonObject, "dicValue"));
            }
        } catch (Exception e) {
            showToast("数据错误");
        }
    }
    /**
     * @Function 获取品牌销量列表
     */
    public void get_List() {
        // Loads the brand-sales rows already saved for this visit and appends one row per entry to
        // ll_interview_pp.
        OkGo.<String>post(URL.get_Store_interView_ls)
                .tag(this)
                .params("visitjid", store.getVisitjid())
                .params("appsys", APP_APPSYS_SALE)
                .execute(new DialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            try {

                                JSONObject rs = new JSONObject(s).getJSONObject("rs");
                                JSONArray jsonArray = Util.getArry(rs, "dataList");
                                int sum = 0;
                                // These rows use the same layout as addView but get no brand
                                // picker and no text watcher. Their share is shown as the server's
                                // soa value rather than computed here.
                                for(int i =0;i<jsonArray.length();i++){
                                    View v =  LayoutInflater.from(KunnrInterViewDetailActivity.this).inflate(R.layout.item_addview_inter, null) ;
                                    TextView tv_addview_brand = (TextView) v.findViewById(R.id.tv_addview_brand);
                                    EditText tv_addview_number = (EditText) v.findViewById(R.id.tv_addview_number);
                                    TextView tv_addview_bfb = (TextView) v.findViewById(R.id.tv_addview_bfb);

                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String brandSale = Util.getVale(jsonObject, "brandSale");
                                   // An empty brandSale counts as 0. Text that cannot be parsed
                                   // throws into the empty catch below, which stops adding rows
                                   // and leaves the total unset.
                                   int  number = brandSale.isEmpty() ? 0 : Integer.valueOf(brandSale);
                                    sum +=number;
                                    tv_addview_brand.setText(Util.getVale(jsonObject, "brandName"));
                                    tv_addview_number.setText(Util.getVale(jsonObject, "brandSale"));
                                    tv_addview_bfb.setText(Util.getVale(jsonObject, "soa"));
                                    //添加到集合里面
                                    ll_interview_pp.addView(v);
                                }
                                // The total is written once, after all server rows are added, as
                                // the sum of their parsed sales.
                                tv_interview_addView_sum.setText(""+sum);
                            } catch (Exception e) {

                            }
                        } else {
                            showToast(bean.getErrmsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * @Function 到店的时候   接口
     */

    public void setType_arrive() {
        // The visit id is sent empty because the visit is created by this call. Here storejid
        // carries the agent code, while the later requests send store.getStoreJid().
        OkGo.<String>post(URL.get_Store_interView_arrive)
                .tag(this)
                .params("singintype", "1")
                .params("appsys", APP_APPSYS_SALE)
                .params("visitjid", "")
                .params("orgfname", store.getOrgFname())
                .params("updatime", Util.getTime14())
                .params("empname", store.getEmpname())
                .params("emplat", lat)
                .params("emplng", lng)
                .params("storejid", store.getKunnrUnion())
                .params("singinprovince", province)
                .params("singincity", city)
                .params("singinloc", address)
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000001")
                .params("distance", "0")
                .execute(new DialogCallback(KunnrInterViewDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            // On success the returned status drives the buttons, and the new visit
                            // id is written into store, so photo, submit, leave and finish all
                            // address this visit.
                            JSONObject object = bean.getObj();
                            openView(Util.getVale(object, "singinType"));
                            store.setVisitjid(Util.getVale(object, "visitJid"));
                            store.setSigine(Util.getVale(object, "cradate"));

                            tv_interview_detail_singeLat.setText("(" + Util.getVale(object, "empLng") + "," + Util.getVale(object, "empLat") + ")");
                            tv_interview_detail_singeLoc.setText("到访位置: " + Util.getVale(object, "singinLoc"));

                            // The server's creation time becomes the arrival label, but only when
                            // it has 14 characters.
                            String cradate = Util.getVale(object, "cradate");
                            if (cradate.length() == 14) {
                                tv_interview_detail_sigine.setText("到店时间\n" + Util.dateToStrLong_10(cradate) + "\n" + Util.dateToStrLong_6(cradate));
                            }
                        }
                        // The server message is shown whether or not the status was success.
                        showToast(bean.getErrmsg());
                    }
                });
    }


    /**
     * @Function 上传照片
     * @param baseString
     */

    public void setType_Photo(String baseString) {

        // imgdesccd is resolved from the type name picked before the camera opened, and the visit
        // id comes from store, so the photo is linked to the current visit.
        OkGo.<String>post(URL.get_Store_interView_submitphoto)
                .tag(this)
                .params("imgtype", "VISIT")
                .params("storeimg", baseString)
                .params("imgdesccd", HankookSaleDB.chainDB.qureyImgId(imgtype, "1"))
                .params("appsys", APP_APPSYS_SALE)
                .params("storeimglat", lat)
                .params("storeimglng", lng)
                .params("storejid", store.getStoreJid())
                .params("visitjid", store.getVisitjid())
                .params("singinprovince", province)
                .params("singincity", city)
                .params("singinloc", address)
                .execute(new DialogCallback(KunnrInterViewDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        showToast(bean.getErrmsg());
                    }
                });
    }



    /**
     * @Function 提交
     */

    public void setType_commit() {
        // Builds salestr with one object per brand row. brandcode is looked up by the row's label
        // in map; a label not in the dictionary gives null, and org.json's put with a null value
        // leaves the key out. soa is the percentage text exactly as shown, "%" included.
        JSONArray array = new JSONArray();

        // If a put throws, building stops at that row, and the request below still goes out with
        // the rows built so far.
        try {
            for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                View childAt = ll_interview_pp.getChildAt(i);
                JSONObject object = new JSONObject();
                TextView tv_addview_brand = (TextView) childAt.findViewById(R.id.tv_addview_brand);
                EditText tv_addview_number = (EditText) childAt.findViewById(R.id.tv_addview_number);
                TextView tv_addview_bfb = (TextView) childAt.findViewById(R.id.tv_addview_bfb);

                object.put("brandcode", map.get(tv_addview_brand.getText().toString()));
                object.put("brandsale", tv_addview_number.getText().toString().trim());
                object.put("soa", tv_addview_bfb.getText().toString());
                object.put("brandname", tv_addview_brand.getText().toString());
                array.put(object);
            }

        } catch (Exception e) {

        }

        OkGo.<String>post(URL.get_Kunnr_interVie_submit )
                .tag(this)
                .params("empname",APP_EMPNAME)
                .params("appsys", APP_APPSYS_SALE)
                .params("visitmarket", edt_interview_detail_storeSale.getText().toString().trim())//市场情报--对应存的是visitmarket   edt_interview_detail_storeSale
                .params("visitretail", edt_interview_detail_storeRetail.getText().toString().trim())//零售信息--对应存的是visitretail   edt_interview_detail_storeRetail
                .params("visitlogistics", edt_interview_detail_storeLogistic.getText().toString().trim())//物流情况--对应存的是visitlogistics   edt_interview_detail_storeLogistic
                .params("visitother", edt_interview_detail_storePrice.getText().toString().trim())//其他--对应存的是visitother   edt_interview_detail_storePrice
                .params("updatime",Util.getTime14())
                .params("storejid",store.getStoreJid())
                .params("emplat", lat)//存的是纬度
                .params("emplng",lng )//存的是经度
                .params("dailytype","WP000001")//日志类型--固定  参数：WP000001
                .params("dailydescr",edt_interview_detail_storeLogistic.getText().toString().trim())//日志内容---和物流情况内容一样
                .params("visitjid",store.getVisitjid())//走访编码--store.getVisitjid()
                .params("weekplantypecd", "WP000001")
                .params("orgfname", APP_ORGFNAME)//部门名称
                .params("vkbur", USER_VKBUR)//员工办公室代码
                .params("vkburname", USER_VKBURNAME)//办公室名称
                .params("kunnr", store.getKunnrUnion())//代理商代码 store.getKunnrUnion()
                .params("kunnrname", store.getKunnrName())//代理商名称
                .params("empin", "0")
                .params("empout", "0")
                .params("visitprovince", province)//省--省份
                .params("visitcity", city)//市--城市
                .params("visitsmemo", "0")//走访原因--对应存的是visitsmemo
                .params("datajid", "0")//周表单编码
                .params("singincity", city)//定位地址--城市
                .params("singinloc", address)//定位地址
                .params("singinprovince", province)//定位省份
                .params("salestr", array + "")//--内容是品牌销量的JSONARRY数组
                .execute(new DialogCallback(KunnrInterViewDetailActivity.this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        // bl_leven is set only when the log is saved, which unlocks the leave
                        // button.
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            bl_leven = true;
                        }
                        showToast(bean.getErrmsg());
                    }
                });
    }

    /**
     * @Function  离开
     */

    public void setType_Leanve() {
        // Posts the leave step for the current visit id with the current location; the server's
        // returned status then decides the next buttons.
        OkGo.<String>post(URL.get_Store_interView_leave)
                .tag(this)
                .params("singintype", "5")//进点状态--离开--5
                .params("appsys",  APP_APPSYS_SALE)
                .params("visitjid", store.getVisitjid())//走访编码
                .params("orgfname", store.getOrgFname())
                .params("updatime", Util.getTime14())
                .params("empname", store.getEmpname())//员工名称
                .params("emplat", lat)//进点纬度
                .params("emplng", lng)//进点经度
                .params("storejid", store.getStoreJid())//门店编号
                .params("singinprovince", province)//省
                .params("singincity", city)//市
                .params("singinloc", address)//定位地址
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000001")
                .params("distance", "0")//距离
                .execute(new DialogCallback(KunnrInterViewDetailActivity.this) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            JSONObject object = bean.getObj();
                            store.setLeaveTime(Util.getTime14());
                            // The label shows the device's current time from Util.getTime14.
                            tv_interview_detail_leaveTime.setText("离开时间\n" + Util.dateToStrLong_10(Util.getTime14()) + "\n" + Util.dateToStrLong_6(Util.getTime14()));
                            openView(Util.getVale(object, "singinType"));
                        }
                        showToast(bean.getErrmsg());
                    }
                });
    }

    /**
     * @Function 完成
     */
    public void setType_Finish() {
        // signin and signout are the Store's times, which a successful arrive and leave in this
        // session write back into store.
        OkGo.<String>post(URL.get_Store_interView_finish)
                .tag(this)
                .params("visitjid", store.getVisitjid() )//走访编号
                .params("orgfname", store.getOrgFname() )//   orgfname：值带入之前页面带过来的参数：  store.getOrgFname()
                .params("updatime", Util.getTime14())
                .params("appsys", APP_APPSYS_SALE)
                .params("empname", store.getEmpname() )//  empname：值带入之前页面带过来的参数：  store.getEmpname()
                .params("emplat", lat )//纬度
                .params("emplng", lng )//经度
                .params("storejid",store.getStoreJid())//门店编号
                .params("singinprovince", province)//设备的当前省份
                .params("singincity", city)//设备的当前城市
                .params("singinloc", address)//设备的当前详细地址
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000001")
                .params("empin", "0" )
                .params("empout", "0" )
                .params("signin", store.getSigine() )//到店时间
                .params("signout", store.getLeaveTime() )//离开时间
                .params("dailydatajid", "0" )//日志单编号
                .params("distance", "" )//距离
                .execute(new DialogCallback(KunnrInterViewDetailActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity bean = getStatus(s);
                        if (bean.getSatus().equalsIgnoreCase("success")) {
                            // "100" matches no button index and lies outside 1 to 3, so every
                            // bottom button is disabled once the visit is finished.
                            openView("100");
                        }
                        showToast(bean.getErrmsg());
                    }
                });
    }

    /**
     * @param state
     * @Function 按走访状态切换底部按钮的可用状态
     */

    private void openView(String state) {
        // A null state leaves the buttons as they are. A value that Integer.valueOf cannot parse
        // throws NumberFormatException.
        if (state==null) return;
        int state1 = Integer.valueOf(state);
        for (int i = 0; i < 5; i++) {
            // Button i is enabled when the state equals i, or when both the state and i lie in
            // 1..3. Traced: state 0 enables only arrive; state 2 enables photo, submit and leave;
            // state 4 enables only finish; state 5 or above enables none.
            if (state1 == i || (state1 > 0 && state1 < 4 && (i > 0 && i < 4))) {
                Util.setTextviewImaTop(KunnrInterViewDetailActivity.this, tv[i], drawable_m[i]);
                tv[i].setTextColor(getResources().getColor(R.color.main));
                tv[i].setEnabled(true);
                // The listener is attached only when a button is enabled. A disabled button keeps
                // any listener it had, but setEnabled(false) stops its clicks.
                tv[i].setOnClickListener(this);
            } else {
                Util.setTextviewImaTop(KunnrInterViewDetailActivity.this, tv[i], drawable_h[i]);
                tv[i].setTextColor(getResources().getColor(R.color.main_text));
                tv[i].setEnabled(false);
            }

        }

    }
}
