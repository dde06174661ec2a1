// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps Android SDK (Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move, applied by GoogleMap.moveCamera / animateCamera. */
public final class CameraUpdate {
    static final int TARGET = 0, BOUNDS = 1, ZOOM_TO = 2;

    final int kind;
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int kind, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.kind = kind;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
