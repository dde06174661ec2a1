// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Marker (a marker placed on an AMap).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private final float rotateAngle;
    private final boolean draggable, flat, infoWindowEnable;

    /** Made by AMap.addMarker; keeps a copy of the options. */
    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        position = o.getPosition();
        title = o.getTitle();
        icon = o.getIcon() == null ? null : o.getIcon().copyForMap();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        rotateAngle = o.getRotateAngle();
        draggable = o.isDraggable();
        flat = o.isFlat();
        infoWindowEnable = o.isInfoWindowEnable();
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getRotateAngle() { return rotateAngle; }
    public boolean isDraggable() { return draggable; }
    public boolean isFlat() { return flat; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }

    /** Asks the map's info window adapter for the window and shows it (one at a time). */
    public void showInfoWindow() {
        map.showInfoWindowOf(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindowOf(this);
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker() == this;
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.removeMarker(this);
    }
}
