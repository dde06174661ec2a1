/*
 * Tests AMapFuelMapView, which draws fuel points as markers whose icon depends on FType and whose
 * info window shows showDetail. The tests render through Host, then tap markers and the map to
 * open and close the window. The window contents are read from the describe text.
 */
package com.brivitro;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AMapFuelMapView: fuel points with an info window (AMapFuelAdapter). */
@RunWith(RobolectricTestRunner.class)
public class AMapFuelMapViewTest {
    /**
     * FType is passed as a string. In the first test "1" gives icon_fuel_green and "2" gives
     * icon_fuel_red.
     */
    static JavaOnlyMap fuel(double lat, double lng, String detail, String type) {
        return JavaOnlyMap.of("FLatitude", lat, "FLongitude", lng, "showDetail", detail, "FType", type);
    }

    @Test
    public void fuelPointsShowTheirDetailInTheInfoWindow() throws Exception {
        Host host = new Host();
        // The point with longitude 0 is dropped as well, not only latitude 0, so two of the three
        // points draw.
        TextureMapView view = (TextureMapView) host.render("AMapFuelMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                fuel(39.915, 116.404, "Refuel +40 L", "1"), fuel(22.6, 0, "no fix", "1"),
                fuel(22.6012, 113.942, "Drop -25 L", "2"))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals(116.41024449916938, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("icon_fuel_green", view.getResources().getResourceEntryName(markers.get(0).getIcon().getResourceId()));
        assertEquals("icon_fuel_red", view.getResources().getResourceEntryName(markers.get(1).getIcon().getResourceId()));
        // Unlike the alarm view, drawing fuel points opens no window by itself.
        assertNull(view.getMap().infoWindowMarker());

        view.tapMarker(1);
        // The window text is the tapped point's showDetail. Index 1 is the third input because the
        // middle one was dropped.
        assertTrue(view.describe(), view.describe().endsWith("infoWindow: marker #1 contents [tv_title=\"Drop -25 L\"]"));
        view.tapMarker(0);
        // Tapping another marker replaces the window content, so the window must read the tapped
        // marker's data on each tap.
        assertTrue(view.describe(), view.describe().endsWith("infoWindow: marker #0 contents [tv_title=\"Refuel +40 L\"]"));
        view.tapMap(22.57, 114.0);
        assertNull(view.getMap().infoWindowMarker());
    }

    @Test
    public void oneFixZoomsTo15AndNoneFallsBack() throws Exception {
        Host host = new Host();
        TextureMapView view = (TextureMapView) host.render("AMapFuelMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(fuel(48.85, 2.35, "Refuel", "1"))), 720, 480);
        // A single point centers on itself at zoom 15, and 48.85, 2.35 comes back exactly,
        // unconverted.
        assertEquals(new LatLng(48.85, 2.35), view.getMap().getCameraPosition().target);
        assertEquals(15f, view.getMap().getCameraPosition().zoom, 0f);
        // An empty array clears the markers and falls back to 22.583163, 113.928950, as the detail
        // view does for null.
        host.update(view, JavaOnlyMap.of("markers", new JavaOnlyArray()));
        assertEquals(0, view.getMap().getMapScreenMarkers().size());
        assertEquals(new LatLng(22.583163, 113.928950), view.getMap().getCameraPosition().target);
        // Here the center prop uses lat and lng keys, unlike the FLatitude/FLongitude keys that
        // the detail view reads.
        host.update(view, JavaOnlyMap.of("center", JavaOnlyMap.of("lat", 22.5, "lng", 114.1)));
        assertEquals(new LatLng(22.5, 114.1), view.getMap().getCameraPosition().target);
    }

    @Test
    public void eachViewGetsItsOwnPropsAndTheHostLifecycle() throws Exception {
        Host host = new Host();
        TextureMapView first = (TextureMapView) host.render("AMapFuelMapView", new JavaOnlyMap(), 720, 480);
        TextureMapView second = (TextureMapView) host.render("AMapFuelMapView", new JavaOnlyMap(), 720, 480);
        // Updates go to the first view only, so the second must stay empty.
        host.update(first, JavaOnlyMap.of("markers", JavaOnlyArray.of(fuel(48.85, 2.35, "Refuel", "1"))));
        host.update(first, JavaOnlyMap.of("center", JavaOnlyMap.of("lat", 22.5, "lng", 114.1)));
        assertEquals(1, first.getMap().getMapScreenMarkers().size());
        assertEquals(new LatLng(22.5, 114.1), first.getMap().getCameraPosition().target);
        assertEquals(0, second.getMap().getMapScreenMarkers().size());
        // The tap works after per-key updates, so the info window follows this view's own markers.
        first.tapMarker(0);
        assertTrue(first.describe(), first.describe().endsWith("infoWindow: marker #0 contents [tv_title=\"Refuel\"]"));

        host.reactContext.onHostPause();
        assertTrue(first.describe().startsWith("TextureMapView (paused)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
        host.drop(first);
        assertTrue(first.describe().startsWith("TextureMapView (destroyed)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
    }
}
