/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi), a map service that is not
 * rebuilt: it keeps the coordinate type it is given and draws nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
