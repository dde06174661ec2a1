// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps Android SDK (Play services).
// The real map draws through the Play services app; this one only keeps what it would show:
// markers, lines, camera and the open info window, for the host to read (see MapView.describe).
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn, and no call is checked to come from the main thread, which the real map
 * requires and enforces by throwing IllegalStateException.
 */
public final class GoogleMap implements Marker.Owner, Polyline.Owner {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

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

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private LatLngBounds bounds;
    private int boundsPadding;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private Marker infoMarker;
    private View infoView;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoMarker = null;
        infoView = null;
    }

    /** Applied at once (the real map animates there over a short time). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        switch (update.kind) {
            case CameraUpdate.TARGET:
                target = update.target;
                bounds = null;
                break;
            case CameraUpdate.BOUNDS:
                target = update.bounds.getCenter();
                bounds = update.bounds;
                boundsPadding = update.padding;
                // Before the view has a size, the target and bounds still change but the zoom
                // stays as it was; the real map throws IllegalStateException for a bounds update
                // made before layout.
                Float fit = fitZoom(update.bounds, update.padding);
                if (fit != null) {
                    zoom = fit;
                }
                break;
            case CameraUpdate.ZOOM_TO:
                zoom = clampZoom(update.zoom);
                bounds = null;
                break;
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    // ---- Marker.Owner / Polyline.Owner (stand-in support) ----

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoMarker == marker) {
            infoMarker = null;
            infoView = null;
        }
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() == null) {
            // The default window shows the title; with none there is no window.
            return;
        }
        if (view != null) {
            // The real map puts the view in a container of its own, lays it out once and draws
            // it as a picture; the container gives it wrap_content layout params.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        infoMarker = marker;
        infoView = view;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (infoMarker == marker) {
            infoMarker = null;
            infoView = null;
        }
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    // ---- host side (stand-in support) ----

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public LatLng getCameraTarget() {
        return target;
    }

    public float getCameraZoom() {
        return zoom;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoMarker;
    }

    /** The view the adapter gave for the open info window (null for the default window). */
    public View getInfoWindowView() {
        return infoView;
    }

    /** A tap on a marker: the code's listener, else the default (camera to it, info window). */
    void tapMarker(int index) {
        Marker marker = markers.get(index);
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        target = marker.getPosition();
        bounds = null;
        marker.showInfoWindow();
    }

    /** A tap on the map: closes the open info window, then the code's listener. */
    void tapMap(LatLng latLng) {
        infoMarker = null;
        infoView = null;
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    String describe(Resources res) {
        StringBuilder sb = new StringBuilder();
        sb.append("camera target=").append(ll(target)).append(" zoom=").append(zoom);
        if (bounds != null) {
            sb.append(" bounds=[").append(ll(bounds.southwest)).append(" - ").append(ll(bounds.northeast))
                    .append("] padding=").append(boundsPadding);
        }
        sb.append('\n');
        for (int i = 0; i < markers.size(); i++) {
            Marker m = markers.get(i);
            sb.append("marker ").append(i).append(" pos=").append(ll(m.getPosition()))
                    .append(" title=").append(quote(m.getTitle()))
                    .append(" icon=").append(m.getIcon() == null ? "default" : m.getIcon().describe(res))
                    .append(" rotation=").append(m.getRotation())
                    .append(" anchor=(").append(m.getAnchorU()).append(',').append(m.getAnchorV()).append(')').append('\n');
        }
        for (int i = 0; i < polylines.size(); i++) {
            Polyline p = polylines.get(i);
            sb.append("line ").append(i).append(" color=").append(String.format("#%08x", p.getColor()))
                    .append(" width=").append(p.getWidth())
                    .append(p.isGeodesic() ? " geodesic" : "")
                    .append(" points(").append(p.getPoints().size()).append(")=");
            for (LatLng point : p.getPoints()) {
                sb.append(ll(point));
            }
            sb.append('\n');
        }
        if (infoMarker != null) {
            sb.append("infoWindow marker=").append(markers.indexOf(infoMarker)).append(' ');
            if (infoView == null) {
                sb.append("default title=").append(quote(infoMarker.getTitle()));
            } else {
                sb.append("view:");
                describeView(infoView, res, sb);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static void describeView(View v, Resources res, StringBuilder sb) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(' ').append(viewName(v, res)).append('=').append(quote(String.valueOf(((TextView) v).getText())));
        } else if (v instanceof ImageView) {
            sb.append(' ').append(viewName(v, res)).append(((ImageView) v).getDrawable() != null ? ":image" : ":empty");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describeView(g.getChildAt(i), res, sb);
            }
        }
    }

    private static String viewName(View v, Resources res) {
        if (v.getId() != View.NO_ID && res != null) {
            try {
                return res.getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // fall through
            }
        }
        return v.getClass().getSimpleName();
    }

    private static String ll(LatLng p) {
        return p == null ? "null" : "(" + p.latitude + "," + p.longitude + ")";
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\n", "\\n") + "\"";
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /** The largest zoom showing the bounds inside the view less the padding; null before layout. */
    private Float fitZoom(LatLngBounds b, int padding) {
        int w = mapView.getWidth() - 2 * padding;
        int h = mapView.getHeight() - 2 * padding;
        if (w <= 0 || h <= 0) {
            return null;
        }
        double tile = 256.0 * mapView.getResources().getDisplayMetrics().density;
        double fx = (b.northeast.longitude - b.southwest.longitude) / 360.0;
        double fy = (mercatorY(b.northeast.latitude) - mercatorY(b.southwest.latitude)) / (2 * Math.PI);
        double z = MAX_ZOOM;
        if (fx > 0) z = Math.min(z, Math.log(w / (tile * fx)) / Math.log(2));
        if (fy > 0) z = Math.min(z, Math.log(h / (tile * fy)) / Math.log(2));
        return clampZoom((float) z);
    }

    private static double mercatorY(double lat) {
        double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return Math.log(Math.tan(Math.PI / 4 + r / 2));
    }
}
