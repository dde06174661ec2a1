// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: the map's view. Nothing is rendered;
// it holds the BaiduMap, the zoom-controls flag and the lifecycle state, and lets the host read
// and tap it (standin.HostView).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.HostView;

public class MapView extends FrameLayout implements HostView {
    private final BaiduMap map;
    private boolean zoomControls = true;
    private String lifecycle = "created";

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void onResume() {
        lifecycle = "resumed";
    }

    public void onPause() {
        lifecycle = "paused";
    }

    public void onDestroy() {
        lifecycle = "destroyed";
    }

    @Override
    public String describe() {
        return getClass().getSimpleName() + "\n" + map.describe(zoomControls, lifecycle);
    }

    @Override
    public void tapMarker(int index) {
        map.tapMarker(index);
    }

    @Override
    public void tapMap(double latitude, double longitude) {
        map.tapMap(latitude, longitude);
    }

    /** Taps the open info window, if any. */
    public void tapInfoWindow() {
        map.tapInfoWindow();
    }
}
