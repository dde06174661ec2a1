/*
 * Exposes a Google Maps MapView to React Native as a native component that shows either a live set
 * of vehicle markers or a recorded track with playback. JS props arrive as setter calls, and most
 * of them wait for the map through getMapAsync and then redraw. Both the markers and the tracks
 * updates clear the whole map first, so whichever ran last owns the map. Vehicle markers are made
 * by filling one shared template view, rendering it to a bitmap and packing four vehicle fields
 * into the marker title, which the tap listener splits back into an onClick event for JS. Track
 * drawing stores the fixes and the map handle in fields. The isConnect and playIndex setters then
 * reuse those fields, while isHasLine only picks the style that later tracks and playIndex calls
 * use.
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

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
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
import java.util.Map;

import javax.annotation.Nullable;

/**
 * The fields below live on the manager and not on each MapView, so every view this manager creates
 * shares them, and a later update from any of those views replaces them.
 */
public class GoogleMapViewManager extends ViewGroupManager<MapView> {

    private ReadableArray markersArray;

    /**
     * Both hold the context from the most recent createViewInstance: context is used to inflate
     * layouts and look up colours, and trcContext is used to send onClick events to JS.
     */
    private Context context;

    private ThemedReactContext trcContext;


    private static final String EVENT_NAME_ONCLICK = "onClick";


    /**
     * Marker template inflated with no parent in createViewInstance. addMark rewrites its children
     * for each vehicle and renders it to a bitmap, and setMarker renders it in whatever state the
     * last vehicle left.
     */
    private View view;
    /**
     * These four children of the template are looked up by initMark on every markers update and
     * stay null until the first one.
     */
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows;
    private ImageView iv_device_state;
    private TextView tv_FAssetID;

    /**
     * Builds the native view. It inflates the marker template, creates the MapView, and runs
     * onCreate and onResume at once. The tap listener is registered as soon as the map is ready
     * and stays for the view's life. onDropViewInstance later calls onDestroy to close this
     * sequence.
     */
    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        context = reactContext;
        trcContext = reactContext;
        view = LayoutInflater.from(context).inflate(R.layout.layout_map_mark, null);
        final MapView mapView = new MapView(reactContext);
        // A null bundle means no saved map state is restored.
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Returning true consumes the tap, so the map neither moves the camera to the
                // marker nor opens its info window. This holds for every marker, whether an event
                // is sent or not.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // FVehicleGUID ,FVehicleName ,FAssetID,FAssetGUID
                        String[] dataStr = marker.getTitle() == null ? new String[0] : marker.getTitle().split(",", -1);
                        // Track, playback and single markers carry no vehicle fields: their tap is
                        // consumed without an event.
                        if (dataStr.length < 4) {
                            return true;
                        }
                        WritableMap event = Arguments.createMap();
                        event.putString("fVehicleGUID", dataStr[0]);
                        event.putString("fVehicleName", dataStr[1]);
                        event.putString("fAssetID", dataStr[2]);
                        event.putString("fAssetGUID", dataStr[3]);
                        // The event is routed by this MapView's React tag to its JS onClick prop;
                        // the four key names here are what the JS handler receives.
                        trcContext.getJSModule(RCTEventEmitter.class).receiveEvent(mapView.getId(), EVENT_NAME_ONCLICK, event);
                        return true;
                    }
                });
            }
        });
        return mapView;
    }

    /**
     * Registers onClick as a direct event, so the name passed to receiveEvent reaches a JS prop of
     * the same name.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(EVENT_NAME_ONCLICK, MapBuilder.of("registrationName", EVENT_NAME_ONCLICK));
    }

    /**
     * Centres the map on FLatitude/FLongitude at zoom 15 each time the center prop changes; a null
     * map leaves the camera where it is.
     */
    @ReactProp(name = "center")
    public void setCenter(final MapView view, final ReadableMap position) {
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.e("hyj", "onMapReady: --->1");
                if (position != null) {
                    double latitude = position.getDouble("FLatitude");
                    double longitude = position.getDouble("FLongitude");
                    // moveCamera jumps to the point at once, and the animateCamera that follows
                    // animates only the zoom, so the centre is fixed before zooming starts.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
                }
            }
        });
    }

    /**
     * Fallback camera target for a markers update that produces no points; it stays at 0,0 until
     * centerCoordinate supplies a point.
     */
    private LatLng centerLatLng = new LatLng(0, 0);

    /**
     * Unlike center, this reads latitude/longitude keys and only stores the point. The camera goes
     * there only through a later markers update that finds no drawable vehicle.
     */
    @ReactProp(name = "centerCoordinate")
    public void setCenterCoordinate(final MapView view, final ReadableMap position) {
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.e("hyj", "onMapReady: --->1");
                if (position != null) {
                    double latitude = position.getDouble("latitude");
                    double longitude = position.getDouble("longitude");
                    centerLatLng = new LatLng(latitude, longitude);
                }
            }
        });
    }


    /**
     * Adds one marker at FLatitude/FLongitude from a snapshot of the shared template. It shows
     * whatever icon, text and colour addMark last set, or the layout defaults before any markers
     * update. The map is not cleared first, and the next markers or tracks update removes this
     * marker.
     */
    @ReactProp(name = "marker")
    public void setMarker(final MapView view, final ReadableMap position) {
        if (position != null) {
            view.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.e("hyj", "onMapReady: --->2");
                    double latitude = position.getDouble("FLatitude");
                    double longitude = position.getDouble("FLongitude");
                    LatLng latLng = new LatLng(latitude, longitude);

                    try {
                        Bitmap bm = BitmapUtils.getViewBitmap(GoogleMapViewManager.this.view);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bm);
                        // The descriptor does not copy the bitmap, so it is recycled only once the
                        // marker has been added. Keep this order.
                        googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .icon(bitmapDescriptor)
                                .title("1342341")
                                .anchor(0.1f, 1.0f)).hideInfoWindow();
                        bm.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Positions of the vehicle markers that were actually added in the current markers update. The
     * list is rebuilt from empty each time and is used only for the camera fit.
     */
    private List<LatLng> points = new ArrayList<>();

    /**
     * Replaces everything on the map with one marker per vehicle, then positions the camera on the
     * first update that yields points.
     */
    @ReactProp(name = "markers")
    public void setMarkers(final MapView view, final ReadableArray options) {
        Log.e("hyj", "GoogleMapView setMarkers: 所有--->1");
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // clear() removes every marker and polyline, including track drawings and any
                // single marker. It runs even when options is null, so a null array leaves the map
                // empty.
                googleMap.clear();
                points.clear();
                if (options != null) {
                    markersArray = options;

                    // addMark writes into the views that initMark looks up, so initMark has to run
                    // first.
                    initMark();
                    for (int i = 0; i < options.size(); i++) {
                        Log.e("hyj", "GoogleMapView setMarkers: 所有--->2 " + i);
                        // Only the first 150 items get markers. Later items are still iterated and
                        // logged but skipped, so a 200-item array yields at most 150 markers and
                        // 150 points.
                        if (i < 150) {
                            ReadableMap rm = options.getMap(i);
                            addMark(googleMap, rm);
                        }
                    }
                    // isFirstZoom is cleared in this branch and the one-point branch, so only the
                    // first update with vehicles moves the camera, and later refreshes keep the
                    // user's pan and zoom.
                    if (points.size() > 1 && isFirstZoom) {
                        isFirstZoom = false;
                        // The bounds cover every point, and newLatLngBounds fits them with 100 px
                        // of padding on each side.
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
                    } else if (points.size() == 1 && isFirstZoom) {
                        isFirstZoom = false;
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
                        }
                    } else if (isFirstZoom) {
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(centerLatLng));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
                        }
                    }

                }
            }
        });

    }

    /**
     * Polyline last drawn by connectPosition. It is the only line setConnect(false) can remove;
     * the route line drawn by drawMyRoute is not stored here.
     */
    private Polyline lineOverlay;
    /**
     * Last value of the isConnect prop; tracks reads it after each redraw to decide whether to add
     * the connecting line.
     */
    private boolean isConnect;

    @ReactProp(name = "isConnect")
    public void setConnect(final MapView view, final boolean isConnect) {
        Log.e("hyj", "是否连线setLine: ---->" + isConnect);
        // This acts on the fixes stored by the last tracks update and on mMap set there. Until
        // tracks has run, the list is empty and nothing is drawn; tracks reads the stored flag.
        this.isConnect = isConnect;
        if (list != null && list.size() >= 1) {
            if (isConnect) {
                // Each true value adds a polyline through the stored fixes and refits the camera
                // to them.
                connectPosition(list);
            } else if (lineOverlay != null) {
                lineOverlay.remove();
            }
        }
    }

    /**
     * Only sets lineType and redraws nothing, so the choice takes effect at the next tracks or
     * playIndex update: true means a route with start and end marks and arrow playback, false
     * means numbered points.
     */
    @ReactProp(name = "isHasLine")
    public void setLine(final MapView view, final boolean isHasLine) {
        Log.e("hyj", "是否轨迹线还是点setLine: ---->" + isHasLine);
        if (isHasLine) {
            lineType = 1;
        } else {
            lineType = 0;
        }
    }

    /**
     * savePositionList and list are filled together in tracks, one entry per kept fix, so index i
     * in both refers to the same fix. drawMyRoute and setPlayIndex rely on that alignment.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList = new ArrayList<>();
    private List<LatLng> list = new ArrayList<>();
    /**
     * Map handle captured by tracks. The drawing helpers and setPlayIndex use it outside any
     * getMapAsync callback, so it is null until tracks has run.
     */
    private GoogleMap mMap;

    /**
     * Replaces everything on the map with a recorded track, drawn as a route or as numbered points
     * according to lineType, plus an optional connecting line.
     */
    @ReactProp(name = "tracks")
    public void setTracks(final MapView view, final ReadableArray options) {
        Log.e("hyj", "轨迹setLine: ---->");
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                // The handle is stored before drawing because every helper called below draws
                // through mMap.
                mMap = googleMap;
                // Clearing removes vehicle markers, the previous route, the playback marker and
                // the connecting line.
                mMap.clear();
                if (options != null) {

                    // The lists are rebuilt only for a non-null array. A null array clears the map
                    // but keeps the old fixes for setConnect and setPlayIndex.
                    savePositionList.clear();
                    list.clear();
                    for (int i = 0; i < options.size(); i++) {
                        ReadableMap rm = options.getMap(i);
                        double latitude = rm.getDouble("FLatitude");
                        double longitude = rm.getDouble("FLongitude");
                        String fGPSDateTime = rm.getString("FGPSDateTime");
                        int direction = rm.getInt("FDirection");
                        // A fix is dropped when either coordinate is exactly 0, e.g. (31.2, 0). So
                        // list can be shorter than options, and indexes count kept fixes only.
                        if (!(latitude == 0 || longitude == 0)) {
                            HistoricalRouteEntity.FObjectEntity entity = new HistoricalRouteEntity.FObjectEntity();
                            LatLng googleLatLng = new LatLng(latitude, longitude);
                            entity.setGoogleLatLng(googleLatLng);
                            entity.setFGPSDateTime(fGPSDateTime);
                            entity.setFDirection(direction);
                            savePositionList.add(entity);
                            list.add(googleLatLng);
                        }
                    }
                    Log.e("hyj", "真正轨迹点: --->" + list.size());
                    // This non-empty guard is what lets drawMyRoute read get(0) in its single-fix
                    // branch.
                    if (list != null && list.size() >= 1) {
                        if (lineType == 1) {
                            drawMyRoute(list);
                        } else {
                            drawMyPosition(list);
                        }
                        if (isConnect) {
                            connectPosition(list);
                        }
                    }
                }
            }
        });
    }


    /**
     * Current playback marker, from showMark or showPlayPositionMark. Each playIndex call removes
     * it before drawing the next one, so at most one is tracked.
     */
    private Marker overlay;

    /**
     * Moves the playback marker to the kept fix at index. It runs without getMapAsync and can draw
     * only once tracks has filled savePositionList, which also sets mMap. An out-of-range index
     * such as -1 only removes the current marker.
     */
    @ReactProp(name = "playIndex")
    public void setPlayIndex(final MapView view, final int index) {
        Log.e("hyj", "setPlayIndex: --->" + index);
        if (overlay != null) {
            overlay.remove();
        }
        if (index >= 0 && index < savePositionList.size()) {
            if (lineType == 1) {
                showMark(savePositionList.get(index).getGoogleLatLng(), savePositionList.get(index).getFDirection());
            } else {
                // The label index+1 matches the 1-based numbers from drawMyPosition, e.g. index 0
                // is labelled 1.
                showPlayPositionMark(savePositionList.get(index).getGoogleLatLng(), index + 1);
            }
        }
    }

    /**
     * True until the first markers update that has at least one point. Nothing here sets it back,
     * so only that update fits the camera.
     */
    private boolean isFirstZoom = true;

    /**
     * 初始化标记图案
     */
    private void initMark() {
        // Finds the same children of the shared template each time. The views are reused and not
        // recreated, so each vehicle overwrites the previous vehicle's text, icons and background.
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
     * 添加标记图案
     */
    private void addMark(GoogleMap googleMap, ReadableMap rm) {
        // An exception while reading or drawing one item is printed, and only that item is
        // skipped; the loop in setMarkers carries on.
        try {
            double latitude = rm.getDouble("FLatitude");
            double longitude = rm.getDouble("FLongitude");
            LatLng latLng = new LatLng(latitude, longitude);

            int deviceType = rm.getInt("deviceType");
            String FVehicleGUID = rm.getString("FVehicleGUID");
            String showText = rm.getString("showText");
            String FVehicleName = rm.getString("FVehicleName");

            // A null or empty name, asset id or asset GUID becomes "". The title then keeps its
            // four slots, and JS gets empty strings instead of the text "null" that concatenating
            // a null would produce.
            if (TextUtils.isEmpty(FVehicleName)) {
                FVehicleName = "";
            }

            String FAssetID = rm.getString("FAssetID");
            if (TextUtils.isEmpty(FAssetID)) {
                FAssetID = "";
            }

            String FAssetGUID = rm.getString("FAssetGUID");
            if (TextUtils.isEmpty(FAssetGUID)) {
                FAssetGUID = "";
            }

            // A null status counts as neither open nor offline, so the vehicle still gets the
            // marker whose point is kept for the camera fit.
            String FLockStatus = rm.getString("FLockStatus");
            if (TextUtils.isEmpty(FLockStatus)) {
                FLockStatus = "";
            }
            int FAlarmCount = rm.getInt("FAlarmCount");
            String FAlarmOffLine = rm.getString("FAlarmOffLine");
            if (TextUtils.isEmpty(FAlarmOffLine)) {
                FAlarmOffLine = "";
            }
            int FSpeed = rm.getInt("FSpeed");
            int degrees = rm.getInt("FDirection");

            // Splits headings into eight 45-degree sectors centred on 0, 45, 90 and so on; e.g.
            // 100 gives 122/45 = 2, 337 gives 359/45 = 7, and 338 gives 360/45 = 8, which
            // setDegreeToImage maps back to index 0. Integer division truncates, so -30 gives
            // -8/45 = 0.
            int sector = (degrees + 22) / 45;
            // For a deviceType outside 1..4 this keeps its eight zero entries. Each branch below
            // replaces it with one icon per sector, indexed by sector.
            int[] imageIds = new int[8];
            // A vehicle with either coordinate exactly 0 gets no marker and no camera point.
            if (latitude != 0 && longitude != 0) {
                points.add(latLng);
                // Each vehicle starts from its own label text, with the device-state icon hidden;
                // only deviceType 2 shows that icon again.
                tv_FAssetID.setText(showText);
                iv_device_state.setVisibility(View.GONE);
                // deviceType picks the icon family. Within a family the state order is: alarm
                // count above 0, else offline flag "1", else moving (speed above 0), else stopped.
                // The background below uses the same order.
                switch (deviceType) {
                    case 1:
                        if (FAlarmCount > 0) {
                            //有警情
                            imageIds = new int[]{
                                    R.mipmap.monitor_che_icon25,
                                    R.mipmap.monitor_che_icon30,
                                    R.mipmap.monitor_che_icon31,
                                    R.mipmap.monitor_che_icon29,
                                    R.mipmap.monitor_che_icon32,
                                    R.mipmap.monitor_che_icon28,
                                    R.mipmap.monitor_che_icon26,
                                    R.mipmap.monitor_che_icon27
                            };
                        } else {
                            if (FAlarmOffLine.equals("1")) {
                                //设备离线
                                imageIds = new int[]{
                                        R.mipmap.monitor_che_icon1,
                                        R.mipmap.monitor_che_icon6,
                                        R.mipmap.monitor_che_icon7,
                                        R.mipmap.monitor_che_icon5,
                                        R.mipmap.monitor_che_icon8,
                                        R.mipmap.monitor_che_icon4,
                                        R.mipmap.monitor_che_icon2,
                                        R.mipmap.monitor_che_icon3
                                };
                            } else {
                                if (FSpeed > 0) {
                                    //在线运动
                                    imageIds = new int[]{
                                            R.mipmap.monitor_che_icon17,
                                            R.mipmap.monitor_che_icon22,
                                            R.mipmap.monitor_che_icon23,
                                            R.mipmap.monitor_che_icon21,
                                            R.mipmap.monitor_che_icon24,
                                            R.mipmap.monitor_che_icon20,
                                            R.mipmap.monitor_che_icon18,
                                            R.mipmap.monitor_che_icon19
                                    };
                                } else {
                                    //在线静止
                                    imageIds = new int[]{
                                            R.mipmap.monitor_che_icon9,
                                            R.mipmap.monitor_che_icon14,
                                            R.mipmap.monitor_che_icon15,
                                            R.mipmap.monitor_che_icon13,
                                            R.mipmap.monitor_che_icon16,
                                            R.mipmap.monitor_che_icon12,
                                            R.mipmap.monitor_che_icon10,
                                            R.mipmap.monitor_che_icon11
                                    };
                                }
                            }
                        }

                        break;
                    case 2:
                        iv_device_state.setVisibility(View.VISIBLE);
                        // The lock shows as open only for FLockStatus "1"; an empty or any other
                        // value shows it as closed.
                        if (FLockStatus.equals("1")) {
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        } else {
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }
                        if (FAlarmCount > 0) {
                            //有警情
                            imageIds = new int[]{
                                    R.mipmap.monitor_suo_icon25,
                                    R.mipmap.monitor_suo_icon30,
                                    R.mipmap.monitor_suo_icon31,
                                    R.mipmap.monitor_suo_icon29,
                                    R.mipmap.monitor_suo_icon32,
                                    R.mipmap.monitor_suo_icon28,
                                    R.mipmap.monitor_suo_icon26,
                                    R.mipmap.monitor_suo_icon27
                            };
                        } else {
                            if (FAlarmOffLine.equals("1")) {
                                //设备离线
                                imageIds = new int[]{
                                        R.mipmap.monitor_suo_icon1,
                                        R.mipmap.monitor_suo_icon6,
                                        R.mipmap.monitor_suo_icon7,
                                        R.mipmap.monitor_suo_icon5,
                                        R.mipmap.monitor_suo_icon8,
                                        R.mipmap.monitor_suo_icon4,
                                        R.mipmap.monitor_suo_icon2,
                                        R.mipmap.monitor_suo_icon3
                                };
                            } else {
                                if (FSpeed > 0) {
                                    //在线运动
                                    imageIds = new int[]{
                                            R.mipmap.monitor_suo_icon17,
                                            R.mipmap.monitor_suo_icon22,
                                            R.mipmap.monitor_suo_icon23,
                                            R.mipmap.monitor_suo_icon21,
                                            R.mipmap.monitor_suo_icon24,
                                            R.mipmap.monitor_suo_icon20,
                                            R.mipmap.monitor_suo_icon18,
                                            R.mipmap.monitor_suo_icon19
                                    };
                                } else {
                                    //在线静止
                                    imageIds = new int[]{
                                            R.mipmap.monitor_suo_icon9,
                                            R.mipmap.monitor_suo_icon14,
                                            R.mipmap.monitor_suo_icon15,
                                            R.mipmap.monitor_suo_icon13,
                                            R.mipmap.monitor_suo_icon16,
                                            R.mipmap.monitor_suo_icon12,
                                            R.mipmap.monitor_suo_icon10,
                                            R.mipmap.monitor_suo_icon11
                                    };
                                }
                            }
                        }
                        break;
                    case 3:
                        if (FAlarmCount > 0) {
                            //有警情
                            imageIds = new int[]{
                                    R.mipmap.monitor_jie_icon25,
                                    R.mipmap.monitor_jie_icon30,
                                    R.mipmap.monitor_jie_icon31,
                                    R.mipmap.monitor_jie_icon29,
                                    R.mipmap.monitor_jie_icon32,
                                    R.mipmap.monitor_jie_icon28,
                                    R.mipmap.monitor_jie_icon26,
                                    R.mipmap.monitor_jie_icon27
                            };
                        } else {
                            if (FAlarmOffLine.equals("1")) {
                                //设备离线
                                imageIds = new int[]{
                                        R.mipmap.monitor_jie_icon1,
                                        R.mipmap.monitor_jie_icon6,
                                        R.mipmap.monitor_jie_icon7,
                                        R.mipmap.monitor_jie_icon5,
                                        R.mipmap.monitor_jie_icon8,
                                        R.mipmap.monitor_jie_icon4,
                                        R.mipmap.monitor_jie_icon2,
                                        R.mipmap.monitor_jie_icon3
                                };
                            } else {
                                if (FSpeed > 0) {
                                    //在线运动
                                    imageIds = new int[]{
                                            R.mipmap.monitor_jie_icon17,
                                            R.mipmap.monitor_jie_icon22,
                                            R.mipmap.monitor_jie_icon23,
                                            R.mipmap.monitor_jie_icon21,
                                            R.mipmap.monitor_jie_icon24,
                                            R.mipmap.monitor_jie_icon20,
                                            R.mipmap.monitor_jie_icon18,
                                            R.mipmap.monitor_jie_icon19
                                    };
                                } else {
                                    //在线静止
                                    imageIds = new int[]{
                                            R.mipmap.monitor_jie_icon9,
                                            R.mipmap.monitor_jie_icon14,
                                            R.mipmap.monitor_jie_icon15,
                                            R.mipmap.monitor_jie_icon13,
                                            R.mipmap.monitor_jie_icon16,
                                            R.mipmap.monitor_jie_icon12,
                                            R.mipmap.monitor_jie_icon10,
                                            R.mipmap.monitor_jie_icon11
                                    };
                                }
                            }
                        }
                        break;
                    case 4:
                        if (FAlarmCount > 0) {
                            //有警情
                            imageIds = new int[]{
                                    R.mipmap.monitor_ji_icon25,
                                    R.mipmap.monitor_ji_icon30,
                                    R.mipmap.monitor_ji_icon31,
                                    R.mipmap.monitor_ji_icon29,
                                    R.mipmap.monitor_ji_icon32,
                                    R.mipmap.monitor_ji_icon28,
                                    R.mipmap.monitor_ji_icon26,
                                    R.mipmap.monitor_ji_icon27
                            };
                        } else {
                            if (FAlarmOffLine.equals("1")) {
                                //设备离线
                                imageIds = new int[]{
                                        R.mipmap.monitor_ji_icon1,
                                        R.mipmap.monitor_ji_icon6,
                                        R.mipmap.monitor_ji_icon7,
                                        R.mipmap.monitor_ji_icon5,
                                        R.mipmap.monitor_ji_icon8,
                                        R.mipmap.monitor_ji_icon4,
                                        R.mipmap.monitor_ji_icon2,
                                        R.mipmap.monitor_ji_icon3
                                };
                            } else {
                                if (FSpeed > 0) {
                                    //在线运动
                                    imageIds = new int[]{
                                            R.mipmap.monitor_ji_icon17,
                                            R.mipmap.monitor_ji_icon22,
                                            R.mipmap.monitor_ji_icon23,
                                            R.mipmap.monitor_ji_icon21,
                                            R.mipmap.monitor_ji_icon24,
                                            R.mipmap.monitor_ji_icon20,
                                            R.mipmap.monitor_ji_icon18,
                                            R.mipmap.monitor_ji_icon19
                                    };
                                } else {
                                    //在线静止
                                    imageIds = new int[]{
                                            R.mipmap.monitor_ji_icon9,
                                            R.mipmap.monitor_ji_icon14,
                                            R.mipmap.monitor_ji_icon15,
                                            R.mipmap.monitor_ji_icon13,
                                            R.mipmap.monitor_ji_icon16,
                                            R.mipmap.monitor_ji_icon12,
                                            R.mipmap.monitor_ji_icon10,
                                            R.mipmap.monitor_ji_icon11
                                    };
                                }
                            }
                        }
                        break;
                }
                Log.e("hyj", "addMark: 度数=====》" + degrees + " **********  " + sector);
                // The arrow is set before the bitmap snapshot below, so it becomes part of this
                // vehicle's icon.
                setDegreeToImage(sector, imageIds, iv_arrows);


                // The background colour follows the same alarm, offline, moving, stopped order as
                // the icon family above.
                if (FAlarmCount > 0) {
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                } else {
                    if (FAlarmOffLine.equals("1")) {
                        //设备离线
                        ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                    } else {
                        if (FSpeed > 0) {
                            //在线运动
                            ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                        } else {
                            //在线静止
                            ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                        }
                    }
                }


                // The field order has to match the indices the tap listener reads: GUID, name,
                // asset id, asset GUID.
                String markerTitle = FVehicleGUID + ","
                        + FVehicleName + ","
                        + FAssetID + ","
                        + FAssetGUID;

                // The snapshot must come after every child has been updated; an earlier snapshot
                // would show the previous vehicle's state.
                Bitmap bm = BitmapUtils.getViewBitmap(view);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bm);
                // The anchor puts the coordinate at the bitmap's bottom edge, one tenth of its
                // width in from the left.
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(bitmapDescriptor)
                        .title(markerTitle)
                        .anchor(0.1f, 1.0f))
                        .hideInfoWindow();
                bm.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The default of 1 means tracks are drawn as a route until an isHasLine false arrives.
     */
    private int lineType = 1;//1为轨迹,0为点

    /**
     * 绘制坐标点运动轨迹
     */
    protected void drawMyPosition(List<LatLng> list) {
        // Numbers start at 1 in list order, matching the index+1 label that setPlayIndex gives the
        // played marker.
        if (list != null && list.size() > 0) {
            int i = 0;
            for (LatLng item : list) {
                i++;
                showPositionMark(item, i);
            }
        }

        // Fits the camera to all fixes with 100 px padding; if the fit throws, the error is
        // printed and the camera stays where it is.
        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : list) {
                builder.include(point);
            }
            if (mMap != null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the line only for two or more fixes, but refits the camera for one or more. The new
     * polyline is stored in lineOverlay so setConnect(false) can remove it.
     */
    protected void connectPosition(List<LatLng> list) {
        if (list != null && list.size() >= 2) {//轨迹
            // geodesic(true) follows great-circle paths between fixes. The width is 10 px, and the
            // colour is the same one addMark uses as the background for moving vehicles.
            lineOverlay = mMap.addPolyline(new PolylineOptions().
                    addAll(list).width(10).
                    color(ContextCompat.getColor(context, R.color.rule_run_color)).
                    geodesic(true));
        }

        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : list) {
                builder.include(point);
            }
            if (mMap != null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 绘制运动轨迹
     */
    protected void drawMyRoute(List<LatLng> list) {

        // Reads savePositionList at list's indexes, which works because tracks fills both lists
        // together; e.g. with 5 fixes the end mark uses entry 4's time.
        if (list != null && list.size() >= 2) {//轨迹
            //终点
            showEndMark(list.get(list.size() - 1), savePositionList.get(list.size() - 1).getFGPSDateTime());
            //起点
            showStartMark(list.get(0), savePositionList.get(0).getFGPSDateTime());


            // This route line is not stored, so setConnect(false) cannot remove it; only the next
            // clear does.
            mMap.addPolyline(new PolylineOptions().
                    addAll(list).width(10).
                    color(ContextCompat.getColor(context, R.color.rule_run_color)).
                    geodesic(true));
        } else {
            // Reached with exactly one fix, since tracks calls this only for a non-empty list;
            // that fix gets a start mark and no line.
            showStartMark(list.get(0), savePositionList.get(0).getFGPSDateTime());
        }


        // The camera fit is the same as in drawMyPosition: all fixes with 100 px padding, and a
        // failure leaves the camera as it was.
        if (list != null && list.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng point : list) {
                builder.include(point);
            }
            if (mMap != null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * direction is the heading in degrees and is applied as the marker's rotation.
     * The arrow icon is anchored at its centre so it turns in place.
     */
    private void showMark(LatLng latlng, int direction) {
        BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car);
        // Kept in overlay so that the next playIndex call removes it.
        overlay = mMap.addMarker(new MarkerOptions().position(latlng).icon(bitmapDes).rotation(direction).anchor(0.5f, 0.5f));
    }

    /**
     * 显示轨迹坐标点标记
     */
    private void showPositionMark(LatLng latlng, int number) {
        // A fresh view is inflated for each point instead of the shared template, so numbered
        // markers leave the vehicle template untouched.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = view.findViewById(R.id.iv_position_icon);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position);
        TextView iv_position_num = view.findViewById(R.id.iv_position_num);
        iv_position_num.setText("" + number);

        Bitmap bo = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bo);
        // This marker is not stored anywhere and stays until the next clear.
        mMap.addMarker(new MarkerOptions().position(latlng).icon(bitmapDescriptor).title(""));
    }

    /**
     * Same layout as showPositionMark but with the played icon; it is kept in overlay so
     * setPlayIndex can remove it on the next step.
     */
    private void showPlayPositionMark(LatLng latlng, int number) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView iv_position_icon = view.findViewById(R.id.iv_position_icon);
        iv_position_icon.setImageResource(R.mipmap.icon_rulelock_position_palyed);
        TextView iv_position_num = view.findViewById(R.id.iv_position_num);
        iv_position_num.setText("" + number);

        Bitmap bo = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bo);

        overlay = mMap.addMarker(new MarkerOptions().position(latlng).icon(bitmapDescriptor).title(""));
    }

    /**
     * 显示起始坐标点标记
     */
    private void showStartMark(LatLng latlng, String startTime) {
        // The label shows the fix's raw FGPSDateTime after TimeConversionUtil.utcToLocal. The
        // anchor puts the point at the bitmap's bottom edge, near its left side.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        TextView tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_start_time.setText(TimeConversionUtil.utcToLocal(context, startTime));


        Bitmap bo = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bo);
        mMap.addMarker(new MarkerOptions().position(latlng).icon(bitmapDescriptor).title("").anchor(0.065f, 1.0f));
    }


    /**
     * 显示终点坐标点标记
     */
    private void showEndMark(LatLng latlng, String startTime) {
        // Same as showStartMark but with the end layout; here the startTime parameter carries the
        // last fix's time.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);
        TextView tv_end_time = view.findViewById(R.id.tv_end_time);
        tv_end_time.setText(TimeConversionUtil.utcToLocal(context, startTime));

        Bitmap bo = BitmapUtils.getViewBitmap(view);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bo);
        mMap.addMarker(new MarkerOptions().position(latlng).icon(bitmapDescriptor).title("").anchor(0.065f, 1.0f));
    }

    /**
     * sector is the heading sector from addMark. Values 0..7 pick that icon, and anything else, such
     * as 8 from headings of 338 and above, falls back to index 0.
     */
    private void setDegreeToImage(int sector, int[] imageIds, ImageView degreeImage) {
        switch (sector) {
            case 0:
                degreeImage.setImageResource(imageIds[0]);
                break;
            case 1:
                degreeImage.setImageResource(imageIds[1]);
                break;
            case 2:
                degreeImage.setImageResource(imageIds[2]);
                break;
            case 3:
                degreeImage.setImageResource(imageIds[3]);
                break;
            case 4:
                degreeImage.setImageResource(imageIds[4]);
                break;
            case 5:
                degreeImage.setImageResource(imageIds[5]);
                break;
            case 6:
                degreeImage.setImageResource(imageIds[6]);
                break;
            case 7:
                degreeImage.setImageResource(imageIds[7]);
                break;
            default:
                // addMark always passes an eight-entry array, so index 0 exists for this fallback.
                degreeImage.setImageResource(imageIds[0]);
                break;
        }
    }

    //转化坐标
    private LatLng gpsToGoogle(LatLng ll) {
        // LatlngToMars takes longitude before latitude, and the returned Point is read back with
        // getLat and getLng into a new LatLng.
        Point source;
        source = MarsUtilNew.LatlngToMars("google", ll.longitude, ll.latitude);
        return new LatLng(source.getLat(), source.getLng());
    }


    /**
     * onDestroy closes the onCreate and onResume sequence from createViewInstance when React drops
     * the view.
     */
    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }

    /**
     * JS finds this component by this name, e.g. requireNativeComponent('GoogleMapView').
     */
    @Override
    public String getName() {
        return "GoogleMapView";
    }
}
