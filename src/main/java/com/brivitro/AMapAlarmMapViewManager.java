/*
 * Exposes an AMap TextureMapView to React Native as a native map component that draws alarm
 * markers and a vehicle track from props. Each created view is recorded so host resume, pause and
 * destroy reach it, and dropping a view forgets it and destroys it. The markers and tracks props
 * read coordinate lists, convert each point with gpsToMars, draw markers or a textured polyline,
 * and move the camera to fit the result. Clicking a marker looks up its entry in the last markers
 * array by the index stored as its title and shows an info window built from that entry; clicking
 * the map hides it. aMap, markersArray, showMarker and the info window adapter are shared fields
 * that each call overwrites.
 */
package com.brivitro;

import android.support.v4.content.ContextCompat;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.utils.AlarmTypeUtils;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a single aMap and marker state in fields, those of the map last given markers or tracks;
 * every mounted map view follows the host lifecycle.
 */
public class AMapAlarmMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {

    /**
     * The context of the latest created view; addMarker builds info window adapters with it and
     * setTracks reads the track color from it.
     */
    private ThemedReactContext trContext;
    /**
     * The view created last; props and lifecycle callbacks work on the view passed in or on
     * mapViews instead.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();

    /**
     * Set by createViewInstance, setMarkers and setTracks to the map being worked on; the marker
     * click listener reads it when a click happens, not when the listener was registered.
     */
    private AMap aMap;
    //坐标对象集合,多个的话可以用@ReactProp(name="markers") ReadableArray markersArray
    private List<LatLng> points = new ArrayList<>();
    /**
     * The marker whose info window was opened last, so that opening another window or clicking the
     * map can hide it first.
     */
    private Marker showMarker;
    // The markers and the track line each view last drew, removed when new ones replace them;
    // markerList is that of the view being drawn.
    private Map<TextureMapView, List<Marker>> viewMarkers = new HashMap<>();
    private List<Marker> markerList;
    private Map<TextureMapView, Polyline> trackLines = new HashMap<>();
    /**
     * Replaced for every marker addMarker draws; a marker click feeds the clicked entry into
     * whichever adapter is held here at that moment.
     */
    private AMapInfoWindowsAdapter gaoDeAdapter;
    /**
     * The last non-empty markers array; marker titles index into it, so setMarkers sets it before
     * calling addMarker.
     */
    private ReadableArray markersArray;
    /**
     * Converted points of the current track, rebuilt on each non-empty tracks prop.
     */
    private List<LatLng> trackPoints = new ArrayList<>();

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext context) {
        trContext = context;
        // Registering here, on every view creation, is what lets onHostResume, onHostPause and
        // onHostDestroy reach the views in mapViews.
        trContext.addLifecycleEventListener(this);
        mapView = new TextureMapView(context);
        // The map view is started with the state bundle held by MainActivity before its map is
        // read.
        mapView.onCreate(MainActivity.bundle);
        mapViews.add(mapView);
        aMap = mapView.getMap();
        // Zoom controls start hidden; the zoomControlsVisible prop can turn them back on per view.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        return mapView;
    }

    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView view, boolean zoomControlsVisible) {
        view.getMap().getUiSettings().setZoomControlsEnabled(zoomControlsVisible);
    }

    @ReactProp(name = "center")
    public void setCenter(TextureMapView view, ReadableMap center) {
        Log.e("hyj", "setCenter: --->1");
        if (center != null) {
            Log.e("hyj", "setCenter: --->2");
            AMap aMap = view.getMap();
            // center must hold numeric lat and lng; unlike markers and tracks, these are used as
            // given, without gpsToMars.
            double lat = center.getDouble("lat");
            double lng = center.getDouble("lng");
            LatLng gpsLatlng = new LatLng(lat, lng);
            // Zoom jumps to level 15 at once, then the camera pans to the point with animation.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(gpsLatlng));
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(final TextureMapView view, ReadableArray array) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        // The field now points at this view's map, so addMarker adds markers to it.
        aMap = view.getMap();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (showMarker != null && showMarker.isInfoWindowShown()) {
                    showMarker.hideInfoWindow();
                }
                showMarker = marker;
                // the marker title holds its index in markersArray
                String mTitle = marker.getTitle();
                // The title was set by addMarker to the entry's array index, so "2" selects entry
                // 2 of markersArray even if earlier entries were skipped for zero coordinates.
                int index = Integer.valueOf(mTitle);
                ReadableMap alarmMap = markersArray.getMap(index);
                String vehicleName = alarmMap.getString("vehicleName");
                String lockID = alarmMap.getString("lockID");
                int alarmCode = alarmMap.getInt("alarmCode");
                int deviceType = alarmMap.getInt("deviceType");
                String alarmName = alarmMap.getString("alarmName");
                String showTime = alarmMap.getString("showTime");
                String address = alarmMap.getString("address");
                int showType = alarmMap.getInt("showType");

                AlarmPopuWindowsEntity entity = new AlarmPopuWindowsEntity();
                entity.setLockID(lockID);
                entity.setAlarmCode(alarmCode);
                entity.setShowTime(showTime);
                entity.setVehicleName(vehicleName);
                entity.setAddress(address);
                entity.setAlarmName(alarmName);
                entity.setDeviceType(deviceType);
                entity.setShowType(showType);

                // The clicked entry is written into the current adapter and the adapter set again,
                // so showInfoWindow renders this entry.
                gaoDeAdapter.setData(entity);
                aMap.setInfoWindowAdapter(gaoDeAdapter);

                showMarker.showInfoWindow();
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (showMarker != null && showMarker.isInfoWindowShown()) {
                    showMarker.hideInfoWindow();
                }
            }
        });
        // The view's markers of the previous array are removed, so every marker's title indexes
        // this array; the track line stays.
        points.clear();
        markerList = new ArrayList<>();
        // put returns the list the view held before, or null on its first markers prop.
        List<Marker> oldMarkers = viewMarkers.put(view, markerList);
        if (oldMarkers != null) {
            for (Marker marker : oldMarkers) {
                marker.remove();
            }
        }
        // For a null or empty array the markers are already gone, markersArray keeps its previous
        // value, and the camera goes to a fixed default coordinate.
        if (array != null && array.size() > 0) {
            markersArray = array;
            for (int i = 0; i < array.size(); i++) {
                Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                ReadableMap mapS = array.getMap(i);
                addMarker(mapS, i, array.size());
            }
            // points holds only entries that passed the zero check in addMarker, so an array of
            // three with one zero entry fits bounds over two points.
            if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                if (aMap != null) {
                    try {
                        // The bounds get 100 pixels of padding; an exception from the camera
                        // update is printed and ignored.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (points.size() == 1) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
            } else {
                // Every entry had a zero coordinate, so the default coordinate is used as for an
                // empty array.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
            }
        } else {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
        }
    }

    @ReactProp(name = "tracks")
    public void setTracks(final TextureMapView view, ReadableArray array) {
        aMap = view.getMap();
        // A null or empty array leaves the previous line and the camera as they are.
        if (array != null && array.size() > 0) {
            trackPoints.clear();
            for (int i = 0; i < array.size(); i++) {
                ReadableMap mapS = array.getMap(i);
                double lat = mapS.getDouble("FLatitude");
                double lng = mapS.getDouble("FLongitude");
                // A point with exactly zero latitude or longitude is dropped before conversion.
                if (lat != 0.0d && lng != 0.0d) {
                    LatLng latLng = new LatLng(lat, lng);
                    latLng = gpsToMars(latLng);
                    trackPoints.add(latLng);
                }
            }
            // With fewer than two valid points no line is drawn and any earlier line for this view
            // stays.
            if (trackPoints.size() > 1) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli);
                // The new track line replaces the one the view drew before.
                Polyline oldLine = trackLines.put(view, aMap.addPolyline(new PolylineOptions().setCustomTexture(bitmapDescriptor).addAll(trackPoints).width(20).color(ContextCompat.getColor(trContext, R.color.rule_run_color))));
                if (oldLine != null) {
                    oldLine.remove();
                }
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : trackPoints) {
                    builder.include(latLng);
                }
                if (aMap != null) {
                    try {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void addMarker(ReadableMap mapS, int index, int arraySize) {
        double lat = mapS.getDouble("lat");
        double lng = mapS.getDouble("lng");
        // This deviceType value is discarded; the entity below reads it again from markersArray.
        mapS.getInt("deviceType");
        int alarmCode = mapS.getInt("alarmCode");
        int showType = mapS.getInt("showType");
        LatLng position = new LatLng(lat, lng);
        // Conversion runs before the zero check, but the check looks at the raw lat and lng, so a
        // skipped entry adds neither a point nor a marker.
        position = gpsToMars(position);
        if (lat == 0.0d || lng == 0.0d) {
            return;
        }
        // The point is kept even when no icon is found below, so the camera still fits it.
        points.add(position);//存储和添加
        BitmapDescriptor bitmap = null;
        // arraySize counts all entries, skipped ones too. With three entries, index 0 gets
        // icon_realtime_end and indexes 1 and 2 get icon_realtime_start; a lone entry gets an
        // AlarmTypeUtils image chosen by alarmCode, the event image when showType is 1.
        if (arraySize > 1) {
            if (index == 0) {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_realtime_end);
            } else {
                bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_realtime_start);
            }
        } else {
            if (showType == 1) {
                bitmap = AlarmTypeUtils.getAMapEventPointImg(alarmCode);
            } else {
                bitmap = AlarmTypeUtils.getAMapAlarmPointImg(alarmCode);
            }
        }
        if (bitmap == null) return;
        // The title carries the array index as text, which the click listener parses back.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .title(index + "")
                .draggable(false)
                .icon(bitmap)
                .setFlat(true);

        // Each marker gets a fresh adapter holding its own entry, set on the map just before its
        // window opens.
        gaoDeAdapter = new AMapInfoWindowsAdapter(trContext);

        // markersArray is the array setMarkers is iterating, so this is the same entry as mapS.
        ReadableMap alarmMap = markersArray.getMap(index);
        String vehicleName = alarmMap.getString("vehicleName");
        String lockID = alarmMap.getString("lockID");
        int windowAlarmCode = alarmMap.getInt("alarmCode");
        int deviceType = alarmMap.getInt("deviceType");
        String alarmName = alarmMap.getString("alarmName");
        String showTime = alarmMap.getString("showTime");
        String address = alarmMap.getString("address");
        int windowShowType = alarmMap.getInt("showType");

        AlarmPopuWindowsEntity entity = new AlarmPopuWindowsEntity();
        entity.setLockID(lockID);
        entity.setAlarmCode(windowAlarmCode);
        entity.setShowTime(showTime);
        entity.setVehicleName(vehicleName);
        entity.setAddress(address);
        entity.setAlarmName(alarmName);
        entity.setDeviceType(deviceType);
        entity.setShowType(windowShowType);

        gaoDeAdapter.setData(entity);
        aMap.setInfoWindowAdapter(gaoDeAdapter);

        //移除view
        if (showMarker != null && showMarker.isInfoWindowShown()) {
            showMarker.hideInfoWindow();
        }

        // Each new marker opens its window after closing the previous one's, so after the loop
        // only the last drawn marker's window is shown.
        showMarker = aMap.addMarker(markerOptions);
        // Recording the marker in markerList lets the next markers prop for this view remove it.
        markerList.add(showMarker);
        showMarker.showInfoWindow();
    }

    // converts GPS coordinates to the Mars (GCJ-02) system used by AMap
    private LatLng gpsToMars(LatLng sourceLatLng) {
        // LatlngToMars takes longitude before latitude, with "google" as its first argument.
        Point mars = MarsUtilNew.LatlngToMars("google", sourceLatLng.longitude, sourceLatLng.latitude);
        return new LatLng(mars.getLat(), mars.getLng());
    }

    @Override
    public void onHostResume() {
        Log.e("hyj", "onHostResume: ---->");
        // mapViews holds every view created and not yet dropped, so each receives the host's
        // resume; pause and destroy below do the same.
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
        // Dropping the view clears its entries from mapViews, viewMarkers and trackLines before it
        // is destroyed.
        mapViews.remove(view);
        viewMarkers.remove(view);
        trackLines.remove(view);
        view.onDestroy();
    }

    private void showInfoWindow(final int index) {
    }

    @Override
    public String getName() {
        // React Native registers this component under this name for the JavaScript side.
        return "AMapAlarmMapView";
    }
}
