package com.brivitro.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** GPS (WGS-84) to Mars (GCJ-02) inside China only, and the Mars to Baidu (BD-09) step. */
public class CoordinateRulesTest {
    @Test
    public void insideChinaGpsBecomesMarsAndMarsUtilTakesLongitudeFirst() {
        Gps gcj = PositionUtil.gps84_To_Gcj02(39.915, 116.404);
        assertEquals(39.91640428150164, gcj.getWgLat(), 1e-9);
        assertEquals(116.41024449916938, gcj.getWgLon(), 1e-9);
        Point mars = MarsUtilNew.LatlngToMars("google", 116.404, 39.915);
        assertEquals(39.91640428150164, mars.getLat(), 1e-9);
        assertEquals(116.41024449916938, mars.getLng(), 1e-9);
        // Just inside the box (lat 0.8293..55.8271, lng 72.004..137.8347) the offset still applies.
        assertNotNull(PositionUtil.gps84_To_Gcj02(55.82, 137.83));
        assertNotNull(PositionUtil.gps84_To_Gcj02(0.83, 72.01));
    }

    @Test
    public void outsideChinaAndZeroStayAsTheyAre() {
        assertNull(PositionUtil.gps84_To_Gcj02(48.8566, 2.3522));
        assertNull(PositionUtil.gps84_To_Gcj02(55.83, 116.4));
        assertNull(PositionUtil.gps84_To_Gcj02(39.9, 137.84));
        assertNull(PositionUtil.gps84_To_Gcj02(0.82, 116.4));
        assertNull(PositionUtil.gps84_To_Gcj02(39.9, 72.0));
        Point paris = MarsUtilNew.LatlngToMars("google", 2.3522, 48.8566);
        assertEquals(48.8566, paris.getLat(), 0);
        assertEquals(2.3522, paris.getLng(), 0);
        Point zero = MarsUtilNew.LatlngToMars("google", 0, 0);
        assertEquals(0, zero.getLat(), 0);
        assertEquals(0, zero.getLng(), 0);
    }

    @Test
    public void marsToBaiduStep() {
        Gps bd = PositionUtil.gcj02_To_Bd09(39.915, 116.404);
        assertEquals(39.92133699351022, bd.getWgLat(), 1e-9);
        assertEquals(116.41036949371029, bd.getWgLon(), 1e-9);
    }
}
