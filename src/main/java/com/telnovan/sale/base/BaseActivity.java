/*
 * Serves as the shared parent of the app's screens: onCreate opens the database singleton, loads
 * the logged-in user's fields from the "user" SharedPreferences into static strings, then calls
 * the subclass's initView, configures OkGo with those strings as common request parameters, and
 * finally calls initData. saveUser is the write side of that state: it parses a login response,
 * overwrites the statics and preferences, and rebuilds the local lookup rows that initKunnr later
 * reads. Because the user fields, preferences handle, calendar and refresh layout are static,
 * every activity sees the values written by the most recent one. The class also supplies title bar
 * wiring, a searchable kunnr dropdown, permission checks, device id lookup, toasts and small date
 * and icon helpers.
 */
package com.telnovan.sale.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnovan.sale.R;
import com.telnovan.sale.adapter.CommonAdapter;
import com.telnovan.sale.adapter.ViewHolder;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.db.entity.Person;
import com.telnovan.sale.db.entity.Store;
import com.telnovan.sale.utils.CountDownTimerUtils;
import com.telnovan.sale.utils.CustomDatePicker;
import com.telnovan.sale.utils.ToastUtil;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.Util;
import com.telnovan.sale.view.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.ruffian.library.RTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName BaseActivity
 * @Description 基础activity
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MyListView.MyListViewListener, SwipeRefreshLayout.OnRefreshListener , TextWatcher {

        /*--------公用字段-------*/
    /*标题栏*/
    private View v_back;
    private TextView tv_title;
    /*Instance*/
    public Intent intent = new Intent();
    /**
     * Static, so the handle assigned in any onCreate is the one every activity and static helper
     * uses; it is null until the first BaseActivity has been created.
     */
    public static SharedPreferences share_user;
    /**
     * Static and reassigned by each call to initSwipeRefreshLayout, so it points at the layout of
     * whichever activity called it last.
     */
    public  static SwipeRefreshLayout srl;
    /**
     * Replaced with a fresh Calendar on every onCreate, so it holds the moment the latest activity
     * was created rather than the current time.
     */
    protected static Calendar calendar;
    /*版本*/
    public static String PHONE_DEVO = "ANDROID";// 操作系统
    /**
     * Evaluated once when the class loads and sent as devver with every request.
     */
    public static String ANDROID_VERSION = "Android:" + Build.VERSION.RELEASE;// 操作系统版本
    public static String APP_TYPE = "PHONE";// 应用类型
    public static String APP_ORGCD = "0";// 组织代码
    public static String APP_APPSYS_KUNNR = "KUNNR";
    public static String APP_APPSYS_SALE = "SALE";
    public static String PHONE_BRAND = Build.BRAND; // 手机品牌
    public static String PHONE_SDDEVCHANID = "1";// 程序渠道号（手机销售APP：1）
    public static String PHONE_SDDEVGROUPID = "HankookSale";// 程序组号
    /**
     * The user fields below start empty and are filled by readUser from preferences on each
     * onCreate or by saveUser after login; initHttp reads them, so they must be filled before it
     * runs.
     */
    public static String APP_EMPID = "";// 用户名
    public static String APP_ORGFNAME = "";// //组织机构
    public static String APP_USERSYSID = "";// 功能权限
    public static String APP_ROLENAME = "";// 职务
    public static String APP_VERSION = "";// 程序版本号
    public static String APP_CRADATE = "";// 最后有效期
    public static String APP_EMPDEVCD = ""; // 备注：手机生成的唯一序列号
    public static String APP_MAC = "";// 备注：手机生成的MAC值
    public static String APP_EMPPHONE = "";// 手机号
    public static String APP_ID = "";// 程序唯一ID（手机生成）
    public static String APP_EMPNAME = "";// 用户姓名
    public static String APP_DUTY = "";// 职位
    public static String APP_ORGSNAME = ""; //销售总部
    public static String USER_VKBUR = ""; //销售处
    public static String USER_VKBURNAME = ""; //销售处名
    public static String USER_DUTYCD = ""; //岗位CD
    public static String USER_RANKCD = ""; //销售员级别CD
    public static String USER_RANKNAME = ""; //销售员级别名
    public static String img = ""; //图片路径
    /*假期类型*/
    public static String Trip = "20010101";
    public static String Travel = "20010102";
    public CustomDatePicker customDatePicker1;

    /*--------公用方法--------*/
    protected abstract void initView();

    /**
     * Called last in onCreate, after OkGo has its common parameters, so requests started here
     * carry the user fields.
     */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything touches HankookSaleDB.chainDB, which saveUser and initKunnr
        // use.
        HankookSaleDB.getInstance(this);
        BaseActivity.calendar=Calendar.getInstance();
        BaseActivity.share_user =this.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Loads the statics from preferences before initHttp copies them into common request
        // parameters; swapping these steps would send the previous or empty values.
        readUser();
        initView();
        initHttp();
        initData();
    }
    /*程序权限*/
    public boolean myPermission() {
        // Requests all six permissions, then checks four of them in the order storage, location,
        // camera, phone state; the first missing one shows its toast and returns false. The
        // request is asynchronous, so these checks see the grant state as it was before the user
        // answers.
        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showToast("请打开存储权限");
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showToast("请打开定位权限");
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showToast("请打开相机权限");
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            showToast("请打开手机状态权限");
            return false;
        }
        return true;
    }
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Includes READ_EXTERNAL_STORAGE and CALL_PHONE, which are requested here but not checked by
     * myPermission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.CAMERA",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CALL_PHONE"};
    /**
     * 初始化网络请求
     */
    public void initHttp() {
        // Runs on every activity creation, each time handing the current static values to
        // addCommonParams.
        OkGo.init(getApplication());
        try {
            HttpParams params = new HttpParams();
            // empid and userid both carry APP_EMPID, which is empty until a user has been saved.
            params.put("empid", APP_EMPID);
            params.put("userid", APP_EMPID);
            params.put("devos", PHONE_DEVO);
            params.put("devver", ANDROID_VERSION);
            params.put("devbrand", PHONE_BRAND);
            params.put("apptype", APP_TYPE);
            params.put("orgcd",  APP_ORGCD);
            params.put("devjid", APP_EMPDEVCD);
            // Sends the installed version with its V prefix, or the fallback from
            // getCurrentVersionName.
            params.put("appversion", getCurrentVersionName());
            //初始化参数
            OkGo.getInstance().debug("OkGo", Level.INFO, true)
                    .setConnectTimeout(10000)  //超时时间，全局生效
                    .setReadTimeOut(60000)   //超时时间，全局生效
                    .setWriteTimeOut(60000)  //超时时间，全局生效
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setRetryCount(0)   //失败重试次数，全局生效
                    .addCommonParams(params);

        } catch (Exception e) {
            // A failure while building parameters is only logged, and onCreate still goes on to
            // initData.
            e.printStackTrace();
        }
        Log.i("HYJ", "initHttp1: empid=" + APP_EMPID + "=userid=" + APP_EMPID + "=devos=" + PHONE_DEVO + "=devver=" + ANDROID_VERSION + "=devbrand=" + PHONE_BRAND + "=apptype=" + APP_TYPE);
        Log.i("HYJ", "initHttp2: orgcd=" +  APP_ORGCD + "=devjid=" + APP_EMPDEVCD + "=appversion=" + getCurrentVersionName());
    }

    /*公用方法*/
    public void initViews(String str) {
        // Shows the back view by default.
        initViews(str, true);
    }

    public void initViews_PSI(String str) {
        ((TextView) findViewById(R.id.title_back)).setText("PSI系统");
        initViews(str, true);
    }
    public void initSwipeRefreshLayout(){
        // Requires a view with id srl_lv in the current layout; this activity receives its
        // onRefresh calls.
        srl = findViewById(R.id.srl_lv);                                        //SwipeRefreshLayout控件
        /*SwipeRefreshLayout是含一个子View的FrameLayout
         *SwipeRefreshLayout.OnRefreshListener：下拉刷新事件监听器。主要方法onRefresh()*/
        //为SwipeRefreshLayout设置监听事件
        srl.setOnRefreshListener(this);
        //设置下拉刷新进度条的颜色变化，可以设置1~4种颜色，这里设置了4种颜色变化
        srl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //设置显示下拉刷新的位置
        srl.setDistanceToTriggerSync(200);
        //设置下拉刷新进度条大小
        srl.setSize(SwipeRefreshLayout.LARGE);

    }
    public void initViews(String str, Boolean f) {
        /*公用*/
        tv_title = findViewById(R.id.title_title);
        tv_title.setText(str);
        v_back = findViewById(R.id.title_back);
        v_back.setOnClickListener(this);
        if (f) {
            v_back.setVisibility(View.VISIBLE);
        } else {
            v_back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick should pass unhandled ids here so the back view still
        // closes the screen.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /*公用*/
    public void Dialog(String po) {
        // Shows a one-button notice with the given text; the custom layout is set as the window
        // content after show(), replacing the default dialog body.
        View view = getLayoutInflater().inflate(R.layout.d_phone_tel, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);

        Button bt_d_cancel = view.findViewById(R.id.bt_d_cancel);
        Button bt_d_ok = view.findViewById(R.id.bt_d_ok);
        TextView tv_d_phone = view.findViewById(R.id.tv_d_phone);
        TextView tv_d_title = view.findViewById(R.id.tv_d_title);
        tv_d_title.setText("韩泰提示");
        tv_d_phone.setText(po);
        bt_d_ok.setText("确定");
        // Only the OK button stays visible, and it just dismisses the dialog.
        bt_d_cancel.setVisibility(View.GONE);
        bt_d_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 弹出土丝。短时间显示
     *
     * @param msg
     */
    public static void showToast(String msg) {
        // Static, so it can be called without an activity instance, unlike the other helpers.
        ToastUtil.showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 获取序列号
     * 29需要AndroidID
     *
     * @return
     */
    public String getMac() {
        //软件
        TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // ANDROID_ID is read up front because both branches may return it.
        String androidID = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID);
        // From API 29 the result is always ANDROID_ID and no permission is checked.
        if (Build.VERSION.SDK_INT >= 29) {
            return androidID;
        } else {

            // Below API 29, a missing READ_PHONE_STATE yields an empty string after a toast
            // instead of falling back to ANDROID_ID.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                showToast("请设置获取Mac权限");
                return "";
            }
            // Prefers the telephony device id and falls back to ANDROID_ID when it is null.
            if (telephonyMgr.getDeviceId() != null) {
                return telephonyMgr.getDeviceId();
            } else {
                return androidID;
            }
        }

    }

    /**
     * 返回当前程序版本名
     */
    public String getCurrentVersionName() {
        String versionName = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback when the package cannot be found; otherwise the versionName gets a V
            // prefix, so 2.3 becomes V2.3.
            return "V1.0.0";
        }
        return "V" + versionName;
    }

    /**
     * Reads the rs object of a response: entity is copied only when present and not JSON null,
     * then msg, errmsg and status are read through Util.getVale. Any exception, such as text that
     * is not JSON or lacks rs, leaves the Entity as constructed, and one thrown while reading
     * entity also skips the three strings.
     */
    public static Entity getStatus(String output) {
        Entity entity = new Entity();
        try {
            JSONObject obj = new JSONObject(output);
            JSONObject responObj = obj.getJSONObject("rs");
            if (!responObj.isNull("entity") && responObj.getJSONObject("entity") != null) {
                entity.setObj(responObj.getJSONObject("entity"));
            }
            entity.setMsg(Util.getVale(responObj, "msg"));
            entity.setErrmsg(Util.getVale(responObj, "errmsg"));
            entity.setSatus(Util.getVale(responObj, "status"));
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * 手机验证码
     *
     * @param po
     */
    public void SendPhoneYZM(Button po) {
        // A 60 second countdown ticking every second, bound to the given button.
        CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(this, po, 60000, 1000);
        // A new countdown starts only while the static flag CountDownTimerUtils.isCounting is false;
        // otherwise the timer object is dropped and a toast asks the user to wait.
        if (!CountDownTimerUtils.isCounting) {
            mCountDownTimerUtils.start();
        } else {
            showToast("请等待验证码时间");
        }
    }

    /*读取用户信息*/
    public void readUser() {
        // Every other key falls back to the field's current value, so a missing key keeps the
        // in-memory value; APP_EMPID alone takes an empty default when its key is missing.
        APP_EMPID = share_user.getString("APP_EMPID",  "");
        APP_EMPID = share_user.getString("APP_EMPID", APP_EMPID);
        APP_EMPNAME = share_user.getString("APP_EMPNAME", APP_EMPNAME);
        APP_ORGCD = share_user.getString("APP_ORGCD", APP_ORGCD);
        APP_ORGFNAME = share_user.getString("APP_ORGFNAME",  APP_ORGFNAME);
        APP_ROLENAME = share_user.getString("APP_ROLENAME", APP_ROLENAME);
        APP_USERSYSID = share_user.getString("APP_USERSYSID", APP_USERSYSID);
        APP_VERSION = share_user.getString("APP_VERSION", APP_VERSION);
        APP_CRADATE = share_user.getString("APP_CRADATE", APP_CRADATE);
        APP_EMPDEVCD = share_user.getString("APP_EMPDEVCD",APP_EMPDEVCD);
        APP_MAC = share_user.getString("APP_MAC", APP_MAC);
        APP_EMPPHONE = share_user.getString("APP_EMPPHONE", APP_EMPPHONE);
        APP_ID = share_user.getString("APP_ID", APP_ID);
        PHONE_SDDEVCHANID = share_user.getString("PHONE_SDDEVCHANID", PHONE_SDDEVCHANID);
        PHONE_SDDEVGROUPID = share_user.getString("PHONE_SDDEVGROUPID", PHONE_SDDEVGROUPID);
        APP_ORGSNAME = share_user.getString("APP_ORGSNAME", APP_ORGSNAME);
        APP_DUTY = share_user.getString("APP_DUTY", APP_DUTY);
        USER_VKBUR = share_user.getString("USER_VKBUR", USER_VKBUR);
        USER_VKBURNAME = share_user.getString("USER_VKBURNAME", USER_VKBURNAME);
        USER_DUTYCD = share_user.getString("USER_DUTYCD", USER_DUTYCD);
        USER_RANKCD = share_user.getString("USER_RANKCD", USER_RANKCD);
        USER_RANKNAME = share_user.getString("USER_RANKNAME", USER_RANKNAME);
    }

    /**
     * Expects rs.entity with auth, device, imgdesc and user objects plus storetype, pro, inchs and
     * plant arrays, read through Util.getObj and Util.getArry. Returns true only when parsing,
     * preference writing and every row save finish; any exception returns false.
     */
    public boolean saveUser(String po) {
        try {
            SharedPreferences.Editor editor = share_user.edit();
            JSONObject obj = new JSONObject(po);
            JSONObject obj1 = obj.getJSONObject("rs").getJSONObject("entity");
            JSONObject auth = Util.getObj(obj1, "auth");
            JSONObject device = Util.getObj(obj1, "device");
            JSONObject imgdesc = Util.getObj(obj1, "imgdesc");
            JSONObject user = Util.getObj(obj1, "user");
            JSONArray agents = Util.getArry(user,"agents");
            JSONArray storetypes = Util.getArry(Util.getObj(obj1, "storetype"), "innerList");
            JSONArray pro = Util.getArry(obj1, "pro");
            JSONArray inchs = Util.getArry(obj1, "inchs");
            JSONArray plant = Util.getArry(obj1, "plant");
            JSONArray imgs = Util.getArry(imgdesc, "innerList");
            // The employee id is read from device, not from user.
            APP_EMPID = Util.getVale(device, "empid");
            APP_EMPNAME = Util.getVale(user, "empname");
            APP_ORGCD = Util.getVale(user, "orgCd");
            APP_ORGFNAME = Util.getVale(user, "orgFname");
            APP_ROLENAME = Util.getVale(auth, "rolename");
            APP_USERSYSID = Util.getVale(auth,"usersysid");
            APP_VERSION = Util.getVale(device, "appVersion");
            APP_CRADATE = Util.getVale(device, "cradate");
            APP_EMPDEVCD = Util.getVale(device, "empdevCd");
            APP_MAC = Util.getVale(device, "empdevMac");
            APP_EMPPHONE = Util.getVale(device, "empphone");
            APP_ID = Util.getVale(device, "id");
            PHONE_SDDEVCHANID = Util.getVale(device, "sddevChanid");
            PHONE_SDDEVGROUPID = Util.getVale(device, "sddevGroupid");
            APP_ORGSNAME = Util.getVale(user, "orgSname");
            APP_DUTY = Util.getVale(user, "dutyName");
            USER_VKBUR = Util.getVale(user, "vkbur");
            USER_VKBURNAME = Util.getVale(user, "vkburName");
            USER_DUTYCD = Util.getVale(user, "dutyCd");
            USER_RANKCD = Util.getVale(user, "rankCd");
            USER_RANKNAME = Util.getVale(user, "rankName");
            // Writes the same keys readUser reads, so the next onCreate restores these values;
            // apply() writes in the background while the statics are already updated.
            editor.putString("APP_EMPID",  APP_EMPID);
            editor.putString("APP_EMPNAME",  APP_EMPNAME);
            editor.putString("APP_ORGCD",  APP_ORGCD);
            editor.putString("APP_ORGFNAME",  APP_ORGFNAME);
            editor.putString("APP_ROLENAME", APP_ROLENAME);
            editor.putString("APP_USERSYSID", APP_USERSYSID);
            editor.putString("APP_VERSION", APP_VERSION);
            editor.putString("APP_CRADATE", APP_CRADATE);
            editor.putString("APP_EMPDEVCD",  APP_EMPDEVCD);
            editor.putString("APP_MAC", APP_MAC);
            editor.putString("APP_EMPPHONE", APP_EMPPHONE);
            editor.putString("APP_ID", APP_ID);
            editor.putString("PHONE_SDDEVCHANID", PHONE_SDDEVCHANID);
            editor.putString("PHONE_SDDEVGROUPID", PHONE_SDDEVGROUPID);
            editor.putString("APP_ORGSNAME", APP_ORGSNAME);
            editor.putString("APP_DUTY", APP_DUTY);
            editor.putString("USER_VKBUR", USER_VKBUR);
            editor.putString("USER_VKBURNAME", USER_VKBURNAME);
            editor.putString("USER_DUTYCD", USER_DUTYCD);
            editor.putString("USER_RANKCD", USER_RANKCD);
            editor.putString("USER_RANKNAME", USER_RANKNAME);
            editor.apply();
            // Clears stored lookup data through chainDB before the loops below save the rows from
            // this response.
            HankookSaleDB.chainDB.deleteAllType();
            HankookSaleDB.chainDB.deleteAllImg();
            HankookSaleDB.chainDB.deleteAll();
            HankookSaleDB.chainDB.deleteKunnr();
            for (int i = 0; i < storetypes.length(); i++) {
                JSONObject obj2 = storetypes.getJSONObject(i);
                Store m = new Store();
                m.setStoreType(Util.getVale(obj2, "storetype"));
                m.setStoreTypename(Util.getVale(obj2, "storetypename"));
                HankookSaleDB.chainDB.saveStoreType(m);
            }
            for (int i = 0; i < imgs.length(); i++) {
                JSONObject obj2 = imgs.getJSONObject(i);
                Person m = new Person();
                m.setName(Util.getVale(obj2, "storeimgDesc"));
                m.setId(Util.getVale(obj2, "storeimgDesccd"));
                // Rows of several kinds share saveImgType and are told apart by the type value: 1
                // image descriptions, 2 programs, 3 inch sizes, 4 plants.
                m.setType("1");
                HankookSaleDB.chainDB.saveImgType(m);
            }
            for (int i = 0; i < pro.length(); i++) {
                JSONObject obj2 = pro.getJSONObject(i);
                Person m = new Person();
                m.setName(Util.getVale(obj2, "programname"));
                m.setId(Util.getVale(obj2, "programcd"));
                m.setType("2");
                HankookSaleDB.chainDB.saveImgType(m);
            }
            for (int i = 0; i < inchs.length(); i++) {
                String inch = inchs.getString(i);
                Person m = new Person();
                // Non-empty values are divided by 100 with integer division, so 1650 is saved as
                // 16; a non-numeric value throws NumberFormatException and saveUser returns false.
                // Empty strings are saved unchanged, and these rows get no id.
                if (!inch.isEmpty()){
                    m.setName((Integer.valueOf(inch) / 100) + "");
                }else {
                    m.setName(inch);
                }
                m.setType("3");
                HankookSaleDB.chainDB.saveImgType(m);
            }
            for (int i = 0; i < plant.length(); i++) {
                JSONObject obj2 = plant.getJSONObject(i);
                Person m = new Person();
                // The name joins the plant code and sNm with a hyphen, while the id is the plant
                // code alone.
                m.setName(Util.getVale(obj2, "nPlant") + "-" + Util.getVale(obj2, "sNm"));
                m.setId(Util.getVale(obj2, "nPlant"));
                m.setType("4");
                HankookSaleDB.chainDB.saveImgType(m);
            }
            for (int i = 0; i < agents.length(); i++) {
                JSONObject obj2 = agents.getJSONObject(i);
                Person m = new Person();
                m.setName(Util.getVale(obj2, "kunnrName"));
                m.setId(Util.getVale(obj2, "kunnr"));
                // Kunnr rows keep the server's kunnrType as their type and go through saveKunnr,
                // the data initKunnr later reads with qureyKunnr.
                m.setType(Util.getVale(obj2, "kunnrType"));
                HankookSaleDB.chainDB.saveKunnr(m);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * 日期处理
     */
    public static String subMonth(String date,int i){
        // Shifts a yyyy-MM string by i months, negative to go back; Calendar carries across years,
        // so month 12 plus 1 becomes month 01 of the next year. Text that fails to parse is
        // returned unchanged.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Date date1 = format.parse(date);
            Calendar c = Calendar.getInstance();   //获取当前日期
            c.setTime(date1);
            c.add(Calendar.MONTH, i);   //加i个月
            date= format.format(c.getTime());
        }catch (Exception e){

        }
        return  date;
    }
    /**
     *设置ICON
     */
    public void setRTextView(RTextView v, int src, int s, int l) {
        // Uses s for both width and height; l is passed through as the icon direction.
        v.setIconNormal(getResources().getDrawable(src))
                .setIconHeight(s)
                .setIconWidth(s)
                .setIconDirection(l);
    }

    public void setRTextView(RTextView v, int src, int w, int h, int l) {
        // Same as the square version but with separate width w and height h.
        v.setIconNormal(getResources().getDrawable(src))
                .setIconHeight(h)
                .setIconWidth(w)
                .setIconDirection(l);
    }

    public final int PersonCode = 400;
    public final int PSIYCCode = 500;
    public final int PSILOGISTICCode = 501;
    /**
     * list_kunnr is what the adapter shows and is filtered in place; datas is the unfiltered list
     * it is rebuilt from on each search or when the field is cleared.
     */
    public List<Person> list_kunnr;
    public List<Person> datas;
    /**
     * Id of the last entry tapped in the dropdown; stays empty until a tap, and typing does not
     * clear it.
     */
    public String kunnr = "";
    public EditText edt_psi_orderselect_kunnr;
    public CommonAdapter<Person> adapter_kunnr;
    public ListView lv_psi_orderselect_kunnr;

    /**
     * edt and lv are the ids of the search field and its dropdown list; f is the id of a view
     * whose click hides the list, or 0 for none. Needs the layout already set, and it registers
     * this activity as the field's TextWatcher.
     */
    protected void initKunnr(int edt, int lv, int f) {
        lv_psi_orderselect_kunnr = findViewById(lv);
        edt_psi_orderselect_kunnr = findViewById(edt);
        // Replaced by the listener set further down, since a view keeps only one click listener.
        edt_psi_orderselect_kunnr.setOnClickListener(this);
        edt_psi_orderselect_kunnr.addTextChangedListener(this);
        list_kunnr = HankookSaleDB.chainDB.qureyKunnr();
        datas = HankookSaleDB.chainDB.qureyKunnr();
        adapter_kunnr = new CommonAdapter<Person>(this, list_kunnr, R.layout.g_text_2) {
            @Override
            public void convert(ViewHolder helper, Person om, int position) {
                // Rows display getPinyin rather than getName, and a tap copies that same text into
                // the field.
                helper.setText(R.id.tv_g_text, om.getPinyin());
            }
        };
        lv_psi_orderselect_kunnr.setAdapter(adapter_kunnr);
        lv_psi_orderselect_kunnr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                edt_psi_orderselect_kunnr.setText(list_kunnr.get(position).getPinyin());
                // Keeps the tapped entry's id as the chosen kunnr and closes the list.
                kunnr = list_kunnr.get(position).getId();
                lv_psi_orderselect_kunnr.setVisibility(View.GONE);
            }
        });
        //点击其他区域时隐藏列表
        if (f != 0){
            findViewById(f).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lv_psi_orderselect_kunnr.getVisibility()==View.VISIBLE){
                        lv_psi_orderselect_kunnr.setVisibility(View.GONE);
                    }
                }
            });
        }

        edt_psi_orderselect_kunnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示列表
                if (lv_psi_orderselect_kunnr.getVisibility() == View.GONE) {
                    lv_psi_orderselect_kunnr.setVisibility(View.VISIBLE);
                }
            }
        });
        edt_psi_orderselect_kunnr.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // Only the search action filters; other actions return false so default
                    // handling runs.
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Starts from the full list on every search, then removes entries that
                        // fail the query.
                        list_kunnr.clear();
                        list_kunnr.addAll(datas);
                        for (Person data : datas) {
                            // A numeric query is matched against the id, any other against the
                            // name; for example, query 12 drops an entry with id 0034, whatever
                            // the length of its name.
                            if (Tools.isNumeric(v.getText().toString())) {
                                if (!data.getId().contains(v.getText().toString())) {
                                    list_kunnr.remove(data);
                                }
                            } else if (!data.getName().contains(v.getText().toString())) {
                                list_kunnr.remove(data);
                            }
                        }
                        adapter_kunnr.notifyDataSetChanged();
                        //隐藏软键盘
                        Tools.hideKeyboard(edt_psi_orderselect_kunnr);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //内容为空刷新
        if (TextUtils.isEmpty(s)) {
            list_kunnr.clear();
            list_kunnr.addAll(datas);
            adapter_kunnr.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 上拉加载方法，子类重写
     */
    @Override
    public void onLoadMore() {

    }
    //下拉刷新方法，子类重写
     @Override
     public void onRefresh() {
     }
}
