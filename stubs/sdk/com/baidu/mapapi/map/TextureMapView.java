// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView: the map's view drawn on a
// TextureView. It holds and shows the same as the MapView stand-in.
package com.baidu.mapapi.map;

import android.content.Context;

public class TextureMapView extends MapView {
    /**
     * No (Context, AttributeSet) constructor here, so layout XML cannot inflate this view, unlike
     * the SDK's view.
     */
    public TextureMapView(Context context) {
        super(context);
    }
}
