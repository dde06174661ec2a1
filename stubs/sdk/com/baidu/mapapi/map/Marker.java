// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: a marker on the map.
package com.baidu.mapapi.map;

import android.content.res.Resources;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float rotate;
    private final float anchorX;
    private final float anchorY;

    Marker(MarkerOptions o) {
        position = o.position;
        title = o.title;
        icon = o.icon.copy();
        rotate = o.rotate;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getRotate() {
        return rotate;
    }

    @Override
    String describe(Resources res) {
        StringBuilder sb = new StringBuilder("marker ").append(position);
        sb.append(" title=").append(title == null ? "null" : "\"" + title + "\"");
        sb.append(" icon=").append(icon.describe(res));
        if (rotate != 0) sb.append(" rotate=").append(rotate);
        sb.append(" anchor=(").append(anchorX).append(',').append(anchorY).append(')');
        return sb.toString();
    }
}
