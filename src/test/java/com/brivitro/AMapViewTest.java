/*
 * Tests AMapView, which turns vehicle props into status markers and posts an onClick event to JS
 * when a marker is tapped. Each marker title joins the vehicle id, name, asset id and asset GUID.
 * Events are read from host.log after host.idle lets the queued dispatch run. Marker colours are
 * sampled from icon bitmaps, so native graphics mode is needed, and the detail tests reuse
 * statusColour.
 */
package com.brivitro;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** AMapView: vehicles as status markers; a tapped vehicle goes to JS as onClick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapViewTest {
    /**
     * Builds a vehicle prop. Here FLockStatus and FAlarmOffLine are strings, while the detail
     * tests pass booleans. In the tests, any alarm gives red, a speed above 0 with no alarm gives
     * green, and speed 0 with no alarm gives orange.
     */
    static JavaOnlyMap vehicle(String id, double lat, double lng, int type, int alarms, int speed, String assetGuid) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "deviceType", type, "FVehicleGUID", id,
                "showText", id, "FVehicleName", "name " + id, "FAssetID", "asset " + id, "FAssetGUID", assetGuid,
                "FLockStatus", "1", "FAlarmCount", alarms, "FAlarmOffLine", "0", "FSpeed", speed, "FDirection", 90);
    }

    /** Colour at the top middle of a marker icon: the status background behind the label. */
    static int statusColour(Marker marker) {
        // Samples row 1 at half the icon width. getPixel returns packed ARGB, which is compared
        // against 0xAARRGGBB constants.
        return marker.getIcon().getBitmap().getPixel(marker.getIcon().getWidth() / 2, 1);
    }

    /**
     * Uses a 1e-9 tolerance because converted coordinates come out of a calculation and are not
     * the input values.
     */
    static void assertAt(double lat, double lng, Marker marker) {
        assertEquals(lat, marker.getPosition().latitude, 1e-9);
        assertEquals(lng, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void vehiclesBecomeStatusMarkersAndATapSendsOnClick() throws Exception {
        Host host = new Host();
        // v2 at 0,0 has no fix and draws nothing, so marker 1 is v3.
        MapView view = (MapView) host.render("AMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                vehicle("v1", 39.915, 116.404, 1, 2, 0, "g1"),
                vehicle("v2", 0, 0, 1, 0, 0, "g2"),
                vehicle("v3", 48.8566, 2.3522, 2, 0, 35, "g3"))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        // GPS to Mars inside China; outside China the point stays as it is.
        assertAt(39.91640428150164, 116.41024449916938, markers.get(0));
        assertAt(48.8566, 2.3522, markers.get(1));
        assertEquals("v1,name v1,asset v1,g1", markers.get(0).getTitle());
        // v1 has two alarms and speed 0, and the alarm red wins over the stopped colour.
        assertEquals(0xFFDC2828, statusColour(markers.get(0)));  // alarm
        // v3 moves at speed 35 with no alarms, so it is green.
        assertEquals(0xFF28AA3C, statusColour(markers.get(1)));  // moving

        view.tapMarker(1);
        // The event is dispatched through a queue, and idle(0) runs it before the log is read.
        host.idle(0);
        assertEquals(1, host.log.size());
        String event = host.log.get(0);
        // The event is addressed to the tapped view's id. Its fields use lower-camel keys such as
        // fVehicleGUID rather than the prop keys such as FVehicleGUID.
        assertTrue(event, event.startsWith("event to JS RCTEventEmitter.receiveEvent(" + view.getId() + ", onClick, {"));
        for (String field : new String[]{"fVehicleGUID=v3", "fVehicleName=name v3", "fAssetID=asset v3", "fAssetGUID=g3"}) {
            assertTrue(event, event.contains(field));
        }
    }

    @Test
    public void eachViewGetsItsOwnMarkersAndClicksAndADroppedOneIsDestroyed() throws Exception {
        Host host = new Host();
        MapView first = (MapView) host.render("AMapView", new JavaOnlyMap(), 720, 480);
        MapView second = (MapView) host.render("AMapView", new JavaOnlyMap(), 720, 480);
        host.update(first, JavaOnlyMap.of("markers", JavaOnlyArray.of(vehicle("v1", 39.915, 116.404, 1, 0, 0, "g1"))));
        // A single marker prop adds to the markers already drawn instead of replacing them, so the
        // first view ends with two.
        host.update(first, JavaOnlyMap.of("marker", vehicle("v2", 22.6, 114.0, 1, 0, 0, "g2")));
        assertEquals(0, second.getMap().getMapScreenMarkers().size());
        List<Marker> markers = first.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals("v2,name v2,asset v2,g2", markers.get(1).getTitle());
        first.tapMarker(0);
        host.idle(0);
        // The click goes out under the first view's id.
        assertTrue(host.log.get(0), host.log.get(0).startsWith("event to JS RCTEventEmitter.receiveEvent(" + first.getId() + ", onClick"));
        host.drop(first);
        assertTrue(first.describe().startsWith("MapView (destroyed)"));
    }

    @Test
    public void cameraFollowsCenterAndFallsBackToTheConvertedCenterCoordinate() throws Exception {
        Host host = new Host();
        // zoomControlsVisible maps to the zoom controls in the UI settings. centerCoordinate uses
        // latitude/longitude keys and serves only as a fallback.
        MapView view = (MapView) host.render("AMapView", JavaOnlyMap.of("zoomControlsVisible", true,
                "centerCoordinate", JavaOnlyMap.of("latitude", 39.915, "longitude", 116.404)), 720, 480);
        assertTrue(view.getMap().getUiSettings().isZoomControlsEnabled());
        // No vehicle has a fix: the camera goes to centerCoordinate, converted, at zoom 15.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(vehicle("v1", 0, 116.4, 1, 0, 0, "g1"))));
        CameraPosition camera = view.getMap().getCameraPosition();
        assertEquals(0, view.getMap().getMapScreenMarkers().size());
        // The fallback is converted like vehicle positions, so 39.915 comes back as about 39.9164.
        assertEquals(39.91640428150164, camera.target.latitude, 1e-9);
        assertEquals(116.41024449916938, camera.target.longitude, 1e-9);
        assertEquals(15f, camera.zoom, 0f);
        // center, unlike centerCoordinate, is used as given, so 22.6 comes back exactly.
        host.update(view, JavaOnlyMap.of("center", JavaOnlyMap.of("FLatitude", 22.6, "FLongitude", 113.94)));
        camera = view.getMap().getCameraPosition();
        assertEquals(22.6, camera.target.latitude, 0);
        assertEquals(113.94, camera.target.longitude, 0);
        assertEquals(15f, camera.zoom, 0f);
    }

    @Test
    public void drawsTheFirst150AndAVehicleWithoutAssetGuidStillTaps() throws Exception {
        Host host = new Host();
        JavaOnlyArray vehicles = new JavaOnlyArray();
        vehicles.pushMap(vehicle("v0", 22.5, 114.0, 3, 0, 0, null));
        // There are 151 vehicles in all, v0 to v150. Only the first 150 are expected to draw, so
        // v150 is left out.
        for (int i = 1; i < 151; i++) {
            vehicles.pushMap(vehicle("v" + i, 22.5 + i * 0.001, 114.0, 4, 0, 0, "g" + i));
        }
        MapView view = (MapView) host.render("AMapView", JavaOnlyMap.of("markers", vehicles), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(150, markers.size());
        // Index 149 holds v149, so the cut keeps list order.
        assertEquals("v149,name v149,asset v149,g149", markers.get(149).getTitle());
        // A blank asset GUID leaves the last title field empty; the tap still sends all four.
        assertEquals(0xFFF59614, statusColour(markers.get(0)));  // stopped
        assertEquals("v0,name v0,asset v0,", markers.get(0).getTitle());
        view.tapMarker(0);
        host.idle(0);
        // The regex accepts fAssetGUID followed by a comma or a closing brace. The key must be
        // present with an empty value, wherever it falls in the event map.
        assertTrue(host.log.toString(), host.log.get(0).matches(".*onClick, \\{.*fAssetGUID=[,}].*"));
    }
}
