package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Turns an inflated (unattached) marker layout into a bitmap for a map marker icon.
 */
public class BitmapUtils {

    /**
     * Measures the view at its wanted size, lays it out and draws it into an ARGB_8888 bitmap.
     */
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED lets the layout take its own wanted size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // createBitmap rejects zero sizes, so an empty layout still gives a one-pixel bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
