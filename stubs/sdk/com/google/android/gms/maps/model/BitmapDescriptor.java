// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps Android SDK (Play services).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** An icon image: either a resource id or a private copy of a bitmap. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Stand-in support: the resource id, or 0 for a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** Stand-in support: the bitmap copy, or null for a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in support: the resource entry name (if it resolves) or "bitmap WxH". */
    public String describe(Resources resources) {
        if (bitmap != null) {
            return "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
        }
        if (resources != null) {
            try {
                return resources.getResourceEntryName(resourceId);
            } catch (Resources.NotFoundException e) {
                // fall through to the number
            }
        }
        return "res 0x" + Integer.toHexString(resourceId);
    }
}
