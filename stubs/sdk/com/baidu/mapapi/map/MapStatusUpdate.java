// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a camera change, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status;      // newMapStatus: unset fields keep the current value
    final LatLng target;         // newLatLng / newLatLngZoom
    final float zoom;            // newLatLngZoom / zoomTo (NaN: unchanged)
    final float zoomBy;          // zoomIn / zoomOut / zoomBy
    final LatLngBounds bounds;   // newLatLngBounds

    MapStatusUpdate(MapStatus status, LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }
}
