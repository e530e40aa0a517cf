/*
 * Great-circle distance in metres between two latitude/longitude points given in degrees, using
 * the mean Earth radius.
 */
package com.telnovan.sale.utils;

/**
 * @ClassName DistanceUtil
 * @Description 两点间距离（米）
 */
public class DistanceUtil {

    private static final double EARTH_RADIUS = 6371008.8;// 地球平均半径（米）

    /*两个经纬度之间的球面距离（半正矢公式）*/
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, a) stops rounding error from pushing asin outside its domain; two points one
        // degree of latitude apart give about 111,195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, a)));
    }
}
