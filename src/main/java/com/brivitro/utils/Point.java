package com.brivitro.utils;

/**
 * A converted map point, as returned by MarsUtilNew.LatlngToMars.
 */
public class Point {
    private double lat;
    private double lng;

    // latitude first, like the LatLng classes of the map SDKs
    public Point(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * There are no setters, so a Point never changes after it is constructed.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
