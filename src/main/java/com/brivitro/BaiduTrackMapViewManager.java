/*
 * Backs a React Native map component on Baidu TextureMapView that draws either a fleet of vehicle
 * markers (marker, markers props) or a recorded track (tracks, isConnect, isHasLine, playIndex
 * props). For vehicles, one inflated template view is restyled per vehicle and snapshotted into
 * that vehicle's icon. Track points are converted from GPS to Baidu coordinates and stored in list
 * and savePositionList. They are then drawn as a route with start and end labels or as numbered
 * points, optionally joined by a polyline. State lives on the manager, not on each view: mBaiduMap
 * is the map of the last tracks prop, and isConnect, isHasLine and playIndex act on it, so they
 * need tracks first. Host lifecycle calls are passed on to every mounted map, and a dropped map is
 * destroyed.
 */
package com.brivitro;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.utils.Gps;
import com.brivitro.utils.HistoricalRouteEntity;
import com.brivitro.utils.PositionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves every view it creates, so the fields below hold the most recent values
 * across all of them, not per-map state.
 */
public class BaiduTrackMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener{

    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Map of the view whose tracks prop was last set; every track helper and setPlayIndex draw on
     * it.
     */
    private BaiduMap mBaiduMap;
    private HashMap<String, Marker> mMarkerMap = new HashMap<>();
    private HashMap<String, List<Marker>> mMarkersMap = new HashMap<>();
    /**
     * Context of the most recently created view, used to inflate track layouts and resolve colors.
     */
    private Context context;

    /**
     * Vehicle marker template, inflated without a parent so it is never shown itself. addMark
     * restyles this single view for each vehicle, so each icon must be captured before the next
     * vehicle overwrites it.
     */
    private View view;
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows;
    private ImageView iv_device_state;
    private TextView tv_FAssetID;
    private List<BitmapDescriptor> listBitmapDescriptor;  // 地图coin的图片
    private List<OverlayOptions> listOverlayOptions;           //overlay options 集合
    /**
     * Last non-empty markers array; addMark reads its size to pick the icon path, so a later
     * single marker prop also follows this size.
     */
    private ReadableArray markersArray;   // 所有的小车点
    /**
     * The playback marker; kept so setPlayIndex can remove it before drawing the next one, leaving
     * at most one on the map.
     */
    private Overlay overlay; //当前的点
    /**
     * Positions of vehicles with non-zero coordinates, gathered by addMark; setMarkers frames the
     * camera on them.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Parallel to list: entry i of both is the same kept track point, which drawMyRoute and
     * setPlayIndex rely on.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();
    private List<LatLng> list = new ArrayList<LatLng>();
    /**
     * Read by setTracks when lineType is 0: 1 adds a polyline over the numbered points.
     */
    private int pathType = 0;  // 轨迹没有连线typ0  连线type1
    /**
     * 1 draws a route with start and end labels and a car arrow for playback; 0 draws numbered
     * points and a numbered playback marker.
     */
    private int lineType = 1;  // 轨迹显示魏点1   轨迹显示飞点

    /**
     * Holds only the polyline from connectPosition, so isConnect false can remove it; the route
     * line from drawMyRoute is not kept here.
     */
    private Overlay lineOverlay;  // 轨迹连线

    private ReadableArray tracks; // 轨迹数据
    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        // Overwritten by every new view; later inflations use this newest context.
        context = reactContext;
        reactContext.addLifecycleEventListener(this);
        // Each new view replaces the template, so marker icons for all maps are built from the
        // newest one.
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        mapView = new TextureMapView(reactContext);
        mapViews.add(mapView);
        // Zoom controls start hidden; the zoomControlsVisible prop can turn them back on.
        mapView.showZoomControls(false);
        return mapView;
    }

    /**
     * 是否显示ZoomControls
      */
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView view, boolean zoomControlsVisible) {
        view.showZoomControls(zoomControlsVisible);
    }

    /**
     * 前端传递的地图中心点
     */
    @ReactProp(name = "center")
    public void setCenter(TextureMapView view, ReadableMap center) {
        Log.e("hyj", "setCenter: --->1");
        if(center != null){
            Log.e("hyj", "setCenter: --->2");
            double latitude = center.getDouble("FLatitude");
            double longitude = center.getDouble("FLongitude");
            LatLng point = new LatLng(latitude,longitude);
            // Jumps without animation to zoom 15; a null center leaves the camera as it is.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(point)
                    .zoom(15)
                    .build());
            view.getMap().setMapStatus(update);
        }
    }

    /**
     * 前端传递的  Marker
     */
    @ReactProp(name = "marker")
    public void setMarker(TextureMapView view, ReadableMap markerInfo) {
        Log.e("hyj", "setMarker: --->1");
        BaiduMap baiduMap = view.getMap();
        if(markerInfo!=null){
            Log.e("hyj", "setMarker: --->2" + markerInfo);
            // Draws this one marker on the map: fresh lists, the marker, then the list added to
            // the map as setMarkers does.
            initMark();
            // The map is not cleared first, so each marker prop adds to whatever is already drawn,
            // and points keeps growing.
            addMark(baiduMap, markerInfo);
            baiduMap.addOverlays(listOverlayOptions);
            // The camera centers on the raw coordinates even when addMark skipped a zero position.
            double latitude = markerInfo.getDouble("FLatitude");
            double longitude = markerInfo.getDouble("FLongitude");
            LatLng point = new LatLng(latitude,longitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(point)
                    .zoom(15)
                    .build());
            view.getMap().setMapStatus(update);
        }
    }

    /**
     * 前端传递的所有的  Marker
     */
    @ReactProp(name = "markers")
    public void setMarkers(TextureMapView view, ReadableArray markersInfo){
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        BaiduMap baiduMap = view.getMap();
        // Removes every overlay on this map, track drawings included; points is reset so framing
        // uses only this batch.
        baiduMap.clear();
        points.clear();
        if(markersInfo!=null && markersInfo.size()>0){
            // Stored before the loop because addMark reads its size to choose how to build icons.
            markersArray = markersInfo;
            initMark();

            for(int i =0;i<markersInfo.size();i++){
                Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                addMark(baiduMap, markersInfo.getMap(i));
            }
            if(listOverlayOptions.size()>0){
                Log.e("hyj", "添加到地图: =========>" );
                baiduMap.addOverlays(listOverlayOptions);
                // Only descriptors from the 100-or-more path are in this list; fromView icons are
                // not recycled here.
                for(int i = 0;i < listBitmapDescriptor.size();i++){
                    listBitmapDescriptor.get(i).recycle(); // 清除图片  相当于destroy
                }
                listBitmapDescriptor.clear();   // 清楚list
                listOverlayOptions.clear();   // 清楚list
            }

            // With two or more points the camera fits their bounding box, e.g. (22.50, 113.90) and
            // (22.60, 114.00) give a box spanning both corners.
            if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for(LatLng tempLatLng:points){
                    builder.include(tempLatLng);
                }
                if (baiduMap != null) {
                    try{
                    // An exception from fitting is printed and the camera stays where it was.
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            } else if (points.size() == 1) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(points.get(0))
                        .zoom(15)
                        .build()));
            }else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(new LatLng(22.583163, 113.928950))
                        .zoom(15)
                        .build()));
            }

        }else{
            // Null or empty input leaves the map cleared and moves to the default center;
            // markersArray keeps its previous value.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(22.583163, 113.928950))
                    .zoom(15)
                    .build()));
        }

    }


    //----------------------------轨迹开始----------------------------


    /**
     * 前端传递的是否连线
     */
    @ReactProp(name = "isConnect")
    public void setConnect(TextureMapView view, boolean isConnect){
        Log.e("hyj", "是否连线setLine: ---->" + isConnect);
        // Draws nothing until tracks has produced at least one point. The flag is kept even then,
        // and setTracks reads it for the next track.
        pathType = isConnect ? 1 : 0;
        if(list==null || list.size()<1){
            return;
        }
        // The polyline is drawn on mBaiduMap, the map of the last tracks prop.
        if(isConnect){
            pathType = 1;
            connectPosition(list);  // 连线
        }else{
            pathType = 0;
            // Removes only the connect line; a route line drawn by drawMyRoute stays.
            if(lineOverlay!=null){
                lineOverlay.remove();
            }
        }
    }

    /**
     * 前端传递的魏点飞点
     */
    @ReactProp(name = "isHasLine")
    public void setLine(TextureMapView view,  boolean isHasLine){
        Log.e("hyj", "是否轨迹线还是点setLine: ---->" + isHasLine);
        // Only stores the mode; it takes effect at the next tracks or playIndex prop.
        if(isHasLine){
            lineType = 1;
        }else{
            lineType = 0;
        }
    }

    /**
     * 前端传递的轨迹数据
     */
    @ReactProp(name = "tracks")
    public void setTracks(TextureMapView view, ReadableArray tracksInfo){
        Log.e("hyj", "轨迹setLine: ---->");
        mBaiduMap = view.getMap();
        // Clears vehicle markers and the previous track, including any playback marker.
        mBaiduMap.clear();
        // An empty or null track leaves no old points behind for playIndex and isConnect.
        savePositionList.clear();
        list.clear();
        if(tracksInfo!=null && tracksInfo.size()>0){
            for(int i =0;i<tracksInfo.size();i++){
                ReadableMap tempInfo = tracksInfo.getMap(i);
                double latitude = tempInfo.getDouble("FLatitude");
                double longitude = tempInfo.getDouble("FLongitude");
                String FGPSDateTime = tempInfo.getString("FGPSDateTime");
                int direction = tempInfo.getInt("FDirection");

                // Points with a zero latitude or longitude are dropped, so indexes count kept
                // points only: in a three-point track whose middle point is (0, 0), playIndex 1
                // shows the third input point.
                if (latitude != 0 && longitude != 0) {
                    HistoricalRouteEntity.FObjectEntity tempObject = new HistoricalRouteEntity.FObjectEntity();
                    LatLng gpsLatLng = new LatLng(latitude, longitude);
                    // Stored already in Baidu coordinates, so every later drawing and playIndex
                    // use converted positions.
                    LatLng baiduLatLng = gpsToBaidu(gpsLatLng);
                    tempObject.setLatLng(baiduLatLng);
                    tempObject.setFGPSDateTime(FGPSDateTime);
                    tempObject.setFDirection(direction);
                    savePositionList.add(tempObject);
                    list.add(baiduLatLng);
                }
            }
            Log.e("hyj", "真正轨迹点: --->" + list.size());
            // If every point was dropped, the map stays cleared and the camera does not move.
            if(list==null || list.size()<1){
                return;
            }
            // Route mode ignores pathType; in point mode pathType 1 adds a polyline over the
            // numbered points.
            if(lineType == 1){
                drawMyRoute(list);  // 画轨迹
            }else{
                if(pathType == 0){
                    drawMyPosition(list);  // 不连线
                }else{
                    drawMyPosition(list);  // 不连线
                    connectPosition(list);  // 连线
                }
            }


        }else{
            // Empty or null tracks animate to the fixed default center on an empty map.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(new LatLng(22.583163, 113.928950))
                    .zoom(15)
                    .build());
            mBaiduMap.animateMapStatus(update);
        }
    }


    /**
     * 前端传递的当前播放点的序号
     */
    @ReactProp(name = "playIndex")
    public void setPlayIndex(TextureMapView view, int playIndex){
        Log.e("hyj", "setPlayIndex: --->" + playIndex);
        // Removed first, so an index out of range, such as -1, just clears the playback marker.
        if (overlay != null) {
            overlay.remove();
        }
        if (playIndex >= 0 && playIndex < savePositionList.size()) {
            if(lineType == 1){
                // Route mode shows a car arrow turned by the point's direction; point mode shows a
                // played-style numbered marker with a 1-based label, so index 0 reads 1.
                showMark(savePositionList.get(playIndex).getLatLng(), savePositionList.get(playIndex).getFDirection());
            }else{
                showPlayPositionMark(savePositionList.get(playIndex).getLatLng(), playIndex + 1);
            }
        }
    }


//----------------------------------------------------------------------
// 初始化小车

    /**
     * 初始化小车
     */
    private void initMark() {
        // New lists on each call, so options and descriptors from an earlier batch are not added
        // again.
        listBitmapDescriptor = new ArrayList<>();
        listOverlayOptions = new ArrayList<>();

        try {
            // Looks up the template's children that addMark restyles for each vehicle.
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将每个小车添加到地图中
     */
    private void addMark(BaiduMap baiduMap,ReadableMap tempInfo) {
        // A missing key or wrong type in one entry is printed and only that vehicle is skipped;
        // earlier vehicles stay in the lists.
        try {
            double latitude = tempInfo.getDouble("FLatitude");
            double longitude = tempInfo.getDouble("FLongitude");
            LatLng point = new LatLng(latitude,longitude);
            String FAssetID = tempInfo.getString("FAssetID");
            String FAssetGUID = tempInfo.getString("FAssetGUID");
            boolean FLockStatus = tempInfo.getBoolean("FLockStatus");
            int FAlarmCount = tempInfo.getInt("FAlarmCount");
            boolean FAlarmOffLine = tempInfo.getBoolean("FAlarmOffLine");
            int FSpeed = tempInfo.getInt("FSpeed");
            int FDirection = tempInfo.getInt("FDirection");

            Log.e("hyj", "经纬度: --->" + latitude + " " + longitude);
            // Vehicles at a zero latitude or longitude get no marker and are left out of camera
            // framing.
            if (latitude != 0 && longitude != 0) {

                points.add(point);
                tv_FAssetID.setText(FAssetID);
                if (FLockStatus) {
                    iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                } else {
                    iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                }


                // Color precedence is alarm, then offline, then moving, then stopped: FAlarmCount
                // 2 with FAlarmOffLine true still shows the alarm color.
                if (FAlarmCount > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                    iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_red);
                } else if (FAlarmOffLine) {
                    ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                    iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_gray);
                } else if (FSpeed> 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                    iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_green);
                } else {
                    ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                    iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_orange);
                }

                // The arrow is turned FDirection degrees inside the template before the snapshot.
                iv_arrows.setRotation(FDirection);
                // Below 100 vehicles, or a lone marker before any markers, each icon is built with
                // fromView. At 100 or more the template is rendered to a bitmap, wrapped, and the
                // source bitmap recycled at once. The descriptor is kept so setMarkers can recycle
                // it after adding.
                if (markersArray == null || markersArray.size() < 100) {
                    Log.e("hyj", "小于一百: =========>" );
                    OverlayOptions overlayOptions = new MarkerOptions()
                            .position(point)
                            .title(FAssetGUID)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .anchor(0.1f, 1.0f);
                    listOverlayOptions.add(overlayOptions);
                } else {
                    Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    bitmap.recycle();
                    OverlayOptions overlayOptions = new MarkerOptions()
                            .position(point)
                            .title(FAssetGUID)
                            .icon(bitmapDescriptor)
                            .anchor(0.1f, 1.0f);
                    listBitmapDescriptor.add(bitmapDescriptor);
                    listOverlayOptions.add(overlayOptions);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
//--------------------------------轨迹---------------------------------------------

    /**
     * 绘制路径位置
     */
    protected void drawMyPosition(List<LatLng> list) {
        // 点位置和图标
        if (list != null && list.size() > 0) {
            // Labels are 1-based, matching the numbers showPlayPositionMark gives during playback.
            for (int i = 0; i < list.size(); i++){
                LatLng latLng = list.get(i);
                showPositionMark(latLng, i + 1);
            }
        }

        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng: list) {
                builder.include(latLng);
            }
            // Frames all points without animation.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 连线
     */
    protected void connectPosition(List<LatLng> list) {
        // A line needs at least two points; with one point this only reframes the camera.
        if (list != null && list.size() >= 2) {
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .color(ContextCompat.getColor(context, R.color.rule_run_color))
                    .width(10)
                    .points(list)
                    .dottedLine(true)
                    .customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            // 在地图上画出线条图层
            lineOverlay = mBaiduMap.addOverlay(mOverlayOptions);
        }

        // 设置地图显示范围
        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : list) {
                builder.include(latLng);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 绘制路径
     */
    protected void drawMyRoute(List<LatLng> list) {
        // 起点与终点位置及时间
        if (list != null && list.size() >= 2) {
            // Takes the end time from the same index as the end point, which holds because
            // setTracks appends to both lists together.
            showEndMark(list.get(list.size() - 1), savePositionList.get(list.size() - 1).getFGPSDateTime());
            showStartMark(list.get(0), savePositionList.get(0).getFGPSDateTime());
            // 画线
            OverlayOptions mOverlayOptions = new PolylineOptions()
                    .color(ContextCompat.getColor(context, R.color.rule_run_color))
                    .width(10)
                    .points(list)
                    .dottedLine(true)
                    .customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            // The route line is not kept in lineOverlay, so isConnect false leaves it on the map.
            mBaiduMap.addOverlay(mOverlayOptions);
        } else {
            // setTracks calls this only with at least one point, so index 0 exists here.
            showStartMark(list.get(0), savePositionList.get(0).getFGPSDateTime());
        }


        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng: list) {
                builder.include(latLng);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

//--------------------------------轨迹---------------------------------------------

    /**
     * 画点
     */
    private void showMark(LatLng latLng, int direction) {
        // The icon is rotated by 360 minus the direction: direction 90 gives rotate(270). It is
        // centered on the point by the 0.5 anchors.
        overlay = mBaiduMap.addOverlay(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car))
                .rotate(360 - direction)
                .anchor(0.5f, 0.5f));
    }


    /**
     * 绘制位置
     */
    private void showPositionMark(LatLng latLng, int index) {
        // Each point gets its own inflated view, so icons never share state the way vehicle
        // markers do.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = view.findViewById(R.id.iv_position_icon);
        TextView iv_position_num = view.findViewById(R.id.iv_position_num);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position);
        iv_position_num.setText(index + "");
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bmp);
        // The source bitmap is freed once wrapped, and the descriptor is recycled after the
        // overlay has been added.
        bmp.recycle();
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(bitmap);
        mBaiduMap.addOverlay(options);
        bitmap.recycle();
    }

    /**
     * 绘制播放的点位置
     */
    private void showPlayPositionMark(LatLng latLng, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = view.findViewById(R.id.iv_position_icon);
        TextView iv_position_num = view.findViewById(R.id.iv_position_num);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position_palyed);
        iv_position_num.setText(index + "");
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bmp);
        bmp.recycle();
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(bitmap);
        // Unlike showPositionMark, the overlay is kept so the next playIndex can remove it.
        overlay = mBaiduMap.addOverlay(options);
        bitmap.recycle();
    }

    /**
     * 绘制起点
     */
    private void showStartMark(LatLng latLng,String time) {
        // Start and end labels are built from their views at each call and anchored near the left
        // of the bottom edge (0.065, 1.0).
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        TextView tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_start_time.setText(time);
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(BitmapDescriptorFactory.fromView(view))
                .anchor(0.065f, 1.0f);
        mBaiduMap.addOverlay(options);
    }

    /**
     * 绘制终点
     */
    private void showEndMark(LatLng latLng,String time) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);
        TextView tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_end_time.setText(time);
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(BitmapDescriptorFactory.fromView(view))
                .anchor(0.065f, 1.0f);
        mBaiduMap.addOverlay(options);
    }
    // 84地图转换百度的
    private LatLng gpsToBaidu(LatLng ll) {
        // Converts WGS-84 to GCJ-02 and then to BD-09; if the first step returns null, the SDK
        // converter is used instead.
        Gps gps = PositionUtil.gps84_To_Gcj02(ll.latitude, ll.longitude);
        if (gps != null) {
            gps = PositionUtil.gcj02_To_Bd09(gps.getWgLat(), gps.getWgLon());
            return new LatLng(gps.getWgLat(), gps.getWgLon());
        } else {
            return gpsToBaidu2(ll);
        }
    }

    private LatLng gpsToBaidu2(LatLng ll) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        // Treats the input as the SDK's COMMON coordinate type for conversion to Baidu
        // coordinates.
        converter.from(CoordinateConverter.CoordType.COMMON);
        // 待转换坐标
        converter.coord(ll);
        // 得到转换后的baidu坐标
        return converter.convert();
    }

    @Override
    public String getName() {
        // The JavaScript side looks this native component up by this name.
        return "BaiduTrackMapView";
    }

    @Override
    public void onHostResume() {
        Log.e("hyj", "onHostResume: ---->");
        // Forwards host lifecycle to every map. The map needs these calls to pause and release
        // its rendering.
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
        // Removed before destroying, so later host lifecycle callbacks no longer reach this map.
        mapViews.remove(view);
        view.onDestroy();
    }
}
