// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon image, kept as a
// resource id or as a bitmap (with a short text of the view it was drawn from, if any).
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final int resId;
    Bitmap bitmap;
    final String viewText;

    BitmapDescriptor(int resId, Bitmap bitmap, String viewText) {
        this.resId = resId;
        this.bitmap = bitmap;
        this.viewText = viewText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resId;
    }

    /** Text of the view it was drawn from (fromView), or null. */
    public String getViewText() {
        return viewText;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Independent copy, as the real SDK hands the image to its engine when an overlay is added. */
    BitmapDescriptor copy() {
        Bitmap b = bitmap;
        if (b != null && !b.isRecycled()) {
            b = b.copy(b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return new BitmapDescriptor(resId, b, viewText);
    }

    String describe(Resources res) {
        StringBuilder sb = new StringBuilder();
        if (resId != 0) {
            String name = null;
            try {
                if (res != null) name = res.getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                name = null;
            }
            sb.append(name != null ? name : "res 0x" + Integer.toHexString(resId));
        }
        if (viewText != null) sb.append("view[").append(viewText).append("] ");
        if (bitmap != null) {
            sb.append("bitmap ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
            if (bitmap.isRecycled()) sb.append(" (recycled)");
        }
        return sb.toString().trim();
    }
}
