/*
 * Converts WGS-84 points to GCJ-02 and GCJ-02 points to BD-09, returning each result as a new Gps
 * with no shared state. The WGS-84 path returns null for points outside a latitude/longitude box.
 * Otherwise it evaluates two polynomial-plus-sine series around 105°E, 35°N and scales their metre
 * offsets into degrees on the ellipsoid.
 */
package com.brivitro.utils;

/**
 * Conversions between GPS (WGS-84), Mars (GCJ-02, used by AMap and Google in China) and
 * Baidu (BD-09) coordinates.
 */
public class PositionUtil {

    private static final double pi = Math.PI;
    private static final double x_pi = Math.PI * 3000.0 / 180.0;
    // Krasovsky 1940 ellipsoid
    private static final double a = 6378245.0;
    private static final double ee = 0.00669342162296594323;

    /**
     * WGS-84 to GCJ-02. Returns null for a point outside China, where no offset applies.
     */
    public static Gps gps84_To_Gcj02(double lat, double lon) {
        // Callers must handle null; MarsUtilNew then keeps the raw point.
        if (outOfChina(lat, lon)) {
            return null;
        }
        // Both series take offsets from 105°E, 35°N, so x is the longitude difference and y is the
        // latitude difference.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic times sqrtMagic is (1 − ee·sin²φ)^1.5, so the divisor is the meridian radius times
        // π/180, turning metres into degrees of latitude.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        // The prime-vertical radius times cos φ gives the parallel's radius, so the same offset
        // spans more degrees of longitude farther north.
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new Gps(lat + dLat, lon + dLon);
    }

    /**
     * GCJ-02 to BD-09.
     */
    public static Gps gcj02_To_Bd09(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        // Treats the point as polar coordinates, with longitude as x, and nudges its radius and
        // angle.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new Gps(bd_lat, bd_lon);
    }

    private static boolean outOfChina(double lat, double lon) {
        // The comparisons are strict, so points exactly on the box edge count as inside.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
                + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }
}
