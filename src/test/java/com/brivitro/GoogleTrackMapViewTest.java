/*
 * Robolectric tests of GoogleTrackMapView in three uses: numbered points when isHasLine is false,
 * start and end time marks when it is true, and device markers given as markers. Each test renders
 * through Host, changes props with host.update and inspects the GoogleMap from
 * GoogleMapViewTest.map. Expected icons are drawn with numbered() here or with timeMark() from the
 * map view test, and compared bitmap to bitmap.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitro.host.Host;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static com.brivitro.GoogleMapViewTest.timeMark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleTrackMapViewTest {
    /**
     * The middle fix has a zero longitude and is dropped, leaving two kept fixes at 51.50 and
     * 51.53; negative longitudes are kept.
     */
    private static final String TRACK = "'tracks':["
            + "{'FLatitude':51.50,'FLongitude':-0.12,'FGPSDateTime':'2024-05-10 08:00:00','FDirection':10},"
            + "{'FLatitude':51.51,'FLongitude':0,'FGPSDateTime':'2024-05-10 08:05:00','FDirection':20},"
            + "{'FLatitude':51.53,'FLongitude':-0.08,'FGPSDateTime':'2024-05-10 08:10:00','FDirection':30}]";

    @Test
    public void pointsModeNumbersTheKeptFixesConnectsThemAndPlaysANumberedMark() throws Exception {
        Host host = new Host();
        // isConnect given with the first tracks, before any point is stored, still connects them.
        View view = host.render("GoogleTrackMapView", props("{'isHasLine':false,'isConnect':true," + TRACK + "}"), 720, 480);
        GoogleMap map = map(view);
        // Two kept fixes give two numbered marks; the second, at the third input fix, is numbered
        // 2.
        assertEquals(2, map.getMarkers().size());
        Marker second = map.getMarkers().get(1);
        assertEquals(new LatLng(51.53, -0.08), second.getPosition());
        assertTrue(second.getIcon().getBitmap().sameAs(numbered(host, R.mipmap.icon_rulelock_position, 2)));
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        host.update(view, props("{'isConnect':false,'playIndex':2}"));
        // Turning isConnect off removes the line; playIndex 2 is past the two kept fixes (0 and
        // 1), so no played mark is added.
        assertEquals(0, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size());

        host.update(view, props("{'isConnect':true,'playIndex':1}"));
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // The played mark for kept fix 1 comes after the two numbered marks and shows number 2,
        // one more than its index, with the played icon.
        Marker played = map.getMarkers().get(2);
        assertEquals(new LatLng(51.53, -0.08), played.getPosition());
        assertTrue(played.getIcon().getBitmap().sameAs(numbered(host, R.mipmap.icon_rulelock_position_palyed, 2)));
    }

    static Bitmap numbered(Host host, int icon, int number) {
        // Uses the same layout, no parent and BitmapUtils drawing as the view under test, so an
        // equal bitmap means the same icon and the same number.
        View mark = LayoutInflater.from(host.themedContext).inflate(R.layout.layout_rulelock_position_map, null);
        ((ImageView) mark.findViewById(R.id.iv_position_icon)).setImageResource(icon);
        ((TextView) mark.findViewById(R.id.iv_position_num)).setText("" + number);
        return BitmapUtils.getViewBitmap(mark);
    }

    @Test
    public void routeModeMarksShowTheGivenTimeAndAnEmptyTrackKeepsTheOldFixesForPlayback() throws Exception {
        Host host = new Host();
        View view = host.render("GoogleTrackMapView", props("{'isHasLine':true," + TRACK + "}"), 720, 480);
        GoogleMap map = map(view);
        assertEquals(2, map.getMarkers().size());
        // Route mode shows the fix times as given: the end mark comes first with the last kept
        // time, then the start mark.
        assertTrue(map.getMarkers().get(0).getIcon().getBitmap().sameAs(
                timeMark(host, R.layout.layout_rulelock_end_position_map, R.id.tv_end_time, "2024-05-10 08:10:00")));
        assertTrue(map.getMarkers().get(1).getIcon().getBitmap().sameAs(
                timeMark(host, R.layout.layout_rulelock_start_position_map, R.id.tv_start_time, "2024-05-10 08:00:00")));

        host.update(view, props("{'tracks':[]}"));
        assertEquals(0, map.getMarkers().size() + map.getPolylines().size());
        // playIndex 1 still finds the earlier kept fixes: the car sits on the second kept fix and
        // turns to its FDirection, 30.
        host.update(view, props("{'playIndex':1}"));
        Marker car = map.getMarkers().get(0);
        assertEquals(new LatLng(51.53, -0.08), car.getPosition());
        assertEquals(30f, car.getRotation(), 0f);
    }

    @Test
    public void devicesCentreOnTheOnlyFixOrADefaultPlace() throws Exception {
        Host host = new Host();
        // Lock and offline flags are booleans here, and String.format fills in the latitude.
        String device = "{'FLatitude':%s,'FLongitude':8.5,'FAssetID':'A1','FAssetGUID':'ag1','FLockStatus':true,"
                + "'FAlarmCount':0,'FAlarmOffLine':false,'FSpeed':3,'FDirection':45}";
        View view = host.render("GoogleTrackMapView", props("{'markers':[" + String.format(device, "47.3") + ","
                + String.format(device, "0") + "]}"), 720, 480);
        GoogleMap map = map(view);
        assertEquals("ag1", map.getMarkers().get(0).getTitle());
        assertEquals(1, map.getMarkers().size());
        // With one kept fix, the camera centres on it at zoom 15.
        assertEquals(new LatLng(47.3, 8.5), map.getCameraTarget());
        assertEquals(15f, map.getCameraZoom(), 0f);

        host.update(view, props("{'markers':[" + String.format(device, "0") + "]}"));
        // With no kept fix, the camera goes to this fixed default point.
        assertEquals(new LatLng(22.581038, 113.916822), map.getCameraTarget());
        assertEquals(0, map.getMarkers().size());
        host.drop(view);
        assertTrue(Host.standIn(view).describe().startsWith("GoogleMap destroyed"));
    }
}
