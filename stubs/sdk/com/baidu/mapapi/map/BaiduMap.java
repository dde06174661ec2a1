// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the map behind a MapView or
// TextureMapView. It keeps the overlays, the camera and the open info window, and calls the
// listeners the app set when the host taps a marker or the map. Nothing is rendered.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final View owner;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(View owner) {
        this.owner = owner;
        status = withBounds(new LatLng(39.914935, 116.403119), 12f);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) added.add(addOverlay(o));
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Applies the change at once, the same as setMapStatus, whereas the Baidu SDK moves the camera
     * there over an animation.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    // ---- read by the host ----

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : overlays) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- done by the host ----

    void tapMarker(int index) {
        Marker marker = getMarkers().get(index);
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }

    void tapMap(double latitude, double longitude) {
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(latitude, longitude));
    }

    void tapInfoWindow() {
        if (infoWindow != null && infoWindow.listener != null) infoWindow.listener.onInfoWindowClick();
    }

    String describe(boolean zoomControls, String lifecycle) {
        Resources res = owner.getResources();
        StringBuilder sb = new StringBuilder();
        sb.append("status ").append(status).append('\n');
        sb.append("zoomControls=").append(zoomControls).append(" lifecycle=").append(lifecycle).append('\n');
        List<Marker> markers = getMarkers();
        sb.append("markers ").append(markers.size()).append('\n');
        int i = 0;
        for (Overlay o : overlays) {
            if (o instanceof Marker) sb.append("  #").append(i++).append(' ').append(o.describe(res)).append('\n');
        }
        sb.append("lines ").append(overlays.size() - markers.size()).append('\n');
        for (Overlay o : overlays) {
            if (!(o instanceof Marker)) sb.append("  ").append(o.describe(res)).append('\n');
        }
        sb.append(infoWindow == null ? "infoWindow none" : infoWindow.describe(res)).append('\n');
        return sb.toString();
    }

    // ---- camera ----

    private void apply(MapStatusUpdate u) {
        LatLng target = status.target;
        float zoom = status.zoom;
        if (u.status != null) {
            if (u.status.target != null) target = u.status.target;
            if (!Float.isNaN(u.status.zoom)) zoom = u.status.zoom;
        }
        if (u.bounds != null) {
            target = u.bounds.getCenter();
            zoom = fitZoom(u.bounds);
        }
        status = withBounds(target, clamp(zoom));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private int width() {
        return owner.getWidth() > 0 ? owner.getWidth() : 1080;
    }

    private int height() {
        return owner.getHeight() > 0 ? owner.getHeight() : 1920;
    }

    /** Largest zoom at which the bounds fit in the view (Web Mercator, 256-pixel tiles). */
    private float fitZoom(LatLngBounds b) {
        double lonFrac = (b.northeast.longitude - b.southwest.longitude) / 360.0;
        double latFrac = Math.abs(mercatorY(b.southwest.latitude) - mercatorY(b.northeast.latitude));
        double zLon = lonFrac > 0 ? log2(width() / (256.0 * lonFrac)) : MAX_ZOOM;
        double zLat = latFrac > 0 ? log2(height() / (256.0 * latFrac)) : MAX_ZOOM;
        return (float) Math.min(zLon, zLat);
    }

    private MapStatus withBounds(LatLng target, float zoom) {
        double world = 256.0 * Math.pow(2, zoom);
        double halfLon = width() / world * 180.0;
        double y = mercatorY(target.latitude);
        double halfY = height() / world / 2;
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(latitude(y - halfY), target.longitude + halfLon))
                .include(new LatLng(latitude(y + halfY), target.longitude - halfLon))
                .build();
        return new MapStatus(target, zoom, bounds);
    }

    /** 0 at the top (north) of the world, 1 at the bottom. */
    private static double mercatorY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / Math.PI) / 2;
    }

    private static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
