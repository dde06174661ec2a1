// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a popup shown over the map at a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor bitmap;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.bitmap = bitmap;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getYOffset() {
        return yOffset;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmap;
    }

    String describe(android.content.res.Resources res) {
        String what = bitmap != null ? bitmap.describe(res) : "empty";
        return "infoWindow " + position + " yOffset=" + yOffset + " " + what;
    }
}
