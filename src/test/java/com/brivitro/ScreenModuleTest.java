/*
 * Robolectric test that calls ScreenModule.getRealMetricsHeight through Host on a fixed screen
 * configuration and checks the logged callback value.
 */
package com.brivitro;

import com.brivitro.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScreenModuleTest {
    /** A 360x640 dp screen at xhdpi is 1280 px high: the callback gets 640 (dp). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void getRealMetricsHeightGivesTheRealHeightInDp() throws Exception {
        Host host = new Host();
        host.call("ScreenModule", "getRealMetricsHeight", "callback");
        // The log must hold exactly one entry: the callback named "callback", carrying 640.
        assertEquals(Collections.singletonList("callback ScreenModule.getRealMetricsHeight (640)"), host.log);
    }
}
