/*
 * Renders GoogleAlarmMapView through Host and reads the resulting GoogleMap with the map helper
 * from GoogleMapViewTest. With one alarm, its marker icon depends on alarmCode together with
 * showType, and its info window opens by itself showing the alarm's fields. With several alarms, a
 * point at latitude 0 gets no marker, the first and last alarms get end and start icons, and a
 * marker's title holds its index in the input. Tracks draw a polyline that survives later marker
 * updates. Each rendered view keeps its own markers apart from other views.
 */
package com.brivitro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitro.host.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleAlarmMapViewTest {
    /**
     * Four %s slots fill latitude, showType, lockID suffix and vehicle number; format(ALARM,
     * "39.9", "2", "1", "1") gives lat 39.9, showType 2, lockID L-001 and vehicleName Truck 1.
     */
    private static final String ALARM = "{'lat':%s,'lng':116.40,'deviceType':2,'alarmCode':1,'showType':%s,'lockID':'L-00%s',"
            + "'vehicleName':'Truck %s','address':'Chang an Ave','alarmName':'Speeding','showTime':'2024-03-01 08:00:00'}";

    @Test
    public void theAlarmsWindowShowsItsFields() throws Exception {
        Host host = new Host();
        View view = host.render("GoogleAlarmMapView", props("{'markers':[" + String.format(ALARM, "39.9", "2", "1", "1") + "]}"), 720, 480);
        GoogleMap map = map(view);
        Marker marker = map.getMarkers().get(0);
        // With showType 2, alarm code 1 maps to the speeding icon; compare the showType 1 case at
        // the end of the next test.
        assertEquals(R.mipmap.remind_chaosu_icon, marker.getIcon().getResourceId());
        // Only one alarm is given, and its window is open without any tap.
        assertEquals(marker, map.getInfoWindowMarker());
        View window = map.getInfoWindowView();
        // The title joins vehicleName and lockID as "name [lockID]".
        assertEquals("Truck 1 [L-001]", text(window, R.id.tv_id));
        assertEquals("Speeding", text(window, R.id.tv_alarm_name));
        assertEquals("2024-03-01 08:00:00", text(window, R.id.tv_time));
        assertEquals("Chang an Ave", text(window, R.id.tv_address));
        assertEquals(R.mipmap.alert_icon1, shadowOf(((ImageView) window.findViewById(R.id.iv_alarm_type)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.search_suo_icon9, shadowOf(((ImageView) window.findViewById(R.id.iv_device_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyViewGetsTheHostLifecycleAndADroppedOneIsDestroyed() throws Exception {
        // The lifecycle rules are shared by all Google map views and checked once in
        // GoogleMapViewTest.
        GoogleMapViewTest.pausesEveryViewAndDestroysADroppedOne("GoogleAlarmMapView");
    }

    static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void severalPointsGetEndThenStartIconsAnEventItsOwnIconAndTracksALine() throws Exception {
        Host host = new Host();
        // The middle alarm has latitude 0, which counts as no fix.
        View view = host.render("GoogleAlarmMapView", props("{'markers':[" + String.format(ALARM, "39.9", "2", "1", "1") + ","
                + String.format(ALARM, "0", "2", "2", "2") + "," + String.format(ALARM, "39.95", "2", "3", "3") + "]}"), 720, 480);
        List<Marker> markers = map(view).getMarkers();
        // Three alarms but two markers: the latitude 0 entry is skipped.
        assertEquals(2, markers.size());
        // Marker 0 comes from input entry 0 and gets the end icon; marker 1 comes from entry 2 and
        // gets the start icon.
        assertEquals(R.mipmap.icon_realtime_end, markers.get(0).getIcon().getResourceId());
        assertEquals(R.mipmap.icon_realtime_start, markers.get(1).getIcon().getResourceId());
        // The title is "2", not "1", so it still points at the alarm's place in the input list
        // after the skip.
        assertEquals("2", markers.get(1).getTitle());
        // A tapped marker's window shows its own alarm, found by the index in its title.
        Host.standIn(view).tapMarker(0);
        // Tapping marker 0 opens its own window, with the fields of alarm 0 found through its
        // title.
        assertEquals(markers.get(0), map(view).getInfoWindowMarker());
        assertEquals("Truck 1 [L-001]", text(map(view).getInfoWindowView(), R.id.tv_id));

        host.update(view, props("{'tracks':[{'FLatitude':39.9,'FLongitude':116.4},{'FLatitude':0,'FLongitude':116.42},"
                + "{'FLatitude':39.95,'FLongitude':116.45}]}"));
        // The track also has a point at latitude 0, which is left out, so three points give a line
        // of two.
        assertEquals(2, map(view).getPolylines().get(0).getPoints().size());
        // Markers set again replace the earlier ones; the track stays.
        host.update(view, props("{'markers':[" + String.format(ALARM, "39.8", "2", "4", "4") + "]}"));
        assertEquals(1, map(view).getMarkers().size());
        assertEquals(1, map(view).getPolylines().size());

        // A second view on the same host, used to show that its markers stay separate from the
        // first view's.
        View event = host.render("GoogleAlarmMapView", props("{'markers':[" + String.format(ALARM, "39.9", "1", "5", "5") + "]}"), 720, 480);
        // The same code 1 as an event (showType 1): the ACC-on event icon, not the speeding one.
        assertEquals(R.mipmap.remind_acckaii_icon, map(event).getMarkers().get(0).getIcon().getResourceId());
        // Rendering the new view leaves the first view's single marker as it was.
        assertEquals(1, map(view).getMarkers().size());
    }
}
