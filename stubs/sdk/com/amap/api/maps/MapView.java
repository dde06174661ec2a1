// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapView: the AMap 3D map view (GL surface). A plain FrameLayout holding
// a stand-in AMap; the host reads and taps it through standin.HostView.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.HostView;

public class MapView extends FrameLayout implements HostView {
    private final AMap map;
    private String state = "new";

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    /**
     * The lifecycle calls only record a state name here; the real MapView creates, resumes, pauses
     * and frees its map surface in them.
     */
    public void onCreate(Bundle savedInstanceState) {
        state = "created";
    }

    public void onResume() {
        state = "resumed";
    }

    public void onPause() {
        state = "paused";
    }

    public void onDestroy() {
        state = "destroyed";
    }

    public AMap getMap() {
        return map;
    }

    @Override
    public String describe() {
        return map.describe(getClass().getSimpleName() + " (" + state + ")");
    }

    @Override
    public void tapMarker(int index) {
        map.tapMarker(index);
    }

    @Override
    public void tapMap(double latitude, double longitude) {
        map.tapMap(latitude, longitude);
    }
}
