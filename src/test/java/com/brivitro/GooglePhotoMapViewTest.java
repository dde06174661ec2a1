/*
 * Robolectric tests of GooglePhotoMapView, whose markers carry a picture path in imgURL that the
 * marker's info window must show. picture() writes a 40x30 PNG of one colour to a temporary file,
 * so the shown image can be checked by its centre colour. shownColour() idles the host until the
 * window sits on the given marker and then reads that image. The lifecycle check reuses the map
 * view test's helper.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brivitro.host.Host;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GooglePhotoMapViewTest {
    static String picture(int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // A new temporary file on each call, so each colour has its own path.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return file.getAbsolutePath();
    }

    static int shownColour(Host host, GoogleMap map, Marker marker) {
        // Idles up to 100 times for 50 ms each until the window belongs to this marker; the assert
        // after the loop fails if it never does.
        for (int i = 0; i < 100 && map.getInfoWindowMarker() != marker; i++) {
            host.idle(50);
        }
        assertEquals(marker, map.getInfoWindowMarker());
        // The window keeps the picture's 160dp x 120dp.
        assertEquals(160, map.getInfoWindowView().getWidth());
        assertEquals(120, map.getInfoWindowView().getHeight());
        Drawable shown = ((ImageView) map.getInfoWindowView().findViewById(R.id.iv_photo)).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof GlideBitmapDrawable);
        Bitmap loaded = ((GlideBitmapDrawable) shown).getBitmap();
        assertEquals(40, loaded.getWidth());
        // Width 40 matches the written picture, and (20,15) is its centre.
        return loaded.getPixel(20, 15);
    }

    @Test
    public void theWindowShowsThePictureLoadedFromTheFile() throws Exception {
        String magenta = picture(Color.MAGENTA);
        String cyan = picture(Color.CYAN);
        Host host = new Host();
        View view = host.render("GooglePhotoMapView", props("{'markers':[{'lat':23.1,'lng':113.3,'imgURL':'" + magenta + "'},"
                + "{'lat':23.15,'lng':0,'imgURL':'" + magenta + "'},{'lat':23.2,'lng':113.4,'imgURL':'" + cyan + "'}]}"), 480, 360);
        GoogleMap map = map(view);
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Once a picture is in, the adapter opens its marker's window with it.
        for (int i = 0; i < 100 && map.getInfoWindowMarker() == null; i++) {
            host.idle(50);
        }
        host.idle(1000);
        assertTrue(markers.contains(map.getInfoWindowMarker()));
        // A tapped marker's window shows its own picture.
        Host.standIn(view).tapMarker(0);
        assertEquals(Color.MAGENTA, shownColour(host, map, markers.get(0)));
        Host.standIn(view).tapMarker(1);
        assertEquals(Color.CYAN, shownColour(host, map, markers.get(1)));
        // Markers set again replace the earlier ones.
        host.update(view, props("{'markers':[{'lat':23.3,'lng':113.5,'imgURL':'" + cyan + "'}]}"));
        assertEquals(1, map.getMarkers().size());
    }

    @Test
    public void everyViewGetsTheHostLifecycleAndADroppedOneIsDestroyed() throws Exception {
        GoogleMapViewTest.pausesEveryViewAndDestroysADroppedOne("GooglePhotoMapView");
    }
}
