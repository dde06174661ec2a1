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

/** BaiduPhotoMapView: photo points whose picture, loaded by Glide, opens in an info window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaiduPhotoMapViewTest {
    @Test
    public void loadedPictureOpensInAnInfoWindowAndTapsHideAndReopenIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "baidu-photo-test.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host host = new Host();
        TextureMapView view = (TextureMapView) host.render("BaiduPhotoMapView", JavaOnlyMap.of("markers", JavaOnlyArray.of(
                JavaOnlyMap.of("lat", 0.0, "lng", 114.0, "imgURL", file.getPath()),
                JavaOnlyMap.of("lat", 22.5431, "lng", 114.0579, "imgURL", file.getPath()))), 720, 480);
        BaiduMap map = view.getMap();
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals("1", marker.getTitle());
        assertAt(22.546042, 114.069564, marker.getPosition());

        // Glide decodes the file in the background and then opens the window on the main thread.
        for (int i = 0; i < 1000 && map.getInfoWindow() == null; i++) {
            Thread.sleep(10);
            host.idle(10);
        }
        InfoWindow window = map.getInfoWindow();
        assertNotNull("no info window after the picture loaded", window);
        assertEquals(marker.getPosition(), window.getPosition());
        assertEquals(-95, window.getYOffset());
        assertEquals("image iv_photo", window.getBitmapDescriptor().getViewText());
        Bitmap shown = window.getBitmapDescriptor().getBitmap();
        assertEquals(160, shown.getWidth());
        assertEquals(120, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        view.tapMap(22.55, 114.03);
        assertNull(map.getInfoWindow());
        view.tapMarker(0);
        assertEquals(marker.getPosition(), map.getInfoWindow().getPosition());
        view.tapInfoWindow();
        assertNull(map.getInfoWindow());
    }
}
