/*
 * Robolectric tests that render the GoogleMapView component through Host, with props built from
 * single-quoted JSON, then read markers, polylines, camera and info window from the GoogleMap that
 * map() takes from the view. vehicle() builds each vehicle's JSON, and timeMark() draws the
 * expected start or end icon so a marker's bitmap can be compared pixel for pixel. Taps go through
 * tapMarker and are read from host.log after host.idle. The photo and track map tests reuse
 * timeMark, map, props and the lifecycle helper, and the default time zone is restored after each
 * test.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleMapViewTest {
    /**
     * Captured when each test instance is built, so restoreZone can put back the zone that was
     * default before a test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static JavaOnlyMap props(String json) throws Exception {
        // Every single quote becomes a double quote, so text passed here cannot itself contain an
        // apostrophe.
        return (JavaOnlyMap) Host.fromJson(new JSONObject(json.replace('\'', '"')));
    }

    static String vehicle(String id, double lat, double lng, int type, int alarms, String offline, int speed) {
        // Locale.US keeps the decimal point a dot under any default locale. The id fills the GUID,
        // name, asset ID, asset GUID and label, so vehicle "1" gives the title fields 1, Name 1,
        // A1 and ag1.
        return String.format(java.util.Locale.US, "{'FLatitude':%s,'FLongitude':%s,'deviceType':%d,'FVehicleGUID':'%s',"
                + "'showText':'LABEL-%s-0000','FVehicleName':'Name %s','FAssetID':'A%s','FAssetGUID':'ag%s','FLockStatus':'1',"
                + "'FAlarmCount':%d,'FAlarmOffLine':'%s','FSpeed':%d,'FDirection':90}",
                lat, lng, type, id, id, id, id, id, alarms, offline, speed);
    }

    static GoogleMap map(View view) {
        return ((MapView) view).getMapForHost();
    }

    @Test
    public void vehiclesBecomeMarkersAndATapGoesToJsAsOnClick() throws Exception {
        Host host = new Host();
        View view = host.render("GoogleMapView", props("{'markers':[" + vehicle("1", 22.55, 114.06, 1, 0, "0", 30) + ","
                + vehicle("2", 22.60, 114.12, 2, 0, "0", 0).replace("'ag2'", "''") + "," + vehicle("3", 0, 114.2, 3, 0, "1", 0) + "]}"), 720, 480);
        GoogleMap map = map(view);
        List<Marker> markers = map.getMarkers();
        // Vehicle 3 has latitude 0 and gets no marker, so only vehicles 1 and 2 appear, in input
        // order.
        assertEquals(2, markers.size());
        assertEquals("1,Name 1,A1,ag1", markers.get(0).getTitle());
        assertEquals(new LatLng(22.60, 114.12), markers.get(1).getPosition());
        assertEquals(0.1f, markers.get(1).getAnchorU(), 0f);
        // 22.575 is halfway between the two kept latitudes, 22.55 and 22.60; the zero-latitude
        // vehicle does not pull the camera.
        assertEquals(22.575, map.getCameraTarget().latitude, 1e-9);

        Host.standIn(view).tapMarker(1);
        host.idle(0);
        assertEquals(1, host.log.size());
        String event = host.log.get(0);
        assertTrue(event, event.startsWith("event to JS RCTEventEmitter.receiveEvent(" + view.getId() + ", onClick, {"));
        // A blank asset GUID is the title's last, empty field.
        for (String field : new String[]{"fVehicleGUID=2", "fVehicleName=Name 2", "fAssetID=A2"}) {
            assertTrue(event, event.contains(field));
        }
        // Matches "fAssetGUID=" followed at once by a comma or closing brace, that is, an empty
        // value.
        assertTrue(event, event.matches(".*fAssetGUID=[,}].*"));
        // A tap on a vehicle marker sends onClick without opening an info window.
        assertNull(map.getInfoWindowMarker());
    }

    @Test
    public void tracksGetStartAndEndMarksInLocalTimeALineAndAPlaybackCar() throws Exception {
        // With Shanghai as the default zone, the fix times are treated as UTC and shown eight
        // hours on: 00:10 shows as 08:10, and 23:30 as 07:30 of the next day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Host host = new Host();
        View view = host.render("GoogleMapView", props("{'isHasLine':true,'tracks':["
                + "{'FLatitude':22.50,'FLongitude':114.00,'FGPSDateTime':'2024-03-01 23:30:00','FDirection':45},"
                + "{'FLatitude':0,'FLongitude':0,'FGPSDateTime':'2024-03-01 23:35:00','FDirection':0},"
                + "{'FLatitude':22.52,'FLongitude':114.03,'FGPSDateTime':'2024-03-01 23:40:00','FDirection':80},"
                + "{'FLatitude':22.56,'FLongitude':114.05,'FGPSDateTime':'2024-03-02 00:10:00','FDirection':120}]}"), 720, 480);
        GoogleMap map = map(view);
        List<Marker> marks = map.getMarkers();
        // The (0,0) fix is dropped, and the three kept fixes give one end mark and one start mark,
        // with the end mark first at the last kept fix.
        assertEquals(2, marks.size());
        assertEquals(new LatLng(22.56, 114.05), marks.get(0).getPosition());
        assertEquals(new LatLng(22.50, 114.00), marks.get(1).getPosition());
        Bitmap end = marks.get(0).getIcon().getBitmap();
        assertTrue(end.sameAs(timeMark(host, R.layout.layout_rulelock_end_position_map, R.id.tv_end_time, "2024-03-02 08:10:00")));
        // The same icon drawn with the unconverted time must differ, so the check depends on the
        // zone shift.
        assertFalse(end.sameAs(timeMark(host, R.layout.layout_rulelock_end_position_map, R.id.tv_end_time, "2024-03-02 00:10:00")));
        assertTrue(marks.get(1).getIcon().getBitmap().sameAs(
                timeMark(host, R.layout.layout_rulelock_start_position_map, R.id.tv_start_time, "2024-03-02 07:30:00")));
        assertEquals(3, map.getPolylines().get(0).getPoints().size());

        // playIndex counts the kept fixes: 1 is the fix at 22.52, not the dropped zero one.
        host.update(view, props("{'playIndex':1}"));
        Marker car = map.getMarkers().get(2);
        assertEquals(new LatLng(22.52, 114.03), car.getPosition());
        assertEquals(80f, car.getRotation(), 0f);
        assertEquals(R.mipmap.icon_rulelock_arrows_car, car.getIcon().getResourceId());
        // Track and playback markers carry no vehicle fields: a tap on them sends nothing.
        Host.standIn(view).tapMarker(0);
        Host.standIn(view).tapMarker(2);
        host.idle(0);
        assertTrue(host.log.isEmpty());
        // playIndex 3 is past the last kept fix (indices 0 to 2), so the car goes and only the two
        // marks remain.
        host.update(view, props("{'playIndex':3}"));
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void isConnectGivenBeforeTheTracksStillConnectsThemAndTheNextTracks() throws Exception {
        Host host = new Host();
        String fixes = "{'FLatitude':22.50,'FLongitude':114.00,'FGPSDateTime':'2024-03-01 23:30:00','FDirection':45},"
                + "{'FLatitude':22.52,'FLongitude':%s,'FGPSDateTime':'2024-03-01 23:40:00','FDirection':80}";
        View view = host.render("GoogleMapView", props("{'isHasLine':false,'isConnect':true,'tracks':["
                + String.format(fixes, "114.03") + "]}"), 720, 480);
        // isConnect arrived together with the first tracks and still yields one polyline, even
        // with isHasLine false.
        assertEquals(1, map(view).getPolylines().size());
        host.update(view, props("{'tracks':[" + String.format(fixes, "114.09") + "]}"));
        // The second point follows the new longitude, 114.09, so isConnect also applies to tracks
        // given later.
        assertEquals(new LatLng(22.52, 114.09), map(view).getPolylines().get(0).getPoints().get(1));
    }

    /** Two views of the component: a host pause reaches both, and a dropped one is destroyed. */
    static void pausesEveryViewAndDestroysADroppedOne(String component) throws Exception {
        Host host = new Host();
        View first = host.render(component, props("{}"), 720, 480);
        View second = host.render(component, props("{}"), 720, 480);
        // One pause on the shared React context; after it, describe() must begin "GoogleMap
        // created" for each view, not only for the latest one.
        host.reactContext.onHostPause();
        assertTrue(Host.standIn(first).describe().startsWith("GoogleMap created"));
        assertTrue(Host.standIn(second).describe().startsWith("GoogleMap created"));
        host.drop(first);
        assertTrue(Host.standIn(first).describe().startsWith("GoogleMap destroyed"));
    }

    static Bitmap timeMark(Host host, int layout, int id, String text) {
        // Inflated with the host's themed context and no parent, then drawn by
        // BitmapUtils.getViewBitmap, so a marker icon that matches carries the same layout and
        // text.
        View mark = LayoutInflater.from(host.themedContext).inflate(layout, null);
        ((TextView) mark.findViewById(id)).setText(text);
        return BitmapUtils.getViewBitmap(mark);
    }

    @Test
    public void labelColourGoesAlarmThenOfflineThenMovingThenStoppedAndABadVehicleIsSkipped() throws Exception {
        Host host = new Host();
        // Vehicle 1 has an alarm, is offline and moving; vehicle 2 is offline and moving; vehicle
        // 3 is moving; the fourth entry lacks the vehicle fields and is skipped; vehicle 4 has
        // speed 0.
        View view = host.render("GoogleMapView", props("{'markers':[" + vehicle("1", 10, 10, 1, 1, "1", 5) + ","
                + vehicle("2", 11, 11, 2, 0, "1", 5) + "," + vehicle("3", 12, 12, 3, 0, "0", 5) + ","
                + "{'FLatitude':12.5,'FLongitude':12.5,'deviceType':1}," + vehicle("4", 13, 13, 4, 0, "0", 0) + "]}"), 720, 480);
        List<Marker> markers = map(view).getMarkers();
        assertEquals(4, markers.size());
        // Expected colours for alarm, offline, moving and stopped, in that order: each state wins
        // over any later one that the same vehicle also has.
        int[] colours = {0xFFDC2828, 0xFF8C8C8C, 0xFF28AA3C, 0xFFF59614};
        for (int i = 0; i < 4; i++) {
            assertEquals("marker " + i, colours[i], markers.get(i).getIcon().getBitmap().getPixel(1, 1));
        }
    }

    @Test
    public void onlyTheFirst150AreDrawnAndOnlyTheFirstBatchWithFixesMovesTheCamera() throws Exception {
        Host host = new Host();
        View view = host.render("GoogleMapView", props("{'centerCoordinate':{'latitude':30.5,'longitude':104.0}}"), 720, 480);
        // Its only vehicle is at (0,0) and is dropped, so the camera stays on centerCoordinate at
        // zoom 15, and this batch does not count as the first one with fixes.
        host.update(view, props("{'markers':[" + vehicle("0", 0, 0, 1, 0, "0", 0) + "]}"));
        GoogleMap map = map(view);
        assertEquals(new LatLng(30.5, 104.0), map.getCameraTarget());
        assertEquals(15f, map.getCameraZoom(), 0f);

        JavaOnlyArray many = new JavaOnlyArray();
        for (int i = 0; i < 151; i++) {
            many.pushMap(props(vehicle("" + i, 20 + i * 0.01, 110, 1, 0, "0", 0)));
        }
        JavaOnlyMap batch = new JavaOnlyMap();
        batch.putArray("markers", many);
        host.update(view, batch);
        // Latitudes run from 20.00 in steps of 0.01; vehicles 0 to 149 are drawn, and the 151st,
        // at 21.50, is not.
        assertEquals(150, map.getMarkers().size());
        // 20.745 is halfway between 20.00 and 21.49, the span of the drawn markers.
        assertEquals(20.745, map.getCameraTarget().latitude, 1e-9);

        host.update(view, props("{'markers':[" + vehicle("x", 40, 120, 1, 0, "0", 0) + "]}"));
        assertEquals(1, map.getMarkers().size());
        // A later batch replaces the markers but leaves the camera where the first batch with
        // fixes put it.
        assertEquals(20.745, map.getCameraTarget().latitude, 1e-9);
    }
}
