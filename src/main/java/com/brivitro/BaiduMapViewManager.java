/*
 * Exposes a Baidu map to React Native as the native view BaiduMapView, with JS props that draw
 * live device markers, a historical track and a playback position. For the markers prop, each
 * entry is drawn into one shared inflated layout, which is then snapshotted to a bitmap. The
 * snapshots are queued as marker options and added to the map in one batch, and the map is then
 * framed around the valid points. For the tracks prop, each point is converted to Baidu
 * coordinates and stored in two lists that share their indices; the track is drawn as numbered
 * points or as a route, depending on lineType. playIndex reads those stored lists to place a
 * single playback marker. All fields belong to the manager rather than to a view, so every mounted
 * map shares the marker layout, the track lists and the last map drawn on, and isHasLine and
 * isConnect take effect only when read by a later tracks update.
 */
package com.brivitro;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivitro.utils.Gps;
import com.brivitro.utils.HistoricalRouteEntity;
import com.brivitro.utils.PositionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * One instance serves every BaiduMapView; it listens to the host lifecycle so it can forward
 * resume, pause and destroy to the mounted maps.
 */
public class BaiduMapViewManager extends ViewGroupManager<MapView> implements LifecycleEventListener {

    /**
     * Overwritten by each createViewInstance; used to inflate track marker layouts and to read the
     * line colour.
     */
    private Context context;

    /**
     * These four views belong to the shared marker layout in view; initMark looks them up, and
     * addMark sets them before each snapshot.
     */
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows;//车辆icon
    private ImageView iv_device_state;//锁的状态
    private TextView tv_FAssetID;//显示的文字

    /**
     * Only the line most recently added by connectPosition is held, so setConnect(false) can
     * remove that one line and no earlier one.
     */
    private Overlay lineOverlay;//连线的overlay
    /**
     * Set by setTracks; every track-drawing helper and setPlayIndex draw on this map, whichever
     * map view their caller was given.
     */
    private BaiduMap mBaiduMap;//百度地图对象

    /**
     * The current playback marker; setPlayIndex removes it before placing the next, so only one is
     * shown at a time.
     */
    private Overlay overlay;//overlay
    /**
     * Marker layout inflated once per createViewInstance and reused for every vehicle marker; each
     * snapshot captures only its state at that moment.
     */
    private View view;
    private HashMap<String,Marker> mMarkerMap = new HashMap<>();
    private HashMap<String,List<Marker>> mMarkersMap = new HashMap<>();

    /**
     * Must match the registration name exported in getExportedCustomDirectEventTypeConstants, or
     * JS never receives the click events.
     */
    private static final String EVENT_NAME_ONCLICK = "onClick";
    private ThemedReactContext trcContext;
    private MapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<MapView> mapViews = new ArrayList<>();
    /**
     * Pending marker bitmaps and options: initMark creates them, addMark appends to them, and
     * setMarkers recycles the bitmaps and empties both lists after adding them.
     */
    private List<BitmapDescriptor> listBitmapDescriptor;
    private List<OverlayOptions> listOverlayOptions;
    /**
     * Holds the same index order as list, because setTracks appends to both together; drawMyRoute
     * and setPlayIndex rely on that to look up a point's time and direction.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();//保存的轨迹点
    private List<LatLng> list = new ArrayList<>();//转换后的轨迹点
    /**
     * Baidu positions of the vehicle markers in the current batch; setMarkers clears it and frames
     * the map around it.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * 1 while isConnect is true; setTracks then joins point-mode tracks with a line.
     */
    private int pathType = 0;
    /**
     * 1 draws a track as a route with start and end labels; 0 draws numbered points.
     */
    private int lineType = 1;//连线
    /**
     * Fallback target for setMarkers when no marker in a batch has usable coordinates;
     * setCenterCoordinate replaces it with a converted position.
     */
    private LatLng centerLatLng = new LatLng(22.583163, 113.928950);//默认中心点
    private ReadableArray markersArray;
    private ReadableArray tracks;
    private boolean isFirstZoom = true;


    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        // Both context fields point to the context of the view created most recently.
        context = reactContext;
        trcContext = reactContext;
        reactContext.addLifecycleEventListener(this);
        // A second map view replaces this shared layout, so later markers for any map are drawn
        // from the newest one.
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark,null);
        mapView = new MapView(reactContext);
        // Registered here so the lifecycle callbacks reach this map; onDropViewInstance removes it
        // again.
        mapViews.add(mapView);
        // The click listener sends its events for this view, not for the view created last.
        final MapView clickedView = mapView;

        BaiduMap map = mapView.getMap();
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("mapdbg", "onMarkerClick: ===>");
                String title = marker.getTitle();
                // Title is "vehicleGUID,vehicleName,assetID,assetGUID" as built in addMark. Track
                // points, start and end labels (empty title) and the playback car (no title) reach
                // this same handler; they are no vehicle, so no event is sent for them.
                if (TextUtils.isEmpty(title)) {
                    return false;
                }
                // The -1 limit keeps trailing empty fields, so a title of "g,,," still splits into
                // four parts; without it split would return one part and split[1] would throw.
                String[] split = title.split(",", -1);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("fVehicleGUID",split[0]);
                writableMap.putString("fVehicleName",split[1]);
                writableMap.putString("fAssetID",split[2]);
                writableMap.putString("fAssetGUID",split[3]);
                // Sent with this map's view id; React Native delivers it to that component's
                // onClick prop.
                trcContext.getJSModule(RCTEventEmitter.class).receiveEvent(clickedView.getId(),EVENT_NAME_ONCLICK,writableMap);
                return false;
            }
        });

        // Zoom controls start hidden; the zoomControlsVisible prop can show them.
        mapView.showZoomControls(false);
        return mapView;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onClick as a direct event whose JS prop name is also onClick.
        return MapBuilder.of(EVENT_NAME_ONCLICK,MapBuilder.of("registrationName",EVENT_NAME_ONCLICK));
    }

    @Override
    public String getName() {
        // The name JS uses to look up this native component.
        return "BaiduMapView";
    }

    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(MapView mapView,boolean zoomControls){
        mapView.showZoomControls(zoomControls);
    }

    @ReactProp(name = "center")
    public void setCenter(MapView mapView,ReadableMap map){
        Log.e("mapdbg", "setCenter: --->1" );
        if (map!= null){
            Log.e("mapdbg", "setCenter: --->2" );
            // These coordinates go to the map unconverted, whereas setMarker and
            // setCenterCoordinate pass theirs through gpsToBaidu.
            double FLatitude = map.getDouble("FLatitude");
            double FLongitude = map.getDouble("FLongitude");
            LatLng latLng = new LatLng(FLatitude, FLongitude);

            // Jumps without animation to the point at zoom level 15.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build());
            mapView.getMap().setMapStatus(mapStatusUpdate);
        }
    }

    @ReactProp(name = "centerCoordinate")
    public void setCenterCoordinate(MapView mapView,ReadableMap map){
        // Only stores the centre; the map moves to it the next time setMarkers receives a batch
        // with no usable point.
        if (map != null){
            double latitude = map.getDouble("latitude");
            double longitude = map.getDouble("longitude");
            LatLng latLng = new LatLng(latitude, longitude);
            // 转成百度的经纬度
            centerLatLng = gpsToBaidu(latLng);
        }
    }

    @ReactProp(name = "marker")
    public void setMarker(MapView mapView,ReadableMap map){
        Log.e("mapdbg", "setMarker: --->1" );
        // The map is not cleared here, so this marker is added on top of whatever overlays the map
        // already shows.
        BaiduMap baiduMap = mapView.getMap();
        if (map!= null){
            Log.e("mapdbg", "setMarker: --->2" + map );
            // Draws this one marker on the map: fresh pending lists, the marker, then the list
            // added to the map as setMarkers does.
            initMark();
            addMark(baiduMap,map);
            baiduMap.addOverlays(listOverlayOptions);
            double FLatitude = map.getDouble("FLatitude");
            double FLongitude = map.getDouble("FLongitude");
            // Centres on the coordinates as received; addMark placed the marker itself at their
            // gpsToBaidu conversion.
            LatLng latLng = new LatLng(FLatitude, FLongitude);

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(15).build());
            mapView.getMap().setMapStatus(mapStatusUpdate);
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(MapView mapView,ReadableArray readableArray){
        BaiduMap map = mapView.getMap();
        // Removes every overlay on this map, including track lines, labels and the playback
        // marker. Clearing points then makes the framing below cover only this batch.
        map.clear();
        points.clear();
        // A null or empty array leaves the map cleared and the camera where it was.
        if (readableArray != null && readableArray.size() > 0){
            markersArray = readableArray;
            initMark();
            for (int i = 0; i < readableArray.size(); i++) {
                // At most 150 markers are drawn; with 200 entries, indices 150 to 199 are skipped
                // and add nothing to points.
                if (i < 150){
                    addMark(map,readableArray.getMap(i));
                }
            }
            Log.e("mapdbg", "添加到地图个数: =========>" + listOverlayOptions.size() );
            // All queued markers go to the map in a single call. Their bitmaps are then recycled
            // and both lists emptied, so the next batch starts fresh.
            if (listOverlayOptions.size() > 0){
                map.addOverlays(listOverlayOptions);
                for (int i = 0; i < listBitmapDescriptor.size(); i++) {
                    listBitmapDescriptor.get(i).recycle();
                }
                listBitmapDescriptor.clear();
                listOverlayOptions.clear();
            }

            // The camera is chosen from the number of usable points: two or more fit their bounds,
            // one is animated to at zoom 15, and none falls back to centerLatLng.
            if (points.size() > 1){
                isFirstZoom = false;
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    boundsBuilder.include(latLng);
                }
                if (map != null){
                    // If fitting the bounds throws, the trace is printed and the camera stays
                    // where it was.
                    try {
                        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (points.size() == 1){
                isFirstZoom = false;
                map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(points.get(0)).zoom(15).build()));
            } else {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centerLatLng).zoom(15).build());
                mapView.getMap().setMapStatus(mapStatusUpdate);
            }
        }
    }

    /**
     * 设置是否连续点
     * @param mapView
     * @param isConnect
     */
    @ReactProp(name = "isConnect")
    public void setConnect(MapView mapView,boolean isConnect){
        Log.e("mapdbg", "是否连线setLine: ---->"+ isConnect );
        // Kept for setTracks, which joins the points of each new point-mode track while this
        // stays true. Draws on the last converted track; until tracks has delivered a usable
        // point nothing is drawn here.
        pathType = isConnect ? 1 : 0;
        // list holds the converted track from the last tracks update; until that update produces a
        // point, only pathType changes.
        if (list == null || list.size() < 1){
            return;
        }

        if (isConnect){
            // connectPosition also refits the camera to the track.
            connectPosition(list);
        }else if (lineOverlay != null) {
            // Removes only the most recently drawn line.
            lineOverlay.remove();
        }
    }

    /**
     * 显示历史轨迹线还是点
     * @param mapView
     * @param isHasLine
     */
    @ReactProp(name = "isHasLine")
    public void setLine(MapView mapView,boolean isHasLine){
        Log.e("mapdbg", "是否轨迹线还是点setLine: ---->"+ isHasLine );
        // Only records the mode; nothing is redrawn until the next tracks update reads it.
        if (isHasLine){
            lineType = 1;
        }else {
            lineType = 0;
        }
    }

    /**
     * 设置历史轨迹点并画出轨迹
     * @param mapView
     * @param readableArray
     */
    @ReactProp(name = "tracks")
    public void setTracks(MapView mapView,ReadableArray readableArray){
        Log.e("mapdbg", "轨迹setLine: ---->");
        // Later draw helpers and setPlayIndex use this map.
        mBaiduMap = mapView.getMap();
        // Clears every overlay, vehicle markers included, before the track is drawn.
        mBaiduMap.clear();

        // A null array leaves the old lists in place, so setPlayIndex and setConnect still use the
        // previous track even though the map is now empty.
        if (readableArray != null){
            savePositionList.clear();
            list.clear();
            for (int i = 0; i < readableArray.size(); i++) {
                ReadableMap map = readableArray.getMap(i);
                double positionF_lat = map.getDouble("FLatitude");
                double positionF_log = map.getDouble("FLongitude");
                String fgpsDateTime = map.getString("FGPSDateTime");
                int fdirection = map.getInt("FDirection");
                // Points with a zero latitude or longitude are dropped, so indices refer to the
                // kept points only: for input [A, (0,5), B], list is [A, B] and playIndex 1 shows
                // B.
                if (positionF_lat == 0 || positionF_log == 0){
                    continue;
                }

                HistoricalRouteEntity.FObjectEntity entity = new HistoricalRouteEntity.FObjectEntity();
                // Stored already converted, so every drawing step and playback use Baidu
                // coordinates.
                LatLng latLng = gpsToBaidu(new LatLng(positionF_lat, positionF_log));
                entity.setLatLng(latLng);
                entity.setFGPSDateTime(fgpsDateTime);
                entity.setFDirection(fdirection);
                savePositionList.add(entity);
                list.add(latLng);

            }

            Log.e("mapdbg", "真正轨迹点: --->" + list.size() );
            // If every point was dropped, the method returns here, leaving the map cleared.
            if (list == null || list.size() < 1) {
                return;
            }

            // Point mode draws numbered markers and also joins them when pathType is 1; route mode
            // draws a line with start and end labels.
            if (0 == lineType) {//点
                drawMyPosition(list);
                if (pathType == 1) {
                    connectPosition(list);
                }
            } else {//线
                drawMyRoute(list);
            }


        }
    }

    /**
     * 回放到指定序号的轨迹点
     * @param mapView
     * @param i
     */
    @ReactProp(name = "playIndex")
    public void setPlayIndex(MapView mapView,int i){
        Log.e("mapdbg", "setPlayIndex: --->" + i );
        // The previous playback marker is removed first; a negative index then simply leaves no
        // playback marker.
        if (overlay != null){
            overlay.remove();
        }

        if (i < 0){
            return;
        }
        // An index at or beyond the number of kept points shows nothing.
        if (i < savePositionList.size()) {
            if (0 == lineType){
                // i + 1 matches the 1-based labels that drawMyPosition drew.
                showPlayPositionMark(savePositionList.get(i).getLatLng(), i + 1);
            } else {
                // The stored direction rotates the car icon in showMark.
                showMark(savePositionList.get(i).getLatLng(),savePositionList.get(i).getFDirection());
            }
        }
    }

    @Override
    public void onHostResume() {
        Log.e("mapdbg", "onHostResume: ---->");
        // The map's lifecycle must follow the host activity, for every mounted map view.
        for (MapView mapView : mapViews) {
            mapView.onResume();
        }

    }

    @Override
    public void onHostPause() {
        Log.e("mapdbg", "onHostPause: ---->");
        for (MapView mapView : mapViews) {
            mapView.onPause();
        }

    }

    @Override
    public void onHostDestroy() {
        Log.e("mapdbg", "onHostDestroy: ---->");
        for (MapView mapView : mapViews) {
            mapView.onDestroy();
        }

    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // Taken out of the list before it is destroyed, so later host callbacks no longer reach
        // it.
        mapViews.remove(view);
        view.onDestroy();
    }

    private void initMark(){
        // New pending lists for a fresh batch; addMark needs both to exist before it runs.
        listBitmapDescriptor = new ArrayList<>();
        listOverlayOptions = new ArrayList<>();

        // The lookups read the shared layout; a failure here is only printed, and addMark's own
        // catch then skips any entry that uses a missing view.
        try {
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMark(BaiduMap baiduMap, ReadableMap markerMap){
        try {

            // A missing or mistyped key makes a getter throw; the catch below then skips this
            // entry, and the remaining entries are still processed.
            double FLatitude = markerMap.getDouble("FLatitude");
            double FLongitude = markerMap.getDouble("FLongitude");
            LatLng baiduLatLng = gpsToBaidu(new LatLng(FLatitude, FLongitude));
            int deviceType = markerMap.getInt("deviceType");
            String showText = markerMap.getString("showText");

            String FVehicleGUID = markerMap.getString("FVehicleGUID");
            String FVehicleName = markerMap.getString("FVehicleName");
            if(TextUtils.isEmpty(FVehicleName)){
                FVehicleName = "";
            }
            String FAssetID = markerMap.getString("FAssetID");
            if (TextUtils.isEmpty(FAssetID)){
                FAssetID = "";
            }
            String FAssetGUID = markerMap.getString("FAssetGUID");
            if (TextUtils.isEmpty(FAssetGUID)){
                FAssetGUID = "";
            }
            String FLockStatus = markerMap.getString("FLockStatus");
            int FAlarmCount = markerMap.getInt("FAlarmCount");
            String FAlarmOffLine = markerMap.getString("FAlarmOffLine");
            int FSpeed = markerMap.getInt("FSpeed");
            int FDirection = markerMap.getInt("FDirection");
            // Buckets the heading into 45-degree sectors, rounding to the nearest: 0 to 22 gives
            // 0, 23 to 67 gives 1 and 100 gives 2. 338 to 359 gives 8, which setDegreeToImage
            // treats as sector 0.
            int i = (FDirection + 22) / 45;
            // For a deviceType outside 1 to 4, no case assigns this array, so it stays all zeros.
            int[] ints = new int[8];
            // A zero latitude or longitude adds neither a marker nor a framing point.
            if (FLatitude != 0 && FLongitude != 0){
                points.add(baiduLatLng);

                // The lock-state icon is hidden by default; only deviceType 2 shows it below.
                tv_FAssetID.setText(showText);
                iv_device_state.setVisibility(View.GONE);

                // For each device type, the icon set is chosen in priority order: alarm, then
                // offline, then moving, then stopped. Each array lists the icons in sector order 0
                // to 7.
                switch (deviceType) {
                    case 1:
                        if (FAlarmCount > 0) {//异常
                            ints = new int[]{R.mipmap.monitor_che_icon25, R.mipmap.monitor_che_icon30,
                                    R.mipmap.monitor_che_icon31, R.mipmap.monitor_che_icon29,
                                    R.mipmap.monitor_che_icon32, R.mipmap.monitor_che_icon28,
                                    R.mipmap.monitor_che_icon26, R.mipmap.monitor_che_icon27};
                        } else if ("1".equals(FAlarmOffLine)) {//离线
                            ints = new int[]{R.mipmap.monitor_che_icon1, R.mipmap.monitor_che_icon6,
                                    R.mipmap.monitor_che_icon7, R.mipmap.monitor_che_icon5,
                                    R.mipmap.monitor_che_icon8, R.mipmap.monitor_che_icon4,
                                    R.mipmap.monitor_che_icon2, R.mipmap.monitor_che_icon3};
                        } else if (FSpeed > 0) {//行驶
                            ints = new int[]{R.mipmap.monitor_che_icon17, R.mipmap.monitor_che_icon22,
                                    R.mipmap.monitor_che_icon23, R.mipmap.monitor_che_icon21,
                                    R.mipmap.monitor_che_icon24, R.mipmap.monitor_che_icon20,
                                    R.mipmap.monitor_che_icon18, R.mipmap.monitor_che_icon19};
                        } else {//静止
                            ints = new int[]{R.mipmap.monitor_che_icon9, R.mipmap.monitor_che_icon14,
                                    R.mipmap.monitor_che_icon15, R.mipmap.monitor_che_icon13,
                                    R.mipmap.monitor_che_icon16, R.mipmap.monitor_che_icon12,
                                    R.mipmap.monitor_che_icon10, R.mipmap.monitor_che_icon11};
                        }
                        break;
                    case 2:
                        iv_device_state.setVisibility(View.VISIBLE);
                        if ("1".equals(FLockStatus)) {//打开
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        } else {//闭合
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }

                        if (FAlarmCount > 0) {//异常
                            ints = new int[]{R.mipmap.monitor_suo_icon25, R.mipmap.monitor_suo_icon30,
                                    R.mipmap.monitor_suo_icon31, R.mipmap.monitor_suo_icon29,
                                    R.mipmap.monitor_suo_icon32, R.mipmap.monitor_suo_icon28,
                                    R.mipmap.monitor_suo_icon26, R.mipmap.monitor_suo_icon27};
                        } else if ("1".equals(FAlarmOffLine)) {//离线
                            ints = new int[]{R.mipmap.monitor_suo_icon1, R.mipmap.monitor_suo_icon6,
                                    R.mipmap.monitor_suo_icon7, R.mipmap.monitor_suo_icon5,
                                    R.mipmap.monitor_suo_icon8, R.mipmap.monitor_suo_icon4,
                                    R.mipmap.monitor_suo_icon2, R.mipmap.monitor_suo_icon3};
                        } else if (FSpeed > 0) {//行驶
                            ints = new int[]{R.mipmap.monitor_suo_icon17, R.mipmap.monitor_suo_icon22,
                                    R.mipmap.monitor_suo_icon23, R.mipmap.monitor_suo_icon21,
                                    R.mipmap.monitor_suo_icon24, R.mipmap.monitor_suo_icon20,
                                    R.mipmap.monitor_suo_icon18, R.mipmap.monitor_suo_icon19};
                        } else {//静止
                            ints = new int[]{R.mipmap.monitor_suo_icon9, R.mipmap.monitor_suo_icon14,
                                    R.mipmap.monitor_suo_icon15, R.mipmap.monitor_suo_icon13,
                                    R.mipmap.monitor_suo_icon16, R.mipmap.monitor_suo_icon12,
                                    R.mipmap.monitor_suo_icon10, R.mipmap.monitor_suo_icon11};
                        }
                        break;
                    case 3:
                        if (FAlarmCount > 0) {//异常
                            ints = new int[]{R.mipmap.monitor_jie_icon25, R.mipmap.monitor_jie_icon30,
                                    R.mipmap.monitor_jie_icon31, R.mipmap.monitor_jie_icon29,
                                    R.mipmap.monitor_jie_icon32, R.mipmap.monitor_jie_icon28,
                                    R.mipmap.monitor_jie_icon26, R.mipmap.monitor_jie_icon27};
                        } else if ("1".equals(FAlarmOffLine)) {//离线
                            ints = new int[]{R.mipmap.monitor_jie_icon1, R.mipmap.monitor_jie_icon6,
                                    R.mipmap.monitor_jie_icon7, R.mipmap.monitor_jie_icon5,
                                    R.mipmap.monitor_jie_icon8, R.mipmap.monitor_jie_icon4,
                                    R.mipmap.monitor_jie_icon2, R.mipmap.monitor_jie_icon3};
                        } else if (FSpeed > 0) {//行驶
                            ints = new int[]{R.mipmap.monitor_jie_icon17, R.mipmap.monitor_jie_icon22,
                                    R.mipmap.monitor_jie_icon23, R.mipmap.monitor_jie_icon21,
                                    R.mipmap.monitor_jie_icon24, R.mipmap.monitor_jie_icon20,
                                    R.mipmap.monitor_jie_icon18, R.mipmap.monitor_jie_icon19};
                        } else {//静止
                            ints = new int[]{R.mipmap.monitor_jie_icon9, R.mipmap.monitor_jie_icon14,
                                    R.mipmap.monitor_jie_icon15, R.mipmap.monitor_jie_icon13,
                                    R.mipmap.monitor_jie_icon16, R.mipmap.monitor_jie_icon12,
                                    R.mipmap.monitor_jie_icon10, R.mipmap.monitor_jie_icon11};
                        }
                        break;
                    case 4://电机
                        if (FAlarmCount > 0) {//异常
                            ints = new int[]{R.mipmap.monitor_ji_icon25, R.mipmap.monitor_ji_icon30,
                                    R.mipmap.monitor_ji_icon31, R.mipmap.monitor_ji_icon29,
                                    R.mipmap.monitor_ji_icon32, R.mipmap.monitor_ji_icon28,
                                    R.mipmap.monitor_ji_icon26,R.mipmap. monitor_ji_icon27};
                        } else if ("1".equals(FAlarmOffLine)) {//离线
                            ints = new int[]{R.mipmap.monitor_ji_icon1, R.mipmap.monitor_ji_icon6,
                                    R.mipmap.monitor_ji_icon7, R.mipmap.monitor_ji_icon5,
                                    R.mipmap.monitor_ji_icon8, R.mipmap.monitor_ji_icon4,
                                    R.mipmap.monitor_ji_icon2, R.mipmap.monitor_ji_icon3};
                        } else if (FSpeed > 0) {//行驶
                            ints = new int[]{R.mipmap.monitor_ji_icon17, R.mipmap.monitor_ji_icon22,
                                    R.mipmap.monitor_ji_icon23, R.mipmap.monitor_ji_icon21,
                                    R.mipmap.monitor_ji_icon24, R.mipmap.monitor_ji_icon20,
                                    R.mipmap.monitor_ji_icon18, R.mipmap.monitor_ji_icon19};
                        } else {//静止
                            ints = new int[]{R.mipmap.monitor_ji_icon9, R.mipmap.monitor_ji_icon14,
                                    R.mipmap.monitor_ji_icon15, R.mipmap.monitor_ji_icon13,
                                    R.mipmap.monitor_ji_icon16, R.mipmap.monitor_ji_icon12,
                                    R.mipmap.monitor_ji_icon10, R.mipmap.monitor_ji_icon11};
                        }
                        break;
                    default:
                        break;
                }

                //根据角度来设置图片
                Log.e("mapdbg", "addMark: 度数=====》"+ FDirection + " **********  " + i);
                setDegreeToImage(i,ints,iv_arrows);

                // The label background follows the same priority as the icon set: alarm, offline,
                // moving, stopped.
                if (FAlarmCount > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                } else if ("1".equals(FAlarmOffLine)) {//离线
                    ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                } else if (FSpeed > 0) {//行驶
                    ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                } else {//静止
                    ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                }
                // Read back by the click handler through split(","); a null FVehicleGUID becomes
                // the text "null", because string concatenation converts it.
                String title = FVehicleGUID + "," + FVehicleName + ","  + FAssetID + "," + FAssetGUID;
                // Must be taken now, because the next addMark call changes the same shared layout.
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                if (bitmapDescriptor != null){
                    // Markers are only queued here; setMarkers adds them all in one addOverlays
                    // call, and setMarker adds its one marker the same way.
                    MarkerOptions markerOptions = new MarkerOptions().position(baiduLatLng).title(title).icon(bitmapDescriptor).anchor(0.1f,1f);
                    listBitmapDescriptor.add(bitmapDescriptor);
                    listOverlayOptions.add(markerOptions);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画历史轨迹点
     *
     * @param positionList
     */
    protected void drawMyPosition(List<LatLng> positionList) {
        // 有的点才添加
        if (positionList != null && positionList.size() > 0) {
            // One marker per point, labelled from 1 in track order.
            for (int i = 0; i < positionList.size(); i++) {
                showPositionMark(positionList.get(i), i + 1);
            }
        }

        if (positionList == null || positionList.size() <= 0) {
            return;
        }

        // Fits the camera to the bounds of all track points.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng position : positionList) {
            builder.include(position);
        }
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.setMapStatus(mapstatusupdate);
    }

    /**
     * 连线
     *
     * @param positionList
     */
    protected void connectPosition(List<LatLng> positionList) {
        // A line needs at least two points; a single point still gets the camera fit below.
        if (positionList != null && positionList.size() >= 2) {
            OverlayOptions lineOptions = new PolylineOptions().color(ContextCompat.getColor(context,R.color.rule_run_color)).width(10)
                    .points(positionList).dottedLine(true).customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            // Replaces the held line, so any earlier line can no longer be removed through
            // lineOverlay.
            lineOverlay = mBaiduMap.addOverlay(lineOptions);
        }

        // 有的点才添加
        if (positionList == null || positionList.size() <= 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng position : positionList) {
            builder.include(position);
        }
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.setMapStatus(mapstatusupdate);
    }

    /**
     * 划线
     *
     * @param positionList
     */
    protected void drawMyRoute(List<LatLng> positionList) {
        // The time labels come from savePositionList at the same indices as positionList, so the
        // end label reads its time from that list's last entry.
        if (positionList != null && positionList.size() >= 2) {

            showEndMark(positionList.get(positionList.size()-1),savePositionList.get(positionList.size()-1).getFGPSDateTime());
            showStartMark(positionList.get(0),savePositionList.get(0).getFGPSDateTime());

            OverlayOptions lineOptions = new PolylineOptions().color(ContextCompat.getColor(context,R.color.rule_run_color)).width(10)
                    .points(positionList).dottedLine(true).customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            mBaiduMap.addOverlay(lineOptions);
        } else {
            // A one-point track gets only the start label, with no line.
            showStartMark(positionList.get(0),savePositionList.get(0).getFGPSDateTime());
        }

        // 有的点才添加
        if (positionList == null || positionList.size() <= 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng position : positionList) {
            builder.include(position);
        }
        MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        mBaiduMap.setMapStatus(mapstatusupdate);
    }

    /**
     * 回放时车辆的Marker
     *
     * @param currentPosition
     * @param direction
     */
    private void showMark(LatLng currentPosition,int direction) {
        // The icon is rotated by 360 minus the direction; for example, a direction of 90 gives a
        // rotation of 270.
        OverlayOptions overlayOptions = new MarkerOptions()
                .position(currentPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car))
                .rotate(360-direction)
                .anchor(0.5f,0.5f);
        // Kept so the next setPlayIndex can remove it.
        overlay = mBaiduMap.addOverlay(overlayOptions);
    }


    /**
     * 显示轨迹点markers
     *
     * @param markersLatLng
     * @param currentIndex
     */
    private void showPositionMark(LatLng markersLatLng, int currentIndex) {
        // A fresh layout is inflated for every point, so each marker keeps its own number.
        View markView = LayoutInflater.from(context).inflate(
                R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = markView.findViewById(R.id.iv_position_icon);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position);
        TextView tv_position_num = markView.findViewById(R.id.iv_position_num);
        tv_position_num.setText(currentIndex + "");

        Bitmap bitmap = BitmapUtils.getViewBitmap(markView);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(bitmap);
        bitmap.recycle();
        // The empty title makes the click handler ignore this marker.
        OverlayOptions markOverlay = new MarkerOptions().position(markersLatLng)// 设置位置
                .title("").icon(bitmapDescriptor);// 设置图标样式
        // 在地图上添加Marker
        mBaiduMap.addOverlay(markOverlay);
        bitmapDescriptor.recycle();
    }

    /**
     * Same drawing as showPositionMark, with the played icon; the result is stored in overlay so
     * the next playIndex removes it.
     */
    private void showPlayPositionMark(LatLng markersLatLng, int currentIndex) {
        View markView = LayoutInflater.from(context).inflate(
                R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = markView.findViewById(R.id.iv_position_icon);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position_palyed);

        TextView tv_position_num = markView.findViewById(R.id.iv_position_num);
        tv_position_num.setText(currentIndex + "");

        Bitmap bitmap = BitmapUtils.getViewBitmap(markView);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(bitmap);
        bitmap.recycle();
        OverlayOptions markOverlay = new MarkerOptions().position(markersLatLng)// 设置位置
                .title("").icon(bitmapDescriptor);// 设置图标样式
        // 在地图上添加Marker
        overlay = mBaiduMap.addOverlay(markOverlay);
        bitmapDescriptor.recycle();
    }


    /**
     * 显示开始标识
     *
     * @param currentPosition
     * @param time            时间
     */
    private void showStartMark(LatLng currentPosition, String time) {
        // The start label shows the first point's time and is anchored near its bottom-left
        // corner.
        View markView = LayoutInflater.from(context).inflate(
                R.layout.layout_rulelock_start_position_map, null);
        TextView tv_start_time = markView.findViewById(R.id.tv_start_time);
        tv_start_time.setText(time);
        OverlayOptions markOverlay = new MarkerOptions().position(currentPosition)// 设置位置
                .title("")
                .icon(BitmapDescriptorFactory.fromView(markView)).anchor(0.065f, 1.0f);// 设置图标样式
        // 在地图上添加Marker
        mBaiduMap.addOverlay(markOverlay);
    }

    /**
     * 显示结束标识
     *
     * @param currentPosition
     * @param time
     */
    private void showEndMark(LatLng currentPosition, String time) {
        View markView = LayoutInflater.from(context).inflate(
                R.layout.layout_rulelock_end_position_map, null);
        TextView tv_end_time = markView.findViewById(R.id.tv_end_time);
        tv_end_time.setText(time);

        OverlayOptions markOverlay = new MarkerOptions().position(currentPosition)// 设置位置
                .title("")
                .icon(BitmapDescriptorFactory.fromView(markView)).anchor(0.065f, 1.0f);
        // 在地图上添加Marker
        mBaiduMap.addOverlay(markOverlay);
    }

    //gps转百度
    private LatLng gpsToBaidu(LatLng latLng){
        // Two PositionUtil conversions run in turn, with the first one's output feeding the
        // second; if the first returns null, the SDK converter in gpsToBaidu2 is used instead.
        Gps gcjGps = PositionUtil.gps84_To_Gcj02(latLng.latitude,latLng.longitude);
        if (gcjGps != null) {
            Gps bdGps = PositionUtil.gcj02_To_Bd09(gcjGps.getWgLat(), gcjGps.getWgLon());

            return new LatLng(bdGps.getWgLat(), bdGps.getWgLon());
        } else {
            return gpsToBaidu2(latLng);
        }
    }

    private void setDegreeToImage(int i,int[] ints,ImageView iv){
        // Sectors 0 to 7 pick the matching icon, and any other value, such as 8, uses ints[0].
        switch (i){
            case 0:
                iv.setImageResource(ints[0]);
                break;
            case 1:
                iv.setImageResource(ints[1]);
                break;
            case 2:
                iv.setImageResource(ints[2]);
                break;
            case 3:
                iv.setImageResource(ints[3]);
                break;
            case 4:
                iv.setImageResource(ints[4]);
                break;
            case 5:
                iv.setImageResource(ints[5]);
                break;
            case 6:
                iv.setImageResource(ints[6]);
                break;
            case 7:
                iv.setImageResource(ints[7]);
                break;
            default:
                iv.setImageResource(ints[0]);
                break;
        }

    }

    private LatLng gpsToBaidu2(LatLng latLng){
        CoordinateConverter converter  = new CoordinateConverter();
        // Used only as the fallback path; the Baidu SDK converter converts the point from the
        // COMMON coordinate type.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(latLng);

        return converter.convert();
    }
}
