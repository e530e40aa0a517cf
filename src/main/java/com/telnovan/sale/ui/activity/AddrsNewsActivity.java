/*
 * Shows the user's live position on a Baidu map, refreshes a clock and coordinate readout every
 * second, and uploads the latest fix when the button is pressed. initView builds the views and
 * starts the timer; initData registers MyLocationListener and starts the LocationClient. Each
 * location callback moves the map marker, writes lat, lng, address, province and city into fields,
 * and copies them to the application object when the fix is usable. The timer and set_addrDetail
 * only read those fields, and onDestroy stops both the timer loop and location updates.
 */
package com.telnovan.sale.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.telnovan.sale.R;
import com.telnovan.sale.base.BaseActivity;
import com.telnovan.sale.base.BaseApplication;
import com.telnovan.sale.http.DialogCallback;
import com.telnovan.sale.http.URL;
import com.telnovan.sale.utils.Util;
import com.lzy.okgo.OkGo;
import com.ruffian.library.RTextView;

import okhttp3.Call;
import okhttp3.Response;

//地址信息
public class AddrsNewsActivity extends BaseActivity {

    private MapView map_addr_View;//地图view
    private RTextView tv_addrs_city,tv_addrs_detail,tv_addrs_time,tv_addrs_name,tv_addrs_lat;
    private BaiduMap baidumap;
    /**
     * Until a usable fix arrives, each callback animates the camera and shows a toast; later fixes
     * just move the marker.
     */
    private boolean isFirstLocate=true;//是否第一次定位
    /**
     * Written only by MyLocationListener; read by the timer and the upload, so before the first
     * fix they are null and the readout shows "null".
     */
    private String lat,lng,address,province,city;
    private Button bt_set_addr_detail;//定位数据上传

    //定时刷新时间显示
    private Handler mHandler = new Handler();
    private LocationClient locationClient=new LocationClient(this);
    private LocationClientOption locationOption=new LocationClientOption();
    private MyLocationListener myLocationListener=new MyLocationListener();


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // Must run before setContentView because the inflated layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.a_addrs_news);
        initViews("位置信息");
        map_addr_View=findViewById(R.id.map_addr_View);
        tv_addrs_city=findViewById(R.id.tv_addrs_city);
        tv_addrs_detail=findViewById(R.id.tv_addrs_detail);
        tv_addrs_time=findViewById(R.id.tv_addrs_time);
        tv_addrs_name=findViewById(R.id.tv_addrs_name);
        tv_addrs_lat=findViewById(R.id.tv_addrs_lat);
        bt_set_addr_detail=findViewById(R.id.bt_set_addr_detail);
        bt_set_addr_detail.setOnClickListener(this);

        setRTextView(tv_addrs_city,R.drawable.city, 70,1);
        setRTextView(tv_addrs_detail,R.drawable.addrs, 70,1);
        setRTextView(tv_addrs_time,R.drawable.time, 70,1);
        setRTextView(tv_addrs_name,R.drawable.person_detail, 70,1);
        setRTextView(tv_addrs_lat,R.drawable.addrs, 70,1);
        baidumap=map_addr_View.getMap();
        baidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baidumap.setMyLocationEnabled(true);//定位图层--自己位置的图标,点
        // Shows the employee name with the org name in parentheses, e.g. "Li（Shanghai)".
        tv_addrs_name.setText(APP_EMPNAME+"（"+APP_ORGFNAME+")");
        //定时刷新时间与经纬度显示
        countTimer();
    }

    @Override
    protected void initData() {
        //1.初始化定位参数
        initLocationOption();
    }

    private void initLocationOption(){
        // The listener is registered before start() so the first result is not missed.
        locationClient.registerLocationListener(myLocationListener);//注册监听函数

        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationOption.setCoorType("bd09ll");//设置返回位置的坐标系类型
        // Requests a fix every 1000 ms, so onReceiveLocation fires repeatedly rather than once.
        locationOption.setScanSpan(1000);//设置发起定位请求的时间间隔
        locationOption.setIsNeedAddress(true);//返回的定位结果是否包含地址信息
        locationOption.setIsNeedLocationDescribe(true);//返回的定位结果是否包含地址描述
        locationOption.setNeedDeviceDirect(false);
        locationOption.setLocationNotify(true);
        locationOption.setIgnoreKillProcess(true);
        locationOption.setIsNeedLocationPoiList(true);//否收集检测POI信息
        locationOption.SetIgnoreCacheException(false);
        locationOption.setOpenGps(true);//是否开启GPS
        locationOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        //设置打开自动回调位置模式，该开关打开后，期间只要定位SDK检测到位置变化就会主动回调给开发者
        locationOption.setOpenAutoNotifyMode();
        locationOption.setOpenAutoNotifyMode(3000,1,1);//开启定时回调参数
        //设置定位参数
        locationClient.setLocOption(locationOption);
        // Results arrive on MyLocationListener until locationClient.stop() in onDestroy.
        locationClient.start();//开启定位
    }

    //重写OnClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the upload button is handled here; other ids fall through to BaseActivity.
        if (id==R.id.bt_set_addr_detail){
            set_addrDetail();
        }
    }



    //定位移动到当前位置
    private void navigateTo(BDLocation location){
        // The marker's direction is fixed at 100 rather than read from the device, since device
        // direction is not requested.
        MyLocationData locationData=new MyLocationData.Builder()
                .accuracy(location.getRadius())//精度
                .direction(100)//方向
                .latitude(location.getLatitude())//纬度
                .longitude(location.getLongitude())//经度
                .build();
        baidumap.setMyLocationData(locationData);

        // Moving the camera only once lets the user pan away without being pulled back every
        // second; after a failed fix (4.9E-324) the next fix centres it again.
        if (isFirstLocate){//第一次定位
            isFirstLocate=location.getLatitude()==4.9E-324||location.getLongitude()==4.9E-324;
            LatLng ll=new LatLng(location.getLatitude(),location.getLongitude());
            MapStatus.Builder builder=new MapStatus.Builder();
            // Centers on the fix at zoom 18, a close street-level view.
            builder.target(ll).zoom(18.0f);//放大到18倍
            baidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            //显示定位方式
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                Toast.makeText(this,location.getAddrStr(),Toast.LENGTH_SHORT).show();
            }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                Toast.makeText(this,location.getAddrStr(),Toast.LENGTH_SHORT).show();
            }else if (location.getLocType() == BDLocation.TypeOffLineLocation){
                Toast.makeText(this,location.getAddrStr(),Toast.LENGTH_SHORT).show();
            }else if (location.getLocType() == BDLocation.TypeServerError){
                Toast.makeText(this,"服务器错误，请检查",Toast.LENGTH_SHORT).show();
            }else if (location.getLocType() == BDLocation.TypeNetWorkException){
                Toast.makeText(this,"网络错误，请检查",Toast.LENGTH_SHORT).show();
            }else if (location.getLocType() == BDLocation.TypeCriteriaException){
                Toast.makeText(this,"手机模式错误，请检查是否飞行",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //每秒刷新一次
    private void countTimer() {
        // Posts one run after 1000 ms; the loop continues because run() calls this again.
        mHandler.postDelayed(TimerRunnable, 1000);
    }
    /**
     * Runs on the main thread through mHandler, so it may touch the views directly; removed in
     * onDestroy to end the loop.
     */
    private Runnable TimerRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        public void run() {
            tv_addrs_time.setText(Util.getTime());
            tv_addrs_lat.setText("经度:"+lng+"  纬度:"+lat);
            countTimer();
        }
    };

    //地址数据上传
    public void set_addrDetail(){
        // Sends whatever the last callback stored, so pressing before any fix uploads null
        // coordinates.
        OkGo.post(URL.set_addr_detail)
                .tag(this)
                .params("orgfname",APP_ORGFNAME)
                .params("updatime",Util.getTime14())
                .params("empname",APP_EMPNAME)
                .params("emplat",lat)
                .params("emplng",lng)
                .params("singinprovince",province)
                .params("singincity",city)
                .params("singinloc",address)
                .params("appsys",APP_APPSYS_SALE)
                .params("singintype","6")//上报位置6，其他标志符0
                .params("storejid","0")//门店标识符
                .params("visitjid","0")//拜访定位标识符
                .params("datajidwpl","0")//工作计划标识符
                .params("weekplantypecd","0")//周计划形式编码
                .params("distance","0")
                .execute(new DialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Shows the message parsed from the server's status response rather than a fixed
                // text.
                showToast(getStatus(s).getMsg());
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Leaves error handling to DialogCallback's default behaviour.
                super.onError(call, response, e);
            }
        });
    }




    //继承BDAbstractLocationListener
    public class MyLocationListener extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The map is updated before the failure check, so even a failed fix sets the marker.
            navigateTo(location);
            // Concatenating with "" turns the doubles into strings; the check below compares
            // against that exact text.
            lat=location.getLatitude()+"";
            lng=location.getLongitude()+"";
            address=location.getAddrStr();
            province=location.getProvince();
            city=location.getCity();
            //全局变量处理
            BaseApplication application= (BaseApplication) getApplication();
            // A failed fix takes the activity fields back to the last good values, which the
            // application object and labels keep.
            if (lat.equals("4.9E-324") || lng.equals("4.9E-324")){
                Toast.makeText(AddrsNewsActivity.this,"定位失败",Toast.LENGTH_SHORT).show();
                lat=application.getLat();
                lng=application.getLng();
                address=application.getAddress();
                province=application.getProvince();
                city=application.getCity();
            }else {
                // Stores the fix in the application object, where other code can read it after
                // this screen closes.
                application.setLat(lat);
                application.setLng(lng);
                application.setAddress(address);
                application.setProvince(province);
                application.setCity(city);
                tv_addrs_city.setText(city);
                tv_addrs_detail.setText(address);
                tv_addrs_lat.setText("经度:"+lng+"  纬度:"+lat);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止刷新和定位，避免界面销毁后继续回调
        mHandler.removeCallbacks(TimerRunnable);
        // Stops callbacks so navigateTo does not touch the map after it is destroyed.
        locationClient.stop();
        map_addr_View.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to pause and resume its
        // rendering.
        map_addr_View.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_addr_View.onPause();
    }

}
