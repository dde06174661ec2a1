/*
 * Shows fuel records as green or red AMap markers and moves the camera to fit them. Tapping a
 * marker opens an info window with that marker's title. setMarkers points the shared aMap field at
 * the given view, clears it and installs click listeners. It then calls addMarker for each record
 * and places the camera according to how many positions ended up in points. showMarker is shared
 * by the listeners and addMarker and holds the last marker added or clicked.
 */
package com.brivitro;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;

public class AMapFuelMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener{
    /**
     * Newest map view created; the prop setters act on the view they are passed.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    private AMap aMap;
    /**
     * Last non-null array given to setMarkers.
     */
    private ReadableArray markersArray;
    private List<LatLng> points = new ArrayList<>();
    /**
     * Last marker added by addMarker or clicked; the listeners hide its info window before another
     * is shown.
     */
    private Marker showMarker;
    /**
     * Context from the latest createViewInstance, used to inflate each AMapFuelAdapter.
     */
    private ThemedReactContext trContext;

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        mapView = new TextureMapView(reactContext);
        // onCreate is called with MainActivity.bundle before the map is read on the next lines.
        mapView.onCreate(MainActivity.bundle);
        mapViews.add(mapView);
        aMap = mapView.getMap();
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        return mapView;
    }

    //控制地图上的缩放控件是否显示
    @ReactProp(name="zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView view, boolean visible) {
        UiSettings uiSettings = view.getMap().getUiSettings();
        uiSettings.setZoomControlsEnabled(visible);
    }

    //设置地图中心
    @ReactProp(name="center")
    public void setCenter(TextureMapView view, ReadableMap center) {
        Log.e("zqm", "setCenter: --->1");
        if (center != null) {
            Log.e("zqm", "setCenter: --->2");
            AMap aMap = view.getMap();
            // Keys here are lat and lng; the position is used as given, without gpsToMars.
            double FLatitude = center.getDouble("lat");
            double FLongitude = center.getDouble("lng");
            LatLng latLng = new LatLng(FLatitude, FLongitude);
            // The zoom to level 15 is instant and only the pan is animated.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    //设置标记加油
    @ReactProp(name="markers")
    public void setMarkers(final TextureMapView view, ReadableArray markers) {
        Log.e("zqm", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        // addMarker draws on the field, so it is pointed at the map of the view given.
        aMap = view.getMap();
        aMap.clear();
        // A marker tap first closes any open window from showMarker, then remembers the tapped
        // marker and opens its window.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (showMarker != null && showMarker.isInfoWindowShown()) {
                    showMarker.hideInfoWindow();
                }
                showMarker = marker;
                String title = marker.getTitle();
                // A new adapter is built for each tap and set on the map before showInfoWindow, so
                // the window shows this marker's title.
                AMapFuelAdapter adapter = new AMapFuelAdapter(trContext);
                adapter.setData(title);
                view.getMap().setInfoWindowAdapter(adapter);
                showMarker.showInfoWindow();
                // Returning true marks the tap as handled, so the map's own default marker-tap
                // handling does not run.
                return true;
            }
        });
        // Tapping elsewhere on the map closes any open window.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (showMarker != null && showMarker.isInfoWindowShown()) {
                    showMarker.hideInfoWindow();
                }
            }
        });
        // points is cleared after clear so the camera logic below sees only this call's records.
        points.clear();
        if (markers != null) {
            markersArray = markers;
            for (int i = 0; i < markers.size(); i++) {
                Log.e("zqm", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                ReadableMap marker = markers.getMap(i);
                addMarker(marker);
            }
            // With two or more kept positions, the camera fits their bounding box with 100 px
            // padding; for example, two points end up at opposite corners of the box.
            if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                if (aMap != null) {
                    try {
                        // Any exception from the bounds animation is printed, and the camera stays
                        // where it was.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (points.size() == 1) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
            }
        } else {
            // With no markers array, the camera goes to zoom 15 over a fixed fallback coordinate.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
        }
    }

    /**
     * Adds one record straight to aMap, so setMarkers must set aMap first; records whose raw
     * latitude or longitude is exactly 0 are skipped.
     */
    private void addMarker(ReadableMap marker) {
        double FLatitude = marker.getDouble("FLatitude");
        double FLongitude = marker.getDouble("FLongitude");
        String showDetail = marker.getString("showDetail");
        String FType = marker.getString("FType");
        LatLng gpsLatLng = new LatLng(FLatitude, FLongitude);
        LatLng marsLatLng = gpsToMars(gpsLatLng);
        if (FLatitude != 0 && FLongitude != 0) {
            points.add(marsLatLng);
            MarkerOptions overlay = null;
            // FType "1" picks the green icon and any other value the red one; FType must not be
            // null, since equals is called on it and addMarker catches nothing.
            if (FType.equals("1")) {
                overlay = new MarkerOptions().position(marsLatLng).title(showDetail).draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_fuel_green)).setFlat(true);
            }else {
                overlay = new MarkerOptions().position(marsLatLng).title(showDetail).draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_fuel_red)).setFlat(true);
            }
            if (overlay != null) {
                // showMarker ends a setMarkers call on the last marker added, so the listeners'
                // isInfoWindowShown check guards the first hide.
                showMarker = aMap.addMarker(overlay);
            }

        }
    }

    @Override
    public String getName() {
        return "AMapFuelMapView";
    }

    //坐标转换
    private LatLng gpsToMars(LatLng srcLatLng) {
        // Longitude is passed before latitude, and the returned point's lat and lng are put back
        // into LatLng order.
        Point mars = MarsUtilNew.LatlngToMars("google", srcLatLng.longitude, srcLatLng.latitude);
        return new LatLng(mars.getLat(), mars.getLng());
    }

    @Override
    public void onHostResume() {
        Log.e("zqm", "onHostResume: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        Log.e("zqm", "onHostPause: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        Log.e("zqm", "onHostDestroy: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(TextureMapView view) {
        super.onDropViewInstance(view);
        // The view leaves mapViews before it is destroyed, so later host callbacks no longer reach
        // it.
        mapViews.remove(view);
        view.onDestroy();
    }
}
