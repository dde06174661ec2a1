/*
 * Exercises AMapTrackMapView, which shows a list of fixes either as a textured line with end and
 * start markers (isHasLine true) or as numbered point markers. It also adds a car marker for
 * playback at playIndex. Expected positions come from mars, so assertions compare exact converted
 * LatLng values. Tracks are set by an update after render, and later updates for isConnect,
 * playIndex, markers or center act on the state already drawn.
 */
package com.brivitro;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brivitro.host.Host;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AMapTrackMapView: a history track as a line with start/end marks or as numbered points, with playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapTrackMapViewTest {
    /**
     * Builds one track fix. FDirection is the heading that the playback car is rotated by, and
     * FSpeed is fixed at 10.
     */
    static JavaOnlyMap fix(double lat, double lng, String time, int direction) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "FGPSDateTime", time, "FDirection", direction, "FSpeed", 10);
    }

    /**
     * Four fixes, the second with latitude 0. The view is expected to keep three, so playIndex and
     * marker positions count only the kept fixes.
     */
    static final JavaOnlyArray TRACK = JavaOnlyArray.of(fix(22.54, 114.05, "08:00", 0), fix(0, 114.055, "08:05", 45),
            fix(22.55, 114.06, "08:10", 90), fix(22.56, 114.07, "08:20", 135));

    static LatLng mars(double lat, double lng) {
        // LatlngToMars takes longitude before latitude, the reverse order of the LatLng
        // constructor below.
        Point p = MarsUtilNew.LatlngToMars("google", lng, lat);
        return new LatLng(p.getLat(), p.getLng());
    }

    static TextureMapView render(Host host, boolean isHasLine) {
        // isHasLine goes in at render time and the track in a later update, so the line mode is
        // known before the fixes arrive.
        TextureMapView view = (TextureMapView) host.render("AMapTrackMapView", JavaOnlyMap.of("isHasLine", isHasLine), 720, 480);
        host.update(view, JavaOnlyMap.of("tracks", TRACK));
        return view;
    }

    /**
     * Markers are listed in drawing order, so the last one is the most recently added, which is
     * the car during playback.
     */
    static Marker last(TextureMapView view) {
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        return markers.get(markers.size() - 1);
    }

    @Test
    public void lineWithStartAndEndMarksAndOnePlaybackMarker() throws Exception {
        Host host = new Host();
        TextureMapView view = render(host, true);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        // With a line, only the end and start markers are drawn, end first.
        assertEquals(2, markers.size());
        assertEquals(mars(22.56, 114.07), markers.get(0).getPosition());  // end
        assertEquals(mars(22.54, 114.05), markers.get(1).getPosition());  // start
        // The line holds the three kept fixes in order, converted, and the zero-latitude fix is
        // absent.
        assertTrue(view.describe(), view.describe().contains("texture=icon_lock_wenli points=3 ["
                + mars(22.54, 114.05) + ", " + mars(22.55, 114.06) + ", " + mars(22.56, 114.07) + "]"));

        // playIndex counts the kept fixes; the car turns by its heading.
        host.update(view, JavaOnlyMap.of("playIndex", 1));
        // The first playIndex adds a third marker, the car.
        assertEquals(3, view.getMap().getMapScreenMarkers().size());
        assertEquals(mars(22.55, 114.06), last(view).getPosition());
        // Heading 90 of kept fix 1 gives rotation 270, and heading 135 gives 225 below, so the
        // angle is 360 minus the heading.
        assertEquals(270f, last(view).getRotateAngle(), 0f);
        assertEquals("icon_rulelock_arrows_car", view.getResources().getResourceEntryName(last(view).getIcon().getResourceId()));
        host.update(view, JavaOnlyMap.of("playIndex", 2));
        // Moving to index 2 reuses the car marker, so the count stays three.
        assertEquals(3, view.getMap().getMapScreenMarkers().size());
        assertEquals(mars(22.56, 114.07), last(view).getPosition());
        assertEquals(225f, last(view).getRotateAngle(), 0f);
        host.update(view, JavaOnlyMap.of("playIndex", 3));
        // playIndex 3 is past the last kept fix, index 2, so the car is gone and only the end and
        // start markers remain.
        assertEquals(2, view.getMap().getMapScreenMarkers().size());
    }

    @Test
    public void numberedPointsAreConnectedOnRequest() throws Exception {
        Host host = new Host();
        TextureMapView view = render(host, false);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        // Without a line, each kept fix becomes one point marker, in track order.
        assertEquals(3, markers.size());
        assertEquals(mars(22.55, 114.06), markers.get(1).getPosition());
        assertTrue(view.describe().contains("lines: 0"));
        // isConnect true adds a line through the points with the same style as line mode, and
        // false removes it again.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        assertTrue(view.describe().contains("lines: 1\n  #0 color=#FF28AA3C width=20.0 texture=icon_lock_wenli points=3"));
        host.update(view, JavaOnlyMap.of("isConnect", false));
        assertTrue(view.describe().contains("lines: 0"));
        host.update(view, JavaOnlyMap.of("playIndex", 0));
        // In point mode the car is added as a fourth marker at kept fix 0.
        assertEquals(4, view.getMap().getMapScreenMarkers().size());
        assertEquals(mars(22.54, 114.05), last(view).getPosition());
    }

    @Test
    public void connectGivenBeforeTheTrackAndASingleMarkerAreDrawn() throws Exception {
        Host host = new Host();
        TextureMapView view = (TextureMapView) host.render("AMapTrackMapView", JavaOnlyMap.of("isHasLine", false), 720, 480);
        // isConnect set before any track is kept and applied once the track arrives.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        host.update(view, JavaOnlyMap.of("tracks", TRACK));
        assertTrue(view.describe(), view.describe().contains("lines: 1\n  #0 color=#FF28AA3C width=20.0 texture=icon_lock_wenli points=3"));

        TextureMapView single = (TextureMapView) host.render("AMapTrackMapView",
                JavaOnlyMap.of("marker", AMapDetailMapViewTest.device(22.54, 114.05, 2, "g-1", false)), 720, 480);
        assertEquals(1, single.getMap().getMapScreenMarkers().size());
        assertEquals("g-1", single.getMap().getMapScreenMarkers().get(0).getTitle());
    }

    @Test
    public void everyMountedMapFollowsTheHostLifecycle() throws Exception {
        Host host = new Host();
        TextureMapView first = render(host, true);
        // The two views differ in line mode, and the host pause must still reach both.
        TextureMapView second = render(host, false);
        host.reactContext.onHostPause();
        assertTrue(first.describe().startsWith("TextureMapView (paused)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
        host.drop(first);
        assertTrue(first.describe().startsWith("TextureMapView (destroyed)"));
    }

    @Test
    public void markersReplaceTheTrackAndCenterMovesTheCamera() throws Exception {
        Host host = new Host();
        TextureMapView view = render(host, true);
        // A markers update replaces the whole track: the line and the track markers go, and the
        // device at 0,0 is skipped.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(AMapDetailMapViewTest.device(22.54, 114.05, 2, "g-1", false),
                AMapDetailMapViewTest.device(0, 0, 2, "g-2", true))));
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("g-1", markers.get(0).getTitle());
        assertEquals(new LatLng(22.54, 114.05), markers.get(0).getPosition());  // devices are not converted
        assertTrue(view.describe().contains("lines: 0"));
        CameraPosition camera = view.getMap().getCameraPosition();
        // The camera centers on the one device at zoom 15.
        assertEquals(new LatLng(22.54, 114.05), camera.target);
        assertEquals(15f, camera.zoom, 0f);

        // Here center uses FLatitude/FLongitude and is applied unconverted.
        host.update(view, JavaOnlyMap.of("center", JavaOnlyMap.of("FLatitude", 22.6, "FLongitude", 113.9)));
        assertEquals(new LatLng(22.6, 113.9), view.getMap().getCameraPosition().target);
    }
}
