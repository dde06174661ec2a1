package com.brivitro.utils;

/**
 * History route data; FObjectEntity is one stored fix of a track, kept in the coordinates of
 * the map that draws it.
 */
public class HistoricalRouteEntity {

    /**
     * One track fix: its position on the map in use, GPS time, heading and speed.
     */
    public static class FObjectEntity {
        /**
         * There is one slot per map SDK; each stays null until its setter is called, so readers
         * check the slot for their map.
         */
        private com.baidu.mapapi.model.LatLng latLng;              // Baidu (BD-09)
        private com.amap.api.maps.model.LatLng aMapLatLng;         // AMap (GCJ-02)
        private com.google.android.gms.maps.model.LatLng googleLatLng;
        /**
         * GPS time kept as the text it arrived in; nothing here parses or checks it.
         */
        private String FGPSDateTime;
        private int FDirection;
        private int FSpeed;

        public com.baidu.mapapi.model.LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(com.baidu.mapapi.model.LatLng latLng) {
            this.latLng = latLng;
        }

        public com.amap.api.maps.model.LatLng getaMapLatLng() {
            return aMapLatLng;
        }

        public void setaMapLatLng(com.amap.api.maps.model.LatLng aMapLatLng) {
            this.aMapLatLng = aMapLatLng;
        }

        public com.google.android.gms.maps.model.LatLng getGoogleLatLng() {
            return googleLatLng;
        }

        public void setGoogleLatLng(com.google.android.gms.maps.model.LatLng googleLatLng) {
            this.googleLatLng = googleLatLng;
        }

        public String getFGPSDateTime() {
            return FGPSDateTime;
        }

        public void setFGPSDateTime(String FGPSDateTime) {
            this.FGPSDateTime = FGPSDateTime;
        }

        /**
         * The heading is returned as stored; no range is enforced.
         */
        public int getFDirection() {
            return FDirection;
        }

        public void setFDirection(int FDirection) {
            this.FDirection = FDirection;
        }

        public void setFSpeed(int FSpeed) {
            this.FSpeed = FSpeed;
        }
    }
}
