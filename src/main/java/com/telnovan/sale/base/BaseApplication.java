/*
 * Application subclass that sets up process-wide services at startup and holds the latest location
 * values. onCreate starts Baidu push, copies the bundled city database into internal storage and
 * records its path in the "db" preferences, publishes a static context and main-thread handler,
 * then initializes the Baidu map SDK. The lat, lng, address, province, city and area fields are
 * plain mutable strings on this one instance, written and read through the accessors.
 */
package com.telnovan.sale.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.StrictMode;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.telnovan.sale.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseApplication extends Application {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    private String lat;
    private String lng;
    private String address;
    private String province;
    private String city;
    private String area;
    private String filePath;

    @Override
    public void onCreate() {
        super.onCreate();
        // 百度推送初始化
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
        // Copying at every process start puts the file and its stored path in place before
        // anything later in the process opens the city database through HankookSaleDB.
        writeDB();
        applicationContext = getApplicationContext();
        // Handler bound to the main looper, so code anywhere can post work onto the UI thread
        // through this static field.
        applicationHandler = new Handler(applicationContext.getMainLooper());
        SDKInitializer.initialize(this);
        //定位所返回经纬度为百度经纬度
        SDKInitializer.setCoordType(CoordType.BD09LL);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    /**
     * 将数据库写入内部存储中
     */
    public void writeDB() {
        // The path is saved under key "db" in the private "db" preferences file, where
        // HankookSaleDB reads it back to open city_db; commit writes it synchronously before the
        // copy begins.
        filePath = getFilesDir() + "\\databases\\hankooksaleprovince.db";
        SharedPreferences preferences = getSharedPreferences("db", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("db", filePath);
        editor.commit();

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // 打开raw中的资源
            is = getResources().openRawResource(R.raw.hankooksaleprovince);
            // Opening a new FileOutputStream truncates any existing file, so each launch replaces
            // the database with a fresh copy of the raw resource.
            fos = new FileOutputStream(new File(filePath));
            byte[] buffer = new byte[128];
            int count ;
            // Copies in 128-byte chunks; count is the number of bytes actually read, so a final
            // partial chunk is written without stale bytes from the previous read.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so a failure closing one still lets the other
            // close; all I/O errors here are only printed, and the caller gets no result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
