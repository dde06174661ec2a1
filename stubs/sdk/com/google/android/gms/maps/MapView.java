// Stand-in for com.google.android.gms.maps.MapView of the Google Maps Android SDK (Play services).
// The real view draws through the Play services app, which Robolectric lacks; this one keeps one
// GoogleMap stand-in and lets the host read it (describe) and tap it (standin.HostView).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import standin.HostView;

public class MapView extends FrameLayout implements HostView {
    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;
    private boolean destroyed;
    private boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            deliver(callback);
        }
        waiting.clear();
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        waiting.clear();
    }

    /** Hands the map to the callback on the main thread once the map is ready (after onCreate). */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (destroyed) {
            return;
        }
        if (created) {
            deliver(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(map);
                }
            }
        });
    }

    // ---- host side (stand-in support) ----

    /** The map this view holds (whether or not it has been handed out yet). */
    public GoogleMap getMapForHost() {
        return map;
    }

    @Override
    public String describe() {
        return "GoogleMap " + (destroyed ? "destroyed" : resumed ? "resumed" : created ? "created" : "new")
                + "\n" + map.describe(getResources());
    }

    @Override
    public void tapMarker(int index) {
        map.tapMarker(index);
    }

    @Override
    public void tapMap(double latitude, double longitude) {
        map.tapMap(new LatLng(latitude, longitude));
    }
}
