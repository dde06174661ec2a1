// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker: a marker on the map.
package com.baidu.mapapi.map;

import android.content.res.Resources;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float rotate;
    private final float anchorX;
    private final float anchorY;

    Marker(MarkerOptions o) {
        position = o.position;
        title = o.title;
        icon = o.icon.copy();
        rotate = o.rotate;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        visible = o.visible;
        extraInfo = o.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon.copy();
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    @Override
    String describe(Resources res) {
        StringBuilder sb = new StringBuilder("marker ").append(position);
        sb.append(" title=").append(title == null ? "null" : "\"" + title + "\"");
        sb.append(" icon=").append(icon.describe(res));
        if (rotate != 0) sb.append(" rotate=").append(rotate);
        sb.append(" anchor=(").append(anchorX).append(',').append(anchorY).append(')');
        if (!visible) sb.append(" visible=false");
        if (extraInfo != null) sb.append(" extra=").append(extraInfo);
        return sb.toString();
    }
}
