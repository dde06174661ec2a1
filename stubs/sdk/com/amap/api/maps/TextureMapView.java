// Stand-in for AMap 3D map SDK's com.amap.api.maps.TextureMapView: the AMap 3D map view drawn on a TextureView.
// It holds and shows the same as the MapView stand-in.
package com.amap.api.maps;

import android.content.Context;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }
}
