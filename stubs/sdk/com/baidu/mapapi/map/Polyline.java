// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Polyline: a line on the map.
package com.baidu.mapapi.map;

import android.content.res.Resources;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final boolean dottedLine;
    private final BitmapDescriptor texture;

    Polyline(PolylineOptions o) {
        points = new ArrayList<>(o.points); // the caller may change its list later
        color = o.color;
        width = o.width;
        dottedLine = o.dottedLine;
        texture = o.customTexture == null ? null : o.customTexture.copy();
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    @Override
    String describe(Resources res) {
        StringBuilder sb = new StringBuilder("line ").append(points.size()).append(" points ");
        int n = points.size();
        for (int i = 0; i < n; i++) {
            if (n > 40 && i == 20) {
                sb.append("... ");
                i = n - 20;
            }
            sb.append(points.get(i));
        }
        sb.append(" color=#").append(String.format("%08X", color)).append(" width=").append(width);
        if (dottedLine) sb.append(" dotted");
        if (texture != null) sb.append(" texture=").append(texture.describe(res));
        return sb.toString();
    }
}
