/*
 * Tests AMapPhotoMapView, whose markers carry image paths and whose info window loads the picture
 * with Glide. Each test writes its picture to a temporary PNG. Loading finishes asynchronously, so
 * the tests poll with await until the map state changes. Native graphics mode lets the PNG be
 * encoded and decoded with real bitmaps.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AMapPhotoMapView: photo points; the info window shows the picture loaded with Glide (AMapPhotoAdapter). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AMapPhotoMapViewTest {
    /**
     * Holds the PNG written for each test; the JUnit rule deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static JavaOnlyMap photo(double lat, double lng, String url) {
        return JavaOnlyMap.of("lat", lat, "lng", lng, "imgURL", url);
    }

    /** Glide decodes on its own threads and answers on the main looper: idle until it has. */
    static void await(Host host, BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds. Each round runs main-looper work through host.idle and then
        // sleeps 20 ms so Glide's own threads can progress. It returns silently when the limit is
        // reached, and the caller's next assertion then fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            host.idle(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void infoWindowShowsThePictureLoadedFromTheFile() throws Exception {
        // A 40x30 blue bitmap. Its size is checked later in the window to tell a load at the
        // original size from one at the image view's size.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host host = new Host();
        // The photo at latitude 0 is dropped, and the remaining markers keep the titles 0 and 2.
        TextureMapView view = (TextureMapView) host.render("AMapPhotoMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(photo(39.915, 116.404, file.getPath()), photo(0, 114.0, file.getPath()),
                        photo(22.6012, 113.942, file.getPath()))), 720, 480);
        List<Marker> markers = view.getMap().getMapScreenMarkers();
        assertEquals(2, markers.size());
        assertEquals("0", markers.get(0).getTitle());
        assertEquals("2", markers.get(1).getTitle());
        assertEquals("icon_photo_maker", view.getResources().getResourceEntryName(markers.get(1).getIcon().getResourceId()));

        // Once the last marker's picture has loaded (at its own size), the window opens on it with it.
        await(host, () -> view.getMap().infoWindowMarker() != null);
        assertEquals(markers.get(1), view.getMap().infoWindowMarker());
        assertTrue(view.describe(), view.describe().endsWith("[iv_photo=drawable GlideBitmapDrawable 40x30]"));

        // A tap loads the tapped marker's picture again into the window's image view, at the view's 160dp x 120dp.
        view.tapMarker(0);
        assertEquals(markers.get(0), view.getMap().infoWindowMarker());
        await(host, () -> view.describe().contains("iv_photo=drawable"));
        // After the tap, the picture is loaded at 160x120, the image view's size, rather than at
        // 40x30.
        assertTrue(view.describe(), view.describe().endsWith("infoWindow: marker #0 contents [iv_photo=drawable GlideBitmapDrawable 160x120]"));
        view.tapMap(22.57, 114.0);
        assertNull(view.getMap().infoWindowMarker());

        // New markers replace the old ones; the first one's picture, loaded before, opens no window
        // for the last one.
        host.update(view, JavaOnlyMap.of("markers", JavaOnlyArray.of(photo(22.6, 114.0, file.getPath()),
                photo(22.61, 114.01, file.getPath() + ".missing"))));
        // Runs the main looper long enough for any late Glide callback to arrive before the null
        // check.
        host.idle(500);
        assertEquals(2, view.getMap().getMapScreenMarkers().size());
        assertNull(view.getMap().infoWindowMarker());
    }

    @Test
    public void aTapBeforeAnyPictureHasLoadedOpensTheWindow() throws Exception {
        Host host = new Host();
        TextureMapView view = (TextureMapView) host.render("AMapPhotoMapView", JavaOnlyMap.of("markers",
                JavaOnlyArray.of(photo(22.6, 114.0, folder.getRoot() + "/none.png"))), 720, 480);
        // The path does not exist, so no picture ever loads, and the tap must still open the
        // window on marker 0.
        view.tapMarker(0);
        assertEquals(view.getMap().getMapScreenMarkers().get(0), view.getMap().infoWindowMarker());
    }

    @Test
    public void everyMountedMapFollowsTheHostLifecycle() throws Exception {
        Host host = new Host();
        TextureMapView first = (TextureMapView) host.render("AMapPhotoMapView", new JavaOnlyMap(), 720, 480);
        TextureMapView second = (TextureMapView) host.render("AMapPhotoMapView", new JavaOnlyMap(), 720, 480);
        // Both views are rendered with no props, and pausing the host must pause both.
        host.reactContext.onHostPause();
        assertTrue(first.describe().startsWith("TextureMapView (paused)"));
        assertTrue(second.describe().startsWith("TextureMapView (paused)"));
        host.drop(first);
        assertTrue(first.describe().startsWith("TextureMapView (destroyed)"));
    }
}
