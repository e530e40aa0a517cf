/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map), which no
 * registry serves: makes MapStatusUpdate objects. */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
