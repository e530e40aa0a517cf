/*
 * Runs one retail-store visit screen. initView fills labels and editable fields from the Store
 * passed in the intent and from the location cached on the application object, and initData then
 * loads the saved brand-sales rows and the brand and reason dictionaries from the server. The five
 * bottom buttons move the visit through arrive, photo upload, log submit, leave and finish. Each
 * posts to its own endpoint, and the status in the reply goes to openView(String), which decides
 * which buttons are enabled next. The store's visitjid ties all the requests together and is
 * replaced by the value the arrive reply returns.
 */
package com.telnovan.sale.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.telnovan.sale.utils.DistanceUtil;
import com.telnovan.sale.utils.PermissionUtil;
import com.telnovan.sale.utils.PhotoUtil;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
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
 * Listens to its own views: every setOnClickListener(this) ends in onClick, which first calls
 * BaseActivity's handler and then switches on the view id.
 */
public class InterViewDetailActivity extends BaseActivity {
    /**
     * Location snapshot copied from BaseApplication once in initView and reused by every request.
     * lat and lng are parsed with Double.valueOf whenever a distance is computed, so they must
     * hold numeric text.
     */
    private String lat, lng, address, province, city, area;
    private TextView tv_interview_detail_storeDetail, tv_interview_detail_storeSale, tv_interview_detail_storeRetail, tv_interview_detail_storeLogistic, tv_interview_detail_storePrice;
    private boolean b_detail = false, b_sale = false, b_retail = false, b_logistic = false, b_price = false;
    private TextView tv_interview_detail_org, tv_interview_detail_emp, tv_interview_detail_kunnr, tv_interview_detail_store, tv_interview_detail_storeAddr;
    private TextView tv_interview_detail_storeLoc, tv_interview_detail_singeLoc, tv_interview_detail_singeLat;
    private TextView tv_interview_detail_nowLoc, tv_interview_detail_nowLat, tv_interview_detail_visitEndTime, tv_interview_detail_sigine, tv_interview_detail_leaveTime;
    private TextView tv_interview_addView_sum, tv_interview_addView, tv_interview_tv;
    private LinearLayout ll_interview_pp;
    private View ll_interview_detail_storeDetail, ll_interview_detail_storeRetail;
    private TextView tv_interview_detail_selectPhoto;
    private RTextView tv_interview_detail_app;
    private TextView tv_interview_detail_app_detail;
    private EditText edt_interview_detail_storeSale, edt_interview_detail_storeRetail, edt_interview_detail_storeLogistic, edt_interview_detail_storePrice, edt_interview_detail_quantityAct;
    private TextView tv_bottom_arrive, tv_bottom_photo, tv_bottom_submtt, tv_bottom_leave, tv_bottom_finish;
    private EditText edt_store_detail_storeBrand, edt_store_detail_storeFront, edt_store_detail_storeArea, edt_store_detail_storeWheel, edt_store_detail_storeLift;
    /**
     * imgtype holds the photo category picked before the camera opens; setType_Photo looks up its
     * id when the picture comes back.
     */
    private String uri, imgtype;
    /**
     * bl_app mirrors the app-install switch and is kept in step with app. bl_leven turns true
     * after a photo upload reply and, together with visit status "3", lets the leave button go
     * ahead.
     */
    private Boolean bl_app = true, bl_leven = false;
    /**
     * The five bottom buttons in flow order (arrive, photo, submit, leave, finish). The indexes
     * line up with drawable_m and drawable_h and with the status numbers openView(String) compares
     * against. The array is empty until initView fills it.
     */
    private TextView[] tv = {};
    private Store store;
    private View g_interview_bottm;
    /**
     * Position in ll_interview_pp of the row whose brand label was last tapped. The picker
     * callback reads it when a choice is made, so the chosen brand lands in that row.
     */
    private int indexOfChild;
    /**
     * Icons for the disabled state, in the same order as tv; drawable_m on the next line holds the
     * enabled icons.
     */
    private int[] drawable_h = {R.drawable.ddqd_h, R.drawable.pzsc_h, R.drawable.tjrz_h, R.drawable.lkqd_h, R.drawable.wczf_h};
    private int[] drawable_m = {R.drawable.ddqd_m, R.drawable.pzsc_m, R.drawable.tjrz_m, R.drawable.lkqd_m, R.drawable.wczf_m};
    /**
     * Value sent as app_install: "1" while the switch is on, "0" while it is off.
     */
    private String app = "1";

    /**
     * Brand display names from the TIRE_BRAND_TYPE dictionary, used as the brand picker's options.
     */
    private List<String> list_brand = new ArrayList<>();
    /**
     * Reason texts from the UNSETUP_REASON dictionary, offered by the picker behind
     * tv_interview_detail_app_detail.
     */
    private List<String> list_reason = new ArrayList<>();
    /**
     * Maps each brand display name to its dicCode, so setType_commit can send a brandcode for the
     * name shown in a row.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Binds the views and fills them from the intent's Store. store is used directly, and its time
     * getters are called with length(), so the intent must carry a Store whose visit-end, sign-in
     * and leave times are non-null. Ends by setting the switch icon, the bottom-button states and
     * the bottom bar's visibility.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.a_interview_detail);
        initViews("零售店走访");
        // Location values are read once here; this screen does not refresh them later during the
        // visit.
        BaseApplication baseApp = (BaseApplication) this.getApplication();
        lat = baseApp.getLat();
        lng = baseApp.getLng();
        address = baseApp.getAddress();
        province = baseApp.getProvince();
        city = baseApp.getCity();
        area = baseApp.getArea();
        // 门店
        store = (Store) this.getIntent().getSerializableExtra("store");
        tv_interview_detail_storeDetail = (TextView) findViewById(R.id.tv_interview_detail_storeDetail);
        tv_interview_detail_storeSale = (TextView) findViewById(R.id.tv_interview_detail_storeSale);
        tv_interview_detail_storeRetail = (TextView) findViewById(R.id.tv_interview_detail_storeRetail);
        tv_interview_detail_storeLogistic = (TextView) findViewById(R.id.tv_interview_detail_storeLogistic);
        tv_interview_detail_storePrice = (TextView) findViewById(R.id.tv__interview_detail_storePrice);
        ll_interview_detail_storeDetail = findViewById(R.id.ll_interview_detail_storeDetail);
        ll_interview_detail_storeRetail = findViewById(R.id.ll_interview_detail_storeRetail);
        tv_interview_detail_org = (TextView) findViewById(R.id.tv_interview_detail_org);
        tv_interview_detail_emp = (TextView) findViewById(R.id.tv_interview_detail_emp);
        tv_interview_detail_kunnr = (TextView) findViewById(R.id.tv_interview_detail_kunnr);
        tv_interview_detail_store = (TextView) findViewById(R.id.tv_interview_detail_store);
        tv_interview_detail_storeAddr = (TextView) findViewById(R.id.tv_interview_detail_storeAddr);
        tv_interview_detail_storeLoc = (TextView) findViewById(R.id.tv_interview_detail_storeLoc);
        tv_interview_detail_singeLoc = (TextView) findViewById(R.id.tv_interview_detail_singeLoc);
        tv_interview_detail_singeLat = (TextView) findViewById(R.id.tv_interview_detail_singeLat);
        tv_interview_detail_nowLoc = (TextView) findViewById(R.id.tv_interview_detail_nowLoc);
        tv_interview_detail_nowLat = (TextView) findViewById(R.id.tv_interview_detail_nowLat);
        tv_interview_detail_visitEndTime = (TextView) findViewById(R.id.tv_interview_detail_visitEndTime);
        tv_interview_detail_sigine = (TextView) findViewById(R.id.tv_interview_detail_sigine);
        tv_interview_detail_leaveTime = (TextView) findViewById(R.id.tv_interview_detail_leaveTime);
        tv_interview_addView_sum = (TextView) findViewById(R.id.tv_interview_addView_sum);
        ll_interview_pp = (LinearLayout) findViewById(R.id.ll_interview_pp);
        tv_interview_addView = (TextView) findViewById(R.id.tv_interview_addView);
        tv_interview_detail_selectPhoto = (TextView) findViewById(R.id.tv_interview_detail_selectPhoto);
        tv_interview_detail_app = (RTextView) findViewById(R.id.tv_interview_detail_app);
        tv_interview_detail_app_detail = (TextView) findViewById(R.id.tv_interview_detail_app_detail);
        edt_interview_detail_storeSale = (EditText) findViewById(R.id.edt_interview_detail_storeSale);
        edt_interview_detail_storeRetail = (EditText) findViewById(R.id.edt_interview_detail_storeRetail);
        edt_interview_detail_storeLogistic = (EditText) findViewById(R.id.edt_interview_detail_storeLogistic);
        edt_interview_detail_storePrice = (EditText) findViewById(R.id.edt_interview_detail_storePrice);

        // The four log fields start with the values already saved on the Store, so reopening a
        // visit shows the earlier entries.
        edt_interview_detail_storeSale.setText(store.getStoreSale());
        edt_interview_detail_storeRetail.setText(store.getStoreRetail());
        edt_interview_detail_storeLogistic.setText(store.getStoreLogistics());
        edt_interview_detail_storePrice.setText(store.getStorePrice());
        edt_interview_detail_quantityAct = (EditText) findViewById(R.id.edt_interview_detail_quantityAct);
        edt_store_detail_storeBrand = (EditText) findViewById(R.id.edt_store_detail_storeBrand);
        edt_store_detail_storeFront = (EditText) findViewById(R.id.edt_store_detail_storeFront);
        edt_store_detail_storeArea = (EditText) findViewById(R.id.edt_store_detail_storeArea);
        edt_store_detail_storeWheel = (EditText) findViewById(R.id.edt_store_detail_storeWheel);
        edt_store_detail_storeLift = (EditText) findViewById(R.id.edt_store_detail_storeLift);
        tv_bottom_arrive = (TextView) findViewById(R.id.tv_bottom_arrive);
        tv_bottom_photo = (TextView) findViewById(R.id.tv_bottom_photo);
        tv_bottom_submtt = (TextView) findViewById(R.id.tv_bottom_submit);
        tv_bottom_leave = (TextView) findViewById(R.id.tv_bottom_leave);
        tv_bottom_finish = (TextView) findViewById(R.id.tv_bottom_finish);
        // Order matters: openView(String) treats the index as the step number, so this array must
        // stay arrive, photo, submit, leave, finish.
        tv = new TextView[]{tv_bottom_arrive, tv_bottom_photo, tv_bottom_submtt, tv_bottom_leave, tv_bottom_finish};
        // Section headers collapse and expand their sections through openView(View, TextView). The
        // bottom buttons are not registered here; openView(String) attaches their listener.
        tv_interview_detail_storeDetail.setOnClickListener(this);
        tv_interview_detail_storeSale.setOnClickListener(this);
        tv_interview_detail_storeRetail.setOnClickListener(this);
        tv_interview_detail_storeLogistic.setOnClickListener(this);
        tv_interview_detail_storePrice.setOnClickListener(this);
        tv_interview_detail_selectPhoto.setOnClickListener(this);
        tv_interview_addView.setOnClickListener(this);
        tv_interview_detail_app.setOnClickListener(this);
        tv_interview_detail_app_detail.setOnClickListener(this);

        // Each header label puts a code and its name on two lines.
        tv_interview_detail_org.setText("所属部门: " + store.getOrgCd() + "\n" + store.getOrgFname());
        tv_interview_detail_emp.setText("走访人员: " + store.getEmpid() + "\n" + store.getEmpname() + " " + store.getDutyName());
        tv_interview_detail_kunnr.setText("代理商名: " + store.getKunnrUnion() + "\n" + store.getKunnrName());
        tv_interview_detail_store.setText("零售店名: " + store.getStoreCd() + "\n" + store.getStoreName());
        tv_interview_detail_storeAddr.setText("店铺位置: " + store.getStoreAddr());
        // Coordinates are shown longitude first, the same order used for the current-location
        // label below.
        tv_interview_detail_storeLoc.setText("(" + store.getStoreLng() + "," + store.getStoreLat() + ")");
        tv_interview_detail_singeLoc.setText("到访位置: " + store.getSinginLoc());
        tv_interview_detail_singeLat.setText("(" + store.getSinginLng() + "," + store.getSinginLat() + ")");
        tv_interview_detail_nowLoc.setText("目前位置: " + address);
        tv_interview_detail_nowLat.setText("(" + lng + "," + lat + ")");
        // Only a 14-character timestamp is split into a date line and a time line by Util. A
        // shorter or empty value leaves the label as the layout defines it. The same rule applies
        // to the sign-in and leave times below.
        if (store.getVisitEndTime().length() == 14) {
            tv_interview_detail_visitEndTime.setText("完成时间\n" + Util.dateToStrLong_10(store.getVisitEndTime()) + "\n" + Util.dateToStrLong_6(store.getVisitEndTime()));
        }
        if (store.getSigine().length() == 14) {
            tv_interview_detail_sigine.setText("到店时间\n" + Util.dateToStrLong_10(store.getSigine()) + "\n" + Util.dateToStrLong_6(store.getSigine()));
        }
        if (store.getLeaveTime().length() == 14) {
            tv_interview_detail_leaveTime.setText("离开时间\n" + Util.dateToStrLong_10(store.getLeaveTime()) + "\n" + Util.dateToStrLong_6(store.getLeaveTime()));
        }
        tv_interview_detail_app_detail.setText(store.getAppInstallmsg());
        edt_store_detail_storeFront.setText(store.getStoreFront());
        edt_store_detail_storeArea.setText(store.getStoreArea());
        edt_store_detail_storeWheel.setText(store.getStoreWheel());
        edt_store_detail_storeLift.setText(store.getStoreLift());
        edt_store_detail_storeBrand.setText(store.getStoreBrand());
        edt_interview_detail_quantityAct.setText(store.getQuantityAct());
        // App-install flag: null, empty or "1" all count as installed (switch on, app "1"). Any
        // other value, for example "0", turns the switch off with app "0".
        if (store.getAppInstall() != null) {
            if (store.getAppInstall().equals("1")) {
                bl_app = true;
                app = "1";
            } else {
                if (store.getAppInstall().equals("")) {
                    bl_app = true;
                    app = "1";
                } else {
                    bl_app = false;
                    app = "0";
                }
            }
        } else {
            bl_app = true;
            app = "1";
        }

        // Draws the switch icon to match bl_app before the user can toggle it.
        openApp();

        // Only the employee who owns the visit gets bottom buttons enabled for the current status.
        // For anyone else, this class never attaches the buttons' click listener.
        if (APP_EMPID.equals(store.getEmpid())) {
            openView(store.getVisitStatus());
        }
        g_interview_bottm = findViewById(R.id.g_interview_bottm);
        // A "type" extra of "Y" hides the whole bottom bar. Any other value, or no extra, keeps
        // it.
        if (this.getIntent().getStringExtra("type") != null) {
            if (this.getIntent().getStringExtra("type").equals("Y")) {
                g_interview_bottm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both requests read store.getVisitjid(), so they rely on initView having set store. They are
     * sent one after the other without waiting, so their replies may arrive in either order.
     */
    @Override
    protected void initData() {
        get_List();
        get_Brand();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Dispatches every registered click by view id after the base handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_interview_detail_storeDetail:   //拜访门店详情
                openView(ll_interview_detail_storeDetail, tv_interview_detail_storeDetail);
                break;
            case R.id.tv_interview_detail_storeSale:
                // The sale, logistic and price headers toggle the EditText itself, while the
                // detail and retail headers toggle a surrounding container.
                openView(edt_interview_detail_storeSale, tv_interview_detail_storeSale);
                break;
            case R.id.tv_interview_detail_storeRetail:
                openView(ll_interview_detail_storeRetail, tv_interview_detail_storeRetail);
                break;
            case R.id.tv_interview_detail_storeLogistic:
                openView(edt_interview_detail_storeLogistic, tv_interview_detail_storeLogistic);
                break;
            case R.id.tv__interview_detail_storePrice:
                openView(edt_interview_detail_storePrice, tv_interview_detail_storePrice);
                break;
            case R.id.tv_interview_addView:
                addView();
                break;
            case R.id.tv_bottom_arrive:
                setType_arrive();
                break;
            case R.id.tv_bottom_photo:
                // First half of the photo flow. The picker lists the image categories from the
                // local query qureyImg("1"). The chosen entry is stored in imgtype before the
                // camera starts, and onActivityResult later uploads the photo under that category.
                OnOptionsSelectListener onOptionsSelectListener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        imgtype = HankookSaleDB.chainDB.qureyImg("1").get(options1);
                        PhotoUtil.camera(InterViewDetailActivity.this);
                    }
                };
                // The picker is built on every tap, so it always lists the current query result.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, onOptionsSelectListener).build();
                pvOptions.setPicker(HankookSaleDB.chainDB.qureyImg("1"));
                pvOptions.show();
                break;
            case R.id.tv_bottom_submit:
                // isNull returns true only when every required field is filled, so the submit is
                // sent only then.
                if (isNull()) {
                    setType_commit();
                }
                break;
            case R.id.tv_bottom_leave:
                if (isNull()) {
                    // Leaving also needs either a photo reply in this session (bl_leven) or a
                    // store visit status of "3". Otherwise the user is told to complete the log
                    // first.
                    if (bl_leven || store.getVisitStatus().equals("3")) {
                        setType_Leanve();
                    } else {
                        showToast("请完善日志");
                    }
                }
                break;
            case R.id.tv_bottom_finish:
                setType_Finish();
                break;
            case R.id.tv_interview_detail_selectPhoto: //查看图片 ,传递store到照片界面
                intent = new Intent(this, ImgPhotoList.class);
                intent.putExtra("store", store);
                startActivity(intent);
                break;
            case R.id.tv_interview_detail_app:
                // Flips the install switch, keeps app in step, then redraws the icon.
                if (bl_app) {
                    bl_app = false;
                    app = "0";
                } else {
                    bl_app = true;
                    app = "1";
                }
                openApp();
                break;
            case R.id.tv_interview_detail_app_detail:
                OnOptionsSelectListener listener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        tv_interview_detail_app_detail.setText(list_reason.get(options1));
                    }
                };
                OptionsPickerView pickerView = new OptionsPickerBuilder(this, listener).build();
                pickerView.setPicker(list_reason);
                pickerView.show();
                break;
            default:
                break;

        }
    }

    /**
     * Appends one editable brand row to ll_interview_pp. The row's brand label opens a picker over
     * list_brand. Its number field recomputes the total and every row's share on each keystroke,
     * including rows loaded by get_List.
     */
    private void addView() {
        final View v = LayoutInflater.from(this).inflate(R.layout.item_addview_inter, null);
        TextView tvb = (TextView) v.findViewById(R.id.tv_addview_brand);
        final EditText tvn = (EditText) v.findViewById(R.id.tv_addview_number);
        final TextView tvbfb = (TextView) v.findViewById(R.id.tv_addview_bfb);
        tvb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Looked up at tap time, because the listener only holds the row view. The picker
                // callback then reads the index back from the field.
                indexOfChild = ll_interview_pp.indexOfChild(v);
                OnOptionsSelectListener onOptionsSelectListener = new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        TextView tv = (TextView) ll_interview_pp.getChildAt(indexOfChild).findViewById(R.id.tv_addview_brand);
                        tv.setText(list_brand.get(options1));
                    }
                };
                OptionsPickerView pvOptions = new OptionsPickerBuilder(InterViewDetailActivity.this, onOptionsSelectListener).build();
                pvOptions.setPicker(list_brand);
                pvOptions.show();
            }
        });
        tvn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // First pass: totals the numbers in all rows, counting an empty field as 0.
                int sum = 0;
                for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                    View v = ll_interview_pp.getChildAt(i);
                    EditText tvn = (EditText) v.findViewById(R.id.tv_addview_number);
                    sum = sum + (tvn.getText().toString().length() == 0 ? 0 : Integer.valueOf(tvn.getText().toString()));
                }
                // Second pass: each row's share as an integer percent of the total, truncated. For
                // example, 3 and 7 give 30% and 70%, while 1, 1 and 1 give 33% each. A row with 0
                // or an empty field shows 0% and takes no division.
                for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                    View v = ll_interview_pp.getChildAt(i);
                    EditText tvn = (EditText) v.findViewById(R.id.tv_addview_number);
                    TextView tvbfb = (TextView) v.findViewById(R.id.tv_addview_bfb);
                    int a = tvn.getText().toString().length() == 0 ? 0 : Integer.valueOf(tvn.getText().toString());
                    if (a == 0) {
                        tvbfb.setText("0%");
                    } else {
                        tvbfb.setText(a * 100 / sum + "%");
                    }
                    tv_interview_addView_sum.setText(sum + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The row joins the list only after its listeners are set. Its text can only change once
        // it is on screen, so both loops above always include it.
        ll_interview_pp.addView(v);
    }

    //判断是否能提交
    private boolean isNull() {
        // Checks nine required fields in a fixed order and stops at the first one that is blank
        // after trimming, with a toast naming it. Returns true only when all are filled. The
        // quantity field and the brand rows are not checked.
        if (edt_store_detail_storeBrand.getText().toString().trim().equals("")) {
            showToast("请输入店铺品牌");
            return false;
        }
        if (edt_store_detail_storeLift.getText().toString().trim().equals("")) {
            showToast("请输入举升机数");
            return false;
        }
        if (edt_store_detail_storeWheel.getText().toString().trim().equals("")) {
            showToast("请输入四轮定位台数");
            return false;
        }
        if (edt_store_detail_storeFront.getText().toString().trim().equals("")) {
            showToast("请输入门店数量");
            return false;
        }
        if (edt_store_detail_storeArea.getText().toString().trim().equals("")) {
            showToast("请输入门店面积");
            return false;
        }
        if (edt_interview_detail_storeSale.getText().toString().trim().equals("")) {
            showToast("请输入销售信息");
            return false;
        }
        if (edt_interview_detail_storeLogistic.getText().toString().trim().equals("")) {
            showToast("请输入物流信息");
            return false;
        }
        if (edt_interview_detail_storePrice.getText().toString().trim().equals("")) {
            showToast("请输入价格信息");
            return false;
        }
        if (edt_interview_detail_storeRetail.getText().toString().trim().equals("")) {
            showToast("请输入零售信息");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Second half of the photo flow. PhotoUtil turns the camera result into a File, and only a
        // file that exists is Base64-encoded and uploaded with the imgtype chosen earlier.
        File file = PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        if (file.exists()) setType_Photo(Tools.fileToBase64(file));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission replies on to PermissionUtil after the default handling.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //点击展开控件
    private void openView(View v, TextView t) {
        // Toggles a section. Any state other than GONE (VISIBLE or INVISIBLE) collapses it and
        // puts the my_sj arrow on the header; GONE expands it with the zk arrow.
        if (v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
            Util.setTextviewImaRight(InterViewDetailActivity.this, t, R.drawable.my_sj);
        } else {
            v.setVisibility(View.VISIBLE);
            Util.setTextviewImaRight(InterViewDetailActivity.this, t, R.drawable.zk);
        }
    }

    private void openApp() {
        // The switch is drawn as an icon on the RTextView: kgk when bl_app is true, kgg when it is
        // false, both 120 wide and 80 high.
        if (bl_app) {
            tv_interview_detail_app.setIconNormal(getResources().getDrawable(R.drawable.kgk)).setIconHeight(80).setIconWidth(120).setIconDirection(3);
        } else {
            tv_interview_detail_app.setIconNormal(getResources().getDrawable(R.drawable.kgg)).setIconHeight(80).setIconWidth(120).setIconDirection(3);
        }
    }

    /*
     获取零售店走访清单
     */
    public void get_List() {
        // Loads the brand-sales rows already saved for this visit. Each dataList entry becomes a
        // row with brand name, sale count and the soa text as the server sent it. The counts are
        // summed for the total label, with an empty count adding 0. Rows built here get no picker
        // or text listener of their own.
        PostRequest post = OkGo.post(URL.get_Store_interView_ls)
                .tag(this)
                .params("visitjid", store.getVisitjid())
                .params("appsys", APP_APPSYS_SALE);
        post.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity etry = getStatus(s);
                // Only a status of "success", in any letter case, builds rows; otherwise the
                // server's error message is shown.
                if (etry.getSatus().equalsIgnoreCase("success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject rs = jsonObject.getJSONObject("rs");
                        JSONArray arry = Util.getArry(rs, "dataList");
                        int sum = 0;
                        for (int i = 0; i < arry.length(); i++) {
                            View v = LayoutInflater.from(InterViewDetailActivity.this).inflate(R.layout.item_addview_inter, null);
                            TextView tvb = (TextView) v.findViewById(R.id.tv_addview_brand);
                            EditText tvn = (EditText) v.findViewById(R.id.tv_addview_number);
                            TextView tvbfb = (TextView) v.findViewById(R.id.tv_addview_bfb);
                            JSONObject o = arry.getJSONObject(i);
                            String brandSale = Util.getVale(o, "brandSale");
                            sum = sum + (brandSale.isEmpty() ? 0 : Integer.valueOf(brandSale));
                            tvb.setText(Util.getVale(o, "brandName"));
                            tvn.setText(Util.getVale(o, "brandSale"));
                            tvbfb.setText(Util.getVale(o, "soa"));
                            ll_interview_pp.addView(v);
                        }
                        // The total is set only after every entry parses. Any JSON or number error
                        // ends the loop silently, keeping the rows added so far and leaving the
                        // total label unchanged.
                        tv_interview_addView_sum.setText(sum + "");
                    } catch (Exception e) {

                    }
                } else {
                    showToast(etry.getErrmsg());
                }
            }
        });
    }

    /*
    获取到店品牌使用情况
     */
    public void get_Brand() {
        // Fetches both dictionaries in one request, with dictypes listing them comma-separated.
        // getJson splits the reply into list_brand, map and list_reason.
        PostRequest post = OkGo.post(URL.get_Store_interView_brand)
                .tag(this)
                .params("visitjid", store.getVisitjid())
                .params("appsys", APP_APPSYS_SALE)
                .params("dictypes", "TIRE_BRAND_TYPE,UNSETUP_REASON");
        post.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity etry = getStatus(s);
                if (etry.getSatus().equalsIgnoreCase("success")) {
                    getJson(s);
                } else {
                    showToast(etry.getErrmsg());
                }
            }

            @Override
            public void onError(Call call, Response response , Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * Clears all three collections first, so a repeated reply replaces the old values instead of
     * adding to them. If parsing fails partway, the collections keep whatever was added before the
     * error and a data-error toast appears.
     */
    private void getJson(String s) {
        list_brand.clear();
        list_reason.clear();
        map.clear();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject rs = jsonObject.getJSONObject("rs");
            // Reply shape: rs.entity holds one array per requested dictionary type, keyed by the
            // names sent in dictypes.
            JSONObject entity = Util.getObj(rs, "entity");
            JSONArray pp = Util.getArry(entity, "TIRE_BRAND_TYPE");
            JSONArray yy = Util.getArry(entity, "UNSETUP_REASON");
            for (int i = 0; i < pp.length(); i++) {
                JSONObject o = pp.getJSONObject(i);
                // A later entry with the same dicValue overwrites the code for that name, while
                // list_brand keeps both copies of the name.
                map.put(Util.getVale(o, "dicValue"), Util.getVale(o, "dicCode"));
                list_brand.add(Util.getVale(o, "dicValue"));
            }
            for (int i = 0; i < yy.length(); i++) {
                JSONObject o = yy.getJSONObject(i);
                list_reason.add(Util.getVale(o, "dicValue"));
            }
        } catch (Exception e) {
            showToast("数据错误");
        }
    }

    /*
     签到上传
     */
    public void setType_arrive() {
        // Sign-in step. Sends the current location, the store and visit ids, and the distance
        // between the user and the store's saved coordinates. On success, the reply's singinType
        // drives openView(String), and the reply's visitJid replaces the store's. The later photo,
        // submit, leave and finish requests then carry the id returned here.
        Log.i("InterViewDetail", "setType_arrive: 进来了");
        // This distance is used only for logging; the request computes it again below from the
        // same inputs.
        Double distance = DistanceUtil.getDistance(Double.valueOf(lat), Double.valueOf(lng), Double.valueOf(store.getStoreLat()), Double.valueOf(store.getStoreLng()));
        Log.i("InterViewDetail", "setType_arrive2: distance==" + distance);
        Log.i("InterViewDetail", "setType_arrive: " +  Double.valueOf(store.getStoreLat()) + "||------||" + Double.valueOf(store.getStoreLng()));
        PostRequest post = OkGo.post(URL.get_Store_interView_arrive)
                .tag(this)
                .params("singintype", "1")
                .params("appsys", APP_APPSYS_SALE)
                .params("visitjid", store.getVisitjid())
                .params("orgfname", store.getOrgFname())
                .params("updatime", Util.getTime14())
                .params("empname", store.getEmpname())
                .params("storejid", store.getStoreJid())
                .params("emplat", lat)
                .params("emplng", lng)
                .params("singinprovince", province)
                .params("singincity", city)
                .params("singinloc", address)
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000002")
                .params("distance", DistanceUtil.getDistance(Double.valueOf(lat), Double.valueOf(lng), Double.valueOf(store.getStoreLat()), Double.valueOf(store.getStoreLng())));

        post.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.i("InterViewDetail", "onSuccess: " + s);
                Entity etry = getStatus(s);
                Log.i("InterViewDetail", "onSuccess: " + etry.getSatus());

                if (etry.getSatus().equalsIgnoreCase("success")) {
                    JSONObject o = etry.getObj();
                    // The reply's status picks the enabled buttons; for example, a singinType of
                    // "1" enables photo, submit and leave and disables arrive and finish.
                    openView(Util.getVale(o, "singinType"));
                    tv_interview_detail_singeLat.setText("(" + Util.getVale(o, "empLng") + "," + Util.getVale(o, "empLat") + ")");
                    tv_interview_detail_singeLoc.setText("到访位置: " + Util.getVale(o, "singinLoc"));
                    String cradate = Util.getVale(o, "cradate");
                    store.setVisitjid(Util.getVale(o, "visitJid"));
                    store.setSigine(cradate);
                    // The arrive time label updates only when cradate is a full 14-character
                    // timestamp.
                    if (cradate.length() == 14) {
                        tv_interview_detail_sigine.setText("到店时间\n" + Util.dateToStrLong_10(cradate) + "\n" + Util.dateToStrLong_6(cradate));
                    }
                } else {
                    Log.i("InterViewDetail", "else: " +  etry.getSatus());
                    showToast(etry.getErrmsg());
                }
            }

            @Override
            public void onError(Call call, Response response , Exception e) {
                super.onError(call, response, e);
                Log.i("InterViewDetail", "onError: " + e.getMessage());
            }
        });

    }

    /*
     上传走访照片
     */
    public void setType_Photo(String baseString) {
        // Uploads one photo as Base64 text under the category id looked up from imgtype, together
        // with the current location and the store and visit ids.
        PostRequest post = OkGo.post(URL.get_Store_interView_submitphoto)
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
                .params("singinloc", address);

        post.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity etry = getStatus(s);
                // bl_leven is set on every reply delivered here, whatever its status, and the
                // toast shows the server message either way.
                bl_leven = true;
                showToast(etry.getErrmsg());
            }

        });

    }

    /*
     提交走访信息
     */
    public void setType_commit() {
        // Builds salestr from the brand rows. Each row becomes an object with brandcode (looked up
        // in map by the name shown), brandsale, soa and brandname. A name missing from map gives a
        // null code, and org.json's put with a null value leaves that key out.
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < ll_interview_pp.getChildCount(); i++) {
                View v = ll_interview_pp.getChildAt(i);
                JSONObject obj = new JSONObject();
                TextView tvb = (TextView) v.findViewById(R.id.tv_addview_brand);
                EditText tvn = (EditText) v.findViewById(R.id.tv_addview_number);
                TextView tvbfb = (TextView) v.findViewById(R.id.tv_addview_bfb);
                obj.put("brandcode", map.get(tvb.getText().toString()));
                obj.put("brandsale", tvn.getText().toString().trim());
                obj.put("soa", tvbfb.getText().toString());
                obj.put("brandname", tvb.getText().toString());
                jsonArray.put(obj);
            }
        } catch (Exception e) {

        }
        // Sends the log fields under the server's parameter names; for example, the logistic text
        // goes as dailydescr and the retail text as visitcontent. Also sent are the switch value,
        // the selected reason text and the rows as a JSON string. visitjid is the one from the
        // arrive reply when that step ran in this session.
        PostRequest post = OkGo.post(URL.get_Store_interView_submit)
                .tag(this)
                .params("empname", APP_EMPNAME)
                .params("appsys", APP_APPSYS_SALE)
                .params("storebrand", edt_store_detail_storeBrand.getText().toString().trim())
                .params("storearea", edt_store_detail_storeArea.getText().toString().trim())
                .params("storenumber", edt_store_detail_storeFront.getText().toString().trim())
                .params("storewheel", edt_store_detail_storeWheel.getText().toString().trim())
                .params("storelift", edt_store_detail_storeLift.getText().toString().trim())

                .params("sales", edt_interview_detail_storeSale.getText().toString().trim())
                .params("visitcontent", edt_interview_detail_storeRetail.getText().toString().trim())
                .params("prices", edt_interview_detail_storePrice.getText().toString().trim())
                .params("updatime", Util.getTime14())
                .params("storejid", store.getStoreJid())
                .params("emplat", lat)
                .params("emplng", lng)
                .params("dailytype", "WP000002")
                .params("dailydescr", edt_interview_detail_storeLogistic.getText().toString().trim())
                .params("visitjid", store.getVisitjid())
                .params("weekplantypecd", "WP000002")
                .params("orgfname", APP_ORGFNAME)
                .params("vkbur", USER_VKBUR)
                .params("vkburname", USER_VKBURNAME)
                .params("kunnr", store.getKunnrUnion())
                .params("kunnrname", store.getKunnrName())
                .params("empin", "0")
                .params("empout", "0")
                .params("visitprovince", province)
                .params("visitcity", city)
                .params("visitmemo", "0")
                .params("storevkbur", store.getVkbur())
                .params("storevkburname", store.getVkburName())
                .params("datajid", "0")
                .params("singincity", city)
                .params("singinloc", address)
                .params("singinprovince", province)
                .params("salestr", jsonArray.toString())
                .params("app_install", app)
                .params("app_installmsg", tv_interview_detail_app_detail.getText().toString()
                )
                .params("quantity_act", edt_interview_detail_quantityAct.getText().toString().trim());
        post.execute(new DialogCallback(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Shows the server message whatever the status; a submit never changes the bottom
                // buttons.
                Entity etry = getStatus(s);
                showToast(etry.getErrmsg());

            }

            @Override
            public void onError(Call call, Response response , Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /*
     离开
     */
    public void setType_Leanve() {
        // Sign-out step, sent with singintype "5" and a fixed distance of "0".
        PostRequest post = OkGo.post(URL.get_Store_interView_leave)
                .tag(this)
                .params("singintype", "5")
                .params("appsys", APP_APPSYS_SALE)
                .params("visitjid", store.getVisitjid())
                .params("orgfname", store.getOrgFname())
                .params("updatime", Util.getTime14())
                .params("empname", store.getEmpname())
                .params("emplat", lat)
                .params("emplng", lng)
                .params("storejid", store.getStoreJid())
                .params("singinprovince", province)
                .params("singincity", city)
                .params("singinloc", address)
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000002")
                .params("distance", "0");
        post.execute(new DialogCallback(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity etry = getStatus(s);
                if (etry.getSatus().equalsIgnoreCase("success")) {
                    JSONObject o = etry.getObj();
                    // On success the reply's singinType picks the enabled buttons; for example, a
                    // value of "4" leaves only finish enabled.
                    openView(Util.getVale(o, "singinType"));
                    store.setLeaveTime(Util.getTime14());
                }
                // The leave time shown is the device's current time, written on every reply
                // whatever its status.
                tv_interview_detail_leaveTime.setText("离开时间\n" + Util.dateToStrLong_10(Util.getTime14()) + "\n" + Util.dateToStrLong_6(Util.getTime14()));
                showToast(etry.getErrmsg());
            }
        });

    }

    /*
     结束拜访信息
     */
    public void setType_Finish() {
        // Closes the visit. Sends the sign-in and leave times held on the Store and a freshly
        // computed distance as a string.
        PostRequest post = OkGo.post(URL.get_Store_interView_finish)
                .tag(this)
                .params("visitjid", store.getVisitjid())
                .params("orgfname", store.getOrgFname())
                .params("updatime", Util.getTime14())
                .params("appsys", APP_APPSYS_SALE)
                .params("empname", store.getEmpname())
                .params("emplat", lat)
                .params("emplng", lng)
                .params("storejid", store.getStoreJid())
                .params("singinprovince", province)
                .params("singincity", city)
                .params("singinloc", address)
                .params("datajidwpl", "0")
                .params("weekplantypecd", "WP000002")
                .params("empin", "0")
                .params("empout", "0")
                .params("signin", store.getSigine())
                .params("signout", store.getLeaveTime())
                .params("dailydatajid", "0")
                .params("distance", DistanceUtil.getDistance(Double.valueOf(lat), Double.valueOf(lng), Double.valueOf(store.getStoreLat()), Double.valueOf(store.getStoreLng())) + "");
        post.execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Entity etry = getStatus(s);
                if (etry.getSatus().equalsIgnoreCase("success")) {
                    // "100" matches no button index and lies outside 1 to 3, so all five buttons
                    // are disabled.
                    openView("100");
                }
                showToast(etry.getErrmsg());
            }
        });
    }

    /**
     * Enables the bottom buttons that fit a visit status and greys out the rest. Button i is
     * enabled when the status equals i, or when both the status and i lie in 1 to 3. Traced:
     * status 0 enables only arrive; 1, 2 or 3 enable photo, submit and leave; 4 enables only
     * finish; any other number disables all five.
     */
    private void openView(String visitStatus) {
        // A null status leaves the buttons exactly as they are.
        if (visitStatus == null) {
            return;
        }
        int vst = Integer.valueOf(visitStatus);
        for (int i = 0; i < 5; i++) {
            if (vst == i || (vst > 0 && vst < 4 && i > 0 && i < 4)) {
                Util.setTextviewImaTop(InterViewDetailActivity.this, tv[i], drawable_m[i]);
                tv[i].setTextColor(getResources().getColor(R.color.main));
                tv[i].setEnabled(true);
                // Enabled buttons get their click listener here. Disabled ones keep any listener
                // they already had, but a disabled view does not respond to taps.
                tv[i].setOnClickListener(this);
            } else {
                Util.setTextviewImaTop(InterViewDetailActivity.this, tv[i], drawable_h[i]);
                tv[i].setTextColor(getResources().getColor(R.color.main_text));
                tv[i].setEnabled(false);
            }
        }
    }
}
