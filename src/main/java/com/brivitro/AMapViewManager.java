/*
 * Exposes an AMap MapView to React Native as the native component "AMapView", with props that move
 * the camera and draw vehicle markers, and an onClick event for taps on those markers. Each marker
 * icon comes from one shared inflated layout: its text, arrow image, lock image and background
 * colour are set, then the layout is rendered to a bitmap. initMark must therefore run before a
 * batch of addMark calls, and each addMark must set every child it relies on. Incoming GPS
 * coordinates are converted with gpsToMars before placement, and each marker title carries four
 * comma-joined fields that the click listener splits back into the event.
 */
package com.brivitro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * One manager serves every AMapView instance. The fields below hold state from the most recent
 * createViewInstance and the most recent marker batch, while the props act on the view they are
 * given.
 */
public class AMapViewManager extends ViewGroupManager<MapView> {
    /**
     * Name of the event sent to JS; it must match the key registered in
     * getExportedCustomDirectEventTypeConstants.
     */
    private static final String EVENT_NAME_ONCLICK = "onClick";
    private MapView mapView;
    private AMap aMap;
    private Context context;
    /**
     * Converted positions of the markers accepted by addMark; setMarkers resets it, while
     * setMarker appends without resetting.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    /**
     * Options list filled by addMark and handed to addMarkers; initMark recreates it so each batch
     * starts empty.
     */
    private List<BitmapDescriptor> listBitmapDescriptor;
    private ArrayList<MarkerOptions> listOverlayOptions;
    private ReadableArray tracks;
    /**
     * Children of the template view, looked up in initMark and rewritten for each marker before
     * the view is rendered to a bitmap.
     */
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows, iv_device_state;
    private TextView tv_FAssetID;
    /**
     * Template layout, inflated without a parent and only rendered to bitmaps in this class.
     */
    private View view;
    /**
     * Context used to reach the JS event emitter from the marker click listener.
     */
    private ThemedReactContext trcContext;

    // 创建MapView并设置生命周期
    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        // Kept for gpsToMarsByConverter, which builds a CoordinateConverter from it.
        this.context = reactContext;
        this.trcContext = reactContext;
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        // The click listener below reads this view's own id, not the field's latest view.
        final MapView mapView = new MapView(reactContext);
        this.mapView = mapView;
        // The MapView gets onCreate before getMap is called, with saved state taken from
        // MainActivity's static bundle.
        mapView.onCreate(MainActivity.bundle);

        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("devlog", "onMarkerClick: ===>");
                // Relies on the comma-joined title built in addMark, with fields read by position
                // 0 to 3; the -1 limit keeps trailing empty fields (a blank asset GUID).
                String FVehicleGUID = marker.getTitle().split(",")[0];
                String fVehicleName = marker.getTitle().split(",", -1)[1];
                String fAssetID = marker.getTitle().split(",", -1)[2];
                String fAssetGUID = marker.getTitle().split(",", -1)[3];
                WritableMap event = Arguments.createMap();
                event.putString("fVehicleGUID", FVehicleGUID);
                event.putString("fVehicleName", fVehicleName);
                event.putString("fAssetID", fAssetID);
                event.putString("fAssetGUID", fAssetGUID);
                // The event is addressed to this MapView's React tag, so only the component that
                // owns the map receives onClick, with the four strings as fields of the native
                // event.
                trcContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        mapView.getId(),
                        EVENT_NAME_ONCLICK,
                        event);
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs; info windows are disabled per marker in addMark.
                return false;
            }
        });
        // 设置放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        return mapView;
    }

    // 获取名称
    @Override
    public String getName() {
        // The name the JS side uses to look up this native component.
        return "AMapView";
    }

    // 声明事件监听
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers onClick as a direct event, so the JS prop of that name receives what the click
        // listener emits.
        return MapBuilder.of(
                "onClick",
                MapBuilder.of("registrationName", "onClick")
        );
    }

    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(MapView mapView, boolean zoomControlsVisible) {
        // Uses the map of the view passed in, as the other setters do.
        AMap aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(zoomControlsVisible);
    }

    private boolean isFirstZoom = true;

    @ReactProp(name = "center")
    public void setCenter(MapView mapView, ReadableMap center) {
        Log.e("devlog", "setCenter: --->1");
        // A null prop leaves the camera where it is.
        if (center != null) {
            Log.e("devlog", "setCenter: --->2");
            AMap aMap = mapView.getMap();
            // The coordinate is used as given, without gpsToMars, unlike setMarker.
            double FLatitude = center.getDouble("FLatitude");
            double FLongitude = center.getDouble("FLongitude");
            LatLng c = new LatLng(FLatitude, FLongitude);
            // The zoom jumps to level 15 first, then the pan to the target is animated.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(c));
        }
    }

    /**
     * Fallback camera target used by setMarkers when a non-empty batch yields no drawable marker;
     * setCenterCoordinate replaces it.
     */
    private LatLng centerLatLng = new LatLng(22.583163, 113.928950);

    @ReactProp(name = "centerCoordinate")
    public void setCenterCoordinate(MapView mapView, ReadableMap center) {
        if (center != null) {
            double latitude = center.getDouble("latitude");
            double longitude = center.getDouble("longitude");
            // 转换为火星坐标系的经纬度
            LatLng c = new LatLng(latitude, longitude);
            // Only stored; the camera does not move until setMarkers falls back to this point.
            centerLatLng = gpsToMars(c);
        }
    }

    @ReactProp(name = "marker")
    public void setMarker(MapView mapView, ReadableMap marker) {
        Log.e("devlog", "setMarker: --->1");
        if (marker != null) {
            Log.e("devlog", "setMarker: --->2" + marker);
            AMap aMap = mapView.getMap();
            // A fresh options list holds this one marker, which is then drawn on the view's map.
            initMark();
            addMark(aMap, marker);
            // No clear runs first, so markers already on the map stay; false keeps the SDK from
            // moving the camera, since the lines below move it.
            aMap.addMarkers(listOverlayOptions, false);

            // The camera goes to the converted coordinate, where addMark places the marker.
            double FLatitude = marker.getDouble("FLatitude");
            double FLongitude = marker.getDouble("FLongitude");
            LatLng c = new LatLng(FLatitude, FLongitude);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(gpsToMars(c)));
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(MapView mapView, ReadableArray markers) {
        AMap aMap = mapView.getMap();
        // Every overlay on this map is removed on each update, including a marker drawn by
        // setMarker, and points is reset with it.
        aMap.clear();
        points.clear();
        // For a null or empty array the map stays cleared and the camera does not move.
        if (markers != null) {
            int len = markers.size();
            if (len > 0) {
                initMark();//初始化标记视图
                for (int i = 0; i < len; i++) {
                    // At most 150 entries are drawn; for an array of 200, indexes 150 to 199 are
                    // never read.
                    if (i < 150) {
                        ReadableMap marker = markers.getMap(i);
                        addMark(aMap, marker);
                    } else {
                        break;
                    }
                }
                Log.e("devlog", "添加到地图个数: =========>" + listOverlayOptions.size());
                // addMark can drop every entry (a zero coordinate or a failing field), and then
                // the camera falls back to centerLatLng at zoom 15.
                if (listOverlayOptions.size() > 0) {
                    // true asks the SDK to move the camera to the added markers, unlike setMarker,
                    // which passes false.
                    aMap.addMarkers(listOverlayOptions, true);
                } else {
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(centerLatLng));
                }
            }
        }
    }

    // 初始化标记列表及标记视图
    private void initMark() {
        // Fresh lists per batch, so markers from an earlier call are not added again.
        listBitmapDescriptor = new ArrayList<BitmapDescriptor>();
        listOverlayOptions = new ArrayList<MarkerOptions>();
        // Lookup failures are only logged, and the child fields keep whatever they held before.
        try {
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one MarkerOptions from a JS map and appends it to listOverlayOptions, so initMark
     * must have run for the lists and child views to exist. Any exception while reading or drawing
     * is logged and the entry is skipped, and the options list is untouched because the add is the
     * last step.
     */
    private void addMark(AMap aMap, ReadableMap marker) {
        try {
            double latitude = marker.getDouble("FLatitude");
            double longitude = marker.getDouble("FLongitude");
            // Converted once and used both for points and for the marker position.
            LatLng position = gpsToMars(new LatLng(latitude, longitude));
            int deviceType = marker.getInt("deviceType");
            String FVehicleGUID = marker.getString("FVehicleGUID");
            String showText = marker.getString("showText");
            String fVehicleName = marker.getString("FVehicleName");
            // TextUtils.isEmpty treats null and "" alike, so an absent name becomes "" and the
            // title still has four fields.
            fVehicleName = TextUtils.isEmpty(fVehicleName) ? "" : fVehicleName;
            String fAssetID = marker.getString("FAssetID");
            fAssetID = TextUtils.isEmpty(fAssetID) ? "" : fAssetID;
            String fAssetGUID = marker.getString("FAssetGUID");
            fAssetGUID = TextUtils.isEmpty(fAssetGUID) ? "" : fAssetGUID;
            String fLockStatus = marker.getString("FLockStatus");//1:开锁 ,0关锁
            int FAlarmCount = marker.getInt("FAlarmCount");
            String FAlarmOffLine = marker.getString("FAlarmOffLine");
            int FSpeed = marker.getInt("FSpeed");
            int FDirection = marker.getInt("FDirection");
            // Rounds the heading to the nearest 45-degree sector. 100 gives 122/45 = 2, and 350
            // gives 372/45 = 8, which setDegreeToImage draws as index 0. Integer division
            // truncates toward zero, so a negative heading gives 0 or a negative sector, both
            // drawn with index 0.
            int toward = (FDirection + 22) / 45;
            // Holds eight directional icons, whose index 0 to 7 matches toward.
            int[] iconRes = new int[8];
            // An entry with either coordinate exactly 0 is skipped.
            if (latitude != 0 && longitude != 0) {
                points.add(position);
                // The template is shared, so the text and lock image are reset for every marker
                // rather than carried over from the previous one.
                tv_FAssetID.setText(showText);
                iv_device_state.setVisibility(View.GONE);

                // Each device type picks one of four icon sets in the priority alarm, offline,
                // moving, stopped; an alarm count above zero wins even for an offline device.
                switch (deviceType) {
                    case 1:
                        if (FAlarmCount > 0) {//告警车
                            iconRes = new int[]{
                                    R.mipmap.monitor_che_icon25, R.mipmap.monitor_che_icon30, R.mipmap.monitor_che_icon31,
                                    R.mipmap.monitor_che_icon29, R.mipmap.monitor_che_icon32, R.mipmap.monitor_che_icon28,
                                    R.mipmap.monitor_che_icon26, R.mipmap.monitor_che_icon27};
                        } else if (FAlarmOffLine.equals("1")) {//离线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_che_icon1, R.mipmap.monitor_che_icon6, R.mipmap.monitor_che_icon7,
                                    R.mipmap.monitor_che_icon5, R.mipmap.monitor_che_icon8, R.mipmap.monitor_che_icon4,
                                    R.mipmap.monitor_che_icon2, R.mipmap.monitor_che_icon3};
                        } else if (FSpeed > 0) {//在线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_che_icon17, R.mipmap.monitor_che_icon22, R.mipmap.monitor_che_icon23,
                                    R.mipmap.monitor_che_icon21, R.mipmap.monitor_che_icon24, R.mipmap.monitor_che_icon20,
                                    R.mipmap.monitor_che_icon18, R.mipmap.monitor_che_icon19};
                        } else {//停驶车
                            iconRes = new int[]{
                                    R.mipmap.monitor_che_icon9, R.mipmap.monitor_che_icon14, R.mipmap.monitor_che_icon15,
                                    R.mipmap.monitor_che_icon13, R.mipmap.monitor_che_icon16, R.mipmap.monitor_che_icon12,
                                    R.mipmap.monitor_che_icon10, R.mipmap.monitor_che_icon11};
                        }
                        break;
                    case 2:
                        // Only type 2 shows the lock image, the open one when FLockStatus is "1".
                        iv_device_state.setVisibility(View.VISIBLE);
                        if (fLockStatus.equals("1")) {
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        } else {
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }

                        if (FAlarmCount > 0) {//告警车
                            iconRes = new int[]{
                                    R.mipmap.monitor_suo_icon25, R.mipmap.monitor_suo_icon30, R.mipmap.monitor_suo_icon31,
                                    R.mipmap.monitor_suo_icon29, R.mipmap.monitor_suo_icon32, R.mipmap.monitor_suo_icon28,
                                    R.mipmap.monitor_suo_icon26, R.mipmap.monitor_suo_icon27};
                        } else if (FAlarmOffLine.equals("1")) {//离线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_suo_icon1, R.mipmap.monitor_suo_icon6, R.mipmap.monitor_suo_icon7,
                                    R.mipmap.monitor_suo_icon5, R.mipmap.monitor_suo_icon8, R.mipmap.monitor_suo_icon4,
                                    R.mipmap.monitor_suo_icon2, R.mipmap.monitor_suo_icon3};
                        } else if (FSpeed > 0) {//在线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_suo_icon17, R.mipmap.monitor_suo_icon22, R.mipmap.monitor_suo_icon23,
                                    R.mipmap.monitor_suo_icon21, R.mipmap.monitor_suo_icon24, R.mipmap.monitor_suo_icon20,
                                    R.mipmap.monitor_suo_icon18, R.mipmap.monitor_suo_icon19};
                        } else {//停驶车
                            iconRes = new int[]{
                                    R.mipmap.monitor_suo_icon9, R.mipmap.monitor_suo_icon14, R.mipmap.monitor_suo_icon15,
                                    R.mipmap.monitor_suo_icon13, R.mipmap.monitor_suo_icon16, R.mipmap.monitor_suo_icon12,
                                    R.mipmap.monitor_suo_icon10, R.mipmap.monitor_suo_icon11};
                        }
                        break;
                    case 3:
                        if (FAlarmCount > 0) {//告警车
                            iconRes = new int[]{
                                    R.mipmap.monitor_jie_icon25, R.mipmap.monitor_jie_icon30, R.mipmap.monitor_jie_icon31,
                                    R.mipmap.monitor_jie_icon29, R.mipmap.monitor_jie_icon32, R.mipmap.monitor_jie_icon28,
                                    R.mipmap.monitor_jie_icon26, R.mipmap.monitor_jie_icon27};
                        } else if (FAlarmOffLine.equals("1")) {//离线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_jie_icon1, R.mipmap.monitor_jie_icon6, R.mipmap.monitor_jie_icon7,
                                    R.mipmap.monitor_jie_icon5, R.mipmap.monitor_jie_icon8, R.mipmap.monitor_jie_icon4,
                                    R.mipmap.monitor_jie_icon2, R.mipmap.monitor_jie_icon3};
                        } else if (FSpeed > 0) {//在线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_jie_icon17, R.mipmap.monitor_jie_icon22, R.mipmap.monitor_jie_icon23,
                                    R.mipmap.monitor_jie_icon21, R.mipmap.monitor_jie_icon24, R.mipmap.monitor_jie_icon20,
                                    R.mipmap.monitor_jie_icon18, R.mipmap.monitor_jie_icon19};
                        } else {//停驶车
                            iconRes = new int[]{
                                    R.mipmap.monitor_jie_icon9, R.mipmap.monitor_jie_icon14, R.mipmap.monitor_jie_icon15,
                                    R.mipmap.monitor_jie_icon13, R.mipmap.monitor_jie_icon16, R.mipmap.monitor_jie_icon12,
                                    R.mipmap.monitor_jie_icon10, R.mipmap.monitor_jie_icon11};
                        }
                        break;
                    case 4:
                        if (FAlarmCount > 0) {//告警车
                            iconRes = new int[]{
                                    R.mipmap.monitor_ji_icon25, R.mipmap.monitor_ji_icon30, R.mipmap.monitor_ji_icon31,
                                    R.mipmap.monitor_ji_icon29, R.mipmap.monitor_ji_icon32, R.mipmap.monitor_ji_icon28,
                                    R.mipmap.monitor_ji_icon26, R.mipmap.monitor_ji_icon27};
                        } else if (FAlarmOffLine.equals("1")) {//离线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_ji_icon1, R.mipmap.monitor_ji_icon6, R.mipmap.monitor_ji_icon7,
                                    R.mipmap.monitor_ji_icon5, R.mipmap.monitor_ji_icon8, R.mipmap.monitor_ji_icon4,
                                    R.mipmap.monitor_ji_icon2, R.mipmap.monitor_ji_icon3};
                        } else if (FSpeed > 0) {//在线车
                            iconRes = new int[]{
                                    R.mipmap.monitor_ji_icon17, R.mipmap.monitor_ji_icon22, R.mipmap.monitor_ji_icon23,
                                    R.mipmap.monitor_ji_icon21, R.mipmap.monitor_ji_icon24, R.mipmap.monitor_ji_icon20,
                                    R.mipmap.monitor_ji_icon18, R.mipmap.monitor_ji_icon19};
                        } else {//停驶车
                            iconRes = new int[]{
                                    R.mipmap.monitor_ji_icon9, R.mipmap.monitor_ji_icon14, R.mipmap.monitor_ji_icon15,
                                    R.mipmap.monitor_ji_icon13, R.mipmap.monitor_ji_icon16, R.mipmap.monitor_ji_icon12,
                                    R.mipmap.monitor_ji_icon10, R.mipmap.monitor_ji_icon11};
                        }
                        break;
                    default:
                        break;
                }
                Log.e("devlog", "addMark: 度数=====》" + FDirection + " **********  " + toward);
                setDegreeToImage(toward, iconRes, iv_arrows);

                // 根据车辆状态设置标记背景色
                if (FAlarmCount > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                } else if (FAlarmOffLine.equals("1")) {
                    ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                } else if (FSpeed > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                } else {
                    ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                }

                // The click listener reads these four fields back by position.
                String markerTitle = FVehicleGUID + "," + fVehicleName + "," + fAssetID + "," + fAssetGUID;
                // The template is rendered only after all its children are set, and the bitmap is
                // recycled only after fromBitmap has built the descriptor.
                Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                BitmapDescriptor mark = BitmapDescriptorFactory.fromBitmap(bitmap);
                bitmap.recycle();

                // The anchor puts the coordinate at the bottom edge, 8% in from the left; the
                // marker lies flat and opens no info window.
                MarkerOptions markerOption = new MarkerOptions().position(position)
                        .title(markerTitle)
                        .draggable(false)
                        .icon(mark)
                        .anchor(0.08f, 1.0f)
                        .setFlat(true)
                        .infoWindowEnable(false);
                listOverlayOptions.add(markerOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        // Releases the map when React drops the view, pairing with onCreate in createViewInstance.
        view.onDestroy();
    }

    private LatLng gpsToMars(LatLng c) {
        // MarsUtilNew takes longitude before latitude with "google" as the source type, and its
        // Point is unpacked back into LatLng's latitude-first order.
        Point p = MarsUtilNew.LatlngToMars("google", c.longitude, c.latitude);
        return new LatLng(p.getLat(), p.getLng());
    }

    // 根据方向设置箭头图片
    private void setDegreeToImage(int toward, int[] iconRes, ImageView iv_arrows) {
        // Sectors 0 to 7 pick the matching icon; any other value, such as 8 from headings 338 to
        // 382, uses index 0.
        switch (toward) {
            case 0:
                iv_arrows.setImageResource(iconRes[0]);
                break;
            case 1:
                iv_arrows.setImageResource(iconRes[1]);
                break;
            case 2:
                iv_arrows.setImageResource(iconRes[2]);
                break;
            case 3:
                iv_arrows.setImageResource(iconRes[3]);
                break;
            case 4:
                iv_arrows.setImageResource(iconRes[4]);
                break;

            case 5:
                iv_arrows.setImageResource(iconRes[5]);
                break;

            case 6:
                iv_arrows.setImageResource(iconRes[6]);
                break;
            case 7:
                iv_arrows.setImageResource(iconRes[7]);
                break;
            default:
                iv_arrows.setImageResource(iconRes[0]);
                break;
        }
    }

    private LatLng gpsToMarsByConverter(LatLng c) {
        // SDK-based conversion from GPS, which uses the context saved in createViewInstance, so a
        // view must have been created first.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(c);
        return converter.convert();
    }
}
