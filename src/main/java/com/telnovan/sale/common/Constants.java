/*
 * Request codes for camera capture and cropping, plus non-final static strings shared app-wide;
 * DEPARTURE_CODE, PERSONNAME and TELEPHONE start null, while the device-info fields start as their
 * own names and can be reassigned at runtime.
 */
package com.telnovan.sale.common;

public class Constants {
    //各种常量
    public static final int REQUEST_CAMERA = 200;
    public static final int REQUEST_CROP = 201;
    public static String DEPARTURE_CODE ;
    public static String PERSONNAME;
    public static String TELEPHONE;
    public static String MAC = "MAC";
    public static String PHONE_BRAND = "PHONE_BRAND";
    public static String PHONE_MANUFACTURER = "PHONE_MANUFACTURER";
    public static String PHONE_MODEL = "PHONE_MODEL";
    public static String PHONE_TYPE = "PHONE_TYPE";
    public static String APP_VERSION = "APP_VERSION";
    public static String SDK_VERSION = "SDK_VERSION";
}
