/* Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry serves: an
 * empty FrameLayout, creatable from code or from XML, that owns a BaiduMap. The lifecycle calls do
 * nothing, as there is no map rendering to pause or release. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
