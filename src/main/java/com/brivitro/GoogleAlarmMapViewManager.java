/*
 * Shows alarm points and a track on Google Maps views. Each prop waits for its view's map through
 * getMapAsync. The markers prop then removes that view's earlier markers, adds one marker per
 * entry with non-zero coordinates, opens its info window through CustomInfoWindowAdapter and fits
 * the camera; the tracks prop draws a polyline and fits the camera to it. The map, marker, point
 * and entry fields are shared by all views and set by the latest callback, and marker titles hold
 * indexes into the last markers array, which showInfoWindow reads. Host lifecycle events are
 * passed on to each map still in mapViews.
 */
package com.brivitro;

import android.support.v4.content.ContextCompat;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivitro.utils.AlarmTypeUtils;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * React Native view manager "GoogleAlarmMapView". It draws alarm markers and a track, and passes
 * host lifecycle events to its map views.
 */
public class GoogleAlarmMapViewManager extends ViewGroupManager<MapView> implements LifecycleEventListener {

    /**
     * Only the view created most recently; the lifecycle callbacks use mapViews instead.
     */
    private MapView mapView = null;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<MapView> mapViews = new ArrayList<>();

    /**
     * Set at the start of each map-ready callback, so addMarker, called inside that same callback,
     * adds to the map of the view being updated.
     */
    private GoogleMap mMap;
    /**
     * The last non-empty markers prop; marker titles and showInfoWindow index into it.
     */
    private ReadableArray markersArray;
    private ThemedReactContext trContext;
    /**
     * Replaced on every markers update and set on that view's map; showInfoWindow fills the latest
     * one.
     */
    private CustomInfoWindowAdapter customInfoWindowAdapter;
    private Marker marker ;
    // The markers each view's last markers update added, removed before its next one adds its
    // own; markers is the list of the view being set, as mMap is its map.
    private Map<MapView, List<Marker>> viewMarkers = new HashMap<>();
    private List<Marker> markers;
    /**
     * Coordinates addMarker accepted in the current markers update; cleared at the start of each
     * and used to fit the camera.
     */
    private List<LatLng> points = new ArrayList<>();
    //轨迹list
    private List<LatLng> trackPoints = new ArrayList<>();

    @Override
    protected MapView createViewInstance(final ThemedReactContext reactContext) {
        trContext=reactContext;
        // The manager registers itself for each context it creates a view for; the host callbacks
        // below then reach every map in mapViews.
        reactContext.addLifecycleEventListener(this);
        mapView=new MapView(reactContext);
        // A MapView needs the host's lifecycle forwarded to it; it starts with no saved state and
        // is resumed at once, so it is live without waiting for the next host resume.
        mapView.onCreate(null);
        mapViews.add(mapView);
        mapView.onResume();
        return mapView;
    }

    @ReactProp(name = "markers")
    public void setMarkers(final MapView view, final ReadableArray options) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1" );
        // Props can be set before the map is ready, so all work waits for this callback, which
        // gets this view's own GoogleMap.
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap=googleMap;
                // Built with trContext, the context of the view created last, which need not be
                // this view's.
                customInfoWindowAdapter = new CustomInfoWindowAdapter(trContext);
                mMap.setInfoWindowAdapter(customInfoWindowAdapter);
                // Points are rebuilt for every markers update and drive the camera fit below, and
                // this view's markers of the previous update are removed; the track stays.
                points.clear();
                // Markers are tracked per view, so an update of one view does not remove another
                // view's markers.
                markers = viewMarkers.get(view);
                if (markers == null) {
                    markers = new ArrayList<>();
                    viewMarkers.put(view, markers);
                }
                for (Marker old : markers) {
                    old.remove();
                }
                markers.clear();
                if(options != null && options.size() > 0){
                    // Kept only for a non-empty update; an empty one removes the markers above but
                    // leaves markersArray and the camera as they were.
                    markersArray = options;
                    //添加所有报警点
                    for(int i=0;i<options.size();i++){
                        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                        ReadableMap oneObj = options.getMap(i);
                        // The full entry count is passed as size, including entries that addMarker
                        // later skips for zero coordinates.
                        addMarker(oneObj,i,options.size());
                    }
                    // Two or more accepted points: animate to bounds that hold them all, with a
                    // 100 pixel margin.
                    if(points.size() > 1){
                        //将地图视野缩放到 points集合
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng latLng : points) {
                            //遍历点集合
                            builder.include(latLng);
                        }
                        if(googleMap!=null){
                            try {
                                // newLatLngBounds throws while the map has not been laid out yet;
                                // the camera then stays where it is.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else if(points.size() == 1){
                        // Exactly one accepted point: centre on it, then zoom to level 15.
                        if(googleMap!=null){
                            //地图视野缩放到只有一个点的地方
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }else{
                        //地图视野缩放到一个默认的地方
                        if(googleMap!=null){
                            // No entry had usable coordinates, so the camera goes to this fixed
                            // point at zoom 15.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.581038,113.916822)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }


                }
                // Both listeners are set on every update, each replacing the one set before on
                // this map.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The title is the entry index as a decimal string, set in addMarker; it
                        // indexes the current markersArray.
                        int position = Integer.valueOf(marker.getTitle());
                        GoogleAlarmMapViewManager.this.marker = marker;
                        showInfoWindow(position);

                        // Returning true consumes the click, so the map's default centring and
                        // window opening do not run; showInfoWindow opens the window instead.
                        return true;
                    }
                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if(marker != null){
                            marker.hideInfoWindow();
                        }
                    }
                });
            }
        });
    }

    /**
     * 地图上添加marker
     * @param markersObj  点数据
     * @param index  点下标
     * @param size   点的数量
     */
    private void addMarker(ReadableMap markersObj,int index,int size) {
        // All five keys must be present; the icon below depends only on index, size, showType and
        // alarmCode.
        double lat = markersObj.getDouble("lat");
        double lng = markersObj.getDouble("lng");
        int deviceType = markersObj.getInt("deviceType");
        int alarmCode = markersObj.getInt("alarmCode");
        int showType = markersObj.getInt("showType");
        LatLng latLng = new LatLng(lat, lng);
        BitmapDescriptor icon = null;
        // Entries with a latitude or longitude of exactly 0 add neither a point nor a marker.
        if(lat != 0 && lng != 0){
            points.add(latLng);
            // size counts all entries, so with two entries where the first has lat 0, the second
            // still gets the start icon while the camera sees only one point.
            if(size > 1){
                //多个点时，第一个点用终点图标，其余用起点图标
                if(index == 0){
                    icon =  BitmapDescriptorFactory.fromResource(R.mipmap.icon_realtime_end);
                }else {
                    icon =  BitmapDescriptorFactory.fromResource(R.mipmap.icon_realtime_start);
                }
            }else{
                // With one entry, showType 1 picks the event image for alarmCode and any other
                // value the alarm image.
                if(showType == 1){
                    icon = AlarmTypeUtils.getGoogleEventPointImg(alarmCode);
                }else{
                    icon = AlarmTypeUtils.getGoogleAlarmPointImg(alarmCode);
                }
            }

            // A null icon adds no marker, though the point above still counts toward the camera
            // fit.
            if(icon != null){
                // The marker last added or tapped is kept in this field, so the map-click handler
                // hides that marker's window.
                marker = mMap.addMarker(new MarkerOptions().position(latLng).icon(icon).title(index+""));
                // Recorded for this view so its next markers update can remove it.
                markers.add(marker);
                // Opened for each marker in turn; the map shows one info window at a time, so the
                // last marker added ends with its window open.
                showInfoWindow(index);
            }

        }
    }


    /**
     *  添加地图轨迹
     * @param view
     * @param options
     */
    @ReactProp(name = "tracks")
    public void setTracks(MapView view,final ReadableArray options) {
        // Waits for the map like setMarkers, and sets mMap to this view's map.
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap=googleMap;
                if(options != null && options.size() > 0){
                    // Cleared only for a non-empty prop, so an empty or null update keeps the
                    // earlier points.
                    trackPoints.clear();
                    for(int i=0;i<options.size();i++){
                        ReadableMap option = options.getMap(i);
                        double lat = option.getDouble("FLatitude");
                        double lng = option.getDouble("FLongitude");
                        // Same zero-coordinate filter as addMarker.
                        if(lat != 0 && lng != 0){
                            LatLng latLng = new LatLng(lat, lng);
                            trackPoints.add(latLng);
                        }
                    }
                    // A line needs at least two points; with fewer, nothing is drawn and the
                    // camera is not moved.
                    if(trackPoints.size() > 1){
                        //绘制轨迹
                        mMap.addPolyline(
                                new PolylineOptions()
                                        .addAll(trackPoints)
                                        .width(10)
                                        .color(ContextCompat.getColor(trContext, R.color.rule_run_color))
                                        .geodesic(true));

                        //将地图视野缩放到轨迹 points集合
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng latLng : trackPoints) {
                            //遍历点集合
                            builder.include(latLng);
                        }
                        if(mMap!=null){
                            try {
                                // Fits the whole track with a 100 pixel margin; the exception path
                                // leaves the camera where it was.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * Fills the adapter from entry pos of markersArray, then shows the window of the marker field,
     * so callers set marker to pos's marker first, as addMarker and the click handler do.
     */
    private void showInfoWindow(int pos){
        int deviceType = markersArray.getMap(pos).getInt("deviceType");
        String lockID = markersArray.getMap(pos).getString("lockID");
        String vehicleName = markersArray.getMap(pos).getString("vehicleName");
        String address = markersArray.getMap(pos).getString("address");//地址信息
        int alarmCode = markersArray.getMap(pos).getInt("alarmCode");
        String alarmName = markersArray.getMap(pos).getString("alarmName");
        String showTime = markersArray.getMap(pos).getString("showTime");
        int showType = markersArray.getMap(pos).getInt("showType");
        AlarmPopuWindowsEntity alarmPopuWindowsEntity = new AlarmPopuWindowsEntity();
        alarmPopuWindowsEntity.setLockID(lockID);
        alarmPopuWindowsEntity.setAlarmCode(alarmCode);
        alarmPopuWindowsEntity.setShowTime(showTime);
        alarmPopuWindowsEntity.setVehicleName(vehicleName);
        alarmPopuWindowsEntity.setAddress(address);
        alarmPopuWindowsEntity.setAlarmName(alarmName);
        alarmPopuWindowsEntity.setDeviceType(deviceType);
        alarmPopuWindowsEntity.setShowType(showType);
        // The adapter must hold this entry before showInfoWindow below renders it.
        customInfoWindowAdapter.setData(alarmPopuWindowsEntity);
        marker.showInfoWindow();
    }


    /**
     * Converts through MarsUtilNew with the "google" target; the utility takes longitude before
     * latitude, the reverse of LatLng's order.
     */
    private LatLng gpsToGoogle(LatLng gps){
        Point point = MarsUtilNew.LatlngToMars("google",gps.longitude,gps.latitude);
        return new LatLng(point.getLat(),point.getLng());
    }


    @Override
    public void onHostResume() {
        // Each map still mounted is resumed; dropped views left this list in onDropViewInstance.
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
        for (MapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // Removing the view first means later host callbacks no longer reach it, and its marker
        // list is dropped before the map itself is destroyed.
        mapViews.remove(view);
        viewMarkers.remove(view);
        view.onDestroy();
    }


    @Override
    public String getName() {
        return "GoogleAlarmMapView";
    }
}
