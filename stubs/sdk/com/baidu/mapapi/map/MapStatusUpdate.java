// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a camera change, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;      // newMapStatus: unset fields keep the current value
    final LatLngBounds bounds;   // newLatLngBounds

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }
}
