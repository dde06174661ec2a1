/*
 * Exposes a Google Maps MapView to React Native as a native component that shows either live
 * device markers or a recorded track with playback. The center, marker, markers and tracks props
 * wait for the map with getMapAsync, and markers and tracks clear it before redrawing, while
 * isHasLine, isConnect and playIndex act at once on state stored here. Live markers are drawn by
 * filling one inflated template view with each device's text, arrow and status colour and
 * snapshotting it into a bitmap icon. Track data is kept in two index-aligned lists, and isHasLine
 * must be set before tracks or playIndex for its mode to apply. Host resume, pause and destroy
 * events are passed on to every map view still mounted.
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivitro.utils.HistoricalRouteEntity;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * One manager instance creates every map view of this component, so the fields below are shared by
 * all of them; a later prop update on any view replaces the data an earlier one left here.
 */
public class GoogleDetailMapViewManager extends ViewGroupManager<MapView> implements LifecycleEventListener {

    /**
     * Template marker layout, inflated with no parent and never shown on screen; it only serves as
     * the source for marker bitmaps, so each marker's state must be written into it before the
     * snapshot is taken.
     */
    private View view;
    private LinearLayout ll_mark_end;
    private ImageView iv_arrows;
    private ImageView iv_device_state;
    private TextView tv_FAssetID;
    private Context context;
    /**
     * Coordinates of the live markers drawn by the last markers update, used only to frame the
     * camera afterwards.
     */
    private List<LatLng> points=new ArrayList<>();
    private MapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<MapView> mapViews = new ArrayList<>();
    /**
     * Playback marker from the last playIndex update, kept so the next update can remove it before
     * adding a new one.
     */
    private Marker overlay;
    /**
     * Track entries from the last tracks update, index-aligned with list: entry i holds the time
     * and heading for list.get(i), which drawMyRoute and setPlayIndex rely on.
     */
    private List<HistoricalRouteEntity.FObjectEntity> savePositionList=new ArrayList<>();
    /**
     * Map captured by the tracks callback; the track drawing helpers and playIndex draw on it, so
     * they depend on a tracks update having completed.
     */
    private GoogleMap mMap;
    /**
     * Connecting polyline from the last connectPosition call, kept so setting isConnect to false
     * can remove it.
     */
    private Polyline lineOverlay;
    private List<LatLng>list=new ArrayList<>();
    /**
     * Track display mode read by tracks and playIndex: 1 draws a route with start and end markers,
     * 0 draws numbered point markers.
     */
    private int lineType=1;
    /**
     * Whether track points are joined by a polyline; stored so a later tracks update applies it
     * too.
     */
    private boolean isConnect;

    /**
     * Builds a map view with no saved state and resumes it straight away, so it can render before
     * the next host resume event; each instance stays in mapViews until onDropViewInstance removes
     * it.
     */
    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        context=reactContext;
        // Host lifecycle events are forwarded to every mounted map view in mapViews.
        reactContext.addLifecycleEventListener(this);
        // Inflating here replaces the template used by every later markers or marker update,
        // including updates for views created earlier.
        view=LayoutInflater.from(context).inflate(R.layout.layout_map_mark,null);
        mapView=new MapView(reactContext);
        mapView.onCreate(null);
        mapViews.add(mapView);
        mapView.onResume();
        return mapView;
    }

    /**
     * Jumps the camera to the position's FLatitude and FLongitude and then animates only the zoom
     * to 15, once the map is ready; a null position leaves the camera as it is.
     */
    @ReactProp(name="center")
    public void setCenter(MapView mapView, final ReadableMap position){
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                Log.e("hyj", "onMapReady: --->1" );
                if (position!=null){
                    double lat=position.getDouble("FLatitude");
                    double lng=position.getDouble("FLongitude");
                    LatLng latLng = new LatLng(lat, lng);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                }
            }
        });
    }

    /**
     * Adds one template-based marker at the given position without clearing the map, so repeated
     * updates add further markers; a null position does nothing.
     */
    @ReactProp(name = "marker")
    public void setMarker(MapView mapView,final ReadableMap position){
        if (position!=null){
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    Log.e("hyj", "onMapReady: --->2" );
                    // Returning true marks the click as handled, which stops the map's default
                    // reaction of opening the info window and moving the camera to the marker.
                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            Log.e("hyj", "onMapReady: --->点击了" );
                            return true;
                        }
                    });
                    double lat=position.getDouble("FLatitude");
                    double lng=position.getDouble("FLongitude");
                    LatLng latLng = new LatLng(lat,lng);
                    try {
                        Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                        //把位图描述转型
                        BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
                        // Anchor 0.1 across and 1.0 down places the point a tenth of the way in
                        // from the bitmap's left edge, on its bottom edge, at the coordinate.
                        googleMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title("1342341").anchor(0.1f,1.0f)).hideInfoWindow();
                        // The descriptor does not copy the bitmap, so it is recycled only once the
                        // marker has been added, and it is not used again afterwards.
                        bitmap.recycle();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }
    }

    /**
     * Replaces everything on the map with one template-based marker per entry, then frames the
     * camera on the drawn markers. A null array still clears the map and the stored points but
     * leaves the camera untouched.
     */
    @ReactProp(name="markers")
    public void setMarkers(MapView view, final ReadableArray options){
        Log.e("hyj", "GoogleMapView setMarkers: 所有--->1" );
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.clear();
                points.clear();
                if (options!=null){
                    // Looks up the template's subviews again so addMark writes into the current
                    // template, which may have been replaced since the last lookup.
                    initMark();
                    for (int i = 0; i <options.size() ; i++) {
                        Log.e("hyj", "GoogleMapView setMarkers: 所有--->2 " +i );
                        ReadableMap readableMap = options.getMap(i);
                        addMark(googleMap,readableMap);
                    }
                    // Camera choice by count: two or more points are fitted into bounds with 100
                    // px padding, one point is centred at zoom 15, and none falls back to a fixed
                    // coordinate at zoom 15.
                    if (points.size()>1){
                        LatLngBounds.Builder builder=new LatLngBounds.Builder();
                        for (LatLng point:points) {
                            builder.include(point);
                        }
                        if (googleMap!=null) {
                            try {
                                // newLatLngBounds throws while the map has not been laid out yet;
                                // the camera then stays where it is.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else if(points.size()==1){
                        if (googleMap!=null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }else {
                        if (googleMap!=null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.581038, 113.916822)));
                            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                        }
                    }
                }
            }
        });

    }

    /**
     * Toggles the polyline for the current track at once on the stored mMap; turning it off
     * removes only the polyline held in lineOverlay.
     */
    @ReactProp(name="isConnect")
    public void setConnect(MapView view,boolean isConnect){
        Log.e("hyj", "是否连线setLine: ---->"+isConnect );
        // Uses the points from the last tracks update. With no points, nothing is drawn until
        // tracks reads the stored flag.
        this.isConnect=isConnect;
        if (list != null && list.size() >= 1) {
            if (isConnect){
                connectPosition(list);
            }else if (lineOverlay!=null) {
                lineOverlay.remove();
            }
        }
    }

    /**
     * Only records the mode; nothing is redrawn until the next tracks or playIndex update reads
     * lineType.
     */
    @ReactProp(name="isHasLine")
    public void setLine(MapView view,boolean isHasLine){
        Log.e("hyj", "是否轨迹线还是点setLine: ---->"+isHasLine );
        if (isHasLine){
            lineType=1;
        }else {
            lineType=0;
        }
    }

    /**
     * Clears the map and rebuilds the track from the array, then draws it as a route or as
     * numbered points according to lineType, adding a connecting polyline when isConnect is set. A
     * null array clears the map but keeps the previous track lists, which playIndex and isConnect
     * go on using.
     */
    @ReactProp(name="tracks")
    public void setTracks(MapView mapView,final ReadableArray options){
        Log.e("hyj", "轨迹setLine: ---->" );
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Stored for code that runs outside this callback, such as setPlayIndex and
                // setConnect.
                mMap=googleMap;
                googleMap.clear();
                if (options!=null){
                    savePositionList.clear();
                    list.clear();
                    for (int i = 0; i <options.size() ; i++) {
                        ReadableMap readableMap = options.getMap(i);
                        double lat=readableMap.getDouble("FLatitude");
                        double lng=readableMap.getDouble("FLongitude");
                        String time=readableMap.getString("FGPSDateTime");
                        int angle=readableMap.getInt("FDirection");
                        // Entries with a zero latitude or longitude are dropped from both lists
                        // together, keeping them aligned, so playIndex indices count only kept
                        // points: with three entries where the second has FLatitude 0, index 1
                        // shows the third entry.
                        if (lat!=0&&lng!=0){
                            HistoricalRouteEntity.FObjectEntity obj=new HistoricalRouteEntity.FObjectEntity();
                            LatLng latLng=new LatLng(lat,lng);
                            obj.setGoogleLatLng(latLng);
                            obj.setFGPSDateTime(time);
                            obj.setFDirection(angle);
                            savePositionList.add(obj);
                            list.add(latLng);
                        }
                    }
                    Log.e("hyj", "真正轨迹点: --->"+list.size() );
                    // An empty result draws nothing and leaves the camera where it is.
                    if (list != null&&list.size()>=1) {
                        if (lineType==1) {
                            drawMyRoute(list);
                        } else {
                            drawMyPosition(list);
                        }
                        if (isConnect){
                            connectPosition(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the playback marker to the given track index, removing the previous one first. Route
     * mode shows a rotated arrow with the stored heading; point mode shows a highlighted point
     * numbered index + 1, matching drawMyPosition's 1-based labels. An index outside 0 to size - 1
     * only removes the old marker.
     */
    @ReactProp(name="playIndex")
    public void setPlayIndex(MapView mapView,int index){
        Log.e("hyj", "setPlayIndex: --->"+index );
        if (overlay!=null){
            overlay.remove();
        }
        if (index>=0&&index<savePositionList.size()) {
            if (lineType==1) {
                showMark(savePositionList.get(index).getGoogleLatLng(), savePositionList.get(index).getFDirection());
            }else {
                showPlayPositionMark(savePositionList.get(index).getGoogleLatLng(),index+1);
            }
        }
    }

    /**
     * Binds the four template subviews; any exception is printed and leaves the references from
     * the previous lookup in place.
     */
    private void initMark(){
        try {
            ll_mark_end=view.findViewById(R.id.ll_mark_end);
            iv_arrows=view.findViewById(R.id.iv_arrows);
            iv_device_state=view.findViewById(R.id.iv_device_state);
            tv_FAssetID=view.findViewById(R.id.tv_FAssetID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Fills the template for one device and adds its snapshot as a marker titled with FAssetGUID,
     * or an empty title when that is null or empty. The coordinate joins points before any
     * drawing, so it still counts for camera framing if a later step throws; any exception skips
     * only the rest of this marker.
     */
    private void addMark(GoogleMap googleMap,ReadableMap readableMap){
        try {
            double lat=readableMap.getDouble("FLatitude");
            double lng=readableMap.getDouble("FLongitude");
            LatLng latLng = new LatLng(lat, lng);
            int deviceType=readableMap.getInt("deviceType");
            String showText=readableMap.getString("showText");
            String assetGUID=readableMap.getString("FAssetGUID");
            if (TextUtils.isEmpty(assetGUID)){
                assetGUID="";
            }
            boolean lockStatus=readableMap.getBoolean("FLockStatus");
            int alarmCount=readableMap.getInt("FAlarmCount");
            boolean offline=readableMap.getBoolean("FAlarmOffLine");
            int FSpeed=readableMap.getInt("FSpeed");
            int angle=readableMap.getInt("FDirection");
            // Rounds the heading to the nearest of eight 45° sectors by adding half a sector (22)
            // before integer division: 90° gives 112 / 45 = 2, 22° gives 0, 23° gives 1, and 350°
            // gives 372 / 45 = 8, which setDegreeToImage sends to index 0.
            int sector=(angle+22)/45;
            // Stays this zero-filled array of eight when deviceType is not 1 to 4, since no switch
            // case replaces it.
            int[] num=new int[8];
            if(lat!=0&&lng!=0) {
                points.add(latLng);
                tv_FAssetID.setText(showText);
                // The template is reused for every marker, so the lock image is hidden here and
                // shown again only in case 2; without this reset a lock image would carry over to
                // later devices.
                iv_device_state.setVisibility(View.GONE);
                // Each device type picks eight arrow icons in sector order, chosen by status with
                // alarm first, then offline, then moving (FSpeed above zero), then stopped.
                switch (deviceType){
                    case 1:
                        if (alarmCount>0){
                            num=new int[]{R.mipmap.monitor_che_icon25,R.mipmap.monitor_che_icon30,R.mipmap.monitor_che_icon31,R.mipmap.monitor_che_icon29,R.mipmap.monitor_che_icon32,R.mipmap.monitor_che_icon28,R.mipmap.monitor_che_icon26,R.mipmap.monitor_che_icon27};
                        }else if (offline) {
                            num=new int[]{R.mipmap.monitor_che_icon1,R.mipmap.monitor_che_icon6,R.mipmap.monitor_che_icon7,R.mipmap.monitor_che_icon5,R.mipmap.monitor_che_icon8,R.mipmap.monitor_che_icon4,R.mipmap.monitor_che_icon2,R.mipmap.monitor_che_icon3};
                        }else if (FSpeed>0){
                            num=new int[]{R.mipmap.monitor_che_icon17,R.mipmap.monitor_che_icon22,R.mipmap.monitor_che_icon23,R.mipmap.monitor_che_icon21,R.mipmap.monitor_che_icon24,R.mipmap.monitor_che_icon20,R.mipmap.monitor_che_icon18,R.mipmap.monitor_che_icon19};
                        }else {
                            num=new int[]{R.mipmap.monitor_che_icon9,R.mipmap.monitor_che_icon14,R.mipmap.monitor_che_icon15,R.mipmap.monitor_che_icon13,R.mipmap.monitor_che_icon16,R.mipmap.monitor_che_icon12,R.mipmap.monitor_che_icon10,R.mipmap.monitor_che_icon11};
                        }
                        break;
                    case 2:
                        // Only type 2 shows the lock status image, the open one when FLockStatus
                        // is true and the closed one otherwise.
                        iv_device_state.setVisibility(View.VISIBLE);
                        if (lockStatus){
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_open);
                        }else{
                            iv_device_state.setImageResource(R.mipmap.icon_rulelock_map_close);
                        }
                        if (alarmCount>0){
                            num=new int[]{R.mipmap.monitor_suo_icon25,R.mipmap.monitor_suo_icon30,R.mipmap.monitor_suo_icon31,R.mipmap.monitor_suo_icon29,R.mipmap.monitor_suo_icon32,R.mipmap.monitor_suo_icon28,R.mipmap.monitor_suo_icon26,R.mipmap.monitor_suo_icon27};
                        }else if (offline) {
                            num=new int[]{R.mipmap.monitor_suo_icon1,R.mipmap.monitor_suo_icon6,R.mipmap.monitor_suo_icon7,R.mipmap.monitor_suo_icon5,R.mipmap.monitor_suo_icon8,R.mipmap.monitor_suo_icon4,R.mipmap.monitor_suo_icon2,R.mipmap.monitor_suo_icon3};
                        }else if (FSpeed>0){
                            num=new int[]{R.mipmap.monitor_suo_icon17,R.mipmap.monitor_suo_icon22,R.mipmap.monitor_suo_icon23,R.mipmap.monitor_suo_icon21,R.mipmap.monitor_suo_icon24,R.mipmap.monitor_suo_icon20,R.mipmap.monitor_suo_icon18,R.mipmap.monitor_suo_icon19};
                        }else {
                            num=new int[]{R.mipmap.monitor_suo_icon9,R.mipmap.monitor_suo_icon14,R.mipmap.monitor_suo_icon15,R.mipmap.monitor_suo_icon13,R.mipmap.monitor_suo_icon16,R.mipmap.monitor_suo_icon12,R.mipmap.monitor_suo_icon10,R.mipmap.monitor_suo_icon11};
                        }
                        break;
                    case 3:
                        if (alarmCount>0){
                            num=new int[]{R.mipmap.monitor_jie_icon25,R.mipmap.monitor_jie_icon30,R.mipmap.monitor_jie_icon31,R.mipmap.monitor_jie_icon29,R.mipmap.monitor_jie_icon32,R.mipmap.monitor_jie_icon28,R.mipmap.monitor_jie_icon26,R.mipmap.monitor_jie_icon27};
                        }else if (offline) {
                            num=new int[]{R.mipmap.monitor_jie_icon1,R.mipmap.monitor_jie_icon6,R.mipmap.monitor_jie_icon7,R.mipmap.monitor_jie_icon5,R.mipmap.monitor_jie_icon8,R.mipmap.monitor_jie_icon4,R.mipmap.monitor_jie_icon2,R.mipmap.monitor_jie_icon3};
                        }else if (FSpeed>0){
                            num=new int[]{R.mipmap.monitor_jie_icon17,R.mipmap.monitor_jie_icon22,R.mipmap.monitor_jie_icon23,R.mipmap.monitor_jie_icon21,R.mipmap.monitor_jie_icon24,R.mipmap.monitor_jie_icon20,R.mipmap.monitor_jie_icon18,R.mipmap.monitor_jie_icon19};
                        }else {
                            num=new int[]{R.mipmap.monitor_jie_icon9,R.mipmap.monitor_jie_icon14,R.mipmap.monitor_jie_icon15,R.mipmap.monitor_jie_icon13,R.mipmap.monitor_jie_icon16,R.mipmap.monitor_jie_icon12,R.mipmap.monitor_jie_icon10,R.mipmap.monitor_jie_icon11};
                        }
                        break;
                    case 4:
                        if (alarmCount>0){
                            num=new int[]{R.mipmap.monitor_ji_icon25,R.mipmap.monitor_ji_icon30,R.mipmap.monitor_ji_icon31,R.mipmap.monitor_ji_icon29,R.mipmap.monitor_ji_icon32,R.mipmap.monitor_ji_icon28,R.mipmap.monitor_ji_icon26,R.mipmap.monitor_ji_icon27};
                        }else if (offline) {
                            num=new int[]{R.mipmap.monitor_ji_icon1,R.mipmap.monitor_ji_icon6,R.mipmap.monitor_ji_icon7,R.mipmap.monitor_ji_icon5,R.mipmap.monitor_ji_icon8,R.mipmap.monitor_ji_icon4,R.mipmap.monitor_ji_icon2,R.mipmap.monitor_ji_icon3};
                        }else if (FSpeed>0){
                            num=new int[]{R.mipmap.monitor_ji_icon17,R.mipmap.monitor_ji_icon22,R.mipmap.monitor_ji_icon23,R.mipmap.monitor_ji_icon21,R.mipmap.monitor_ji_icon24,R.mipmap.monitor_ji_icon20,R.mipmap.monitor_ji_icon18,R.mipmap.monitor_ji_icon19};
                        }else {
                            num=new int[]{R.mipmap.monitor_ji_icon9,R.mipmap.monitor_ji_icon14,R.mipmap.monitor_ji_icon15,R.mipmap.monitor_ji_icon13,R.mipmap.monitor_ji_icon16,R.mipmap.monitor_ji_icon12,R.mipmap.monitor_ji_icon10,R.mipmap.monitor_ji_icon11};
                        }
                        break;
                }
                Log.e("hyj", "addMark: 度数=====》"+angle+" **********  "+sector);
                setDegreeToImage(sector,num,iv_arrows);
                // The background colour follows the same status priority as the icon set, so both
                // agree for each marker.
                if (alarmCount>0){
                    ll_mark_end.setBackgroundResource(R.color.rule_alarm_color);
                }else if (offline){
                    ll_mark_end.setBackgroundResource(R.color.rule_offline_color);
                }else if (FSpeed>0){
                    ll_mark_end.setBackgroundResource(R.color.rule_run_color);
                }else {
                    ll_mark_end.setBackgroundResource(R.color.rule_stop_color);
                }
                // The snapshot is taken only after every template field is set; taking it earlier
                // would draw the previous device's state.
                Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                //把位图描述转型
                BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
                googleMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title(assetGUID).anchor(0.1f,1.0f)).hideInfoWindow();
                bitmap.recycle();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 轨迹
    protected void drawMyPosition(List<LatLng> roadOverlays) {
        // Adds one numbered marker per point, labelled from 1, then fits the camera to all points
        // with 100 px padding; a null or empty list does nothing.
        if (roadOverlays!=null&&roadOverlays.size()>0){
            for (int k = 0; k <roadOverlays.size() ; k++) {
                LatLng latLng = roadOverlays.get(k);
                 showPositionMark(latLng,k+1);
            }
        }
        if (roadOverlays!=null&&roadOverlays.size()>0){
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            for (LatLng point:roadOverlays) {
                builder.include(point);
            }
            if (mMap!=null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
// 连线
    protected void connectPosition(List<LatLng> roadOverlays) {
        // A polyline needs at least two points, so a single point gets no line but is still framed
        // by the camera. The line uses the moving-status colour at width 10 and is geodesic; each
        // call replaces the lineOverlay reference, so setConnect can remove only the latest line.
        if (roadOverlays!=null&&roadOverlays.size()>=2){
             lineOverlay = mMap.addPolyline(new PolylineOptions().addAll(roadOverlays).width(10).color(ContextCompat.getColor(context,R.color.rule_run_color)).geodesic(true));
        }
        if (roadOverlays!=null&&roadOverlays.size()>0){
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            for (LatLng point:roadOverlays) {
                builder.include(point);
            }
            if (mMap!=null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
// 画线
    protected void drawMyRoute(List<LatLng> roadOverlays) {
        // With two or more points, puts the end marker on the last point and the start marker on
        // the first, each labelled with the time at the same index of savePositionList, and joins
        // them with a polyline that is not kept in lineOverlay; with exactly one point only the
        // start marker is drawn.
        if (roadOverlays!=null&&roadOverlays.size()>=2){
            LatLng lastPoint=roadOverlays.get(roadOverlays.size()-1);
            showEndMark(lastPoint,savePositionList.get(roadOverlays.size()-1).getFGPSDateTime());
            LatLng startPoint = roadOverlays.get(0);
            showStartMark(startPoint,savePositionList.get(0).getFGPSDateTime());
            mMap.addPolyline(new PolylineOptions().addAll(roadOverlays).width(10).color(ContextCompat.getColor(context,R.color.rule_run_color)).geodesic(true));
        }else {
            LatLng startPoint = roadOverlays.get(0);
            showStartMark(startPoint,savePositionList.get(0).getFGPSDateTime());
        }
        if (roadOverlays!=null&&roadOverlays.size()>0){
            LatLngBounds.Builder builder=new LatLngBounds.Builder();
            for (LatLng point:roadOverlays) {
                builder.include(point);
            }
            if (mMap!=null) {
                try {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the route-mode playback arrow rotated clockwise by the heading in degrees, with a
     * centre anchor so it turns about the track point, and keeps it in overlay for the next
     * removal.
     */
    private void showMark(LatLng latLng,int angle){
        BitmapDescriptor icon_origin = BitmapDescriptorFactory.fromResource(R.mipmap.icon_rulelock_arrows_car);
        overlay = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(icon_origin)
                .rotation(angle)
                .anchor(0.5f,0.5f)
                );
    }

    //添加带序号的位置Mark
    private void showPositionMark(LatLng latLng,int number){
        // Inflates a fresh layout per point instead of the shared template, so each marker keeps
        // its own 1-based number.
        View viewPosition = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView icon=viewPosition.findViewById(R.id.iv_position_icon);
        icon.setImageResource(R.mipmap.icon_rulelock_position);
        TextView tvNumber=viewPosition.findViewById(R.id.iv_position_num);
        tvNumber.setText(number+"");
        Bitmap bitmap = BitmapUtils.getViewBitmap(viewPosition);
        BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
        mMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title(""));
    }
    //添加当前播放位置Mark
    private void showPlayPositionMark(LatLng latLng,int number){
        // Same layout as showPositionMark but with the played icon, and the marker is kept in
        // overlay so setPlayIndex can remove it.
        View viewPosition = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_position_map, null);
        ImageView icon=viewPosition.findViewById(R.id.iv_position_icon);
        icon.setImageResource(R.mipmap.icon_rulelock_position_palyed);
        TextView tvNumber=viewPosition.findViewById(R.id.iv_position_num);
        tvNumber.setText(number+"");
        Bitmap bitmap = BitmapUtils.getViewBitmap(viewPosition);
        BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
        overlay = mMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title(""));
    }
    //添加起点Mark
    private void showStartMark(LatLng latLng,String time){
        // The time is shown as returned by TimeConversionUtil.utcToLocal; anchor 0.065 across and
        // 1.0 down puts a point near the bitmap's bottom-left corner on the coordinate, the same
        // anchor showEndMark uses.
        View viewStart = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_start_position_map, null);
        TextView tvStart=viewStart.findViewById(R.id.tv_start_time);
        tvStart.setText(TimeConversionUtil.utcToLocal(context,time));
        Bitmap bitmap = BitmapUtils.getViewBitmap(viewStart);
        BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
        mMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title("").anchor(0.065f,1.0f));
    }
    //添加终点Mark
    private void showEndMark(LatLng latLng,String time){
        // Mirrors showStartMark with the end layout and the last point's time.
        View viewEnd = LayoutInflater.from(context).inflate(R.layout.layout_rulelock_end_position_map, null);
        TextView tvEnd=viewEnd.findViewById(R.id.tv_end_time);
        tvEnd.setText(TimeConversionUtil.utcToLocal(context,time));
        Bitmap bitmap = BitmapUtils.getViewBitmap(viewEnd);
        BitmapDescriptor icon_destination = BitmapDescriptorFactory.fromBitmap(bitmap);
        mMap.addMarker(new MarkerOptions().position(latLng).icon(icon_destination).title("").anchor(0.065f,1.0f));
    }

    /**
     * Sectors outside 0–7 fall back to the north icon, which covers the value 8 produced by
     * headings of 338° and above.
     */
    private void setDegreeToImage(int sector, int num[], ImageView indIcon){
        //按方位选择图标
        switch (sector) {
            // The index follows sector directly, so num must hold its eight icons clockwise from
            // north. Negative headings truncate toward zero: −30° gives −8 / 45 = 0, while −68°
            // gives −1, which also takes the default.
            case 0:
                indIcon.setImageResource(num[0]);//正北方向
                break;
            case 1:
                indIcon.setImageResource(num[1]);//北偏东方向
                break;
            case 2:
                indIcon.setImageResource(num[2]);//正东方向
                break;
            case 3:
                indIcon.setImageResource(num[3]);//南偏东方向
                break;
            case 4:
                indIcon.setImageResource(num[4]);//正南方向
                break;
            case 5:
                indIcon.setImageResource(num[5]);//南偏西方向
                break;
            case 6:
                indIcon.setImageResource(num[6]);//正西方向
                break;
            case 7:
                indIcon.setImageResource(num[7]);//北偏西方向
                break;
            default:
                indIcon.setImageResource(num[0]);//正北方向
                break;
        }
    }

    /**
     * 把GPS坐标转换成google坐标
     */
    private LatLng gpsToGoogle(LatLng latLng){
        // LatlngToMars takes longitude before latitude, the reverse of LatLng's order; the
        // returned Point is read back with getLat and getLng into a new LatLng.
        Point latLngMars = MarsUtilNew.LatlngToMars("google", latLng.longitude, latLng.latitude);
        return new LatLng(latLngMars.getLat(),latLngMars.getLng());
    }

    /**
     * Resumes every mounted map view; each was also resumed once when it was created.
     */
    @Override
    public void onHostResume() {
        for (MapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    /**
     * Forwards the host pause to every mounted map view.
     */
    @Override
    public void onHostPause() {
        for (MapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    /**
     * Destroys every map view still listed; the list itself is not emptied here.
     */
    @Override
    public void onHostDestroy() {
        for (MapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    /**
     * Removes the view from mapViews before destroying it, so later host events no longer reach a
     * destroyed map.
     */
    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        mapViews.remove(view);
        view.onDestroy();
    }

    /**
     * The name under which JavaScript refers to this native component.
     */
    @Override
    public String getName() {
        return "GoogleDetailMapView";
    }


}
