package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brivitro.host.Host;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.brivitro.GoogleMapViewTest.map;
import static com.brivitro.GoogleMapViewTest.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GooglePhotoMapViewTest {
    @Test
    public void theWindowShowsThePictureLoadedFromTheFile() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream png = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        String url = file.getAbsolutePath();
        Host host = new Host();
        View view = host.render("GooglePhotoMapView", props("{'markers':[{'lat':23.1,'lng':113.3,'imgURL':'" + url + "'},"
                + "{'lat':23.15,'lng':0,'imgURL':'" + url + "'}]}"), 480, 360);
        GoogleMap map = map(view);
        assertEquals(1, map.getMarkers().size());
        for (int i = 0; i < 100 && map.getInfoWindowMarker() == null; i++) {
            host.idle(50);
        }
        // Once the picture is in, the adapter opens the marker's window with it.
        assertEquals(map.getMarkers().get(0), map.getInfoWindowMarker());
        Drawable shown = ((ImageView) map.getInfoWindowView()).getDrawable();
        assertTrue(String.valueOf(shown), shown instanceof GlideBitmapDrawable);
        Bitmap loaded = ((GlideBitmapDrawable) shown).getBitmap();
        assertEquals(40, loaded.getWidth());
        assertEquals(30, loaded.getHeight());
        assertEquals(Color.MAGENTA, loaded.getPixel(20, 15));
    }
}
