/*
 * Renders BaiduDetailMapView through the test Host and checks the map it builds from React props.
 * The map shows device markers at BD-09 positions with a label and icons. A track replaces those
 * markers with start and end flags and a line, and playIndex adds a car marker. Each test creates
 * the view with one prop, pushes more props with host.update, and then reads the map's markers,
 * overlays and camera status. The last test checks that the host's pause and drop reach every
 * detail map.
 */
package com.brivitro;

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
import static org.junit.Assert.assertTrue;

/** BaiduDetailMapView: one device's markers and track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduDetailMapViewTest {
    /**
     * Builds one device entry as the view reads it. Coordinates of 0,0 mark a device without a
     * fix. A null guid leaves FAssetGUID out, and the marker title then comes out empty.
     */
    private static JavaOnlyMap device(double lat, double lng, int type, String text, String guid) {
        JavaOnlyMap m = JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "deviceType", type, "showText", text,
                "FVehicleGUID", "v", "FLockStatus", false, "FAlarmCount", 0, "FAlarmOffLine", false, "FSpeed", 5, "FDirection", 200);
        if (guid != null) {
            m.putString("FAssetGUID", guid);
        }
        return m;
    }

    /**
     * Creates a new BaiduDetailMapView on a 720 by 480 view with a single prop set; later props
     * arrive through host.update.
     */
    private static TextureMapView render(Host host, String prop, Object value) {
        return (TextureMapView) host.render("BaiduDetailMapView", JavaOnlyMap.of(prop, value), 720, 480);
    }

    @Test
    public void devicesAndTrackAreDrawnAtBd09WithPlayback() throws Exception {
        Host host = new Host();
        // The 0,0 device is not drawn, so three entries give two markers in input order: Lock 2
        // becomes marker 0 and the robot becomes marker 1.
        TextureMapView view = render(host, "markers", JavaOnlyArray.of(device(22.5431, 114.0579, 2, "Lock 2", "g-2"),
                device(0, 0, 1, "Zero", "g-0"), device(22.6, 113.9, 4, "Robot", null)));
        BaiduMap map = view.getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Positions are the inputs converted to BD-09: 22.5431, 114.0579 comes out as 22.546042,
        // 114.069564.
        assertAt(22.546042, 114.069564, markers.get(0).getPosition());
        assertEquals("g-2", markers.get(0).getTitle());
        // The icon text lists the label, then the arrow image, then the device-state image for
        // deviceType 2; the type 4 robot below has no state image.
        assertEquals("\"Lock 2\"; image iv_arrows; image iv_device_state", markers.get(0).getIcon().getViewText());
        assertAt(22.603047, 113.911371, markers.get(1).getPosition());
        assertEquals("", markers.get(1).getTitle());
        assertEquals("\"Robot\"; image iv_arrows", markers.get(1).getIcon().getViewText());

        // The 0,0 fix is dropped again, which leaves two track points; the device markers are
        // replaced, not kept beside the track.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(
                fix(22.5, 113.9, "09:00", 10), fix(0, 0, "09:10", 0), fix(22.52, 113.95, "09:30", 100))));
        markers = map.getMarkers();
        assertEquals(2, markers.size());
        // The end flag is marker 0 and the start flag is marker 1, each labelled with its fix
        // time.
        assertEquals("\"09:30\"", markers.get(0).getIcon().getViewText());
        assertEquals("\"09:00\"", markers.get(1).getIcon().getViewText());
        assertAt(22.503036, 113.911349, markers.get(1).getPosition());
        // The line is the third overlay, after the two flags, and holds only the two kept points.
        assertEquals(2, ((Polyline) map.getOverlays().get(2)).getPoints().size());

        // playIndex counts kept points only, so index 1 is the 09:30 fix; the car becomes a third
        // marker.
        host.update(view, JavaOnlyMap.of("playIndex", 1));
        Marker car = map.getMarkers().get(2);
        assertAt(22.522750, 113.961417, car.getPosition());
        // The car's rotation is 360 minus the fix's FDirection: 360 - 100 = 260.
        assertEquals(260f, car.getRotate(), 0f);
    }

    @Test
    public void pointModeConnectsOnRequestAndCenterIsTakenAsGiven() throws Exception {
        Host host = new Host();
        // isHasLine false draws the track in point mode, with one marker per fix and no line.
        TextureMapView view = render(host, "isHasLine", false);
        BaiduMap map = view.getMap();
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(fix(22.5, 113.9, "a", 0), fix(22.52, 113.95, "b", 0))));
        // Two fixes give only two overlays, both of them point markers.
        assertEquals(2, map.getOverlays().size());
        // isConnect adds a line as the third overlay; the line is kept here so its removal can be
        // checked later.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        Polyline line = (Polyline) map.getOverlays().get(2);
        host.update(view, JavaOnlyMap.of("playIndex", 0));
        // Index 0 is the first fix, 22.5, 113.9, after BD-09 conversion.
        assertAt(22.503036, 113.911349, map.getMarkers().get(2).getPosition());
        host.update(view, JavaOnlyMap.of("isConnect", false));
        // Switching isConnect off removes that same line. The two points and the played marker
        // stay, which makes three markers.
        assertTrue(line.isRemoved());
        assertEquals(3, map.getMarkers().size());
        // While isConnect stays true, a new track is joined too.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(fix(22.5, 113.9, "a", 0), fix(22.52, 113.95, "b", 0))));
        assertEquals(2, ((Polyline) map.getOverlays().get(2)).getPoints().size());

        // The center prop is applied without conversion, unlike markers and tracks, and always at
        // zoom 15.
        host.update(view, JavaOnlyMap.of("center", JavaOnlyMap.of("FLatitude", 22.5, "FLongitude", 113.9)));
        assertAt(22.5, 113.9, map.getMapStatus().target);
        assertEquals(15f, map.getMapStatus().zoom, 0f);
    }

    @Test
    public void theMarkerPropDrawsItsDeviceAndEveryMapFollowsTheHost() throws Exception {
        Host host = new Host();
        // The singular marker prop draws its one device in the same way as a one-entry markers
        // array.
        TextureMapView first = render(host, "marker", device(22.5431, 114.0579, 2, "Lock 2", "g-2"));
        TextureMapView second = render(host, "isHasLine", true);
        List<Marker> markers = first.getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals("g-2", markers.get(0).getTitle());
        assertAt(22.546042, 114.069564, markers.get(0).getPosition());

        // Pausing the React host must pause every live map, not only the one rendered last.
        host.reactContext.onHostPause();
        assertTrue(first.describe().contains("lifecycle=paused"));
        assertTrue(second.describe().contains("lifecycle=paused"));
        // Dropping a view destroys that view's map.
        host.drop(first);
        assertTrue(first.describe().contains("lifecycle=destroyed"));
    }
}
