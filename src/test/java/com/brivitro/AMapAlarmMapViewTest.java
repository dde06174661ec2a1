/*
 * Drives the AMapAlarmMapView component through a test Host under Robolectric. Each test renders
 * it with alarm props, pushes prop updates, and checks the markers, info window text, camera zoom
 * and track lines on the map the view owns. Markers are read back through getMapScreenMarkers in
 * drawing order, and icons are checked by resource entry name through the icon helper. The Host
 * also supplies the React context whose pause, together with the drop call, drives each view's
 * lifecycle state, which describe reports on its first line.
 */
package com.brivitro;

import com.amap.api.maps.TextureMapView;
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

/** AMapAlarmMapView: alarm/event points with an info window (AMapInfoWindowsAdapter) and tracks. */
@RunWith(RobolectricTestRunner.class)
public class AMapAlarmMapViewTest {
    /**
     * Builds one alarm prop map. lockID is derived from the vehicle name, so "Truck 1" gets
     * "L-Truck 1", which the info window shows in brackets after the name. showType picks between
     * the alarm and event icons in the second test: 0 and 1 with the same code 1 give different
     * icons.
     */
    static JavaOnlyMap alarm(double lat, double lng, int code, int showType, String vehicle, String name, String address) {
        return JavaOnlyMap.of("lat", lat, "lng", lng, "deviceType", 2, "alarmCode", code, "showType", showType,
                "vehicleName", vehicle, "lockID", "L-" + vehicle, "alarmName", name, "showTime", "2019-05-01 08:00:00",
                "address", address);
    }

    /**
     * Maps a marker's icon back to its drawable entry name so assertions compare readable names
     * rather than numeric resource ids.
     */
    static String icon(TextureMapView view, Marker marker) {
        return view.getResources().getResourceEntryName(marker.getIcon().getResourceId());
    }

    @Test
    public void tapOnAMarkerShowsItsAlarmAndATapOnTheMapHidesIt() throws Exception {
        Host host = new Host();
        // Three alarms go in, and the one at 0,0 is expected to be dropped. Only two markers
        // remain, and their titles keep the input indexes 0 and 2 instead of being renumbered.
        TextureMapView view = (TextureMapView) host.render("AMapAlarmMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                alarm(39.915, 116.404, 1, 0, "Truck 1", "Speeding", "Futian, Shenzhen"),
                alarm(0, 0, 3, 0, "Truck 2", "Parking", "nowhere"),
                alarm(22.6012, 113.942, 10, 1, "Lock 3", "Lock cut", "Nanshan, Shenzhen"))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals("0", markers.get(0).getTitle());
        assertEquals("2", markers.get(1).getTitle());
        // The first alarm's latitude 39.915 is expected back shifted to about 39.9164, so alarm
        // coordinates are converted before drawing.
        assertEquals(39.91640428150164, markers.get(0).getPosition().latitude, 1e-9);
        // With several alarms the icons follow position in the list rather than the alarm code:
        // the first gets icon_realtime_end and the last icon_realtime_start. Compare the
        // single-alarm test, where the code picks the icon.
        assertEquals("icon_realtime_end", icon(view, markers.get(0)));
        assertEquals("icon_realtime_start", icon(view, markers.get(1)));
        // The last marker drawn opens its window.
        assertEquals(markers.get(1), view.getMap().infoWindowMarker());

        // tapMarker indexes into the drawn markers, so index 0 is Truck 1, and the tap moves the
        // window there from the last marker.
        view.tapMarker(0);
        assertEquals(markers.get(0), view.getMap().infoWindowMarker());
        String window = view.describe();
        // describe renders the window's views as id=value pairs. The id row combines vehicleName
        // and lockID as "name [lockID]".
        assertTrue(window, window.contains("tv_id=\"Truck 1 [L-Truck 1]\"; iv_alarm_type=drawable"));
        assertTrue(window, window.contains("tv_alarm_name=\"Speeding\"; tv_time=\"2019-05-01 08:00:00\"; tv_address=\"Futian, Shenzhen\""));
        // A tap anywhere on the map closes the window; the point need not be near a marker.
        view.tapMap(22.57, 114.0);
        assertNull(view.getMap().infoWindowMarker());

        // New markers replace the old ones, so a tap reads the alarm of the marker tapped.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(alarm(22.6, 114.0, 1, 0, "Truck 4", "Fatigue", "Bao'an"))));
        // After the update only the new alarm is on the map. tapMarker(0) must now show Truck 4;
        // an alarm list kept from before would show Truck 1 here.
        assertEquals(1, view.getMap().getMapScreenMarkers().size());
        view.tapMarker(0);
        assertTrue(view.describe(), view.describe().contains("tv_id=\"Truck 4 [L-Truck 4]\""));
    }

    @Test
    public void aSingleAlarmOrEventGetsTheIconOfItsCodeAndTracksNeedTwoFixes() throws Exception {
        Host host = new Host();
        TextureMapView view = (TextureMapView) host.render("AMapAlarmMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(alarm(22.6, 114.0, 1, 0, "T", "Speeding", "a"))), 720, 480);
        // Code 1 with showType 0 maps to remind_chaosu_icon, and a lone marker also centers the
        // camera at zoom 15.
        assertEquals("remind_chaosu_icon", icon(view, view.getMap().getMapScreenMarkers().get(0)));
        assertEquals(15f, view.getMap().getCameraPosition().zoom, 0f);
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(alarm(22.6, 114.0, 1, 1, "T", "ACC on", "a"))));
        // The same code with showType 1 switches to an event icon, so showType selects the icon
        // table, not only the code.
        assertEquals("remind_acckaii_icon", icon(view, view.getMap().getMapScreenMarkers().get(0)));

        // The second fix has latitude 0, so no line is drawn: the zero fix is dropped, and the one
        // point left is too few for a polyline.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(JavaOnlyMap.of("FLatitude", 22.6, "FLongitude", 114.0),
                JavaOnlyMap.of("FLatitude", 0, "FLongitude", 114.1))));
        assertTrue(view.describe().contains("lines: 0"));
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(JavaOnlyMap.of("FLatitude", 48.85, "FLongitude", 2.35),
                JavaOnlyMap.of("FLatitude", 48.86, "FLongitude", 2.36))));
        // Two valid fixes give one line with a fixed colour, width 20 and the icon_lock_wenli
        // texture. The points list shows these coordinates unconverted.
        assertTrue(view.describe(), view.describe().contains("lines: 1\n  #0 color=#FF28AA3C width=20.0 texture=icon_lock_wenli"));
        assertTrue(view.describe().contains("points=2 [(48.850000,2.350000), (48.860000,2.360000)]"));
        // A new route replaces the line drawn before.
        host.update(view, JavaOnlyMap.of("tracks", JavaOnlyArray.of(JavaOnlyMap.of("FLatitude", 48.87, "FLongitude", 2.37),
                JavaOnlyMap.of("FLatitude", 48.88, "FLongitude", 2.38))));
        // Only one line is present after the second track, and its first point is the new route's
        // 48.87. The earlier polyline was therefore removed, not kept alongside.
        assertTrue(view.describe(), view.describe().contains("lines: 1\n  #0 color=#FF28AA3C width=20.0 texture=icon_lock_wenli points=2 [(48.870000"));
    }

    @Test
    public void everyMountedMapKeepsItsMarkersAndFollowsTheHostLifecycle() throws Exception {
        Host host = new Host();
        JavaOnlyMap props = JavaOnlyMap.of("markers", JavaOnlyArray.of(alarm(22.6, 114.0, 1, 0, "T", "Speeding", "a")));
        // Both views are rendered from the same props map and must each get markers. The check on
        // the first view catches state kept only for the latest view.
        TextureMapView first = (TextureMapView) host.render("AMapAlarmMapView", props, 720, 480);
        TextureMapView second = (TextureMapView) host.render("AMapAlarmMapView", props, 720, 480);
        assertEquals(1, first.getMap().getMapScreenMarkers().size());
        // Pausing the React host pauses every mounted map, not only the last one rendered.
        host.reactContext.onHostPause();
        assertTrue(first.describe().startsWith("TextureMapView (paused)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
        // Dropping one view destroys only that view, and the other stays paused, so lifecycle
        // handling is per view.
        host.drop(first);
        assertTrue(first.describe().startsWith("TextureMapView (destroyed)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
    }
}
