/*
 * Exposes an AMap MapView to React Native as "GaoDeMap", creating each map from the saved state in
 * MainActivity.bundle and destroying it when React drops the view.
 */
package com.brivitro;

import com.amap.api.maps.MapView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class GaoDeMapManager extends ViewGroupManager<MapView> {
    /**
     * Holds only the most recently created map.
     */
    private MapView view;

    @Override
    protected MapView createViewInstance(ThemedReactContext reactContext) {
        view = new MapView(reactContext);
        view.onCreate(MainActivity.bundle);
        view.getMap();

        return view;
    }

    @Override
    public void onDropViewInstance(MapView view) {
        super.onDropViewInstance(view);
        view.onDestroy();
    }

    @Override
    public String getName() {
        return "GaoDeMap";
    }
}
