/*
 * Renders BaiduPhotoMapView, whose markers are photo points. Each point's picture is loaded from a
 * local PNG and shown in an info window. The tests drive the view with real waits, because picture
 * loading runs off the main thread. window() polls until a window appears, and shownColour checks
 * which picture that window shows. The view only keeps markers whose coordinates are non-zero. A
 * tap, a map tap and a window tap open and close the window. The picture of the last entry opens
 * by itself. Each map keeps its own window.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.brivitro.BaiduMapViewTest.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** BaiduPhotoMapView: photo points whose picture, loaded by Glide, opens in an info window on a tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduPhotoMapViewTest {
    /**
     * Writes a solid 40 by 30 PNG into the app's cache directory and returns its path, which is
     * used as imgURL; reusing a name overwrites the earlier file.
     */
    private static String picture(String name, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baidu-photo-" + name + ".png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Lets Glide work until the map shows a window (or the rounds run out). */
    private static InfoWindow window(Host host, BaiduMap map, int rounds) throws Exception {
        // Each round sleeps 10 ms of real time so Glide's worker threads can progress, then idles
        // the host 10 ms so main-thread callbacks run. The loop stops as soon as a window shows
        // and returns null if it never does.
        for (int i = 0; i < rounds && map.getInfoWindow() == null; i++) {
            Thread.sleep(10);
            host.idle(10);
        }
        return map.getInfoWindow();
    }

    private static int shownColour(InfoWindow window) {
        // Fails the test if there is no window; otherwise it samples the centre pixel of the
        // window's bitmap.
        assertNotNull("no info window", window);
        Bitmap shown = window.getBitmapDescriptor().getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void aTapOpensItsLoadedPictureAndNewMarkersReplaceTheOld() throws Exception {
        String red = picture("red", Color.RED);
        Host host = new Host();
        // The second entry has latitude 0 and gets no marker.
        TextureMapView view = (TextureMapView) host.render("BaiduPhotoMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                JavaOnlyMap.of("lat", 22.5431, "lng", 114.0579, "imgURL", red),
                JavaOnlyMap.of("lat", 0.0, "lng", 114.0, "imgURL", red))), 720, 480);
        BaiduMap map = view.getMap();
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        // The title is the entry's index in the markers array, written as a string.
        assertEquals("0", marker.getTitle());
        assertAt(22.546042, 114.069564, marker.getPosition());
        // The picture of an entry that is not the last loads in the background; no window opens
        // without a tap.
        assertNull(window(host, map, 300));

        // A tap opens the window once its picture is in.
        view.tapMarker(0);
        InfoWindow window = window(host, map, 1000);
        assertEquals(Color.RED, shownColour(window));
        assertEquals(marker.getPosition(), window.getPosition());
        // The window sits on the marker, 95 px up, and shows the iv_photo image at 160 by 120
        // whatever the 40 by 30 size of the source.
        assertEquals(-95, window.getYOffset());
        assertEquals("image iv_photo", window.getBitmapDescriptor().getViewText());
        assertEquals(160, window.getBitmapDescriptor().getBitmap().getWidth());
        assertEquals(120, window.getBitmapDescriptor().getBitmap().getHeight());
        // A tap on the map away from the marker closes the window.
        view.tapMap(22.55, 114.03);
        assertNull(map.getInfoWindow());
        // Tapping the marker again reopens the window at the same position.
        view.tapMarker(0);
        assertEquals(marker.getPosition(), window(host, map, 1000).getPosition());
        // A tap on the window itself also closes it.
        view.tapInfoWindow();
        assertNull(map.getInfoWindow());

        // New markers replace the old ones; the last one's picture opens its window by itself, and a
        // tap reads the new array.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(
                JavaOnlyMap.of("lat", 22.56, "lng", 114.02, "imgURL", picture("blue", Color.BLUE)))));
        // The single new entry replaces the old marker instead of being added to it.
        assertEquals(1, map.getMarkers().size());
        assertEquals(Color.BLUE, shownColour(window(host, map, 1000)));
        // Closing and tapping again shows blue, so the tap looks up the picture in the new array.
        view.tapMap(22.55, 114.03);
        view.tapMarker(0);
        assertEquals(Color.BLUE, shownColour(window(host, map, 1000)));
    }

    @Test
    public void eachMapShowsItsOwnPicturesAndFollowsTheHost() throws Exception {
        Host host = new Host();
        TextureMapView first = (TextureMapView) host.render("BaiduPhotoMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                JavaOnlyMap.of("lat", 22.5431, "lng", 114.0579, "imgURL", picture("red", Color.RED)))), 720, 480);
        TextureMapView second = (TextureMapView) host.render("BaiduPhotoMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                JavaOnlyMap.of("lat", 22.56, "lng", 114.02, "imgURL", picture("blue", Color.BLUE)))), 720, 480);
        // The second map's only entry is also its last, so its window opens without a tap; the
        // first map needs one.
        assertEquals(Color.BLUE, shownColour(window(host, second.getMap(), 1000)));
        first.tapMarker(0);
        assertEquals(Color.RED, shownColour(window(host, first.getMap(), 1000)));
        // Opening the first map's window leaves the second map's window in place.
        assertEquals(Color.BLUE, shownColour(second.getMap().getInfoWindow()));

        host.reactContext.onHostPause();
        assertTrue(first.describe().contains("lifecycle=paused"));
        assertTrue(second.describe().contains("lifecycle=paused"));
        host.drop(first);
        assertTrue(first.describe().contains("lifecycle=destroyed"));
    }
}
