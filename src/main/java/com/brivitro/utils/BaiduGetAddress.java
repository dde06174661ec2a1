package com.brivitro.utils;

/**
 * Builds the request URL for Baidu's reverse-geocoding web service (v3), for a BD-09 point.
 */
public class BaiduGetAddress {
    /** Base address of the geocoding service; tests and the host point it at a local stand-in. */
    public static String baseUrl = "https://api.map.baidu.com";

    /** Reverse-geocoding URL for this BD-09 point. */
    public static String getAddressUrl(double lat, double lng) {
        // Latitude comes before longitude; bd09ll tells the service the point is already in Baidu
        // coordinates.
        return baseUrl + "/reverse_geocoding/v3/?location=" + lat + "," + lng
                + "&coordtype=bd09ll&output=json";
    }
}
