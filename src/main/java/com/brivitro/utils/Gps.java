package com.brivitro.utils;

/**
 * A latitude/longitude pair produced by PositionUtil's coordinate conversions.
 */
public class Gps {
    /**
     * Despite the wg names, these hold whatever system the producing conversion returns, GCJ-02 or
     * BD-09.
     */
    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
