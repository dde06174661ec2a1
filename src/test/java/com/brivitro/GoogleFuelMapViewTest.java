/*
 * Renders GoogleFuelMapView through Host. Each entry with a fix becomes a marker whose icon
 * follows FType: 1 green and 2 red. An entry at latitude 0 gets no marker. No info window shows
 * until a marker is tapped; a tap shows that entry's showDetail, found through the input index
 * kept in the marker's title.
 */
package com.brivitro;

import android.view.View;

import com.brivitro.host.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.brivitro.GoogleAlarmMapViewTest.text;
import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GoogleFuelMapViewTest {
    @Test
    public void aTapShowsThatEntrysDetail() throws Exception {
        Host host = new Host();
        // Entry 1 has latitude 0 and so stands for a record without a fix.
        View view = host.render("GoogleFuelMapView", props("{'markers':["
                + "{'FLatitude':30.1,'FLongitude':120.1,'FType':'1','showDetail':'Refuel +40 L'},"
                + "{'FLatitude':0,'FLongitude':120.2,'FType':'2','showDetail':'no fix'},"
                + "{'FLatitude':30.2,'FLongitude':120.3,'FType':'2','showDetail':'Drain -15 L'}]}"), 720, 480);
        GoogleMap map = map(view);
        List<Marker> markers = map.getMarkers();
        // Three entries give two markers because the latitude 0 entry is skipped.
        assertEquals(2, markers.size());
        assertEquals(R.mipmap.icon_fuel_green, markers.get(0).getIcon().getResourceId());
        assertEquals(R.mipmap.icon_fuel_red, markers.get(1).getIcon().getResourceId());
        // Unlike the alarm map's single marker, nothing opens before a tap.
        assertNull(map.getInfoWindowMarker());

        // The second marker is entry 2 (entry 1 has no fix): its title keeps that index.
        Host.standIn(view).tapMarker(1);
        // Marker 1 comes from entry 2; showing "Drain -15 L" proves the index skips past the entry
        // with no fix.
        assertEquals(markers.get(1), map.getInfoWindowMarker());
        assertEquals("Drain -15 L", text(map.getInfoWindowView(), R.id.tv_title));
        // A second tap moves the window to the other marker's entry.
        Host.standIn(view).tapMarker(0);
        assertEquals("Refuel +40 L", text(map.getInfoWindowView(), R.id.tv_title));
    }

    @Test
    public void everyViewGetsTheHostLifecycleAndADroppedOneIsDestroyed() throws Exception {
        // Pausing every view and destroying a dropped one are checked by the helper shared with
        // the other Google map views.
        GoogleMapViewTest.pausesEveryViewAndDestroysADroppedOne("GoogleFuelMapView");
    }
}
