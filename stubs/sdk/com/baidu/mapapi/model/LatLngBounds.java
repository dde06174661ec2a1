// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds (a lat/lng rectangle).
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public boolean contains(LatLng p) {
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    @Override
    public String toString() {
        return "[" + southwest + "-" + northeast + "]";
    }

    public static final class Builder {
        private double north = Double.NaN, south, east, west;

        public Builder include(LatLng p) {
            if (p == null) return this;
            if (Double.isNaN(north)) {
                north = south = p.latitude;
                east = west = p.longitude;
            } else {
                north = Math.max(north, p.latitude);
                south = Math.min(south, p.latitude);
                east = Math.max(east, p.longitude);
                west = Math.min(west, p.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(north)) throw new IllegalStateException("no point included");
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
