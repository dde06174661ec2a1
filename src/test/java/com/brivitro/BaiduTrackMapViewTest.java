/*
 * Renders BaiduTrackMapView and checks how it draws vehicles and a history track. Vehicles are
 * placed at their coordinates unconverted and get status-coloured bitmap icons. Track fixes are
 * converted to BD-09 and drawn as flags with a line, or as numbered points when isHasLine is
 * false. playIndex moves a car or played marker along the kept fixes. isConnect joins each track's
 * points whichever of the two props arrives first. An empty track clears the map. The lifecycle
 * test and the hundred-vehicle test check that every map follows the host and that icons stay
 * usable.
 */
package com.brivitro;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.brivitro.BaiduMapViewTest.assertAt;
import static com.brivitro.BaiduMapViewTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BaiduTrackMapView: vehicles and a history track with playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduTrackMapViewTest {
    /**
     * Builds a vehicle with no deviceType or showText. Lock and offline flags are booleans here,
     * and direction is passed through as FDirection.
     */
    private static JavaOnlyMap vehicle(double lat, double lng, String id, int alarms, boolean offline, int speed, int direction) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "FAssetID", "A" + id, "FAssetGUID", "g-" + id,
                "FLockStatus", true, "FAlarmCount", alarms, "FAlarmOffLine", offline, "FSpeed", speed, "FDirection", direction);
    }

    private static TextureMapView render(Host host, String prop, Object value) {
        return (TextureMapView) host.render("BaiduTrackMapView", JavaOnlyMap.of(prop, value), 720, 480);
    }

    @Test
    public void vehiclesAndATrackLineWithPlayback() throws Exception {
        Host host = new Host();
        // The second vehicle has longitude 0 and is skipped.
        TextureMapView view = render(host, "markers", JavaOnlyArray.of(
                vehicle(22.5431, 114.0579, "7", 0, false, 30, 45), vehicle(22.61, 0, "9", 0, true, 0, 0)));
        BaiduMap map = view.getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        // This view places vehicles at the coordinates as given.
        assertAt(22.5431, 114.0579, markers.get(0).getPosition());
        assertEquals("g-7", markers.get(0).getTitle());
        // The label is FAssetID. The arrow is rotated by FDirection (45) inside the icon, and the
        // state image follows it.
        assertEquals("\"A7\"; image iv_arrows rot 45.0; image iv_device_state", markers.get(0).getIcon().getViewText());
        // With one vehicle the camera is set to zoom 15.
        assertEquals(15f, map.getMapStatus().zoom, 0f);

        // The fix with longitude 0 is dropped, which leaves two track points.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(
                fix(22.5, 113.9, "08:00", 0), fix(22.52, 0, "08:05", 0), fix(22.52, 113.95, "08:10", 90))));
        markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("\"08:10\"", markers.get(0).getIcon().getViewText());
        assertEquals("\"08:00\"", markers.get(1).getIcon().getViewText());
        Polyline line = (Polyline) map.getOverlays().get(2);
        // Unlike vehicles, track points are converted to BD-09.
        assertAt(22.503036, 113.911349, line.getPoints().get(0));
        assertAt(22.522750, 113.961417, line.getPoints().get(1));
        // The camera is fitted to the track.
        assertAt((22.503036 + 22.522750) / 2, (113.911349 + 113.961417) / 2, map.getMapStatus().target);

        host.update(view, JavaOnlyMap.of("playIndex", 1));
        Marker car = map.getMarkers().get(2);
        assertAt(22.522750, 113.961417, car.getPosition());
        // 360 - 90 = 270 for the 08:10 fix.
        assertEquals(270f, car.getRotate(), 0f);
    }

    @Test
    public void isConnectJoinsThePointsOfEachTrack() throws Exception {
        Host host = new Host();
        TextureMapView view = render(host, "isHasLine", false);
        BaiduMap map = view.getMap();
        // isConnect is set before there is any track to join.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        JavaOnlyArray track = JavaOnlyArray.of(fix(22.5, 113.9, "08:00", 0), fix(22.52, 113.95, "08:10", 90));
        host.update(view, JavaOnlyMap.of("tracks", track));
        // isConnect came before the track and still joins its numbered points.
        assertEquals(3, map.getOverlays().size());
        assertEquals(2, map.getMarkers().size());

        // A new track is drawn as points joined by a line too.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(fix(22.5, 113.9, "a", 0),
                fix(22.52, 113.95, "b", 0), fix(22.55, 113.97, "c", 0))));
        // The three new fixes become three point markers, so the line is now overlay 3, after
        // them.
        assertEquals(3, map.getMarkers().size());
        assertEquals(3, ((Polyline) map.getOverlays().get(3)).getPoints().size());

        host.update(view, JavaOnlyMap.of("playIndex", 2));
        // The played marker is marker 3, placed at the third fix converted to BD-09.
        assertAt(22.553131, 113.981394, map.getMarkers().get(3).getPosition());
        host.update(view, JavaOnlyMap.of("playIndex", 3));
        // Index 3 is past the last point, so the played marker is removed and three markers
        // remain.
        assertEquals(3, map.getMarkers().size());

        // An empty track clears the map and goes to the default centre.
        host.update(view, JavaOnlyMap.of("tracks", new JavaOnlyArray()));
        // No overlay remains: points, line and played marker are all gone.
        assertEquals(0, map.getOverlays().size());
        assertAt(22.583163, 113.928950, map.getMapStatus().target);
    }

    @Test
    public void theMarkerPropDrawsItsVehicleAndEveryMapFollowsTheHost() throws Exception {
        Host host = new Host();
        // The singular marker prop draws one vehicle, unconverted and titled with its asset GUID.
        TextureMapView first = render(host, "marker", vehicle(22.5431, 114.0579, "7", 0, false, 30, 45));
        TextureMapView second = render(host, "isHasLine", true);
        List<Marker> markers = first.getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals("g-7", markers.get(0).getTitle());
        assertAt(22.5431, 114.0579, markers.get(0).getPosition());

        // Pausing the host reaches both live maps; only the dropped one is destroyed.
        host.reactContext.onHostPause();
        assertTrue(first.describe().contains("lifecycle=paused"));
        assertTrue(second.describe().contains("lifecycle=paused"));
        host.drop(first);
        assertTrue(first.describe().contains("lifecycle=destroyed"));
    }

    @Test
    public void aHundredVehiclesAreDrawnFromBitmapsInTheirStatusColour() throws Exception {
        Host host = new Host();
        JavaOnlyArray fleet = new JavaOnlyArray();
        for (int i = 0; i < 100; i++) {
            int state = i % 4;
            // state = i % 4 cycles through four vehicles. State 0 has alarms, is offline and is
            // moving. State 1 is offline and moving. State 2 is online and moving. State 3 is
            // online and stopped. They should come out red, grey, green and orange.
            fleet.pushMap(vehicle(22 + i * 0.001, 113.9, "" + i, state == 0 ? 1 : 0, state <= 1, state <= 2 ? 20 : 0, 0));
        }
        TextureMapView view = render(host, "markers", fleet);
        List<Marker> markers = view.getMap().getMarkers();
        assertEquals(100, markers.size());
        int[] colours = {0xFFDC2828, 0xFF8C8C8C, 0xFF28AA3C, 0xFFF59614};
        for (int i = 0; i < 100; i++) {
            Bitmap icon = markers.get(i).getIcon().getBitmap();
            // Every one of the hundred icon bitmaps must still be readable after all of them are
            // built.
            assertFalse("icon " + i + " recycled", icon.isRecycled());
            // The label colour at the top centre follows the state order of the colours array.
            assertEquals("label " + i, colours[i % 4], icon.getPixel(icon.getWidth() / 2, 0));
        }
        // Markers keep input order, so the last one is g-99.
        assertEquals("g-99", markers.get(99).getTitle());
    }
}
