package com.brivitro.utils;

/**
 * Converts raw GPS (WGS-84) positions into Mars (GCJ-02) coordinates, the system AMap and
 * Google draw in inside China.
 */
public class MarsUtilNew {

    /**
     * Converts a GPS point for the map named by type (the callers, AMap and Google alike, pass
     * "google"). A point outside China is returned unchanged. Note the longitude comes before
     * the latitude.
     */
    public static Point LatlngToMars(String type, double lng, double lat) {
        // The arguments are swapped here because gps84_To_Gcj02 takes latitude first.
        Gps gcj = PositionUtil.gps84_To_Gcj02(lat, lng);
        if (gcj == null) {
            // Null means the point is outside China; the input comes back unchanged, latitude
            // first.
            return new Point(lat, lng);
        }
        return new Point(gcj.getWgLat(), gcj.getWgLon());
    }
}
