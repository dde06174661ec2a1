/*
 * Backs a React Native map component on a Baidu TextureMapView, driven by props for the centre, a
 * single marker, batches of markers and a replayable track. For markers, addMark fills one shared
 * template view with each device's text, heading arrow and status colour, turns it into a marker
 * icon and collects the options; the caller adds them to the map in one batch and then frames the
 * camera on the kept points. For tracks, setTracks converts the points to Baidu coordinates,
 * stores them, and draws either a dotted route with start and end marks or numbered points,
 * optionally joined by a line. setPlayIndex then shows one playback marker on a chosen stored
 * point, replacing the previous one. All state lives in manager fields shared by every view this
 * manager creates, and the lineType and pathType values in place when tracks arrives decide how
 * the track is drawn.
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

public class BaiduDetailMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {

    /**
     * Holds the most recently created view.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Set on each createViewInstance; used to inflate the per-point layouts and to resolve the
     * line colour.
     */
    private Context context;

    /**
     * The four widgets below belong to the shared template view and are looked up again by
     * initMark before each marker batch.
     */
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows;
    private ImageView iv_device_state;
    private TextView tv_FAssetID;
    /**
     * Marker template inflated once per created view and reused for every marker: addMark rewrites
     * its widgets for each marker and then snapshots it as that marker's icon.
     */
    private View view;

    private ReadableArray tracks;//轨迹和定位点对象

    /**
     * The current playback marker, from showMark or showPlayPositionMark; setPlayIndex removes it
     * before placing the next one.
     */
    private Overlay overlay;
    /**
     * Only the newest polyline drawn by connectPosition, kept so that setConnect(false) can remove
     * it.
     */
    private Overlay lineOverlay;

    private HashMap<String, Marker> mMarkerMap = new HashMap<>();
    private HashMap<String, List<Marker>> mMarkersMap = new HashMap<>();
    /**
     * Map of the view last given to setTracks; the drawing helpers all add their overlays to this
     * map, not to the view passed with the prop.
     */
    private BaiduMap mBaiduMap;

    /**
     * One entry per kept track point, in the same order as list, so index i in both refers to the
     * same point; drawMyRoute and setPlayIndex rely on that alignment.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();
    /**
     * Converted coordinates of the kept track points, used for lines, numbered points and camera
     * bounds.
     */
    private List<LatLng> list = new ArrayList<>();
    /**
     * Converted positions of markers with nonzero coordinates, gathered by addMark; only
     * setMarkers clears it and uses it to frame the camera.
     */
    private List<LatLng> points = new ArrayList<>();

    /**
     * 1 while isConnect is true, else 0.
     */
    private int pathType = 0;
    private int lineType = 1;//轨迹类型 点还是线

    /**
     * Last non-null markers array; its size chooses how addMark builds each icon.
     */
    private ReadableArray markersArray;
    /**
     * Descriptors and options built by addMark between initMark and the batch add to the map.
     */
    private List<BitmapDescriptor> listBitmapDescriptor;
    private List<OverlayOptions> listOverlayOptions;

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        this.context = reactContext;
        // Host resume, pause and destroy are forwarded to every mounted map view through the
        // callbacks at the end of this class.
        reactContext.addLifecycleEventListener(this);
        // Inflated with no parent; the previous template is replaced each time a view is created,
        // so markers always draw from the newest one.
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        mapView = new TextureMapView(reactContext);
        mapViews.add(mapView);
        return mapView;
    }

    @Override
    public String getName() {
        // React Native matches the native component to its JavaScript side by this name.
        return "BaiduDetailMapView";
    }

    /**
     * 设置是否显示缩放图标
     *
     * @param mapView      view
     * @param isVisible 是否
     */
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView mapView, boolean isVisible) {
        mapView.showZoomControls(isVisible);
    }

    /**
     * 设置地图中心
     *
     * @param mapView view
     * @param center  中心点
     */
    @ReactProp(name = "center")
    public void setCenter(TextureMapView mapView, ReadableMap center) {
        Log.e("hyj", "setCenter: --->1");
        // React Native passes null when the prop is removed; the camera then stays where it is.
        if (center != null) {
            Log.e("hyj", "setCenter: --->2");
            // These coordinates are used as given, with no gpsToBaidu conversion, unlike markers
            // and tracks.
            double FLatitude = center.getDouble("FLatitude");
            double FLongitude = center.getDouble("FLongitude");
            LatLng FMapLatLng = new LatLng(FLatitude, FLongitude);
            // Jumps without animation to a fixed zoom of 15.
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(FMapLatLng).zoom(15.0f).build());
            mapView.getMap().setMapStatus(mapStatusUpdate);
        }
    }

    @ReactProp(name = "marker")
    public void setMarker(TextureMapView mapView, ReadableMap marker) {
        Log.e("hyj", "setMarker: --->1");
        // Unlike setMarkers, the map is not cleared first, so earlier overlays stay beside the new
        // marker.
        BaiduMap baiduMap = mapView.getMap();
        if (marker != null) {
            Log.e("hyj", "setMarker: --->2" + marker);
            //添加标记
            // Draws this one marker: fresh lists, the marker, then the list added to the map as
            // setMarkers does.
            initMark();
            addMark(baiduMap, marker);
            baiduMap.addOverlays(listOverlayOptions);

            // The camera is centred on the raw received coordinates, while addMark placed the
            // marker at the converted point and skipped it if either coordinate was 0.
            double FLatitude = marker.getDouble("FLatitude");
            double FLongitude = marker.getDouble("FLongitude");
            LatLng FMapLatLng = new LatLng(FLatitude, FLongitude);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(FMapLatLng).zoom(15.0f).build());
            mapView.getMap().setMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 设置标记
     *
     * @param mapView view
     * @param markers 标记数据
     */
    @ReactProp(name = "markers")
    public void setMarkers(TextureMapView mapView, ReadableArray markers) {
        Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->1");

        BaiduMap baiduMap = mapView.getMap();
        // Removes every overlay, including any track, connecting line or playback marker drawn
        // earlier.
        baiduMap.clear();
        // Emptied so that the framing below covers only this batch.
        points.clear();
        if (markers != null) {
            // Stored before addMark runs so that its size check sees the current batch count.
            this.markersArray = markers;
            Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 总个数--->" + markersArray.size());
            initMark();
            for (int i = 0; i < markers.size(); i++) {
                Log.e("hyj", "BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                ReadableMap marker = markers.getMap(i);
                //添加标记
                addMark(baiduMap, marker);
            }

            // Markers with a zero coordinate, or whose fields failed to read, add no options, so
            // this count can be smaller than markers.size().
            Log.e("hyj", "listOverlayOptions.size(): =========>"+listOverlayOptions.size());

            //批量添加标记到地图
            if (listOverlayOptions.size()>0){
                Log.e("hyj", "添加到地图: =========>");
                baiduMap.addOverlays(listOverlayOptions);
                //循环回收
                for (int i = 0; i < listBitmapDescriptor.size(); i++) {
                    BitmapDescriptor bitmapDescriptor = listBitmapDescriptor.get(i);
                    bitmapDescriptor.recycle();
                }
                listBitmapDescriptor.clear();
                listOverlayOptions.clear();
            }

            // For example, three markers with one at latitude 0 leave two points, so the camera
            // fits bounds around those two.
            if (points.size() > 1) {
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                for (LatLng point : points) {
                    b.include(point);
                }
                // Any exception from building or applying the bounds is printed and ignored,
                // leaving the camera where it was.
                try {
                    if (baiduMap != null) {
                        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (points.size() == 1) {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(points.get(0)).zoom(15.0f).build()));
            } else {
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(22.583163, 113.928950)).zoom(15.0f).build()));
            }
        } else {
            // A null array also leaves the map empty after the clear above, and the camera goes to
            // the same default centre.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(22.583163, 113.928950)).zoom(15.0f).build()));
        }
    }

    @ReactProp(name = "isConnect")
    public void setConnect(TextureMapView mapView, boolean isConnect) {
        Log.e("hyj", "是否连线setLine: ---->" + isConnect);
        // Kept for setTracks, which joins the points of each new point-mode track while this
        // stays true.
        pathType = isConnect ? 1 : 0;
        //画线或者点
        if (list != null && list.size() >= 1) {
            if (isConnect) {
                // Runs whatever lineType is, so a line can be drawn over a route as well; with one
                // point it only reframes the camera.
                connectPosition(list);//连接定位点
            } else if (lineOverlay != null) {
                lineOverlay.remove();
            }
        }
    }

    @ReactProp(name = "isHasLine")
    public void setLine(TextureMapView mapView, boolean isHasLine) {
        Log.e("hyj", "是否轨迹线还是点setLine: ---->" + isHasLine);
        //画线或者点
        if (isHasLine) {
            lineType = 1;
        } else {
            lineType = 0;
        }
    }

    @ReactProp(name = "tracks")
    public void setTracks(TextureMapView mapView, ReadableArray tracks) {
        Log.e("hyj", "轨迹setLine: ---->");
        // Saved so that the drawing helpers, setConnect and setPlayIndex all draw on this view's
        // map.
        mBaiduMap = mapView.getMap();
        mBaiduMap.clear();


        // With null tracks the map stays empty, but savePositionList and list keep the previous
        // track, so playIndex still indexes it.
        if (tracks != null) {
            savePositionList.clear();
            list.clear();
            for (int i = 0; i < tracks.size(); i++) {
                ReadableMap marker = tracks.getMap(i);
                double FLatitude = marker.getDouble("FLatitude");
                double FLongitude = marker.getDouble("FLongitude");
                String FGPSDateTime = marker.getString("FGPSDateTime");
                int FDirection = marker.getInt("FDirection");
                // Points with either raw coordinate exactly 0 are dropped, so indexes count only
                // kept points: of five points with the second at latitude 0, four are kept and
                // playIndex 1 means the third input point.
                if (FLatitude != 0.00 && FLongitude != 0.00) {
                    //list数据储存判断数值的正确性
                    HistoricalRouteEntity.FObjectEntity entity = new HistoricalRouteEntity.FObjectEntity();
                    // Converted once here, so both lists hold coordinates in the map's system.
                    LatLng gps = gpsToBaidu(new LatLng(FLatitude, FLongitude));
                    entity.setLatLng(gps);
                    entity.setFGPSDateTime(FGPSDateTime);
                    entity.setFDirection(FDirection);
                    savePositionList.add(entity);
                    list.add(gps);
                }
            }

            Log.e("hyj", "真正轨迹点: --->" + list.size());
            //画线或者点
            if (list != null && list.size() >= 1) {
                // Route mode draws a line with start and end marks; point mode draws numbered
                // marks and joins them only when isConnect was true.
                if (lineType == 1) {
                    drawMyRoute(list);
                } else {
                    drawMyPosition(list);
                    if (pathType == 1) {
                        connectPosition(list);
                    }
                }
            }
        }
    }

    @ReactProp(name = "playIndex")
    public void setPlayIndex(TextureMapView mapView, int playIndex) {
        Log.e("hyj", "setPlayIndex: --->" + playIndex);
        // Only one playback marker exists at a time; the old one goes even when the new index is
        // out of range.
        if (overlay != null) {
            overlay.remove();
        }
        // An index outside the kept points, such as -1, just clears the playback marker.
        if (playIndex >= 0 && playIndex < savePositionList.size()) {
            // Route mode shows an arrow turned by the stored heading; point mode shows a
            // highlighted mark numbered playIndex + 1, matching the 1-based numbers drawn by
            // drawMyPosition.
            if (lineType == 1) {
                showMark(savePositionList.get(playIndex).getLatLng(), savePositionList.get(playIndex).getFDirection());
            } else {
                showPlayPositionMark(savePositionList.get(playIndex).getLatLng(), playIndex + 1);
            }
        }
    }

    private void initMark() {
        // Fresh lists per batch, so options from an earlier batch are never added twice.
        listBitmapDescriptor = new ArrayList<>();
        listOverlayOptions = new ArrayList<>();
        // Lookup failures are printed and ignored; the widgets then keep their earlier values.
        try {
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMark(BaiduMap baiduMap, ReadableMap marker) {
        try {
            //获取Marker经纬度信息
            double FLatitude = marker.getDouble("FLatitude");
            double FLongitude = marker.getDouble("FLongitude");
            // Converted for drawing; the zero check below still uses the raw values.
            LatLng point = gpsToBaidu(new LatLng(FLatitude, FLongitude));
            //获取设备类型
            int deviceType = marker.getInt("deviceType");
            String FVehicleGUID = marker.getString("FVehicleGUID");
            String showText = marker.getString("showText");//获取车辆的showText
            String FAssetGUID = marker.getString("FAssetGUID");
            // TextUtils.isEmpty is true for null as well as empty, so the marker title is never
            // null.
            if (TextUtils.isEmpty(FAssetGUID)) {
                FAssetGUID = "";
            }
            // Any exception while reading these fields reaches the catch at the end, which prints
            // it and skips this marker.
            boolean FLockStatus = marker.getBoolean("FLockStatus");//锁
            int FAlarmCount = marker.getInt("FAlarmCount");//大于0--->警告
            boolean FAlarmOffLine = marker.getBoolean("FAlarmOffLine");//离线
            int FSpeed = marker.getInt("FSpeed");//大于0--->运动  ，0---->停留
            int FDirection = marker.getInt("FDirection");//方向
            // Rounds the heading to the nearest of eight 45 degree sectors: 0 and 22 give 0, 23
            // gives 1, 100 gives 122 / 45 = 2, and 350 gives 372 / 45 = 8, which setDegreeToImage
            // maps back to sector 0.
            int angle = (FDirection + 22) / 45;
            // A deviceType other than 1 to 4 matches no case below and keeps this all-zero array.
            int[] id = new int[8];

            //过滤无效坐标
            if (FLatitude != 0.00 && FLongitude != 0.00) {
                //把有效定位点的Marker添加List
                points.add(point);

                //赋值
                tv_FAssetID.setText(showText);
                //状态 警告 ， 离线 ， FSpeed>0--->运动  ，FSpeed==0--->停留
                iv_device_state.setVisibility(View.GONE);
                // Each case picks eight arrow images for one status, indexed by the sector from
                // angle; the status order is alarm, then offline, then moving, then stopped, the
                // same order that picks the background colour below.
                switch (deviceType) {
                    case 1://车
                        if (FAlarmCount > 0) {//警告
                            id = new int[]{
                                    R.mipmap.monitor_che_icon25, R.mipmap.monitor_che_icon30, R.mipmap.monitor_che_icon31, R.mipmap.monitor_che_icon29,
                                    R.mipmap.monitor_che_icon32, R.mipmap.monitor_che_icon28, R.mipmap.monitor_che_icon26, R.mipmap.monitor_che_icon27,
                            };
                        } else if (FAlarmOffLine) {//离线
                            id = new int[]{
                                    R.mipmap.monitor_che_icon1, R.mipmap.monitor_che_icon6, R.mipmap.monitor_che_icon7, R.mipmap.monitor_che_icon5,
                                    R.mipmap.monitor_che_icon8, R.mipmap.monitor_che_icon4, R.mipmap.monitor_che_icon2, R.mipmap.monitor_che_icon3,
                            };
                        } else if (FSpeed > 0) {//运动中
                            id = new int[]{
                                    R.mipmap.monitor_che_icon17, R.mipmap.monitor_che_icon22, R.mipmap.monitor_che_icon23, R.mipmap.monitor_che_icon21,
                                    R.mipmap.monitor_che_icon24, R.mipmap.monitor_che_icon20, R.mipmap.monitor_che_icon18, R.mipmap.monitor_che_icon19,
                            };
                        } else {//停留
                            id = new int[]{
                                    R.mipmap.monitor_che_icon9, R.mipmap.monitor_che_icon14, R.mipmap.monitor_che_icon15, R.mipmap.monitor_che_icon13,
                                    R.mipmap.monitor_che_icon16, R.mipmap.monitor_che_icon12, R.mipmap.monitor_che_icon10, R.mipmap.monitor_che_icon11,
                            };
                        }
                        break;
                    case 2://锁
                        iv_device_state.setVisibility(View.VISIBLE);
                        if (FLockStatus) {//开锁
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        } else {//关锁
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }
                        if (FAlarmCount > 0) {//锁严重警告
                            id = new int[]{
                                    R.mipmap.monitor_suo_icon25, R.mipmap.monitor_suo_icon30, R.mipmap.monitor_suo_icon31, R.mipmap.monitor_suo_icon29,
                                    R.mipmap.monitor_suo_icon32, R.mipmap.monitor_suo_icon28, R.mipmap.monitor_suo_icon26, R.mipmap.monitor_suo_icon27,
                            };
                        } else if (FAlarmOffLine) {//锁离线
                            id = new int[]{
                                    R.mipmap.monitor_suo_icon1, R.mipmap.monitor_suo_icon6, R.mipmap.monitor_suo_icon7, R.mipmap.monitor_suo_icon5,
                                    R.mipmap.monitor_suo_icon8, R.mipmap.monitor_suo_icon4, R.mipmap.monitor_suo_icon2, R.mipmap.monitor_suo_icon3,
                            };
                        } else if (FSpeed > 0) {//锁运动中

                            id = new int[]{
                                    R.mipmap.monitor_suo_icon17, R.mipmap.monitor_suo_icon22, R.mipmap.monitor_suo_icon23, R.mipmap.monitor_suo_icon21,
                                    R.mipmap.monitor_suo_icon24, R.mipmap.monitor_suo_icon20, R.mipmap.monitor_suo_icon18, R.mipmap.monitor_suo_icon19,
                            };
                        } else {//锁停留
                            id = new int[]{
                                    R.mipmap.monitor_suo_icon9, R.mipmap.monitor_suo_icon14, R.mipmap.monitor_suo_icon15, R.mipmap.monitor_suo_icon13,
                                    R.mipmap.monitor_suo_icon16, R.mipmap.monitor_suo_icon12, R.mipmap.monitor_suo_icon10, R.mipmap.monitor_suo_icon11,
                            };
                        }
                        break;
                    case 3://牵引车
                        if (FAlarmCount > 0) {//警告
                            id = new int[]{
                                    R.mipmap.monitor_jie_icon25, R.mipmap.monitor_jie_icon30, R.mipmap.monitor_jie_icon31, R.mipmap.monitor_jie_icon29,
                                    R.mipmap.monitor_jie_icon32, R.mipmap.monitor_jie_icon28, R.mipmap.monitor_jie_icon26, R.mipmap.monitor_jie_icon27,
                            };
                        } else if (FAlarmOffLine) {//离线
                            id = new int[]{
                                    R.mipmap.monitor_jie_icon1, R.mipmap.monitor_jie_icon6, R.mipmap.monitor_jie_icon7, R.mipmap.monitor_jie_icon5,
                                    R.mipmap.monitor_jie_icon8, R.mipmap.monitor_jie_icon4, R.mipmap.monitor_jie_icon2, R.mipmap.monitor_jie_icon3,
                            };
                        } else if (FSpeed > 0) {//运动中
                            id = new int[]{
                                    R.mipmap.monitor_jie_icon17, R.mipmap.monitor_jie_icon22, R.mipmap.monitor_jie_icon23, R.mipmap.monitor_jie_icon21,
                                    R.mipmap.monitor_jie_icon24, R.mipmap.monitor_jie_icon20, R.mipmap.monitor_jie_icon18, R.mipmap.monitor_jie_icon19,
                            };
                        } else {//停留
                            id = new int[]{
                                    R.mipmap.monitor_jie_icon9, R.mipmap.monitor_jie_icon14, R.mipmap.monitor_jie_icon15, R.mipmap.monitor_jie_icon13,
                                    R.mipmap.monitor_jie_icon16, R.mipmap.monitor_jie_icon12, R.mipmap.monitor_jie_icon10, R.mipmap.monitor_jie_icon11,
                            };
                        }


                        break;
                    case 4://机器人
                        if (FAlarmCount > 0) {//警告
                            id = new int[]{
                                    R.mipmap.monitor_ji_icon25, R.mipmap.monitor_ji_icon30, R.mipmap.monitor_ji_icon31, R.mipmap.monitor_ji_icon29,
                                    R.mipmap.monitor_ji_icon32, R.mipmap.monitor_ji_icon28, R.mipmap.monitor_ji_icon26, R.mipmap.monitor_ji_icon27,
                            };
                        } else if (FAlarmOffLine) {//离线
                            id = new int[]{
                                    R.mipmap.monitor_ji_icon1, R.mipmap.monitor_ji_icon6, R.mipmap.monitor_ji_icon7, R.mipmap.monitor_ji_icon5,
                                    R.mipmap.monitor_ji_icon8, R.mipmap.monitor_ji_icon4, R.mipmap.monitor_ji_icon2, R.mipmap.monitor_ji_icon3,
                            };
                        } else if (FSpeed > 0) {//运动中
                            id = new int[]{
                                    R.mipmap.monitor_ji_icon17, R.mipmap.monitor_ji_icon22, R.mipmap.monitor_ji_icon23, R.mipmap.monitor_ji_icon21,
                                    R.mipmap.monitor_ji_icon24, R.mipmap.monitor_ji_icon20, R.mipmap.monitor_ji_icon18, R.mipmap.monitor_ji_icon19,
                            };
                        } else {//停留
                            id = new int[]{
                                    R.mipmap.monitor_ji_icon9, R.mipmap.monitor_ji_icon14, R.mipmap.monitor_ji_icon15, R.mipmap.monitor_ji_icon13,
                                    R.mipmap.monitor_ji_icon16, R.mipmap.monitor_ji_icon12, R.mipmap.monitor_ji_icon10, R.mipmap.monitor_ji_icon11,
                            };
                        }


                        break;
                }
                Log.e("hyj", "addMark: 度数=====》" + FDirection + " **********  " + angle);
                // Picks the image for sector angle from the chosen array.
                setDegreeToImage(angle, id, iv_arrows);//设置箭头方向

                //区分状态背景图
                if (FAlarmCount > 0) {//警告
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                } else if (FAlarmOffLine) {//离线
                    ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                } else if (FSpeed > 0) {//运动中
                    ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                } else {//停留
                    ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                }

                // By this point every widget of the template holds this marker's values; the
                // snapshot below must come before the next addMark call overwrites them.
                Log.e("hyj", "轨迹setLine: ---->" + FLatitude + FLongitude);
                // The count of the whole markers array chooses the icon path. Under 100 markers,
                // or a lone marker before any markers, each icon is built straight from the
                // template view. At 100 or more, the view is first rendered to a bitmap and the
                // descriptor is kept so it can be recycled after the batch is added.
                if (markersArray == null || markersArray.size() < 100) {
                    // Anchor 0.1, 1.0 puts the point 10% in from the icon's left edge, on its
                    // bottom edge, on the coordinate.
                    Log.e("hyj", "小于一百: =========>");
                    //在地图上添加Marker，并显示
                    OverlayOptions options = new MarkerOptions().position(point)
                            .title(FAssetGUID)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .anchor(0.1f, 1.0f);
                    listOverlayOptions.add(options);
                } else {
                    Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    bitmap.recycle();
                    // 构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions options = new MarkerOptions()
                            .position(point)
                            .title(FAssetGUID)
                            .icon(bitmapDescriptor)
                            .anchor(0.1f, 1.0f);

                    listBitmapDescriptor.add(bitmapDescriptor);
                    listOverlayOptions.add(options);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点
     */
    protected void drawMyPosition(List<LatLng> result) {
        // Numbers start at 1, so the first point shows 1.
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                LatLng latLng = result.get(i);
                showPositionMark(latLng, i + 1);
            }
        }
        // 显示当前全部轨迹
        if (result != null && result.size() > 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LatLng point : result) {
                b.include(point);
            }
            // Sets the view without animation to the bounds of all points.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }

    /**
     * 连接定位点
     */
    protected void connectPosition(List<LatLng> result) {
        // 绘制Polyline
        if (result != null && result.size() >= 2) {
            PolylineOptions ooPolyline = new PolylineOptions()
                    .color(ContextCompat.getColor(context, R.color.rule_run_color))
                    .width(10)
                    .points(result)
                    .dottedLine(true)//true是虚线，false是实线
                    .customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            // Stored so that setConnect(false) can remove it; an earlier line drawn here is no
            // longer referenced.
            lineOverlay = mBaiduMap.addOverlay(ooPolyline);
        }


        // 显示当前全部轨迹
        if (result != null && result.size() > 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LatLng point : result) {
                b.include(point);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }

    /**
     * 轨迹线
     */
    protected void drawMyRoute(List<LatLng> result) {
        // Both ends are read from savePositionList by the same index as result, which holds
        // because setTracks fills the two lists together.
        if (result != null && result.size() >= 2) {
            //终点
            int numE = result.size();
            LatLng last_latLng = result.get(numE - 1);

            // The end mark is added before the start mark, so with a closed loop the start mark is
            // drawn over it.
            showEndMark(last_latLng, savePositionList.get(numE - 1).getFGPSDateTime());

            //起点
            LatLng startLatLng = result.get(0);
            showStartMark(startLatLng, savePositionList.get(0).getFGPSDateTime());

            // 绘制Polyline
            PolylineOptions ooPolyline = new PolylineOptions()
                    .color(ContextCompat.getColor(context, R.color.rule_run_color))
                    .width(10)
                    .points(result)
                    .dottedLine(true)//true是虚线，false是实线
                    .customTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_lock_wenli));
            // This route line is not kept in a field, so only a map clear removes it.
            mBaiduMap.addOverlay(ooPolyline);
        } else {
            //起点
            LatLng startLatLng = result.get(0);
            showStartMark(startLatLng, savePositionList.get(0).getFGPSDateTime());
        }

        // 显示当前全部轨迹
        if (result != null && result.size() > 0) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LatLng point : result) {
                b.include(point);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }

    private void showMark(LatLng latLng, int direction) {
        // Centre anchor makes the arrow turn around the point itself; a heading of 90 gives rotate
        // 270.
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car))
                .rotate(360 - direction)
                .anchor(0.5f, 0.5f);
        // Stored so that the next setPlayIndex removes it.
        overlay = mBaiduMap.addOverlay(options);
    }

    private void showPositionMark(LatLng latLng, int number) {
        // Each point gets its own freshly inflated view, unlike the shared template of addMark.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView ivPositionIcon = v.findViewById(R.id.iv_position_icon);
        ivPositionIcon.setImageResource(R.mipmap.icon_rulelock_position);

        //数字
        TextView iv_position_num = v.findViewById(R.id.iv_position_num);
        iv_position_num.setText("" + number);


        Bitmap bitmap = BitmapUtils.getViewBitmap(v);

        // The bitmap and then the descriptor are released once used; the marker stays until the
        // map is cleared.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(bitmapDescriptor);
        // Not kept in a field, so a numbered point is only removed when the map is cleared.
        mBaiduMap.addOverlay(options);
        bitmapDescriptor.recycle();
    }

    private void showPlayPositionMark(LatLng latLng, int number) {
        // Same build as showPositionMark but with the played icon.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView ivPositionIcon = v.findViewById(R.id.iv_position_icon);
        ivPositionIcon.setImageResource(R.mipmap.icon_rulelock_position_palyed);

        //数字
        TextView iv_position_num = v.findViewById(R.id.iv_position_num);
        iv_position_num.setText("" + number);

        Bitmap bitmap = BitmapUtils.getViewBitmap(v);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        bitmap.recycle();
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(bitmapDescriptor);
        // Stored in overlay, so that setPlayIndex removes this mark before placing the next one.
        overlay = mBaiduMap.addOverlay(options);

        bitmapDescriptor.recycle();
    }

    //起点
    private void showStartMark(LatLng latLng, String FGPSDateTime) {
        // A fresh view per call shows the start time, so every track start gets its own label.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        TextView tv_start_time = v.findViewById(R.id.tv_start_time);
        tv_start_time.setText(FGPSDateTime);
        // Anchor 0.065, 1.0 places the point near the left end of the label's bottom edge.
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(BitmapDescriptorFactory.fromView(v))
                .anchor(0.065f, 1.0f);
        mBaiduMap.addOverlay(options);
    }

    //终点
    private void showEndMark(LatLng latLng, String FGPSDateTime) {
        // Built the same way as showStartMark, with the end layout and the end time.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);

        TextView tv_end_time = v.findViewById(R.id.tv_end_time);
        tv_end_time.setText(FGPSDateTime);
        OverlayOptions options = new MarkerOptions()
                .position(latLng)
                .title("")
                .icon(BitmapDescriptorFactory.fromView(v))
                .anchor(0.065f, 1.0f);
        mBaiduMap.addOverlay(options);
    }

    /**
     * 设置方向图片
     *
     * @param degree    进入角度
     * @param drawables drawables数据
     * @param view      View对象
     */
    private void setDegreeToImage(int degree, int[] drawables, ImageView view) {
        // Sectors 0 to 7 select the matching entry; any other value, such as 8 from a heading of
        // 338 to 359 or a negative result, falls back to entry 0.
        switch (degree) {
            case 0:
                view.setImageResource(drawables[0]);
                break;
            case 1:
                view.setImageResource(drawables[1]);
                break;
            case 2:
                view.setImageResource(drawables[2]);
                break;
            case 3:
                view.setImageResource(drawables[3]);
                break;
            case 4:
                view.setImageResource(drawables[4]);
                break;
            case 5:
                view.setImageResource(drawables[5]);
                break;
            case 6:
                view.setImageResource(drawables[6]);
                break;
            case 7:
                view.setImageResource(drawables[7]);
                break;
            default:
                view.setImageResource(drawables[0]);
                break;
        }
    }


    /**
     * V2gps 转百度gps
     */
    private LatLng gpsToBaidu(LatLng latLng) {
        //调这个方法进行转换
        Gps gcjGps = PositionUtil.gps84_To_Gcj02(latLng.latitude, latLng.longitude);
        if (gcjGps != null) {
            Gps bdGps = PositionUtil.gcj02_To_Bd09(gcjGps.getWgLat(), gcjGps.getWgLon());
            // Both PositionUtil results are read through getWgLat and getWgLon.
            return new LatLng(bdGps.getWgLat(), bdGps.getWgLon());
        } else {
            return gpsToBaidu2(latLng);
        }

    }

    /**
     * gps转百度
     *
     * @param latLng 是参数的 各种坐标类型
     */
    private LatLng gpsToBaidu2(LatLng latLng) {
        // Treats the input as the COMMON source type and returns the point converted by the map
        // SDK.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // sourceLatLng待转换坐标
        converter.coord(latLng);
        return converter.convert();
    }


    @Override
    public void onHostResume() {
        Log.e("hyj", "onHostResume: ---->");
        // Keeps the map views' rendering in step with the host's foreground state.
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        Log.e("hyj", "onHostPause: ---->");
        // Mirrors onHostResume for each mounted view.
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        Log.e("hyj", "onHostDestroy: ---->");
        // After this, the views must not receive further map calls.
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(TextureMapView view) {
        super.onDropViewInstance(view);
        // Removed before it is destroyed, so that later host callbacks no longer reach this view.
        mapViews.remove(view);
        view.onDestroy();
    }
}
