/*
 * Renders GaoDeMap as a plain MapView with no props and checks that it starts created with no
 * markers and is destroyed when the Host drops it.
 */
package com.brivitro;

import com.amap.api.maps.MapView;
import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GaoDeMap: a plain AMap map. */
@RunWith(RobolectricTestRunner.class)
public class AMapGaoDeMapTest {
    @Test
    public void rendersAPlainMap() throws Exception {
        Host host = new Host();
        MapView view = (MapView) host.render("GaoDeMap", new JavaOnlyMap(), 360, 240);
        assertEquals(0, view.getMap().getMapScreenMarkers().size());
        // The newline after the state makes the check match the whole first line, not just a
        // prefix.
        assertTrue(view.describe(), view.describe().startsWith("MapView (created)\n"));
        host.drop(view);
        assertTrue(view.describe(), view.describe().startsWith("MapView (destroyed)\n"));
    }
}
