/*
 * Shows a React Native list of fuel entries as icon markers on a Google MapView and explains a
 * tapped marker with a custom info window. Setting the markers prop waits for the map, clears it,
 * adds one marker per entry with nonzero coordinates, then points the camera at what was added.
 * Each marker's title holds its entry index, which the click listener uses to read that entry's
 * detail text back out of the stored array. Tapping the map outside a marker hides the window of
 * the marker held in the field.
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
 * React Native view manager for the "GoogleFuelMapView" native component. It keeps a single
 * Marker, point list and info window adapter in fields, so only the most recently created view
 * gets marker state; host lifecycle calls reach every mounted map view.
 */
public class GoogleFuelMapViewManager extends ViewGroupManager<MapView> implements LifecycleEventListener {
    /**
     * The view made by the latest createViewInstance call; each new view replaces it.
     */
    private MapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<MapView> mapViews = new ArrayList<>();
    /**
     * The marker most recently added by addMarker; the map click listener hides its info window.
     */
    private Marker marker;
    /**
     * Positions of the markers added in the current update. They are rebuilt on every markers
     * update and used only to place the camera.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * The last non-empty markers array; marker titles are indices into it.
     */
    private ReadableArray markersArray;
    /**
     * Recreated on each markers update; the click listener passes it the tapped entry's detail
     * text before showing the window.
     */
    private FuelInfoWindowAdapter fuelInfoWindowAdapter;
    /**
     * Context of the latest created view, used to build the info window adapter.
     */
    private ThemedReactContext trContext;

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        mapView = new MapView(reactContext);
        // MapView needs its lifecycle driven by hand: onCreate with no saved state, then onResume
        // at once so the map draws without waiting for the next host resume.
        mapView.onCreate(null);
        mapViews.add(mapView);
        mapView.onResume();
        return mapView;
    }

    @ReactProp(name = "markers")
    public void setMarkers(final MapView view, final ReadableArray options) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        // All marker work waits for the GoogleMap, which getMapAsync hands over on the main thread
        // once it is ready.
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                //清除所有其他点
                googleMap.clear();
                fuelInfoWindowAdapter = new FuelInfoWindowAdapter(trContext);
                googleMap.setInfoWindowAdapter(fuelInfoWindowAdapter);

                // points is cleared even for an empty array, but the camera only moves when there
                // is at least one entry.
                points.clear();
                // A null or empty array leaves the map cleared, the camera where it is, and
                // markersArray still holding the previous array.
                if (options != null && options.size() > 0) {
                    markersArray = options;
                    for (int i = 0; i < options.size(); i++) {
                        ReadableMap option = options.getMap(i);
                        addMarker(googleMap, option, i);
                    }
                    // The camera is chosen by how many entries had usable coordinates. Two or more
                    // are fitted in a bounds box with 100 px padding, and one is centred at zoom
                    // 15. None happens when every entry had a zero latitude or longitude, and
                    // falls back to a fixed position at zoom 15.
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
                        // The title is the entry index set in addMarker, so title "2" reads the
                        // showDetail of the third entry.
                        int index = Integer.valueOf(marker.getTitle());
                        String showDetail = markersArray.getMap(index).getString("showDetail");
                        Log.e("hyj", "onMarkerClick: ==>" + showDetail);
                        fuelInfoWindowAdapter.setData(showDetail);
                        // setData runs before showInfoWindow so the adapter renders this marker's
                        // text. Returning true skips the map's default click handling.
                        marker.showInfoWindow();
                        return true;
                    }
                });
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // marker here is the manager's field, the last marker added, not the
                        // marker that was tapped.
                        if (marker != null) {
                            marker.hideInfoWindow();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads FLatitude, FLongitude and FType from one entry and adds a marker unless either
     * coordinate is exactly 0. The title keeps the entry's position in the array, so skipped
     * entries leave gaps. For example, if the entry at index 1 has latitude 0, the titles are "0"
     * and "2" and points holds two positions.
     */
    private void addMarker(GoogleMap googleMap, ReadableMap option, int index) {
        double lat = option.getDouble("FLatitude");
        double lng = option.getDouble("FLongitude");
        final String type = option.getString("FType");
        LatLng latLng = new LatLng(lat, lng);

        if (lat == 0 || lng == 0) return;
        points.add(latLng);

        BitmapDescriptor icon = null;
        // FType "1" picks the green icon; any other value picks the red one.
        if (type.equals("1")){
            icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_fuel_green);
        }else{
            icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_fuel_red);
        }

        if (icon != null) {
            // Anchor (0.1, 1) puts the marker's position at the icon's bottom edge, a tenth of its
            // width from the left.
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(icon)
                    .title(index + "").anchor(0.1f, 1f));
            marker.hideInfoWindow();
        }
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
        return "GoogleFuelMapView";
    }
}
