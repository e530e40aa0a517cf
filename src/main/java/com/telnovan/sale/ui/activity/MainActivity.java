/*
 * Hosts the home screen: a four-tab bottom bar that swaps fragments into one container, a
 * repeating location fix, an app version check, and uploading of a photo taken from a fragment.
 * initView builds the bar and shows tab 0, and initData then starts location and the version
 * check. Each valid location result is kept in this activity's fields and copied into the shared
 * BaseApplication; a failed one leaves the last valid values. A photo result comes back through
 * onActivityResult, is compressed and Base64-encoded, and is posted together with the latest
 * coordinates and address held in those fields.
 */
package com.telnovan.sale.ui.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.db.dao.HankookSaleDB;
import com.telnovan.sale.db.entity.Entity;
import com.telnovan.sale.fragment.PersonFragment;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.ui.fragment.MainFragment;
import com.telnovan.sale.ui.fragment.MyFragment;
import com.telnovan.sale.ui.fragment.NewsFragment;
import com.telnovan.sale.utils.PermissionUtil;
import com.telnovan.sale.utils.PhotoUtil;
import com.telnovan.sale.utils.Tools;
import com.telnovan.sale.utils.UpdateAppUtil;
import com.lzy.okgo.OkGo;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {
    private MainFragment f_main;

    private NewsFragment f_news;

    private PersonFragment f_person;

    private MyFragment f_my;

    private View v_main, v_news, v_person, v_my;

    private TextView tv_main, tv_news, tv_person, tv_my;

    private ImageView main, news, person, my;

    /**
     * Icons for the selected state, indexed like the tabs: 0 main, 1 news, 2 person, 3 my;
     * drawle_n holds the unselected icons in the same order.
     */
    private int[] drawle_y = {R.drawable.main_x, R.drawable.news_x, R.drawable.person_x,
            R.drawable.my_x};// 选中

    private int[] drawle_n = {R.drawable.main, R.drawable.news, R.drawable.person, R.drawable.my};// 未选中

    /**
     * Index of the tab now shown. It starts at 0 to match the selectFragment(0) call in initView,
     * and onClick compares against it so a tab is not reloaded.
     */
    private int postion = 0;// 防止重复加载

    private List<ImageView> views;

    private List<TextView> views_tv;

    private LocationClient locationClient = new LocationClient(this);

    private LocationClientOption locationOption = new LocationClientOption();

    private MyLocationListener myLocationListener = new MyLocationListener();

    /**
     * Latest valid location values as strings, written by MyLocationListener. They stay null until
     * a valid fix arrives, and setType_Photo sends whatever they hold at that moment.
     */
    private String lat, lng, address, province, city, area;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        v_main = findViewById(R.id.ll_bottom_main);
        v_news = findViewById(R.id.ll_bottom_news);
        v_person = findViewById(R.id.ll_bottom_person);
        v_my = findViewById(R.id.ll_bottom_my);
        tv_main = (TextView) findViewById(R.id.tv_bottom_main);
        tv_news = (TextView) findViewById(R.id.tv_bottom_news);
        tv_person = (TextView) findViewById(R.id.tv_bottom_person);
        tv_my = (TextView) findViewById(R.id.tv_bottom_my);
        main = (ImageView) findViewById(R.id.iv_bottom_main);
        news = (ImageView) findViewById(R.id.iv_bottom_news);
        person = (ImageView) findViewById(R.id.iv_bottom_person);
        my = (ImageView) findViewById(R.id.iv_bottom_my);
        // The order in which views are added must match the tab indices and the drawle_y/drawle_n
        // arrays, because setImageViews pairs them by position j.
        views = new ArrayList<ImageView>();
        views.add(main);
        views.add(news);
        views.add(person);
        views.add(my);
        views_tv = new ArrayList<TextView>();
        views_tv.add(tv_main);
        views_tv.add(tv_news);
        views_tv.add(tv_person);
        views_tv.add(tv_my);
        v_main.setOnClickListener(this);
        v_news.setOnClickListener(this);
        v_person.setOnClickListener(this);
        v_my.setOnClickListener(this);
        // Shows the first tab and highlights its icon, which matches the initial value of postion.
        selectFragment(0);
    }

    /**
     * Registers the listener before start() so that no result is delivered without a handler. The
     * scan span and auto-notify settings make results arrive repeatedly, so the fields are
     * overwritten with each new fix.
     */
    private void initLocationOption() {
        locationClient.registerLocationListener(myLocationListener);
        //注册监听函数
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(1000);//周期性请求
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        locationOption.setNeedDeviceDirect(false);
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGps(true);
        locationOption.setIsNeedAltitude(false);
        locationOption.setOpenAutoNotifyMode();
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);
        locationClient.setLocOption(locationOption);
        locationClient.start();

    }

    /**
     * Runs on every location result. It stores the values in the activity fields and copies them to
     * the application when the fix is valid; a failed fix takes the fields back to the
     * application's values.
     */
    public class MyLocationListener extends BDAbstractLocationListener {// 定位结果回调
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Coordinates become strings through concatenation, for example 31.23 gives "31.23".
            // The validity check below therefore compares strings.
            lat = location.getLatitude() + "";
            lng = location.getLongitude() + "";
            address = location.getAddrStr();
            province = location.getProvince();
            city = location.getCity();
            area = location.getDistrict();
            final BaseApplication application = (BaseApplication) getApplication();
            // A coordinate equal to Double.MIN_VALUE, as a string, marks a failed fix. In that
            // case nothing is copied to the application, a "location failed" toast is shown, and
            // the activity fields go back to the last good values the application keeps.
            if (!(lat.equals(Double.MIN_VALUE + "") || lng.equals(Double.MIN_VALUE + ""))) {
                application.setLat(lat);
                application.setLng(lng);
                application.setAddress(address);
                application.setProvince(province);
                application.setCity(city);
                application.setArea(area);
            } else {
                Toast.makeText(MainActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                lat = application.getLat();
                lng = application.getLng();
                address = application.getAddress();
                province = application.getProvince();
                city = application.getCity();
                area = application.getArea();
            }
        }
    }

    @Override
    protected void initData() {
        // Location starts before the version check. Both run asynchronously, so neither waits for
        // the other.
        initLocationOption();
        new UpdateAppUtil(this).getVersion();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the switch here only reacts to the four
        // bottom-bar items.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_bottom_main:
                // Updates postion before switching. Tapping the already-active tab, for example
                // news twice, does nothing the second time.
                if (postion != 0) {
                    postion = 0;
                    selectFragment(0);
                }
                break;
            case R.id.ll_bottom_news:
                if (postion != 1) {
                    postion = 1;
                    selectFragment(1);
                }
                break;
            case R.id.ll_bottom_person:
                if (postion != 2) {
                    postion = 2;
                    selectFragment(2);
                }
                break;
            case R.id.ll_bottom_my:
                if (postion != 3) {
                    postion = 3;
                    selectFragment(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates each fragment lazily and reuses the same instance afterwards, so replace() swaps the
     * one shown without building a new one. For an index outside 0 to 3 no fragment is changed,
     * yet setImageViews still runs and shows every icon as unselected.
     */
    public void selectFragment(int i) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                if (null == f_main) {
                    f_main = new MainFragment();
                }
                ft.replace(R.id.fl_homepage, f_main);
                break;
            case 1:
                if (null == f_news) {
                    f_news = new NewsFragment();
                }
                ft.replace(R.id.fl_homepage, f_news);
                break;
            case 2:
                if (null == f_person) {
                    f_person = new PersonFragment();
                }
                ft.replace(R.id.fl_homepage, f_person);
                break;
            case 3:
                if (null == f_my) {
                    f_my = new MyFragment();
                }
                ft.replace(R.id.fl_homepage, f_my);
                break;
            default:
                break;
        }
        // The highlight is updated right away, while the fragment change takes effect only after
        // commit() runs.
        setImageViews(i);
        ft.commit();
    }

    /**
     * Marks tab i as selected and every other tab as unselected. For example, i = 2 gives person_x
     * with the main color on index 2 and the plain icon with bottom_text on 0, 1 and 3.
     */
    public void setImageViews(int i) {
        for (int j = 0; j < views.size(); j++) {
            if (i == j) {
                views.get(j).setImageResource(drawle_y[j]);
                views_tv.get(j).setTextColor(getResources().getColor(R.color.main));
            } else {
                views.get(j).setImageResource(drawle_n[j]);
                views_tv.get(j).setTextColor(getResources().getColor(R.color.bottom_text));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoUtil turns the result into a file or returns null. When it is null or the file does
        // not exist, nothing is uploaded.
        File file = PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
        if (file != null && file.exists()) {
            // The compressed copy, not the original file, is encoded and sent.
            File newFile = CompressHelper.getDefault(this).compressToFile(file);
            String s = Tools.fileToBase64(newFile);/*转码*/
            setType_Photo(s);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base class, the result is also passed to PermissionUtil so its own permission
        // requests get their answers.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Posts the Base64 photo with the current location fields and the id looked up from img. Store
     * and visit ids are always sent as "0".
     */
    public void setType_Photo(String s) {
        OkGo.<String>post(URL.get_Store_interView_submitphoto)
                .tag(this)
                .params("imgtype", "PIC_UP")/*固定值PIC_UP*/
                .params("storeimg", s)/*图片的base64*/
                .params("imgdesccd", HankookSaleDB.chainDB.qureyImgId(img, "1"))
                .params("appsys", APP_APPSYS_SALE)/*app类型*/
                .params("storeimglat", lat)/*拍照纬度*/
                .params("storeimglng", lng)/*拍照经度*/
                .params("storejid", "0")/*门店JID*/
                .params("visitjid", "0")
                .params("singinprovince", province)/*拍照省*/
                .params("singincity", city)/*拍照市*/
                .params("singinloc", address)/*拍照位置*/
                .execute(new DialogCallback(this) {
                    // The server's message is shown whatever the status, so success and failure
                    // both appear as a toast.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Entity status = getStatus(s);
                        showToast(status.getErrmsg());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating fixes, so the listener no longer runs for a closed screen.
        locationClient.stop();
    }

}
