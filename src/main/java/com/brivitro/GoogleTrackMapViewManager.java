/*
 * Backs a React Native map component that shows either a set of device markers or one recorded
 * track on a Google MapView. Each prop setter defers its map work through getMapAsync. setTracks
 * fills list and savePositionList and sets mMap; setPlayIndex and the draw helpers then read these
 * to draw markers and lines. lineType and pathType choose between a route line and numbered
 * points, and whether those points are joined. One inflated layout, kept in view, is restyled and
 * rendered to a bitmap for each device marker.
 */
package com.brivitro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.activitylistener.ActivityListener;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivitro.utils.HistoricalRouteEntity;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields are instance state of the manager, so every MapView it creates shares them and they
 * reflect whichever props arrived last.
 */
public class GoogleTrackMapViewManager extends ViewGroupManager<MapView> implements ActivityListener {
    /**
     * Polyline drawn by connectPosition; setConnect(false) removes it.
     */
    private Polyline lineOverlay;
    /**
     * Set only inside the setTracks callback and null before that; every draw helper and show*Mark
     * method adds its markers through it.
     */
    private GoogleMap mMap;
    /**
     * Current playback marker; setPlayIndex removes it before placing the next one.
     */
    private Marker overlay;//运动的汽车

    /**
     * Positions of the device markers drawn by setMarkers, used only to frame the camera
     * afterwards.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Kept index-aligned with list: entry i holds the time and direction for list.get(i).
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();
    /**
     * Track coordinates kept after zero coordinates are filtered out.
     */
    private List<LatLng> list = new ArrayList<>();

    private int pathType = 0;//默认不连线，0-->不连，1-->连线
    private int lineType = 1;//轨迹线还是位置点，0，位置点，1轨迹线

    /**
     * Template layout inflated once; initMark binds its children, and addMark restyles it and
     * snapshots it into each marker bitmap.
     */
    private View view;
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows, iv_device_state;
    private TextView tv_FAssetID;
    /**
     * Context of the most recently created view, used to inflate marker layouts and resolve
     * colours.
     */
    private Context context;

    @Override
    public String getName() {
        return "GoogleTrackMapView";
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        view = LayoutInflater.from(reactContext).inflate(R.layout.layout_map_mark, null);
        MapView mapView = new MapView(reactContext);
        mapView.onCreate(null);
        mapView.onResume();
        return mapView;
    }

    @ReactProp(name = "center")
    public void setCenter(MapView mapView, final ReadableMap position) {
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {
                Log.e("hyj", "onMapReady: --->1");

                if (position != null) {
                    double FLatitude = position.getDouble("FLatitude");
                    double FLongitude = position.getDouble("FLongitude");

                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(FLatitude, FLongitude)));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
        });
    }

    @ReactProp(name = "marker")
    public void setMarker(MapView mapView, final ReadableMap position) {

        if (position != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    Log.e("hyj", "onMapReady: --->2");
                    // Returning true consumes the click, so the map does not open an info window
                    // or recentre on the tapped marker.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            Log.e("hyj", "onMapReady: --->点击了");
                            return true;
                        }
                    });
                    double FLatitude = position.getDouble("FLatitude");
                    double FLongitude = position.getDouble("FLongitude");

                    LatLng latLng = new LatLng(FLatitude, FLongitude);
                    try {
                        Bitmap bmp = BitmapUtils.getViewBitmap(view);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
                        // Anchor (0.1, 1) pins the bottom edge, near its left side, to the
                        // coordinate.
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor).title("1342341").anchor(0.1f, 1f));
                        // The descriptor does not copy the pixels, so the bitmap is recycled only
                        // once the marker has been added.
                        bmp.recycle();
                        marker.hideInfoWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @ReactProp(name = "markers")
    public void setMarkers(MapView mapView, final ReadableArray options) {
        Log.e("hyj", "GoogleMapView setMarkers: 所有--->1");

        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // clear() also wipes any track drawn by setTracks, because both props draw on the
                // same map.
                googleMap.clear();
                points.clear();

                if (options != null) {

                    // Child views must be bound before addMark writes to them.
                    initMark();

                    for (int i = 0; i < options.size(); i++) {
                        Log.e("hyj", "GoogleMapView setMarkers: 所有--->2 " + i);
                        ReadableMap option = options.getMap(i);
                        addMark(googleMap, option);
                    }

                    if (points.size() > 1) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng point : points) {
                            builder.include(point);
                        }
                        if (googleMap != null) {
                            try {
                                // newLatLngBounds throws while the map has not been laid out yet;
                                // the camera then stays where it is.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
            }
        });
    }

    @ReactProp(name = "isConnect")
    public void setConnect(MapView mapView, boolean isConnect) {
        Log.e("hyj", "是否连线setLine: ---->" + isConnect);
        // Nothing is drawn until setTracks has stored at least one point. A toggle that arrives
        // earlier still takes effect, because setTracks reads pathType after this returns.
        pathType = isConnect ? 1 : 0;
        if (list == null || list.size() < 1) {
            return;
        }

        // Turning the connection on in point mode adds another polyline each time.
        if (isConnect) {
            pathType = 1;
            // Track-line mode already draws the line; the connection applies to point mode.
            if (lineType == 0) {
                connectPosition(list);
            }
        } else {
            pathType = 0;
            if (lineOverlay != null) {
                lineOverlay.remove();
            }
        }
    }

    @ReactProp(name = "isHasLine")
    public void setLine(MapView mapView, boolean isHasLine) {
        Log.e("hyj", "是否轨迹线还是点setLine: ---->" + isHasLine);
        if (isHasLine) {
            lineType = 1;
        } else {
            lineType = 0;
        }
    }

    @ReactProp(name = "tracks")//轨迹
    public void setTracks(MapView mapView, final ReadableArray options) {
        Log.e("hyj", "轨迹setLine: ---->");
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // This is the only place mMap is assigned, so the draw helpers and setPlayIndex
                // work only after this callback has run once.
                mMap = googleMap;
                googleMap.clear();

                if (options == null || options.size() <= 0) {
                    return;
                }

                savePositionList.clear();
                list.clear();

                for (int i = 0; i < options.size(); i++) {
                    ReadableMap option = options.getMap(i);
                    double latitude = option.getDouble("FLatitude");
                    double longitude = option.getDouble("FLongitude");
                    String FGPSDateTime = option.getString("FGPSDateTime");
                    int FDirection = option.getInt("FDirection");

                    // A zero in either coordinate drops the point, so indices shift: options [A,
                    // (0, 5), B] become list [A, B], and playIndex 1 refers to B.
                    if (latitude == 0 || longitude == 0) {
                        continue;
                    }

                    HistoricalRouteEntity.FObjectEntity fObjectEntity = new HistoricalRouteEntity.FObjectEntity();

                    LatLng googleLatLng = new LatLng(latitude, longitude);
                    fObjectEntity.setGoogleLatLng(googleLatLng);
                    fObjectEntity.setFGPSDateTime(FGPSDateTime);
                    fObjectEntity.setFDirection(FDirection);

                    savePositionList.add(fObjectEntity);
                    list.add(googleLatLng);
                }

                Log.e("hyj", "真正轨迹点: --->" + list.size());

                // Reached when every point was filtered out; the map stays empty.
                if (list == null || list.size() < 1) {
                    return;
                }

                if (lineType == 1) {//轨迹线
                    drawMyRoute(list);
                } else {
                    if (pathType == 0) {//不连线
                        drawMyPosition(list);
                    } else {
                        drawMyPosition(list);//标点
                        connectPosition(list);//连线
                    }
                }
            }
        });
    }

    @ReactProp(name = "playIndex")//演示的位置
    public void setPlayIndex(MapView mapView, final int playIndex) {
        Log.e("hyj", "setPlayIndex: --->" + playIndex);

        if (overlay != null) {
            overlay.remove();
        }

        if (playIndex >= 0 && playIndex < savePositionList.size()) {
            if (lineType == 1) {//轨迹线
                showMark(savePositionList.get(playIndex).getGoogleLatLng(), savePositionList.get(playIndex).getFDirection());
            } else {
                showPlayPositionMark(savePositionList.get(playIndex).getGoogleLatLng(), playIndex + 1);
            }
        }
    }

    /**
     * Looks up the template's children again on every setMarkers call; a failure is printed and
     * leaves the previous references.
     */
    private void initMark() {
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
     * Reads every field before checking coordinates, so a missing key throws, is printed, and that
     * one device gets no marker while the rest continue. The colour goes to the first state that
     * holds: alarm, then offline, then moving, then stopped; e.g. FAlarmCount 2 with FSpeed 40 is
     * shown as an alarm. The arrow is rotated FDirection degrees before the shared view is
     * snapshotted into this marker's bitmap.
     */
    private void addMark(GoogleMap googleMap, ReadableMap option) {
        try {
            double latitude = option.getDouble("FLatitude");
            double longitude = option.getDouble("FLongitude");

            LatLng googleLatLng = new LatLng(latitude, longitude);

            String FAssetID = option.getString("FAssetID");
            String FAssetGUID = option.getString("FAssetGUID");
            boolean FLockStatus = option.getBoolean("FLockStatus");
            int FAlarmCount = option.getInt("FAlarmCount");//0:未报警 >0:正在报警
            boolean FAlarmOffLine = option.getBoolean("FAlarmOffLine");//是否离线报警
            int FSpeed = option.getInt("FSpeed");//速度值
            int FDirection = option.getInt("FDirection");//方向

            if (latitude == 0 || longitude == 0) return;

            // Only valid positions go into points, so zero coordinates never affect the camera
            // framing.
            points.add(googleLatLng);

            tv_FAssetID.setText(FAssetID);

            if (FLockStatus)
                iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
            else
                iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);

            if (FAlarmCount > 0) {//红色
                ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_red);
            } else if (FAlarmOffLine) {//灰色
                ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_gray);
            } else if (FSpeed > 0) {//绿色
                ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_green);
            } else {//橙色
                ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                iv_arrows.setImageResource(R.mipmap.icon_rulelock_arrows_orange);
            }

            iv_arrows.setRotation(FDirection);

            Bitmap bmp = BitmapUtils.getViewBitmap(view);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bmp);
            Marker marker = googleMap.addMarker(new MarkerOptions().position(googleLatLng).icon(bitmapDescriptor).title(FAssetGUID).anchor(0.1f, 1f));
            bmp.recycle();
            marker.hideInfoWindow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds markers numbered 1 to n in list order, then fits the camera to all points with 100 px
     * padding.
     */
    protected void drawMyPosition(List<LatLng> points) {
        if (points != null && points.size() > 0) {
            int i = 0;
            for (LatLng point : points) {
                i++;
                showPositionMark(point, i);
            }
        }
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            try {
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void connectPosition(List<LatLng> points) {
        // A line needs at least two points; with one, only the camera is moved.
        if (points != null && points.size() >= 2) {
            lineOverlay = mMap
                    .addPolyline(new PolylineOptions()
                            .addAll(points)
                            .width(10f)
                            .color(ContextCompat.getColor(context, R.color.rule_run_color)).geodesic(true));
        }
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            try {
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With two or more points, adds an end flag at the last point, a start flag at the first, and
     * a connecting line; with one point, only a start flag. The labels use savePositionList at the
     * same indices, which works because setTracks fills both lists together. The else branch calls
     * points.get(0), which setTracks keeps valid by returning on an empty list.
     */
    protected void drawMyRoute(List<LatLng> points) {
        if (points != null && points.size() >= 2) {
            showEndMark(points.get(points.size() - 1), savePositionList.get(points.size() - 1).getFGPSDateTime());
            showStartMark(points.get(0), savePositionList.get(0).getFGPSDateTime());
            mMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(10f)
                    .color(ContextCompat.getColor(context, R.color.rule_run_color)).geodesic(true));
        } else {
            showStartMark(points.get(0), savePositionList.get(0).getFGPSDateTime());
        }
        // Camera framing runs for both branches; newLatLngBounds throws before layout, and the
        // exception is caught.
        if (points != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            try {
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示车图标
     *
     * @param point
     */
    private void showMark(final LatLng point, final int rotate) {
        // Anchor (0.5, 0.5) centres the icon on the point so that rotation turns it in place;
        // Google Maps applies the rotation clockwise in degrees.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car);
        overlay = mMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(descriptor)
                .rotation(rotate)
                .anchor(0.5f, 0.5f));
    }

    /**
     * 显示自定义点图标
     *
     * @param point
     */
    private void showPositionMark(final LatLng point, final int num) {
        // Inflates a fresh layout for each point instead of reusing the template, so the numbers
        // do not overwrite one another.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView imageView = view.findViewById(R.id.iv_position_icon);
        TextView textView = view.findViewById(R.id.iv_position_num);
        imageView.setImageResource(R.mipmap.icon_rulelock_position);
        textView.setText(num + "");
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        mMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(descriptor)
                .title(""));
    }

    /**
     * 显示自定义点图标
     *
     * @param point
     */
    private void showPlayPositionMark(final LatLng point, final int num) {
        // Same rendering as showPositionMark with the played icon, but stored in overlay so the
        // next setPlayIndex can remove it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView imageView = view.findViewById(R.id.iv_position_icon);
        TextView textView = view.findViewById(R.id.iv_position_num);
        imageView.setImageResource(R.mipmap.icon_rulelock_position_palyed);
        textView.setText(num + "");
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        overlay = mMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(descriptor)
                .title(""));
    }

    /**
     * Start flag labelled with the first point's GPS time; anchor (0.065, 1) puts the pole's foot,
     * near the bottom-left corner, on the coordinate.
     */
    private void showStartMark(final LatLng point, String time) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        TextView textView = view.findViewById(R.id.tv_start_time);
        textView.setText(time);
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        mMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(descriptor)
                .anchor(0.065f, 1f)
                .title(""));
    }

    /**
     * End flag built like the start flag, using the end layout and the last point's time.
     */
    private void showEndMark(final LatLng point, String time) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);
        TextView textView = view.findViewById(R.id.tv_end_time);
        textView.setText(time);
        Bitmap bmp = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bmp);
        mMap.addMarker(new MarkerOptions()
                .position(point)
                .icon(descriptor)
                .anchor(0.065f, 1f)
                .title(""));
    }

    private LatLng gpsToGoogle(LatLng latLng) {
        // Longitude is passed before latitude here, and the returned Point is unpacked back into
        // latitude-first order.
        Point point = MarsUtilNew.LatlngToMars("google", latLng.longitude, latLng.latitude);
        return new LatLng(point.getLat(), point.getLng());
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }

    @Override
    public int getPriority() {
        return MIN_PRIORITY;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        Log.e("hyj", "onStart: ---->");
    }

    @Override
    public void onResume(Activity activity) {
        Log.e("hyj", "onResume: ---->");
    }

    @Override
    public void onPause(Activity activity) {
        Log.e("hyj", "onPause: ---->");
    }

    @Override
    public void onStop(Activity activity) {
        Log.e("hyj", "onStop: ---->");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e("hyj", "onDestroy: ---->");
    }
}
