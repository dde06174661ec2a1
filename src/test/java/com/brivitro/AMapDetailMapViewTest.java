/*
 * Checks AMapDetailMapView, which draws devices as status markers titled by FAssetGUID and moves
 * the camera to a center prop. Devices come in as prop maps built by device, which the track tests
 * reuse. The top-middle pixel of the marker icon, read by AMapViewTest.statusColour, gives the
 * status colour. Native graphics mode is on so that those icon bitmaps have real pixels.
 */
package com.brivitro;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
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

/** AMapDetailMapView: one device's detail map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapDetailMapViewTest {
    /**
     * Builds a complete device prop. FSpeed and FDirection are included because the third test
     * shows that a device without FSpeed gets no marker. offline sets FAlarmOffLine, which turns
     * the marker grey.
     */
    static JavaOnlyMap device(double lat, double lng, int type, String guid, boolean offline) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "deviceType", type, "FVehicleGUID", "v",
                "showText", "Trailer 7", "FAssetGUID", guid, "FLockStatus", false, "FAlarmCount", 0,
                "FAlarmOffLine", offline, "FSpeed", 0, "FDirection", 180);
    }

    @Test
    public void deviceMarkerAtItsConvertedPositionAndCenter() throws Exception {
        Host host = new Host();
        // The device at 0,0 is expected to be skipped, leaving one marker at the converted
        // position of the first device.
        TextureMapView view = (TextureMapView) host.render("AMapDetailMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(device(39.915, 116.404, 3, "g-7", true), device(0, 0, 4, "g-8", false))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.91640428150164, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(116.41024449916938, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("g-7", markers.get(0).getTitle());
        // FAlarmOffLine true gives the grey 0xFF8C8C8C background, even with speed 0 and no
        // alarms.
        assertEquals(0xFF8C8C8C, AMapViewTest.statusColour(markers.get(0)));  // offline

        // A center update sets the camera target to the given point exactly, without conversion,
        // at zoom 15.
        host.update(view, JavaOnlyMap.of("center", JavaOnlyMap.of("FLatitude", 22.55, "FLongitude", 114.06)));
        CameraPosition camera = view.getMap().getCameraPosition();
        assertEquals(new LatLng(22.55, 114.06), camera.target);
        assertEquals(15f, camera.zoom, 0f);
    }

    @Test
    public void eachViewGetsItsOwnPropsAndTheHostLifecycle() throws Exception {
        Host host = new Host();
        TextureMapView first = (TextureMapView) host.render("AMapDetailMapView", new JavaOnlyMap(), 720, 480);
        TextureMapView second = (TextureMapView) host.render("AMapDetailMapView", new JavaOnlyMap(), 720, 480);
        // Props arrive one key per update, and the markers set earlier must survive the later
        // center update.
        host.update(first, JavaOnlyMap.of("markers", JavaOnlyArray.of(device(39.915, 116.404, 3, "g-7", true))));
        host.update(first, JavaOnlyMap.of("center", JavaOnlyMap.of("FLatitude", 22.55, "FLongitude", 114.06)));
        assertEquals(1, first.getMap().getMapScreenMarkers().size());
        assertEquals(new LatLng(22.55, 114.06), first.getMap().getCameraPosition().target);
        // The second view never got markers, so it must stay empty after the first view was
        // filled.
        assertEquals(0, second.getMap().getMapScreenMarkers().size());

        host.reactContext.onHostPause();
        assertTrue(first.describe().startsWith("TextureMapView (paused)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
        host.drop(first);
        assertTrue(first.describe().startsWith("TextureMapView (destroyed)"));
    }

    @Test
    public void anIncompleteDeviceIsSkippedAndNullMarkersClearTheMap() throws Exception {
        Host host = new Host();
        // Same fields as device but without FSpeed and FDirection. It is expected to be skipped
        // without failing the render, so the other device still draws.
        JavaOnlyMap noSpeed = JavaOnlyMap.of("FLatitude", 22.6, "FLongitude", 114.0, "deviceType", 1, "FVehicleGUID", "v",
                "showText", "x", "FAssetGUID", "g-1", "FLockStatus", false, "FAlarmCount", 0, "FAlarmOffLine", false);
        TextureMapView view = (TextureMapView) host.render("AMapDetailMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(noSpeed, device(22.5, 114.0, 2, "g-2", false))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals("g-2", markers.get(0).getTitle());
        // Speed 0, online and no alarms give the orange stopped colour 0xFFF59614.
        assertEquals(0xFFF59614, AMapViewTest.statusColour(markers.get(0)));  // stopped

        JavaOnlyMap none = new JavaOnlyMap();
        // An explicit null markers value, not just an empty array, must clear the map. It must
        // also send the camera to the fallback point 22.583163, 113.928950 at zoom 15.
        none.putNull("markers");
        host.update(view, none);
        assertEquals(0, view.getMap().getMapScreenMarkers().size());
        assertEquals(new LatLng(22.583163, 113.928950), view.getMap().getCameraPosition().target);
        assertEquals(15f, view.getMap().getCameraPosition().zoom, 0f);
    }
}
