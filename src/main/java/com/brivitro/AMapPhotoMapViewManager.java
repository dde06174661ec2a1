/*
 * Exposes an AMap map to React Native as "AMapPhotoMapView". The `markers` prop turns each entry
 * (lat, lng, imgURL) into a photo pin titled with its array index, converts it with `gpsToMars`
 * and fits the camera to all pins. Tapping a pin opens its photo in a new `AMapPhotoAdapter`, and
 * tapping the map hides it. The fields `aMap`, `showMarker`, `markersArray` and `points` belong to
 * the manager, not to a view, so they hold whatever the latest call left there.
 */
package com.brivitro;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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

/**
 * React Native view manager for a map of photo markers. Every mounted map view is kept in a list,
 * and lifecycle events are forwarded to each of them.
 */
public class AMapPhotoMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {

    /**
     * Only the most recently created view; the prop setters work on the view they are passed.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Reassigned in `createViewInstance` and `setMarkers`, and used by `addMarker` and the
     * listeners, so it points at the map that last received markers.
     */
    private AMap aMap;
    private ThemedReactContext trContext;
    private AMapPhotoAdapter aMapPhotoAdapter;
    /**
     * The marker whose window was last opened or that was last added; its window is hidden before
     * another one opens.
     */
    private Marker showMarker;

    /**
     * The last non-empty markers array; the tap listener looks up imgURL in it by each marker's
     * title index.
     */
    private ReadableArray markersArray;

    /**
     * Converted positions of the pins placed by the current `setMarkers` call, used to fit the
     * camera.
     */
    private List<LatLng> points = new ArrayList<>();


    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        // Registers for host events so resume, pause and destroy reach every mounted map.
        reactContext.addLifecycleEventListener(this);
        mapView = new TextureMapView(reactContext);
        // The map must get `onCreate` before it is used; it receives the bundle held on
        // `MainActivity`.
        mapView.onCreate(MainActivity.bundle);
        mapViews.add(mapView);
        aMap = mapView.getMap();
        mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
        return mapView;
    }

    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView mapView, boolean visible) {
        mapView.getMap().getUiSettings().setZoomControlsEnabled(visible);
    }

    @ReactProp(name = "center")
    public void setCenter(TextureMapView mapView, ReadableMap center) {
        Log.e("hyj", "setCenter: --->1");
        if (center != null) {
            Log.e("hyj", "setCenter: --->2");
            AMap aMap = mapView.getMap();
            double latitude = center.getDouble("lat");
            double longitude = center.getDouble("lng");
            LatLng point = new LatLng(latitude, longitude);
            // Zoom snaps to level 15 first, then the pan is animated, so the view ends centered on
            // the point at 15. The coordinates are used as given, without `gpsToMars`.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(point));
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(TextureMapView mapView, ReadableArray markersArray) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");

        aMap = mapView.getMap();

        // Both listeners are installed again on each markers update and replace the earlier ones.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (showMarker != null) {
                        if (showMarker.isInfoWindowShown()) {
                            showMarker.hideInfoWindow();
                        }
                    }
                    showMarker = marker;
                    // the marker title holds its index in the markers array
                    int markerIndex = Integer.valueOf(marker.getTitle());
                    String url = AMapPhotoMapViewManager.this.markersArray.getMap(markerIndex).getString("imgURL");
                    // Each tap gets a fresh adapter that loads the tapped marker's picture, also
                    // when no marker's picture has loaded yet.
                    aMapPhotoAdapter = new AMapPhotoAdapter(trContext);
                    aMapPhotoAdapter.setUri(url);
                    aMap.setInfoWindowAdapter(aMapPhotoAdapter);
                    showMarker.showInfoWindow();
                    // Returning true marks the tap as handled, so the map's default marker-click
                    // handling does not also run.
                    return true;
                }

        });

            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng latLng) {
                    // Only hides the window; `showMarker` stays set, so the next pin tap still
                    // checks it.
                    if (showMarker != null) {
                        if (showMarker.isInfoWindowShown()) {
                            showMarker.hideInfoWindow();
                        }
                    }
                }
            });

        // Markers and points are rebuilt on each update, so every marker's title indexes the new
        // array.
        aMap.clear();
        points.clear();

        // A null or empty array keeps the previous `markersArray` and centers on the fixed default
        // point.
        if (markersArray != null && markersArray.size() > 0) {
            this.markersArray = markersArray;
            for (int i = 0; i < markersArray.size(); i++) {
                Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                addMarker(markersArray.getMap(i), i, markersArray.size());
            }

            // With two or more pins the camera fits a bounds box with 100 px padding; an exception
            // from that animation is printed and the camera stays put.
            if (points.size() > 1) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng p : points) {
                    builder.include(p);
                }
                if (aMap != null) {
                    try {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (points.size() == 1) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(points.get(0)));

            } else {
                // Reached when the array has entries but every one was skipped for a zero
                // coordinate.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));

            }
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));

        }
    }

    /**
     * `i` is the entry's index and becomes the marker title; `markersLength` lets the image
     * callback recognise the last entry.
     */
    private void addMarker(ReadableMap markerMap, final int i, final int markersLength) {
        double latitude = markerMap.getDouble("lat");
        double longitude = markerMap.getDouble("lng");
        String url = markerMap.getString("imgURL");

        // The conversion happens before the zero check, which tests the raw values: lat 0 with lng
        // 113.9 is skipped.
        LatLng point = gpsToMars(new LatLng(latitude, longitude));

        // An entry with either coordinate exactly zero gets no marker, but the index is still
        // used, so later titles keep matching array positions.
        if (latitude != 0 &&
            longitude != 0) {
            points.add(point);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_photo_maker);
            if (bitmap != null) {

                // The third entry gets the title "2", which the click listener parses back to
                // index 2.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(point)
                        .title("" + i)
                        .draggable(false)

                        .icon(bitmap)

                        .setFlat(true);

                // showMarker ends up as the last marker added; the Glide callback of the last entry
                // opens the info window on its own marker.
                final Marker marker = aMap.addMarker(markerOptions);
                showMarker = marker;

                // Glide loads the picture asynchronously with a placeholder and caches it on disk;
                // the callback runs once the image is ready.
                Glide.with(trContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.pic_placeholder_fail)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Only the last entry's image opens a window by itself, on its own
                                // marker, in a new adapter; the others are loaded for later taps.
                                if (i != markersLength - 1) {
                                    return;
                                }
                                aMapPhotoAdapter = new AMapPhotoAdapter(trContext);
                                aMapPhotoAdapter.setData(resource);
                                aMap.setInfoWindowAdapter(aMapPhotoAdapter);
                                showMarker = marker;
                                showMarker.showInfoWindow();
                            }
                        });
            }
        }

    }

    /**
     * GPS 坐标转火星坐标
     *
     * @param latLng
     * @return
     */
    private LatLng gpsToMars(LatLng latLng) {
        // The "google" argument and the longitude-then-latitude order are passed as they stand;
        // the returned Point is read back into a `LatLng`.
        Point point = MarsUtilNew.LatlngToMars("google", latLng.longitude, latLng.latitude);
        return new LatLng(point.getLat(), point.getLng());
    }

    @Override
    public void onHostResume() {
        Log.e("hyj", "onHostResume: ---->");
        // Forwards the host resume to every map still in the list.
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        Log.e("hyj", "onHostPause: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        Log.e("hyj", "onHostDestroy: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(TextureMapView view) {
        super.onDropViewInstance(view);
        // Removed from the list first, so later host events no longer reach a destroyed view.
        mapViews.remove(view);
        view.onDestroy();
    }

    @Override
    public String getName() {
        // The name under which the JavaScript side looks up this native view.
        return "AMapPhotoMapView";
    }
}
