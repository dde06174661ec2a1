// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps Android SDK (Play services).
package com.google.android.gms.maps.model;

/** A marker on a map; its map owns the info window and the marker list. */
public final class Marker {
    /** Stand-in support: what a marker needs from the map that holds it. */
    public interface Owner {
        void removeMarker(Marker marker);
        void showInfoWindow(Marker marker);
        void hideInfoWindow(Marker marker);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final float rotation;
    private final float anchorU;
    private final float anchorV;

    /** Stand-in support: made by GoogleMap.addMarker. */
    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.rotation = options.getRotation();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public void remove() { owner.removeMarker(this); }
    public void showInfoWindow() { owner.showInfoWindow(this); }
    public void hideInfoWindow() { owner.hideInfoWindow(this); }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public float getRotation() { return rotation; }
    /** Stand-in support. */
    public BitmapDescriptor getIcon() { return icon; }
    /** Stand-in support. */
    public float getAnchorU() { return anchorU; }
    /** Stand-in support. */
    public float getAnchorV() { return anchorV; }
}
