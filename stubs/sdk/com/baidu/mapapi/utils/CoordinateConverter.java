// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.CoordinateConverter: converts COMMON
// (GCJ-02) coordinates, the only source the app uses, to Baidu's BD-09 with the standard
// published formula.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    /**
     * Only COMMON here; the SDK's CoordType also has GPS.
     */
    public enum CoordType { COMMON }

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null || from == null) return null;
        return gcjToBd(coord);
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    static LatLng gcjToBd(LatLng p) {
        double x = p.longitude, y = p.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
