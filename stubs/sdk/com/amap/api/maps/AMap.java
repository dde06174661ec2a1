// Stand-in for AMap 3D map SDK's com.amap.api.maps.AMap (the map controller). The real one draws
// through a native engine; this one keeps what the map would show (markers, lines, camera, zoom
// controls flag, the open info window) so the host can read it, and plays taps on it.
package com.amap.api.maps;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the map as plain state rather than drawing it: markers and lines in lists, the camera as a
 * target and a zoom clamped to 3-20, and the open info window as its marker, the view the adapter
 * built and whether that view was the contents. Both moveCamera and animateCamera go through
 * apply. A bounds update takes its zoom from the host view's size by Web Mercator, or from the
 * display size while the view has no size yet. tapMarker and tapMap are not SDK calls: a marker
 * tap asks the click listener first and opens the info window unless the listener returns true.
 * describe renders all this state as text.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 20f;

    private final View host;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    // The SDK's default camera: Beijing at zoom 10.
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private LatLngBounds bounds;
    private int boundsPadding;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker;
    private View infoView;
    private boolean infoIsContents;

    AMap(View host) {
        this.host = host;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Adds all; with moveToCenter the camera is fitted to the new markers. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            builder.include(o.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            fit(builder.build(), 0);
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        return line;
    }

    /** Removes every marker and line (and so the open info window). */
    public void clear() {
        markers.clear();
        polylines.clear();
        closeInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Applied at once: the stand-in has no animation frames. */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /**
     * Returns every marker on the map whatever the camera shows, whereas the SDK returns only the
     * markers inside the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    // ---- stand-in plumbing for Marker and Polyline (not SDK API) ----

    /** Marker.showInfoWindow: adapter's getInfoWindow, else getInfoContents, else the default window. */
    public void showInfoWindowOf(Marker marker) {
        if (!markers.contains(marker) || !marker.isInfoWindowEnable()) return;
        View view = null;
        boolean contents = false;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
                contents = view != null;
            }
        }
        if (view == null && isEmpty(marker.getTitle())) return;
        if (view != null) {
            // The map draws the window from the view, so it is measured and laid out as shown.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        infoMarker = marker;
        infoView = view;
        infoIsContents = contents;
    }

    public void hideInfoWindowOf(Marker marker) {
        if (infoMarker == marker) closeInfoWindow();
    }

    public Marker infoWindowMarker() {
        return infoMarker;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        hideInfoWindowOf(marker);
    }

    public void removePolyline(Polyline line) {
        polylines.remove(line);
    }

    // ---- camera ----

    private void apply(CameraUpdate u) {
        switch (u.kind) {
            case CameraUpdate.ZOOM_TO:
                setZoom(u.zoom);
                break;
            case CameraUpdate.CHANGE_LATLNG:
                target = u.target;
                bounds = null;
                break;
            case CameraUpdate.BOUNDS:
                fit(u.bounds, u.padding);
                break;
            default:
                break;
        }
    }

    private void setZoom(float z) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
        bounds = null;
    }

    /** Centres on the bounds and takes the largest zoom (Web Mercator, 256 dp tiles) that shows them. */
    private void fit(LatLngBounds b, int padding) {
        double xW = b.southwest.longitude / 360.0, xE = b.northeast.longitude / 360.0;
        double yS = mercatorY(b.southwest.latitude), yN = mercatorY(b.northeast.latitude);
        LatLng center = new LatLng(inverseMercatorY((yS + yN) / 2),
                (b.southwest.longitude + b.northeast.longitude) / 2);
        DisplayMetrics dm = host.getResources().getDisplayMetrics();
        float density = dm.density > 0 ? dm.density : 1f;
        int w = host.getWidth() > 0 ? host.getWidth() : dm.widthPixels;
        int h = host.getHeight() > 0 ? host.getHeight() : dm.heightPixels;
        double availW = (w - 2.0 * padding) / density, availH = (h - 2.0 * padding) / density;
        double z = MAX_ZOOM;
        if (availW <= 0 || availH <= 0) {
            z = MIN_ZOOM;
        } else {
            if (xE - xW > 0) z = Math.min(z, log2(availW / (256 * (xE - xW))));
            if (yN - yS > 0) z = Math.min(z, log2(availH / (256 * (yN - yS))));
        }
        target = center;
        setZoom((float) z);
        bounds = b;
        boundsPadding = padding;
    }

    /** 0 at the equator, growing northwards, in world widths. */
    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(y * 2 * Math.PI)));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private void closeInfoWindow() {
        infoMarker = null;
        infoView = null;
        infoIsContents = false;
    }

    // ---- host side (used by MapView and TextureMapView) ----

    void tapMarker(int index) {
        if (index < 0 || index >= markers.size()) {
            throw new IndexOutOfBoundsException("no marker #" + index + " (" + markers.size() + " on the map)");
        }
        Marker marker = markers.get(index);
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) marker.showInfoWindow();
    }

    void tapMap(double latitude, double longitude) {
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    String describe(String header) {
        StringBuilder sb = new StringBuilder(header).append('\n');
        sb.append(String.format(Locale.US, "camera: target=%s zoom=%.2f", target, zoom));
        if (bounds != null) sb.append(" bounds=").append(bounds).append(" padding=").append(boundsPadding);
        sb.append('\n');
        sb.append("zoomControls: ").append(uiSettings.isZoomControlsEnabled()).append('\n');
        sb.append("markers: ").append(markers.size()).append('\n');
        for (int i = 0; i < markers.size(); i++) {
            Marker m = markers.get(i);
            sb.append(String.format(Locale.US,
                    "  #%d pos=%s title=%s icon=%s rotation=%.1f anchor=(%.2f,%.2f)%s\n",
                    i, m.getPosition(), quote(m.getTitle()), icon(m.getIcon()),
                    m.getRotateAngle(), m.getAnchorU(), m.getAnchorV(),
                    m.isInfoWindowEnable() ? "" : " infoWindow=off"));
        }
        sb.append("lines: ").append(polylines.size()).append('\n');
        for (int i = 0; i < polylines.size(); i++) {
            Polyline l = polylines.get(i);
            sb.append(String.format(Locale.US, "  #%d color=#%08X width=%.1f texture=%s points=%d %s\n",
                    i, l.getColor(), l.getWidth(), icon(l.getCustomTexture()), l.getPoints().size(),
                    l.getPoints()));
        }
        sb.append("infoWindow: ");
        if (infoMarker == null) {
            sb.append("none");
        } else {
            sb.append("marker #").append(markers.indexOf(infoMarker)).append(' ');
            if (infoView == null) {
                sb.append("default title=").append(quote(infoMarker.getTitle()));
            } else {
                sb.append(infoIsContents ? "contents [" : "window [");
                List<String> parts = new ArrayList<String>();
                walk(infoView, parts);
                sb.append(join(parts)).append(']');
            }
        }
        return sb.toString();
    }

    private String icon(BitmapDescriptor d) {
        if (d == null) return "none";
        if (d.getResourceId() != 0) {
            try {
                return host.getResources().getResourceEntryName(d.getResourceId());
            } catch (Resources.NotFoundException e) {
                return String.format("res 0x%08x", d.getResourceId());
            }
        }
        return "bitmap " + d.getWidth() + "x" + d.getHeight();
    }

    private void walk(View v, List<String> out) {
        String hidden = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        if (v instanceof TextView) {
            out.add(name(v) + "=" + quote(String.valueOf(((TextView) v).getText())) + hidden);
        } else if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            out.add(name(v) + "=" + (d == null ? "no drawable"
                    : "drawable " + d.getClass().getSimpleName() + " " + d.getIntrinsicWidth() + "x"
                    + d.getIntrinsicHeight()) + hidden);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out);
        }
    }

    private String name(View v) {
        if (v.getId() != View.NO_ID) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // fall through to the class name
            }
        }
        return v.getClass().getSimpleName();
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(p);
        }
        return sb.toString();
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
