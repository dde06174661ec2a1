// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on the map (marker, line).
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    /** True once the overlay is off its map (removed or cleared). */
    public boolean isRemoved() {
        return map == null;
    }

    abstract String describe(android.content.res.Resources res);
}
