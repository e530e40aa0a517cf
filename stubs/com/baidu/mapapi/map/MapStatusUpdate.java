/* Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which no registry
 * serves: a change of map status, made by MapStatusUpdateFactory and applied by BaiduMap. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
