/*
 * Renders GoogleDetailMapView with New York as the default time zone and updates it through Host
 * in three steps. Device markers come first: a device at longitude 0 is skipped, and the camera
 * centres on the rest. Setting tracks replaces those markers with start and end time markers,
 * whose bitmaps must match the layouts drawn with the times converted to local time. Setting
 * playIndex then adds a car marker at that track point, turned to the point's direction. The
 * default zone is process-wide, so it is put back after each test.
 */
package com.brivitro;

import android.view.View;

import com.brivitro.host.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static com.brivitro.GoogleMapViewTest.timeMark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleDetailMapViewTest {
    /**
     * Captured when JUnit builds the instance, before the test changes it, so restoreZone can
     * reset the JVM default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void devicesThenTheirTrackInLocalTimeAndThePlaybackCar() throws Exception {
        // Set before Host and the view are created, so any time formatting they do uses this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Host host = new Host();
        String device = "{'FLatitude':31.23,'FLongitude':%s,'deviceType':%s,'showText':'LOCK-9','FAssetGUID':'%s',"
                + "'FLockStatus':true,'FAlarmCount':0,'FAlarmOffLine':false,'FSpeed':12,'FDirection':180}";
        View view = host.render("GoogleDetailMapView", props("{'markers':[" + String.format(device, "121.47", "2", "ag9") + ","
                + String.format(device, "0", "1", "ag0") + "," + String.format(device, "121.50", "4", "ag4") + "]}"), 720, 480);
        GoogleMap map = map(view);
        // The device at longitude 0 gets no marker, so only ag9 and ag4 remain, in input order.
        assertEquals(2, map.getMarkers().size());
        assertEquals("ag9", map.getMarkers().get(0).getTitle());
        assertEquals("ag4", map.getMarkers().get(1).getTitle());
        // 121.485 lies halfway between 121.47 and 121.50, the two markers that were drawn.
        assertEquals(121.485, map.getCameraTarget().longitude, 1e-9);

        host.update(view, props("{'isHasLine':true,'tracks':["
                + "{'FLatitude':31.23,'FLongitude':121.47,'FGPSDateTime':'2024-03-01 03:30:00','FDirection':45},"
                + "{'FLatitude':31.25,'FLongitude':121.50,'FGPSDateTime':'2024-03-02 00:10:00','FDirection':90}]}"));
        // Still two markers, because the device markers give way to a start marker and an end
        // marker.
        assertEquals(2, map.getMarkers().size());
        // The start time 03:30 shows as 22:30 on the day before, five hours earlier, which is New
        // York's standard-time offset.
        assertTrue(map.getMarkers().get(1).getIcon().getBitmap().sameAs(
                timeMark(host, R.layout.layout_rulelock_start_position_map, R.id.tv_start_time, "2024-02-29 22:30:00")));
        // The end marker is index 0; its 00:10 becomes 19:10 on the day before by the same shift.
        assertTrue(map.getMarkers().get(0).getIcon().getBitmap().sameAs(
                timeMark(host, R.layout.layout_rulelock_end_position_map, R.id.tv_end_time, "2024-03-01 19:10:00")));

        host.update(view, props("{'playIndex':1}"));
        // The car is added after the two time markers, so it is the third marker.
        Marker car = map.getMarkers().get(2);
        assertEquals(new LatLng(31.25, 121.50), car.getPosition());
        // The rotation is FDirection of track point 1, 90; point 0's 45 would mean the wrong index
        // was used.
        assertEquals(90f, car.getRotation(), 0f);
    }

    @Test
    public void isConnectGivenWithTheFirstTracksConnectsThem() throws Exception {
        // isConnect is given in the same first props as the tracks, while isHasLine is false.
        View view = new Host().render("GoogleDetailMapView", props("{'isHasLine':false,'isConnect':true,'tracks':["
                + "{'FLatitude':31.23,'FLongitude':121.47,'FGPSDateTime':'2024-03-01 03:30:00','FDirection':45},"
                + "{'FLatitude':31.25,'FLongitude':121.50,'FGPSDateTime':'2024-03-02 00:10:00','FDirection':90}]}"), 720, 480);
        // Both track points are joined by a single line.
        assertEquals(2, map(view).getPolylines().get(0).getPoints().size());
    }

    @Test
    public void everyViewGetsTheHostLifecycleAndADroppedOneIsDestroyed() throws Exception {
        GoogleMapViewTest.pausesEveryViewAndDestroysADroppedOne("GoogleDetailMapView");
    }
}
