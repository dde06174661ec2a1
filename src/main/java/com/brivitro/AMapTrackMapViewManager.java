/*
 * Exposes an AMap TextureMapView to React Native as the AMapTrackMapView component and turns its
 * props into map overlays: device markers, a recorded track drawn as a line or as numbered points,
 * and a playback marker that moves along it. React calls createViewInstance and then the prop
 * setters, which share mutable fields: the current AMap, the converted track points with their
 * entities, the marker options list and the pathType and lineType flags. Because of this, the mode
 * flags must already be set when tracks arrive for a redraw to use them. Track points are
 * filtered, converted by gpsToMars, then drawn by drawMyRoute, drawMyPosition or connectPosition,
 * and each of these ends by fitting the camera to the points. The manager also listens to the host
 * lifecycle and forwards resume, pause and destroy to each map view it still holds.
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
import com.brivitro.utils.HistoricalRouteEntity;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * description：高德轨迹自定义地图窗口
 */

@SuppressWarnings("ALL")
public class AMapTrackMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {

    /**
     * Last view created; each new instance overwrites it, so with several mounted views it refers
     * only to the newest one.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Map that the drawing helpers and playback markers use; createViewInstance sets it and
     * setTracks replaces it with the map of the view it was given.
     */
    private AMap aMap;
    /**
     * Last non-empty array passed to setMarkers; addMark reads its size to pick the icon style,
     * including for later single markers.
     */
    private ReadableArray markersArray;
    private ThemedReactContext trContext;
    private ReadableArray tracks;

    /**
     * Child views of the shared marker layout, looked up again by initMark and restyled by addMark
     * for every marker before its icon is captured.
     */
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows, iv_device_state;
    private TextView tv_FAssetID;
    private View view;
    /**
     * Entries built in step with list by setTracks, so index i here describes list.get(i);
     * drawMyRoute and setPlayIndex rely on this.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();
    /**
     * Options gathered by addMark and handed to addMarkers in one batch; initMark replaces it with
     * a new empty list each time.
     */
    private ArrayList<MarkerOptions> listOverlayOptions;
    private Context context;
    /**
     * Polyline from the last connectPosition call, kept so setConnect can remove it when
     * connecting is turned off.
     */
    private Polyline lineOverlay;
    //集合点
    private Marker overlay;
    /**
     * Track points after the zero filter and coordinate conversion, in input order; setConnect
     * redraws from this list.
     */
    private List<LatLng> list = new ArrayList<>();
    private List<BitmapDescriptor> listBitmapDescriptor;
    /**
     * Positions of markers that passed the zero filter in addMark, used by setMarkers to choose
     * how the camera is fitted.
     */
    private List<LatLng> points = new ArrayList<>();

    private int pathType = 0; //0.表示不连线。 1.表示连线
    private int lineType = 1;  //0.表示点。 1.表示轨迹线

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        // Stored for inflating layouts and resolving colours in the drawing helpers.
        context = reactContext;
        trContext = reactContext;
        // Registers this manager so the host resume, pause and destroy callbacks reach the map
        // views.
        reactContext.addLifecycleEventListener(this);
        // One marker layout is inflated here and reused for every device marker; addMark changes
        // its contents before each capture.
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        mapView = new TextureMapView(reactContext);
        // The map view needs onCreate before its map is used; the saved bundle comes from the
        // activity.
        mapView.onCreate(MainActivity.bundle);
        mapViews.add(mapView);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false); //地图上不显示缩放控件
        return mapView;
    }


    @Override
    public String getName() {
        return "AMapTrackMapView";
    }

    //设置缩放按钮是否可用
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView mapView, boolean visible) {
        // Applies to the map of the view React passed, not to the shared aMap field.
        mapView.getMap().getUiSettings().setZoomControlsEnabled(visible);
    }

    //设置中心点
    @ReactProp(name = "center")
    public void setCenter(TextureMapView mapView, ReadableMap center) {
        Log.e("trk", "setCenter: --->1");
        // A null center leaves the camera unchanged.
        if (center != null) {
            Log.e("trk", "setCenter: --->2");
            AMap aMap = mapView.getMap();
            double latitude = center.getDouble("FLatitude");
            double longitude = center.getDouble("FLongitude");

            LatLng point = new LatLng(latitude, longitude);
            // The zoom is set at once to a fixed 15 and only the move to the point is animated, so
            // every recentre ends at the same zoom.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(point));
        }
    }

    //设置单个覆盖物
    @ReactProp(name = "marker")
    public void setMarker(TextureMapView mapView, ReadableMap marker) {
        Log.e("trk", "setMarker: --->1");
        // A marker prop adds to whatever is already on the map; unlike setMarkers it does not
        // clear existing overlays or the points list first.
        AMap map = mapView.getMap();
        if (marker != null) {
            Log.e("trk", "setMarker: --->2" + marker);
            // A fresh options list holds this one marker, which is drawn on the map passed in; the
            // camera is moved on the same map.
            initMark();
            addMark(map, marker);
            map.addMarkers(listOverlayOptions, false);
            double latitude = marker.getDouble("FLatitude");
            double longitude = marker.getDouble("FLongitude");
            //定义Maker坐标点
            LatLng point = new LatLng(latitude, longitude);

            map.moveCamera(CameraUpdateFactory.zoomTo(15f));
            map.animateCamera(CameraUpdateFactory.changeLatLng(point));

        }
    }

    //设置地图多个覆盖物
    @ReactProp(name = "markers")
    public void setMarkers(TextureMapView mapView, ReadableArray markers) {
        Log.e("trk", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        AMap map = mapView.getMap();
        // Clears every overlay on this map, which also removes any track line, numbered points or
        // playback marker that setTracks or setPlayIndex drew.
        map.clear();  //清除所有图层
        // Emptied before addMark refills it, so the camera logic below sees only this call's
        // markers.
        points.clear();
        if (markers != null && markers.size() > 0) {
            // Kept for addMark, whose icon choice depends on the total count of this array.
            markersArray = markers;
            initMark();
            for (int i = 0; i < markers.size(); i++) {
                Log.e("trk", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                ReadableMap marker = markers.getMap(i);
                addMark(map, marker);
            }
            // All options are added in one call after the loop, so markers that addMark skipped
            // for zero coordinates never reach the map.
            map.addMarkers(listOverlayOptions, true);
            // Two or more points fit the camera to their bounds with 100 padding; one point
            // centres on it at zoom 15; none falls back to the fixed default position.
            if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                if (map != null) {
                    try {
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (points.size() == 1) {
                //如果只剩下一个时
                map.moveCamera(CameraUpdateFactory.zoomTo(15f));
                map.animateCamera(CameraUpdateFactory.changeLatLng(points.get(0)));
            } else {
                //如果没有点
                map.moveCamera(CameraUpdateFactory.zoomTo(15f));
                map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
            }

        } else {
            //如果没有点
            map.moveCamera(CameraUpdateFactory.zoomTo(15f));
            map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
        }
    }

    //是否连线
    @ReactProp(name = "isConnect")
    public void setConnect(TextureMapView mapView, boolean isConnect) {
        Log.e("trk", "是否连线setLine: ---->" + isConnect);
        // Nothing is drawn until setTracks has stored at least one point. A toggle that arrives
        // earlier still takes effect, because setTracks reads pathType after this returns.
        pathType = isConnect ? 1 : 0;
        if (list == null || list.size() < 1) return;
        if (isConnect) {
            pathType = 1;
            connectPosition(list);
        } else {
            pathType = 0;
            if (lineOverlay != null)
                lineOverlay.remove();
        }
    }

    //是否轨迹线还是点
    @ReactProp(name = "isHasLine")
    public void setLine(TextureMapView mapView, boolean isHasLine) {
        Log.e("trk", "是否轨迹线还是点setLine: ---->" + isHasLine);

        // Only the flag changes; nothing is redrawn until the next setTracks, and setPlayIndex
        // reads it to choose the playback marker style.
        if (isHasLine) {
            lineType = 1;
        } else {
            lineType = 0;
        }
    }

    //设置轨迹
    @ReactProp(name = "tracks")
    public void setTracks(TextureMapView mapView, ReadableArray tracks) {
        Log.e("trk", "轨迹setLine: ---->");
        // Drawing helpers use the aMap field, so it is pointed at this view's map before anything
        // is drawn.
        aMap = mapView.getMap();
        // The map is cleared even when the new array is empty, so an empty tracks prop removes the
        // old track and recentres on the default position.
        aMap.clear();
        if (tracks != null && tracks.size() > 0) {
            // Both lists are reset together so they stay parallel; a null or empty array leaves
            // the previous entries in place.
            savePositionList.clear();
            list.clear();
            for (int a = 0; a < tracks.size(); a++) {
                ReadableMap track = tracks.getMap(a);
                double FLatitude = track.getDouble("FLatitude");
                double FLongitude = track.getDouble("FLongitude");

                String FGPSDateTime = track.getString("FGPSDateTime");
                int FDirection = track.getInt("FDirection");
                int FSpeed = track.getInt("FSpeed");

                // A point is dropped when either coordinate is exactly zero, for example (0,
                // 120.5), so later indexes count only kept points.
                if (FLatitude != 0 && FLongitude != 0) {
                    HistoricalRouteEntity.FObjectEntity entity = new HistoricalRouteEntity.FObjectEntity();
                    LatLng latLng = new LatLng(FLatitude, FLongitude);
                    // Conversion happens before storing, so list, the entities and all drawing use
                    // converted coordinates.
                    LatLng marsLatLng = gpsToMars(latLng);  //GPS坐标系转换火星坐标系
                    entity.setaMapLatLng(marsLatLng);
                    entity.setFGPSDateTime(FGPSDateTime); //时间
                    entity.setFDirection(FDirection);     //默认角度
                    entity.setFSpeed(FSpeed);    //速度
                    savePositionList.add(entity);
                    list.add(marsLatLng);
                }
            }
            Log.e("trk", "真正轨迹点: --->" + list.size());
            // When every point was filtered out the map stays cleared and the camera does not
            // move.
            if (list == null || list.size() < 1) return;

            // lineType 1 draws a route with start and end markers; otherwise numbered points are
            // drawn, and joined by a line when pathType is 1.
            if (lineType == 1) {
                drawMyRoute(list);  //画线
            } else {
                if (pathType == 0) {
                    drawMyPosition(list);  //画点
                } else {
                    drawMyPosition(list);
                    connectPosition(list);  //画点并将他们连起来
                }
            }
        } else {
            //如果没有点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
        }
    }

    //播放轨迹
    @ReactProp(name = "playIndex")
    public void setPlayIndex(TextureMapView mapView, int index) {
        Log.e("trk", "setPlayIndex: --->" + index);
        // Only one playback marker is kept: the previous one is removed before the new index is
        // shown, even if that index is out of range.
        if (overlay != null) {
            overlay.remove();
        }

        // Indexes outside 0 to size minus 1 show nothing; index 4 in point mode labels the marker
        // 5, matching the numbering of drawMyPosition.
        if (index >= 0 && index < savePositionList.size()) {
            if (lineType == 1)
                showMark(savePositionList.get(index).getaMapLatLng(), savePositionList.get(index).getFDirection());
            else
                showPlayPositionMark(savePositionList.get(index).getaMapLatLng(), index + 1);
        }
    }

    /**
     * Must run before addMark, because addMark writes into these views and appends to the list
     * created here.
     */
    private void initMark() {
        listBitmapDescriptor = new ArrayList<>();
        listOverlayOptions = new ArrayList<>();
        try {
            // The views come from the single layout inflated in createViewInstance, so each lookup
            // returns the same objects.
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as a missing key in the map, is caught and printed, so that marker is
     * skipped and the rest still run.
     */
    private void addMark(AMap map, ReadableMap marker) {
        try {
            double latitude = marker.getDouble("FLatitude");
            double longitude = marker.getDouble("FLongitude");

            LatLng point = new LatLng(latitude, longitude);
            String FAssetID = marker.getString("FAssetID");
            String FAssetGUID = marker.getString("FAssetGUID");
            boolean FLockStatus = marker.getBoolean("FLockStatus");
            int FAlarmCount = marker.getInt("FAlarmCount");
            boolean FAlarmOffLine = marker.getBoolean("FAlarmOffLine");
            int FSpeed = marker.getInt("FSpeed");
            int FDirection = marker.getInt("FDirection");
            Log.e("trk", "经纬度: --->" + latitude + " " + longitude);
            // A zero latitude or longitude skips the marker entirely: it is neither drawn nor
            // counted in points.
            if (latitude != 0 && longitude != 0) {

                // Recorded before styling, so setMarkers fits the camera to every accepted marker.
                points.add(point);
                // Alarm takes priority over offline, which takes priority over moving or stopped;
                // for example a count of 2 with speed 30 still gives the alarm colour and red
                // arrow.
                tv_FAssetID.setText(FAssetID);
                if (FLockStatus) {
                    iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                } else {
                    iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                }
                if (FAlarmCount > 0) {  //报警的时候
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                    iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_red);
                } else {   //没有报警
                    if (FAlarmOffLine) {
                        //离线
                        ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                        iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_gray);
                    } else {
                        if (FSpeed > 0) {
                            ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                            iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_green);
                        } else {
                            ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                            iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_orange);
                        }
                    }
                }
                // Rotates the arrow image by the raw direction value before the view is captured,
                // so each marker keeps its own heading.
                iv_arrows.setRotation(FDirection);

                // The icon style is chosen from the size of the whole markers array, not from how
                // many points survive the zero filter, so 100 entries with some zeros still take
                // the bitmap path; a single marker given before any array takes the view path.
                if (markersArray == null || markersArray.size() < 100) {
                    Log.e("trk", "小于一百: =========>");
                    MarkerOptions option = new MarkerOptions().position(point)
                            .title(FAssetGUID)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .anchor(0.08f, 1.0f)
                            .infoWindowEnable(false);
                    //添加覆盖物到地图
                    listOverlayOptions.add(option);
                } else {
                    // Large sets render the shared view to a bitmap once per marker; both branches
                    // capture the view immediately because the next call restyles it.
                    Bitmap mMarkBitmap = BitmapUtils.getViewBitmap(view);
                    BitmapDescriptor mMarkDescriptor = BitmapDescriptorFactory.fromBitmap(mMarkBitmap);
                    mMarkBitmap.recycle();
                    //构建覆盖物
                    MarkerOptions mTrackerMarker = new MarkerOptions()
                            .position(point)
                            .title(FAssetGUID)
                            .draggable(false)
                            .icon(mMarkDescriptor)
                            .anchor(0.08f, 1.0f)
                            .setFlat(true)
                            .infoWindowEnable(false);
                    //添加覆盖物到地图
                    listOverlayOptions.add(mTrackerMarker);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点模式下标记点
     */
    protected void drawMyPosition(List<LatLng> latLngList) {

        // Points are numbered from 1 in list order, so the first kept point is labelled 1.
        if (latLngList != null && latLngList.size() > 0) {
            for (int i = 0; i < latLngList.size(); i++) {
                LatLng latLng = latLngList.get(i);
                showPositionMark(latLng, i + 1);
            }
        }

        //处理所有点
        if (latLngList != null && latLngList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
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

    /**
     * 点模式下绘制线
     */
    protected void connectPosition(List<LatLng> latLngList) {
        // A line needs at least two points; with a single point only the camera fit below runs.
        if (latLngList != null && latLngList.size() >= 2) {
            //设置线段的纹理bitmap
            BitmapDescriptor textureDescriptor = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_lock_wenli);
            // The result is stored so setConnect can remove this polyline later; a new call
            // replaces the reference without removing the earlier line.
            lineOverlay = aMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(textureDescriptor)     //纹理
                    .addAll(latLngList)
                    .width(20f)     //线宽
                    .color(ContextCompat.getColor(context, R.color.rule_run_color)));
        }

        //处理所有点
        if (latLngList != null && latLngList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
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

    protected void drawMyRoute(List<LatLng> latLngList) {
        // The end time comes from the entity at the last index, which matches the last point only
        // because list and savePositionList are filled together.
        if (latLngList != null && latLngList.size() >= 2) {
            //绘制开始点和结束点
            showEndMark(latLngList.get(latLngList.size() - 1), savePositionList.get(latLngList.size() - 1).getFGPSDateTime());
            showStartMark(latLngList.get(0), savePositionList.get(0).getFGPSDateTime());

            //绘制轨迹线
            BitmapDescriptor textureDescriptor = BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_lock_wenli);
            aMap.addPolyline(new PolylineOptions()
                    .setCustomTexture(textureDescriptor)     //纹理
                    .addAll(latLngList)
                    .width(20f)     //线宽
                    .color(ContextCompat.getColor(context, R.color.rule_run_color)));
        } else {
            //只有一个点时只绘制开始点
            showStartMark(latLngList.get(0), savePositionList.get(0).getFGPSDateTime());
        }

        //处理所有点
        if (latLngList != null && latLngList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngList) {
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

    /**
     * 显示播放位置的车辆标记
     */
    private void showMark(LatLng point, int degrees) {
        // 添加Marker覆盖物
        MarkerOptions option = new MarkerOptions().position(point)
                .title("")
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car))
                .rotateAngle(360 - degrees)
                //左边距离，高度占比，0.5则坐标图标水平集中，1.0则坐标图标最底部
                .anchor(0.5f, 0.5f)
                //marker平贴在地图上
                .setFlat(true)
                .infoWindowEnable(false);
        // Kept in overlay so the next setPlayIndex call can remove it; 360 minus the direction
        // means a direction of 90 gives an angle of 270.
        overlay = aMap.addMarker(option);
    }

    /**
     * 点模式下标记点
     */
    private void showPositionMark(LatLng point, int index) {
        // A fresh layout is inflated per point, unlike addMark's shared view, so each numbered
        // marker has its own label.
        View mMarkView = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ((ImageView) mMarkView.findViewById(R.id.iv_position_icon)).setImageResource(R.mipmap.icon_rulelock_position);
        ((TextView) mMarkView.findViewById(R.id.iv_position_num)).setText(index + "");


        // The view is rendered to a bitmap and wrapped in a descriptor for the marker icon.
        Bitmap mMarkBitmap = BitmapUtils.getViewBitmap(mMarkView);
        BitmapDescriptor mMarkDescriptor = BitmapDescriptorFactory.fromBitmap(mMarkBitmap);

        mMarkBitmap.recycle();

        //构建覆盖物
        MarkerOptions mTrackerMarker = new MarkerOptions().position(point)
                .title("")
                .draggable(false)
                .icon(mMarkDescriptor)
                .setFlat(true)
                .infoWindowEnable(false);
        // These markers are not tracked, so only clearing the map removes them.
        aMap.addMarker(mTrackerMarker);
    }

    /**
     * 显示播放点
     */
    private void showPlayPositionMark(LatLng point, int index) {
        View mMarkView = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ((ImageView) mMarkView.findViewById(R.id.iv_position_icon)).setImageResource(R.mipmap.icon_rulelock_position_palyed);
        ((TextView) mMarkView.findViewById(R.id.iv_position_num)).setText(index + "");


        Bitmap mMarkBitmap = BitmapUtils.getViewBitmap(mMarkView);
        BitmapDescriptor mMarkDescriptor = BitmapDescriptorFactory.fromBitmap(mMarkBitmap);

        mMarkBitmap.recycle();

        //构建覆盖物
        MarkerOptions mTrackerMarker = new MarkerOptions().position(point)
                .title("")
                .draggable(false)
                .icon(mMarkDescriptor)
                .setFlat(true)
                .infoWindowEnable(false);
        //添加覆盖物到地图
        overlay = aMap.addMarker(mTrackerMarker);
    }


    /**
     * 显示开始点
     */
    private void showStartMark(LatLng latLngStart, String FGPSDateTime) {

        // The start marker shows the GPS time text of the first kept point from the start layout.
        View mMarkStartView = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        ((TextView) mMarkStartView.findViewById(R.id.tv_start_time)).setText(FGPSDateTime);


        //开始点
        MarkerOptions startOptions = new MarkerOptions().position(latLngStart)
                .title("")
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromView(mMarkStartView))
                .anchor(0.07f, 1.0f)
                .setFlat(true)
                .infoWindowEnable(false);
        //添加覆盖物到地图
        aMap.addMarker(startOptions);
    }

    /**
     * 显示结束点
     */
    private void showEndMark(LatLng latLngEnd, String FGPSDateTime) {

        // Same construction as the start marker, using the end layout and the last kept point's
        // time.
        View mMarkEndView = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);
        ((TextView) mMarkEndView.findViewById(R.id.tv_end_time)).setText(FGPSDateTime);

        //构建结束点
        MarkerOptions endOptions = new MarkerOptions().position(latLngEnd)
                .title("")
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromView(mMarkEndView))
                .anchor(0.07f, 1.0f)
                .setFlat(true)
                .infoWindowEnable(false);
        //添加覆盖物到地图
        aMap.addMarker(endOptions);

    }

    /**
     * gps转火星坐标
     */
    private LatLng gpsToMars(LatLng latLng) {
        // Longitude is passed before latitude, and the result is read back into LatLng order as
        // latitude then longitude.
        Point aPoint = MarsUtilNew.LatlngToMars("google", latLng.longitude, latLng.latitude);
        return new LatLng(aPoint.getLat(), aPoint.getLng());
    }


    //页面显示
    @Override
    public void onHostResume() {
        Log.e("trk", "onHostResume: ---->");
        // Every mounted map view follows the host lifecycle.
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    //页面消失了，也就是切换到别的界面
    @Override
    public void onHostPause() {
        Log.e("trk", "onHostPause: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    //页面销毁
    @Override
    public void onHostDestroy() {
        // Destroys every held view but leaves them in mapViews, so a later resume would still
        // iterate over them.
        Log.e("trk", "onHostDestroy: ---->");
        // After onDestroy the map views must not be used again; a new one comes only from
        // createViewInstance.
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(TextureMapView view) {
        // The dropped view is taken out of mapViews before onDestroy so lifecycle callbacks no
        // longer reach it.
        super.onDropViewInstance(view);
        mapViews.remove(view);
        view.onDestroy();
    }
}
