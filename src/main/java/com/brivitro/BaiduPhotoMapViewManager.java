/*
 * Backs the BaiduPhotoMapView JSX component: React creates a TextureMapView per instance and sets
 * its zoomControlsVisible, center and markers props through this manager. Setting markers clears
 * the map, converts each entry's coordinates to Baidu ones, places a photo icon per entry, moves
 * the camera to the placed points, and wires taps so that a marker opens a window with its picture
 * and a map tap closes it. Pictures load through Glide with disk caching, and each window is drawn
 * from the loaded image. Every live view is kept in a list that receives the host's resume, pause
 * and destroy. The map, point list and context fields are shared, so they follow whichever view
 * was created or given markers last.
 */
package com.brivitro;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.brivitro.utils.Gps;
import com.brivitro.utils.PositionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图视图区域
 */

public class BaiduPhotoMapViewManager extends ViewGroupManager<TextureMapView> implements LifecycleEventListener {

    /**
     * The most recently created view.
     */
    private TextureMapView mapView;
    // Every map view still mounted; the host lifecycle callbacks reach each of them.
    private List<TextureMapView> mapViews = new ArrayList<>();
    /**
     * Map of the view whose markers were set last; setMarkers assigns it before calling addMarker,
     * which adds its overlays here.
     */
    private BaiduMap mBaiduMap;
    /**
     * The last non-empty markers array set on any view; each view's click listener looks up a
     * marker's image in the array given with its own markers.
     */
    private ReadableArray markersArray;
    /**
     * Baidu-coordinate positions placed by the current setMarkers call, emptied at its start;
     * entries skipped for a zero coordinate never get in.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Context of the most recently created view, used to inflate the popup layout and to start
     * Glide loads.
     */
    private ThemedReactContext trContext;

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        // The manager itself is the listener, so one set of callbacks serves every view in
        // mapViews.
        reactContext.addLifecycleEventListener(this);
        mapView = new TextureMapView(reactContext);
        mapViews.add(mapView);
        return mapView;
    }
    @Override
    public String getName() {
        return  "BaiduPhotoMapView";  //这就是JSX中的组件名(标签名)
    }

    //新增局部变量参数     放大缩小
    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView view, boolean zoomControlsVisible) {
        view.showZoomControls(zoomControlsVisible);
    }

    //新增局部变量参数     地图中心点
    @ReactProp(name = "center")
    public void setCenter(TextureMapView view, ReadableMap obj) {
        Log.e("PhotoMapView","setCenter: --->1");
        if (obj != null) {
            Log.e("PhotoMapView","setCenter: --->2");
            double latitude = obj.getDouble("lat");//纬度
            double longitude = obj.getDouble("lng");//经度
            // The center is used as given, without the gpsToBaidu conversion that marker positions
            // get, and always at zoom 15.
            LatLng center = new LatLng(latitude,longitude);
            final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder()
                            .target(center)
                            .zoom(15.0f)
                            .build());
            view.getMap().setMapStatus(update);
        }
    }

    //---------------------------------初始化 覆盖标注物----------------------------------------------------------
    //新增局部变量参数     标注物
    @ReactProp(name = "markers")
    public void setMarkers(final TextureMapView view, final ReadableArray markers){
        Log.e("PhotoMapView","BaiduTextureMapViewManager setMarkers: 所有--->1");
        // Each markers update clears the map and installs fresh listeners bound to this view and
        // to this call's markers.
        mBaiduMap = view.getMap();
        // The markers set before, and their window, go: this map shows only the new markers.
        mBaiduMap.clear();
        //覆盖物监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The title holds the marker's index in the markers array of this call, set in
                // addMarker; a title that is not a number throws here.
                int index = Integer.valueOf(marker.getTitle());
                // Reads the markers captured by this call rather than markersArray, so a tap looks
                // up the array that placed the marker.
                String imgURL = markers.getMap(index).getString("imgURL");
                // Inflated with no parent; only its bitmap is used, through fromView below.
                final View popupView = LayoutInflater.from(trContext).inflate(R.layout.popu_photo_map_details_layout, null);
                final ImageView iv_photo = popupView.findViewById(R.id.iv_photo);
                final LatLng latLng = marker.getPosition();
                // fromView captures the view into a bitmap at once, so the window is made only
                // when the picture is in (at once when addMarker's load has cached it).
                Glide.with(trContext).load(imgURL).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.pic_placeholder_fail).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        iv_photo.setImageDrawable(resource);

                        InfoWindow.OnInfoWindowClickListener listener = null;
                        //为弹出的InfoWindow添加点击事件
                        listener = new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                view.getMap().hideInfoWindow();
                            }
                        };
                        //创建InfoWindow
                        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupView),latLng,-95, listener);
                        //显示InfoWindow
                        view.getMap().showInfoWindow(mInfoWindow);
                    }
                });
                // Returning true reports the tap as handled by this listener.
                return true;
            }
        });

        // Any tap on the plain map closes an open window; POI taps return false and are left
        // unhandled.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                view.getMap().hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        //清空之前的坐标点
        points.clear();
        if (markers != null && markers.size() >0) {
            this.markersArray = markers;
            for (int i = 0; i < markers.size(); i++) {
                Log.e("PhotoMapView","BaiduTextureMapViewManager setMarkers: 所有--->2 " + i);
                // The index doubles as the marker title; with count, addMarker tells the last
                // entry.
                addMarker(markers.getMap(i),i,markers.size());
            }
            // Two or more points fit the camera to their bounding box; one point centers on it at
            // zoom 15. No points, which happens when every entry had a zero latitude or longitude,
            // falls back to a fixed location. Example: entries (0, 114) and (22.5, 113.9) leave
            // one point, so the camera animates to the converted second entry.
            if (points.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : points) {
                    builder.include(latLng);
                }
                if (mBaiduMap != null){
                    try {
                        // Any exception from building or applying the bounds is printed, and the
                        // camera stays where it was.
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if(points.size() == 1){
                final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder()
                                .target(points.get(0))
                                .zoom(15.0f)
                                .build());
                // Animated, whereas the bounds case above jumps at once with setMapStatus.
                mBaiduMap.animateMapStatus(update);
            }else{
                final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder()
                                .target(new LatLng(22.583163, 113.928950))
                                .zoom(15.0f)
                                .build());
                mBaiduMap.animateMapStatus(update);
            }
        } else {
            // Null or empty markers: markersArray keeps its old value, the map is already cleared,
            // and the camera goes to the same fixed location used when no entry was placed.
            final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder()
                            .target(new LatLng(22.583163, 113.928950))
                            .zoom(15.0f)
                            .build());
            mBaiduMap.animateMapStatus(update);
        }

    }

    /**
     * 添加覆盖物
     * @param markerParams
     */
    private void addMarker(ReadableMap markerParams,final int i,final int count){
        double latitude = markerParams.getDouble("lat");//纬度
        double longitude = markerParams.getDouble("lng");//经度
        String imgURL = markerParams.getString("imgURL");
        final LatLng latLng = gpsToBaidu(new LatLng(latitude,longitude));
        // A latitude or longitude of exactly 0 drops the entry: it gets no point and no marker,
        // and if it was the last entry, no window opens on its own.
        if (latitude == 0 || longitude == 0 ) return;
        points.add(latLng);
        // Every marker uses the same icon. The title set below carries the entry's index, which
        // the click listener parses back.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_photo_maker);
        if (bitmapDescriptor != null) {
            //构建markerOption，用于在地图上添加marker
            MarkerOptions option = new MarkerOptions().position(latLng).icon(bitmapDescriptor).title(i+"");
            //在地图上添加Marker
            mBaiduMap.addOverlay(option);
            // Copied to a final local so the callback below keeps this map even if mBaiduMap later
            // points at another view's map.
            final BaiduMap map = mBaiduMap;
            //创建InfoWindow展示的view
            Glide.with(trContext).load(imgURL).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.pic_placeholder_fail).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // Only the last entry's picture opens a window by itself, at its own marker;
                    // the others are loaded for the window a tap opens.
                    if (i != count - 1) {
                        return;
                    }
                    View popupView = LayoutInflater.from(trContext).inflate(R.layout.popu_photo_map_details_layout, null);
                    ImageView iv_photo = popupView.findViewById(R.id.iv_photo);
                    iv_photo.setImageDrawable(resource);

                    InfoWindow.OnInfoWindowClickListener listener = null;
                    //为弹出的InfoWindow添加点击事件
                    listener = new InfoWindow.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick() {
                            map.hideInfoWindow();
                        }
                    };
                    //创建InfoWindow
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popupView), latLng, -95, listener);
                    //显示InfoWindow
                    map.showInfoWindow(mInfoWindow);
                }
            });

        }
    }

    /**
     * 坐标转换
     *
     * @param sourceLatLng 需要转换的经纬度
     */
    private LatLng gpsToBaidu(LatLng sourceLatLng) {
        // Two steps through PositionUtil: gps84_To_Gcj02, then gcj02_To_Bd09 on its result. A null
        // first result sends the original point to the SDK converter instead.
        Gps gcjLatLng = PositionUtil.gps84_To_Gcj02( sourceLatLng.latitude, sourceLatLng.longitude);
        if (gcjLatLng != null) {
            Gps bdLatLng = PositionUtil.gcj02_To_Bd09(gcjLatLng.getWgLat(), gcjLatLng.getWgLon());
            return new LatLng(bdLatLng.getWgLat(),bdLatLng.getWgLon());
        }else{
            return gpsToBaidu2(sourceLatLng);
        }

    }


    /***
     * 百度SDK提供的经纬度转换
     *
     * @param sourceLatLng 需要转换的经纬度
     */
    private LatLng gpsToBaidu2(LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter();
        // The SDK converter is told the input is of the COMMON coordinate type and returns the
        // point in the map's own coordinates.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        return converter.convert();
    }


    //---------------------------------生命周期----------------------------------------------------------
    @Override
    public void onHostResume() {
        Log.e("PhotoMapView","onHostResume: ---->");
        // Forwarded so each map's rendering follows the host activity's lifecycle.
        for (TextureMapView mapView : mapViews) {
            mapView.onResume();
        }
    }

    @Override
    public void onHostPause() {
        Log.e("PhotoMapView","onHostPause: ---->");
        for (TextureMapView mapView : mapViews) {
            mapView.onPause();
        }
    }

    @Override
    public void onHostDestroy() {
        Log.e("PhotoMapView","onHostDestroy: ---->");
        // Each map is destroyed but stays in mapViews; only onDropViewInstance removes entries.
        for (TextureMapView mapView : mapViews) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDropViewInstance(TextureMapView view) {
        super.onDropViewInstance(view);
        // Removed first so that later host callbacks no longer reach this view; then its map
        // resources are released.
        mapViews.remove(view);
        view.onDestroy();
    }


}
