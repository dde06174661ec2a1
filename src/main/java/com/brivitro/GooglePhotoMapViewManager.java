/*
 * Shows React Native photo locations as markers on a Google MapView and passes each entry's imgURL
 * to PhotoInfoWindowAdapter for its info window. Setting the markers prop waits for the map,
 * clears it, and adds a marker for each entry whose lat and lng are nonzero, opening that marker's
 * window as it is added. It then points the camera at the added positions. Marker titles hold
 * entry indices, which taps and showInfoWindow use to read imgURL back from the stored array. Host
 * lifecycle calls are forwarded to every mounted view, and a dropped view is destroyed.
 */
package com.brivitro;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Map View with react-native.
 */

public class GooglePhotoMapViewManager extends ViewGroupManager<MapView> implements LifecycleEventListener {
    /**
     * The view made by the latest createViewInstance call; each new view replaces it.
     */
    private MapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<MapView> mapViews = new ArrayList<>();
    /**
     * The map of the latest markers update; addMarker adds markers through it, so it is set before
     * the loop.
     */
    private GoogleMap mMap;
    /**
     * The marker last added or tapped. showInfoWindow hands it to the adapter, and the map click
     * listener hides its window.
     */
    private Marker marker;
    /**
     * Positions added in the current update, rebuilt each time and used only to place the camera.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * The last non-empty markers array; showInfoWindow reads imgURL from it by title index.
     */
    private ReadableArray markersArray;
    private ThemedReactContext trContext;
    /**
     * Recreated on each update; showInfoWindow passes it the entry data and the marker.
     */
    private PhotoInfoWindowAdapter photoInfoWindowAdapter;

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        mapView = new MapView(reactContext);
        // onCreate with no saved state, then onResume at once, so the map draws without waiting
        // for the next host resume.
        mapView.onCreate(null);
        mapViews.add(mapView);
        mapView.onResume();
        return mapView;
    }

    @ReactProp(name = "markers")
    public void setMarkers(final MapView view, final ReadableArray options) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The markers of the previous update are cleared, so only this update's are shown;
                // the map holds nothing else.
                googleMap.clear();
                // The adapter and markersArray are set before any addMarker call, since
                // showInfoWindow reads both for every added marker.
                photoInfoWindowAdapter = new PhotoInfoWindowAdapter(trContext);
                mMap.setInfoWindowAdapter(photoInfoWindowAdapter);

                // points is cleared even for an empty array, which leaves the map cleared and the
                // camera unmoved.
                points.clear();
                if (options != null && options.size() > 0) {
                    markersArray = options;
                    for (int i = 0; i < options.size(); i++) {
                        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 "+i);
                        ReadableMap option = options.getMap(i);
                        addMarker(option, i,options.size());
                    }
                    // Two or more usable positions are fitted with 100 px padding, and one is
                    // centred at zoom 15. None, when every entry had a zero lat or lng, falls back
                    // to a fixed position at zoom 15.
                    if (points.size() > 1) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng latLng : points) {
                            builder.include(latLng);
                        }
                        try {
                            // newLatLngBounds throws while the map has not been laid out yet; the
                            // camera then stays where it is.
                            if (googleMap != null)
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (points.size() == 1) {
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    } else {
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.581038, 113.916822)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }
                //用来管理marker点击事件
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The title is the entry's index. The click loads that entry's picture into
                        // the marker's own info window, and returns true to suppress the default
                        // behaviour.
                        int index = Integer.valueOf(marker.getTitle());
                        // Storing the tapped marker makes showInfoWindow target it and lets a
                        // later map click hide it.
                        GooglePhotoMapViewManager.this.marker = marker;
                        showInfoWindow(index);
                        return true;
                    }
                });
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Hides the window of the marker last added or tapped, the one that opened.
                        if (marker != null) {
                            marker.hideInfoWindow();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads lat and lng and skips the entry when either is exactly 0. Otherwise it adds a marker
     * titled with the entry's array index and opens its window at once. With entries 0 and 2 valid
     * and entry 1 at lng 0, the titles are "0" and "2".
     */
    private void addMarker(ReadableMap option, final int index,int count) {
        double lat = option.getDouble("lat");
        double lng = option.getDouble("lng");
        final LatLng latLng = new LatLng(lat, lng);
        if (lat == 0 || lng == 0) return;
        points.add(latLng);

        BitmapDescriptor icon_photo_maker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_photo_maker);

        if (icon_photo_maker != null) {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(icon_photo_maker)
                    .title(index + ""));

            // The marker field was just set to this marker, so showInfoWindow targets it.
            showInfoWindow(index);
        }
    }

    /**
     * Wraps the imgURL of entry index in an AlarmPopuWindowsEntity and passes it with the marker
     * field to the adapter. The marker must be set first, and index must be a valid position in
     * markersArray.
     */
    private void showInfoWindow(int index){
        String imgURL = markersArray.getMap(index).getString("imgURL");
        AlarmPopuWindowsEntity alarmPopuWindowsEntity = new AlarmPopuWindowsEntity();
        alarmPopuWindowsEntity.setImgURL(imgURL);
        photoInfoWindowAdapter.setData(alarmPopuWindowsEntity,marker);
    }

    //坐标转换：从GPS原始坐标转为谷歌地图使用的火星坐标
    private LatLng gpsToGoogle(LatLng sourceLatLng) {
        // MarsUtilNew takes longitude before latitude, while the returned Point is read back as
        // lat, then lng.
        Point point = MarsUtilNew.LatlngToMars("google", sourceLatLng.longitude, sourceLatLng.latitude);
        sourceLatLng = new LatLng(point.getLat(), point.getLng());
        return sourceLatLng;
    }

    //控制map生命周期===============================================
    @Override
    public void onHostResume() {
        for (MapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        for (MapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        // The views are destroyed here but stay in mapViews; only onDropViewInstance removes them.
        for (MapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // Removing the view before destroying it stops later host resume and pause calls from
        // reaching it.
        mapViews.remove(view);
        view.onDestroy();
    }

    @Override
    public String getName() {
        // The name JavaScript uses to request this component.
        return "GooglePhotoMapView";
    }
}
