/*
 * Draws a React Native array of device records as AMap markers whose icons are bitmap snapshots of
 * one inflated layout. For each record, the layout's label, arrow image, lock image and background
 * are set before the snapshot is taken. setMarkers clears the given map and resets the option
 * lists through initMark. It then runs addMark on each record and adds the collected options in
 * one batch. addMark converts positions with gpsToMars and picks the arrow through
 * setDegreeToImage. Because the layout, points and listOverlayOptions are shared by every view
 * this manager serves, each setMarkers call rebuilds them.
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
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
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

/**
 * React Native view manager for "AMapDetailMapView". It keeps one marker template view in a field,
 * which each createViewInstance call replaces; the prop setters draw on the map of the view they
 * are given, and every mounted map view follows the host lifecycle.
 */
public class AMapDetailMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {
    private Context context;
    /**
     * Newest map view created; the prop setters act on the view they are passed, not on this
     * field.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    private AMap aMap;
    /**
     * Last non-null array given to setMarkers.
     */
    private ReadableArray markersArray;
    /**
     * Filled by addMark during one setMarkers call; initMark replaces it with an empty list each
     * call, so options from an earlier call are not added again.
     */
    private ArrayList<MarkerOptions> listOverlayOptions;
    /**
     * Converted positions of the records drawn in the current setMarkers call; cleared at its
     * start.
     */
    private List<LatLng> points = new ArrayList<>();
    private List<BitmapDescriptor> listBitmapDescriptor;
    /**
     * Children of the template layout, looked up by initMark and rewritten by addMark for each
     * record before the layout is snapshotted.
     */
    private ImageView iv_arrows,iv_device_state;
    private TextView tv_FAssetID;
    /**
     * Template layout inflated with no parent; it is not placed on screen and only serves as the
     * source of marker bitmaps.
     */
    private View view;
    private LinearLayout ll_mark_end;

    /**
     * Builds one map view and a new template layout, and records the view in mapViews so lifecycle
     * callbacks can reach it.
     */
    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        // The host lifecycle callbacks of this manager loop over mapViews.
        reactContext.addLifecycleEventListener(this);
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        mapView = new TextureMapView(reactContext);
        // onCreate is called with MainActivity.bundle before the map is read on the next lines.
        mapView.onCreate(MainActivity.bundle);
        mapViews.add(mapView);
        aMap = mapView.getMap();
        UiSettings uiSettings = mapView.getMap().getUiSettings();
        // Zoom controls start hidden; the zoomControlsVisible prop can turn them on.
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
            // Keys here are FLatitude and FLongitude; the position is used as given, without
            // gpsToMars, unlike marker positions.
            double FLatitude = center.getDouble("FLatitude");
            double FLongitude = center.getDouble("FLongitude");
            LatLng latLng = new LatLng(FLatitude, FLongitude);
            // The zoom change to level 15 happens at once and only the pan is animated, so the
            // camera ends at zoom 15 over the given point.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    //展示所有设备
    @ReactProp(name="markers")
    public void setMarkers(TextureMapView view, ReadableArray markers) {
        Log.e("zqm", "BaiduTextureMapViewManager setMarkers: 所有--->1");
        AMap aMap = view.getMap();
        // clear removes every overlay already on this view's map, so a new markers array replaces
        // the old set instead of adding to it.
        aMap.clear();
        points.clear();
        if (markers != null) {
            markersArray = markers;
            Log.e("zqm", "BaiduTextureMapViewManager setMarkers: 总个数--->" + markersArray.size());
            // initMark must run before any addMark: it supplies fresh option lists and looks up
            // the template children that addMark writes to.
            initMark();
            for (int i = 0; i < markers.size(); i++) {
                Log.e("zqm", "BaiduTextureMapViewManager setMarkers: 所有--->2 "+i);
                ReadableMap marker = markers.getMap(i);
                // A record that throws is skipped inside addMark, so the loop reaches the end of
                // the array.
                addMark(aMap, marker);
            }
            Log.e("zqm", "listOverlayOptions.size(): =========>"+listOverlayOptions.size());
            // Every option collected in the loop goes to the map in one call; an empty array gives
            // an empty list here.
            aMap.addMarkers(listOverlayOptions, true);
        } else {
            // With no markers array, the camera goes to zoom 15 over a fixed fallback coordinate.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(22.583163, 113.928950)));
        }
    }

    private void initMark() {
        listBitmapDescriptor = new ArrayList<>();
        listOverlayOptions = new ArrayList<>();

        try {
            // Any exception here is printed and swallowed; fields not yet assigned keep their
            // earlier values.
            ll_mark_end = view.findViewById(R.id.ll_mark_end);
            iv_arrows = view.findViewById(R.id.iv_arrows);
            iv_device_state = view.findViewById(R.id.iv_device_state);
            tv_FAssetID = view.findViewById(R.id.tv_FAssetID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one record into a MarkerOptions by writing its state into the shared template and
     * snapshotting it; the result is appended to listOverlayOptions and the position to points.
     */
    private void addMark(AMap aMap, ReadableMap marker) {
        try {
            String title = "";
            double FLatitude = marker.getDouble("FLatitude");
            double FLongitude = marker.getDouble("FLongitude");
            LatLng gpsLatLng = new LatLng(FLatitude, FLongitude);
            // The conversion runs before the zero check below, so it also runs for records that
            // are then dropped.
            LatLng latLng = gpsToMars(gpsLatLng);
            int deviceType = marker.getInt("deviceType");
            String FVehicleGUID = marker.getString("FVehicleGUID");
            String showText = marker.getString("showText");
            String FAssetGUID = marker.getString("FAssetGUID");
            // title is FAssetGUID when that is non-empty, otherwise the empty string.
            if (!TextUtils.isEmpty(FAssetGUID)) {
                title = FAssetGUID;
            }
            boolean FLockStatus = marker.getBoolean("FLockStatus");
            int FAlarmCount = marker.getInt("FAlarmCount");
            boolean FAlarmOffLine = marker.getBoolean("FAlarmOffLine");
            int FSpeed = marker.getInt("FSpeed");
            int FDirection = marker.getInt("FDirection");
            // Rounds the direction to the nearest 45-degree sector: 0 gives 0, 23 gives 45/45 = 1,
            // 90 gives 112/45 = 2, 337 gives 359/45 = 7, and 338 gives 360/45 = 8, which
            // setDegreeToImage sends to index 0.
            int degree = (FDirection + 22) / 45;
            int[] items = new int[8];
            // Records whose raw latitude or longitude is exactly 0 produce neither a point nor a
            // marker.
            if (FLatitude != 0 && FLongitude != 0) {
                points.add(latLng);
                tv_FAssetID.setText(showText);
                // The lock image is hidden for every record first, so one shown for an earlier
                // deviceType 2 record does not leak into this bitmap; only case 2 shows it again.
                iv_device_state.setVisibility(View.GONE);
                // Each of deviceType 1 to 4 picks eight arrow icons, one per sector index 0 to 7.
                // The state set is chosen in this order: FAlarmCount > 0, then FAlarmOffLine, then
                // FSpeed > 0, else the stopped set.
                switch (deviceType) {
                    case 1:
                        items = FAlarmCount > 0 ? new int[]{R.mipmap.monitor_che_icon25, R.mipmap.monitor_che_icon30,
                                R.mipmap.monitor_che_icon31, R.mipmap.monitor_che_icon29, R.mipmap.monitor_che_icon32,
                                R.mipmap.monitor_che_icon28, R.mipmap.monitor_che_icon26, R.mipmap.monitor_che_icon27} : (FAlarmOffLine ? new int[]{
                                R.mipmap.monitor_che_icon1, R.mipmap.monitor_che_icon6,
                                R.mipmap.monitor_che_icon7, R.mipmap.monitor_che_icon5, R.mipmap.monitor_che_icon8,
                                R.mipmap.monitor_che_icon4, R.mipmap.monitor_che_icon2, R.mipmap.monitor_che_icon3} : (FSpeed > 0 ? new int[]{
                                R.mipmap.monitor_che_icon17, R.mipmap.monitor_che_icon22,
                                R.mipmap.monitor_che_icon23, R.mipmap.monitor_che_icon21, R.mipmap.monitor_che_icon24,
                                R.mipmap.monitor_che_icon20, R.mipmap.monitor_che_icon18, R.mipmap.monitor_che_icon19} :
                                new int[]{R.mipmap.monitor_che_icon9, R.mipmap.monitor_che_icon14,
                                        R.mipmap.monitor_che_icon15, R.mipmap.monitor_che_icon13, R.mipmap.monitor_che_icon16,
                                        R.mipmap.monitor_che_icon12, R.mipmap.monitor_che_icon10, R.mipmap.monitor_che_icon11}));
                        break;
                    case 2:
                        iv_device_state.setVisibility(View.VISIBLE);
                        // FLockStatus true selects the open-lock image and false the closed one.
                        if (FLockStatus) {//开锁
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        } else {
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }
                        items = FAlarmCount > 0 ? new int[]{R.mipmap.monitor_suo_icon25, R.mipmap.monitor_suo_icon30,
                                R.mipmap.monitor_suo_icon31, R.mipmap.monitor_suo_icon29, R.mipmap.monitor_suo_icon32,
                                R.mipmap.monitor_suo_icon28, R.mipmap.monitor_suo_icon26, R.mipmap.monitor_suo_icon27} : (FAlarmOffLine ? new int[]{
                                R.mipmap.monitor_suo_icon1, R.mipmap.monitor_suo_icon6,
                                R.mipmap.monitor_suo_icon7, R.mipmap.monitor_suo_icon5, R.mipmap.monitor_suo_icon8,
                                R.mipmap.monitor_suo_icon4, R.mipmap.monitor_suo_icon2, R.mipmap.monitor_suo_icon3} :
                                (FSpeed > 0 ? new int[]{
                                        R.mipmap.monitor_suo_icon17, R.mipmap.monitor_suo_icon22,
                                        R.mipmap.monitor_suo_icon23, R.mipmap.monitor_suo_icon21, R.mipmap.monitor_suo_icon24,
                                        R.mipmap.monitor_suo_icon20, R.mipmap.monitor_suo_icon18, R.mipmap.monitor_suo_icon19} :
                                        new int[]{R.mipmap.monitor_suo_icon9, R.mipmap.monitor_suo_icon14,
                                                R.mipmap.monitor_suo_icon15, R.mipmap.monitor_suo_icon13, R.mipmap.monitor_suo_icon16,
                                                R.mipmap.monitor_suo_icon12, R.mipmap.monitor_suo_icon10, R.mipmap.monitor_suo_icon11}));
                        break;
                    case 3:
                        items = FAlarmCount > 0 ? new int[]{R.mipmap.monitor_jie_icon25, R.mipmap.monitor_jie_icon30,
                                R.mipmap.monitor_jie_icon31, R.mipmap.monitor_jie_icon29, R.mipmap.monitor_jie_icon32,
                                R.mipmap.monitor_jie_icon28, R.mipmap.monitor_jie_icon26, R.mipmap.monitor_jie_icon27} : (FAlarmOffLine ? new int[]{
                                R.mipmap.monitor_jie_icon1, R.mipmap.monitor_jie_icon6,
                                R.mipmap.monitor_jie_icon7, R.mipmap.monitor_jie_icon5, R.mipmap.monitor_jie_icon8,
                                R.mipmap.monitor_jie_icon4, R.mipmap.monitor_jie_icon2, R.mipmap.monitor_jie_icon3} :
                                (FSpeed > 0 ? new int[]{
                                        R.mipmap.monitor_jie_icon17, R.mipmap.monitor_jie_icon22,
                                        R.mipmap.monitor_jie_icon23, R.mipmap.monitor_jie_icon21, R.mipmap.monitor_jie_icon24,
                                        R.mipmap.monitor_jie_icon20, R.mipmap.monitor_jie_icon18, R.mipmap.monitor_jie_icon19} :
                                        new int[]{R.mipmap.monitor_jie_icon9, R.mipmap.monitor_jie_icon14,
                                                R.mipmap.monitor_jie_icon15, R.mipmap.monitor_jie_icon13, R.mipmap.monitor_jie_icon16,
                                                R.mipmap.monitor_jie_icon12, R.mipmap.monitor_jie_icon10, R.mipmap.monitor_jie_icon11}));
                        break;
                    case 4:
                        items = FAlarmCount > 0 ? new int[]{R.mipmap.monitor_ji_icon25, R.mipmap.monitor_ji_icon30,
                                R.mipmap.monitor_ji_icon31, R.mipmap.monitor_ji_icon29, R.mipmap.monitor_ji_icon32,
                                R.mipmap.monitor_ji_icon28, R.mipmap.monitor_ji_icon26, R.mipmap.monitor_ji_icon27} : (FAlarmOffLine ? new int[]{
                                R.mipmap.monitor_ji_icon1, R.mipmap.monitor_ji_icon6,
                                R.mipmap.monitor_ji_icon7, R.mipmap.monitor_ji_icon5, R.mipmap.monitor_ji_icon8,
                                R.mipmap.monitor_ji_icon4, R.mipmap.monitor_ji_icon2, R.mipmap.monitor_ji_icon3} :
                                (FSpeed > 0 ? new int[]{
                                        R.mipmap.monitor_ji_icon17, R.mipmap.monitor_ji_icon22,
                                        R.mipmap.monitor_ji_icon23, R.mipmap.monitor_ji_icon21, R.mipmap.monitor_ji_icon24,
                                        R.mipmap.monitor_ji_icon20, R.mipmap.monitor_ji_icon18, R.mipmap.monitor_ji_icon19} :
                                        new int[]{R.mipmap.monitor_ji_icon9, R.mipmap.monitor_ji_icon14,
                                                R.mipmap.monitor_ji_icon15, R.mipmap.monitor_ji_icon13, R.mipmap.monitor_ji_icon16,
                                                R.mipmap.monitor_ji_icon12, R.mipmap.monitor_ji_icon10, R.mipmap.monitor_ji_icon11}));
                        break;
                }
                Log.e("zqm", "addMark: 度数=====》" + FDirection + " **********  " + degree);
                setDegreeToImage(degree, items, iv_arrows);
                // The background follows the same precedence as the icon choice: alarm, then
                // offline, then running when FSpeed > 0, else stopped.
                if (FAlarmCount > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                } else {
                    if (FAlarmOffLine) {
                        ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                    } else {
                        if (FSpeed > 0) {
                            ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                        } else {
                            ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                        }
                    }
                }
                Log.e("zqm", "轨迹setLine: ---->" + FLatitude + FLongitude);
                // The snapshot is taken only after every child of the template has been set for
                // this record, because the same layout is reused for the next one.
                Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                // The bitmap is recycled only after the descriptor has been made from it;
                // recycling earlier would leave fromBitmap nothing to read.
                bitmap.recycle();
                // The anchor puts the map position 8% in from the icon's left edge at its bottom;
                // the info window is disabled, so a tap shows nothing extra.
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .title(title).draggable(false).icon(descriptor).anchor(0.08f, 1f).setFlat(true).infoWindowEnable(false);
                listOverlayOptions.add(markerOptions);
            }
        } catch (Exception e) {
            // Any exception, such as a failed key read on the record, is printed and only this
            // record is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Shows items[degree] for degree 0 to 7; items must hold at least eight entries.
     */
    private void setDegreeToImage(int degree, int[] items, ImageView iv_arrows) {
        switch (degree) {
            case 0:
                iv_arrows.setImageResource(items[0]);
                break;
            case 1:
                iv_arrows.setImageResource(items[1]);
                break;
            case 2:
                iv_arrows.setImageResource(items[2]);
                break;
            case 3:
                iv_arrows.setImageResource(items[3]);
                break;
            case 4:
                iv_arrows.setImageResource(items[4]);
                break;
            case 5:
                iv_arrows.setImageResource(items[5]);
                break;
            case 6:
                iv_arrows.setImageResource(items[6]);
                break;
            case 7:
                iv_arrows.setImageResource(items[7]);
                break;
            // Any other value falls back to the first icon, for example 8 from a direction of 338
            // to 359, or a negative result from a direction below -22.
            default:
                iv_arrows.setImageResource(items[0]);
                break;
        }
    }

    /**
     * Name by which React Native code refers to this view.
     */
    @Override
    public String getName() {
        return "AMapDetailMapView";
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
        // The map views follow the host activity's lifecycle through these callbacks.
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        // Pauses each mounted map view when the host pauses.
        Log.e("zqm", "onHostPause: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        // Destroys each mounted map view when the host is destroyed.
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
