// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.LatLng (a geographic point, GCJ-02 on the map).
package com.amap.api.maps.model;

import java.util.Locale;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Keeps both values exactly as given, while AMap clamps latitude to ±90 and wraps longitude
     * into [-180, 180).
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) return false;
        LatLng p = (LatLng) o;
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "(%.6f,%.6f)", latitude, longitude);
    }
}
