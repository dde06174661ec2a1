// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptorFactory.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Keeps the resource id; it is resolved where it is shown. */
    public static BitmapDescriptor fromResource(int resourceId) {
        // Here getBitmap gives null and the size is 0x0; the real factory decodes the resource
        // into a bitmap.
        return new BitmapDescriptor(resourceId, null);
    }

    /** Copies the bitmap, so the caller may recycle its own. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return new BitmapDescriptor(0, bitmap.copy(config, false));
    }

    /** Snapshot of the view: measured at its wanted size, laid out and drawn into a bitmap. */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) return null;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);
        if (w <= 0 || h <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(0, bitmap);
    }
}
