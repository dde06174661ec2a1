package com.brivitro.utils;

/**
 * Builds the request URL for Google's reverse-geocoding web service (address of a point).
 */
public class GoogleGetAddress {
    /** Base address of the geocoding service; tests and the host point it at a local stand-in. */
    public static String baseUrl = "https://maps.googleapis.com";

    /** Reverse-geocoding URL for this point (latitude, longitude in the map's coordinates). */
    public static String getAddressUrl(double lat, double lng) {
        // Doubles are appended in Java's default format; for example, 22.5 and 113.9 give
        // latlng=22.5,113.9.
        return baseUrl + "/maps/api/geocode/json?latlng=" + lat + "," + lng;
    }
}
