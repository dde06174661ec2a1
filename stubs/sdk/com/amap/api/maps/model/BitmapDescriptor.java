// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor (a marker/line image):
// either a drawable resource id or a bitmap of its own.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** Frees the bitmap; markers already added keep their own copy, as the map keeps its texture. */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** The map's own copy, taken when a marker or line is added. */
    BitmapDescriptor copyForMap() {
        if (bitmap == null || bitmap.isRecycled()) return this;
        return new BitmapDescriptor(resourceId, bitmap.copy(bitmap.getConfig() != null
                ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
    }

    /** Stand-in accessor for the host: the resource id given to fromResource, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}
