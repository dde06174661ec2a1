// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Polyline (a line drawn on an AMap).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final BitmapDescriptor customTexture;

    /** Made by AMap.addPolyline; keeps a copy of the options. */
    public Polyline(AMap map, PolylineOptions o) {
        this.map = map;
        points = new ArrayList<LatLng>(o.getPoints());
        width = o.getWidth();
        color = o.getColor();
        customTexture = o.getCustomTexture() == null ? null : o.getCustomTexture().copyForMap();
    }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public BitmapDescriptor getCustomTexture() { return customTexture; }

    public void remove() {
        map.removePolyline(this);
    }
}
