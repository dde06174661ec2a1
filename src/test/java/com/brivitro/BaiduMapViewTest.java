/*
 * Renders BaiduMapView through the test Host and checks how vehicles and history tracks reach the
 * Baidu map. Vehicles become status-coloured markers at BD-09 positions, and the camera is fitted
 * to them. A tap on a vehicle sends an onClick event with the vehicle's fields. Tracks are drawn
 * either as a line with start and end flags or as numbered points, and playIndex moves a car along
 * the kept fixes. The file also provides the fix and assertAt helpers that the other map tests
 * import. Each test renders a view, updates its props through the host, and then reads the map
 * state or the host log.
 */
package com.brivitro;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BaiduMapView: vehicles as status markers, onClick, tracks and playback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduMapViewTest {
    /**
     * ARGB colours that the tests read from icon pixels. The first four are the vehicle status
     * colours: red for alarm, grey for offline, green for moving, orange for stopped. Blue is the
     * point-mode pin, and grey is also the played pin.
     */
    private static final int RED = 0xFFDC2828, GRAY = 0xFF8C8C8C, GREEN = 0xFF28AA3C, ORANGE = 0xFFF59614, BLUE = 0xFF286EDC;

    /**
     * Builds a vehicle entry as the view reads it. FLockStatus and FAlarmOffLine are strings here,
     * with "1" meaning offline. showText becomes the marker label, and the GUIDs and asset ID are
     * derived from id.
     */
    static JavaOnlyMap vehicle(double lat, double lng, int type, String id, String name, int alarms, String offline, int speed) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "deviceType", type, "showText", "Car " + id,
                "FVehicleGUID", "v-" + id, "FVehicleName", name, "FAssetID", "A" + id, "FAssetGUID", "g-" + id,
                "FLockStatus", "1", "FAlarmCount", alarms, "FAlarmOffLine", offline, "FSpeed", speed, "FDirection", 90);
    }

    /**
     * Builds one track fix. The view skips a fix whose latitude or longitude is 0, and the car's
     * rotation is derived from FDirection.
     */
    static JavaOnlyMap fix(double lat, double lng, String time, int direction) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "FGPSDateTime", time, "FDirection", direction);
    }

    /**
     * A tolerance of 1e-6 degrees is tight enough to tell a converted position from the input,
     * whose offsets are in the third decimal.
     */
    static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    private static MapView render(Host host, String prop, Object value) {
        return (MapView) host.render("BaiduMapView", JavaOnlyMap.of(prop, value), 720, 480);
    }

    @Test
    public void vehiclesAreMarkedAtBd09PositionsAndTapSendsOnClick() throws Exception {
        Host host = new Host();
        JavaOnlyMap blankGuid = vehicle(22.6, 113.9, 2, "3", "", 0, "1", 0);
        blankGuid.putString("FAssetGUID", "");
        // The vehicle at latitude 0 has no fix and is skipped, so the blank-GUID vehicle becomes
        // marker 1.
        MapView view = render(host, "markers", JavaOnlyArray.of(
                vehicle(22.5431, 114.0579, 1, "7", "Truck 7", 0, "0", 40),
                vehicle(0, 113.8, 1, "0", "No fix", 0, "0", 0),
                blankGuid));
        BaiduMap map = view.getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertAt(22.546042, 114.069564, markers.get(0).getPosition());
        assertAt(22.603047, 113.911371, markers.get(1).getPosition());
        // The title joins FVehicleGUID, FVehicleName, FAssetID and FAssetGUID with commas.
        assertEquals("v-7,Truck 7,A7,g-7", markers.get(0).getTitle());
        // A deviceType 1 icon carries only the label and the arrow.
        assertEquals("\"Car 7\"; image iv_arrows", markers.get(0).getIcon().getViewText());
        // The camera is fitted to both vehicles.
        assertAt((22.546042 + 22.603047) / 2, (114.069564 + 113.911371) / 2, map.getMapStatus().target);

        // Taps the blank-GUID vehicle; idle(0) runs the posted event so that it reaches the host
        // log.
        view.tapMarker(1);
        host.idle(0);
        assertEquals(1, host.log.size());
        String event = host.log.get(0);
        // The event is sent to RCTEventEmitter.receiveEvent under this view's own id.
        assertTrue(event, event.startsWith("event to JS RCTEventEmitter.receiveEvent(" + view.getId() + ", onClick, {"));
        // Field names start in lower case, and an empty name shows as "fVehicleName=" followed
        // directly by a comma.
        for (String field : new String[]{"fVehicleGUID=v-3", "fVehicleName=,", "fAssetID=A3"}) {
            assertTrue(event, event.contains(field));
        }
        // The regex allows nothing between "fAssetGUID=" and the next comma or closing brace, so
        // the value must be empty.
        assertTrue(event, event.matches(".*fAssetGUID=[,}].*"));
    }

    @Test
    public void tracksDrawALineWithFlagsAndPlayIndexMovesTheCar() throws Exception {
        Host host = new Host();
        MapView view = render(host, "isHasLine", true);
        // The second fix has latitude 0 and is dropped, so four fixes give a three-point line.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(
                fix(22.5, 113.9, "08:00", 0), fix(0, 113.95, "08:05", 45),
                fix(22.52, 113.95, "08:10", 90), fix(22.55, 113.97, "08:20", 30))));
        BaiduMap map = view.getMap();
        Polyline line = (Polyline) map.getOverlays().get(2);
        assertEquals(3, line.getPoints().size());
        // Line point 1 is the third input fix, 22.52, 113.95, converted to BD-09.
        assertAt(22.522750, 113.961417, line.getPoints().get(1));
        List<Marker> flags = map.getMarkers();
        assertEquals(2, flags.size());
        // The end flag comes first and carries the last time; the start flag comes second.
        assertEquals("\"08:20\"", flags.get(0).getIcon().getViewText());
        assertAt(22.553131, 113.981394, flags.get(0).getPosition());
        assertEquals("\"08:00\"", flags.get(1).getIcon().getViewText());

        // Index 1 counts kept points only: the zero fix is skipped.
        host.update(view, JavaOnlyMap.of("playIndex", 1));
        Marker car = map.getMarkers().get(2);
        assertAt(22.522750, 113.961417, car.getPosition());
        // The kept point at index 1 is the 08:10 fix: 360 - 90 = 270.
        assertEquals(270f, car.getRotate(), 0f);
        // Index 2 is the 08:20 fix, giving 360 - 30 = 330. The car is moved rather than added, so
        // there are still three markers.
        host.update(view, JavaOnlyMap.of("playIndex", 2));
        assertEquals(3, map.getMarkers().size());
        assertEquals(330f, map.getMarkers().get(2).getRotate(), 0f);
        // Index 3 is past the last kept index of 2, so the car is removed and only the two flags
        // remain.
        host.update(view, JavaOnlyMap.of("playIndex", 3));
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void pointModeNumbersFixesAndIsConnectAddsAndRemovesTheLine() throws Exception {
        Host host = new Host();
        MapView view = render(host, "isHasLine", false);
        BaiduMap map = view.getMap();
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(
                fix(22.5, 113.9, "08:00", 0), fix(22.52, 113.95, "08:10", 90))));
        assertEquals(2, map.getMarkers().size());
        // With no line in point mode, the two overlays are the two point markers.
        assertEquals(2, map.getOverlays().size());
        // A tapped track point is no vehicle: no event, no crash.
        view.tapMarker(0);
        host.idle(0);
        assertEquals(0, host.log.size());
        // This pin is kept so its colour can be compared with the played point's pin.
        Bitmap point = map.getMarkers().get(0).getIcon().getBitmap();
        host.update(view, JavaOnlyMap.of("playIndex", 1));
        Marker played = map.getMarkers().get(2);
        assertAt(22.522750, 113.961417, played.getPosition());
        // The played point has the grey pin, the others the blue one.
        Bitmap shown = played.getIcon().getBitmap();
        // Row 6 at the horizontal centre lies inside the pin head.
        assertEquals(BLUE, point.getPixel(point.getWidth() / 2, 6));
        assertEquals(GRAY, shown.getPixel(shown.getWidth() / 2, 6));
        // A negative playIndex removes the played marker.
        host.update(view, JavaOnlyMap.of("playIndex", -1));
        assertEquals(2, map.getMarkers().size());

        host.update(view, JavaOnlyMap.of("isConnect", true));
        Polyline line = (Polyline) map.getOverlays().get(2);
        assertEquals(2, line.getPoints().size());
        host.update(view, JavaOnlyMap.of("isConnect", false));
        // The same Polyline object is removed, and the overlays go back to the two points.
        assertTrue(line.isRemoved());
        assertEquals(2, map.getOverlays().size());
        // While isConnect stays true, a new track is joined too.
        host.update(view, JavaOnlyMap.of("isConnect", true));
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(fix(22.5, 113.9, "a", 0), fix(22.52, 113.95, "b", 0))));
        assertEquals(2, ((Polyline) map.getOverlays().get(2)).getPoints().size());

        // New vehicles clear the track from the shared map.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(vehicle(22.5431, 114.0579, 1, "7", "T", 0, "0", 0))));
        // The one vehicle marker is the only overlay left: points and line are both gone.
        assertEquals(1, map.getOverlays().size());
    }

    @Test
    public void theMarkerPropDrawsItsVehicleAndEachMapSendsItsOwnClicksAndFollowsTheHost() throws Exception {
        Host host = new Host();
        // Two maps share one host: the first is built from the marker prop and the second from a
        // markers array.
        MapView first = render(host, "marker", vehicle(22.5431, 114.0579, 1, "7", "Truck 7", 0, "0", 40));
        MapView second = render(host, "markers", JavaOnlyArray.of(vehicle(22.6, 113.9, 1, "3", "c", 0, "0", 0)));
        List<Marker> markers = first.getMap().getMarkers();
        assertEquals(1, markers.size());
        assertAt(22.546042, 114.069564, markers.get(0).getPosition());
        // The click is logged under the first view's id, so each view reports its own taps.
        first.tapMarker(0);
        host.idle(0);
        assertTrue(host.log.get(0), host.log.get(0).contains("receiveEvent(" + first.getId() + ", onClick, {"));

        host.reactContext.onHostPause();
        assertTrue(first.describe().contains("lifecycle=paused"));
        assertTrue(second.describe().contains("lifecycle=paused"));
        host.drop(first);
        assertTrue(first.describe().contains("lifecycle=destroyed"));
    }

    @Test
    public void statusColourGoesAlarmThenOfflineThenMovingThenStoppedAndLockBadgeIsNotCarried() throws Exception {
        Host host = new Host();
        // The four vehicles are: alarms 2 while offline; offline only; online moving at 30; online
        // stopped. Alarms therefore outrank offline, and offline outranks speed.
        MapView view = render(host, "markers", JavaOnlyArray.of(
                vehicle(22.51, 113.91, 1, "1", "a", 2, "1", 30),
                vehicle(22.52, 113.92, 2, "2", "b", 0, "1", 30),
                vehicle(22.53, 113.93, 3, "3", "c", 0, "0", 30),
                vehicle(22.54, 113.94, 4, "4", "d", 0, "0", 0)));
        List<Marker> markers = view.getMap().getMarkers();
        int[] expected = {RED, GRAY, GREEN, ORANGE};
        for (int i = 0; i < 4; i++) {
            Bitmap icon = markers.get(i).getIcon().getBitmap();
            // The top-centre pixel lies on the label background, which takes the status colour.
            assertEquals("label of " + i, expected[i], icon.getPixel(icon.getWidth() / 2, 0));
            // The arrow's centre (seen through the open-lock ring of the lock).
            assertEquals("arrow of " + i, expected[i], icon.getPixel(icon.getWidth() / 2, icon.getHeight() - 16));
        }
        // deviceType 2 adds the state image and deviceType 3 does not.
        assertTrue(markers.get(1).getIcon().getViewText().contains("iv_device_state"));
        assertFalse(markers.get(2).getIcon().getViewText().contains("iv_device_state"));
    }

    @Test
    public void onlyTheFirst150AreDrawnAndTheCameraFallsBack() throws Exception {
        Host host = new Host();
        JavaOnlyArray many = new JavaOnlyArray();
        // Adds 151 vehicles, each 0.001 degrees further north than the last.
        for (int i = 0; i < 151; i++) {
            many.pushMap(vehicle(22 + i * 0.001, 113.9, 1, "" + i, "n", 0, "0", 0));
        }
        MapView view = render(host, "markers", many);
        BaiduMap map = view.getMap();
        // Only 150 are drawn. Marker 149 is vehicle 149, so the 151st vehicle is the one dropped.
        assertEquals(150, map.getMarkers().size());
        assertEquals("v-149,n,A149,g-149", map.getMarkers().get(149).getTitle());

        // One vehicle, outside China: no GCJ offset, only BD-09's; centred at zoom 15.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(vehicle(40.0, -74.0, 1, "x", "n", 0, "0", 0))));
        // The single vehicle at 40.0, -74.0 lands at 40.006119, -73.993455.
        assertAt(40.006119, -73.993455, map.getMapStatus().target);
        assertEquals(15f, map.getMapStatus().zoom, 0f);

        // No vehicle with a fix: the centreCoordinate, converted.
        host.update(view, JavaOnlyMap.of("centerCoordinate", JavaOnlyMap.of("latitude", 22.54, "longitude", 113.93)));
        // The only vehicle has longitude 0, so no marker is drawn. The camera goes to 22.54,
        // 113.93 converted to 22.542631, 113.941411.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(vehicle(22.5, 0, 1, "z", "n", 0, "0", 0))));
        assertEquals(0, map.getMarkers().size());
        assertAt(22.542631, 113.941411, map.getMapStatus().target);
    }
}
