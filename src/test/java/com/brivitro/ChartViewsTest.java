package com.brivitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * One test per chart component: props through the app's registration and React Native's prop
 * path, then the picture. Views are 720 x 480 at density 1, so the y of a value follows from the
 * charts' own layout (given with each test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {
    static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, GREEN = 0xFF43A047; // coldCurveColor1-3

    static JavaOnlyMap props(String json) throws Exception {
        // Props are written with single quotes and turned into double quotes, so no string value
        // here may contain an apostrophe.
        return (JavaOnlyMap) Host.fromJson(new JSONObject(json.replace('\'', '"')));
    }

    static Bitmap draw(View view) {
        // The view must already be laid out; with width or height 0, createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels within 40 per channel of colour, in the box [x0, x1) x [y0, y1). */
    static int count(Bitmap bitmap, int colour, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = bitmap.getPixel(x, y);
                // A tolerance of 40 per channel absorbs antialiasing. Alpha above 200 leaves out
                // faint edge pixels.
                if (Math.abs(Color.red(p) - Color.red(colour)) < 40 && Math.abs(Color.green(p) - Color.green(colour)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(colour)) < 40 && Color.alpha(p) > 200) {
                    n++;
                }
            }
        }
        return n;
    }

    static int rows(Bitmap bitmap, int colour, int y) {
        // This counts seven rows, y - 3 to y + 3, across the full width, so a flat line of 720
        // pixels gives well over 500.
        return count(bitmap, colour, 0, y - 3, bitmap.getWidth(), y + 4);
    }

    // MoreLineChartView: y = 10 + 225 - 150 * value / maxScale, so 50 of 50 is y 85 and -25 is y 310.
    @Test
    public void moreLineChartDrawsEachDayCurveInTheColourOfItsIndex() throws Exception {
        Bitmap png = draw(new Host().render("MoreLineChartView", props("{'maxScale':50,'datas':["
                + "[{'value':50,'minuteIndex':0},{'value':50,'minuteIndex':1440}], [],"
                + "[{'value':-25,'minuteIndex':0},{'value':-25,'minuteIndex':1440}]]}"), 720, 480));
        assertTrue(rows(png, RED, 85) > 500);
        assertTrue(rows(png, GREEN, 310) > 500);
        assertEquals(0, count(png, BLUE, 0, 0, 720, 480)); // the empty second curve keeps its slot
    }

    // FuelChartView: y = 10 + 225 - 150 * value / largest |value|; x = 74.4 + 0.4 * minute of day.
    @Test
    public void fuelChartSortsRecordsByTimeAndScalesToLargestAbsoluteValue() throws Exception {
        Bitmap png = draw(new Host().render("FuelChartView", props("{'datas':["
                + "{'FGPSDateTime':'2019-05-06 18:00:00','FFuelValue1':40},"
                + "{'FGPSDateTime':'2019-05-06 06:00:00','FFuelValue1':40},"
                + "{'FGPSDateTime':'2019-05-06 12:00:00','FFuelValue1':-80}]}"), 720, 480));
        // 12:00 is minute 720, so x = 74.4 + 288 = 362.4, inside [356, 369). -80 of 80 gives y =
        // 235 + 150 = 385.
        assertTrue(count(png, RED, 356, 379, 369, 392) > 20); // 12:00 at -80 lies on the -max line, y 385
        // 06:00 is minute 360, so x = 74.4 + 144 = 218.4. 40 of 80 gives y = 235 - 75 = 160.
        assertTrue(count(png, RED, 212, 154, 225, 167) > 5); // 06:00 at 40, y 160, first point
        // 18:00 sits at x 506.4; if the records kept their given order, a line from there back to
        // x 218.4 would cross this box.
        assertEquals(0, count(png, RED, 240, 154, 480, 167)); // no 18:00 -> 06:00 line back across the day
    }

    // DoubleMoreLineView: y = 440 - 410 * (value - bottom) / (top - bottom) of the curve's axis.
    // Left [-10, 90] from zero: 110 to 0, so 55 is y 235. Right [-60, 60]: 84 to -84, so 42 is y 132.
    @Test
    public void doubleMoreLineViewDrawsEachGroupOnItsOwnAxis() throws Exception {
        // The first curve of the first group is empty but keeps its slot, so 55 takes the second
        // colour and yellow never appears.
        Bitmap png = draw(new Host().render("DoubleMoreLineView", props("{"
                + "'curveColorArray':[['rgb(255,255,0)','rgb(255,64,64)'],['rgb(0,200,255)']],"
                + "'yScaleUnits':['(L)','(km/h)'], 'yScaleStates':[1,0], 'yScaleLimitValues':[[-10,90],[-60,60]],"
                + "'datas':[[[], [{'value':55,'minuteIndex':0},{'value':55,'minuteIndex':1440}]],"
                + "[[{'value':42,'minuteIndex':0},{'value':42,'minuteIndex':1440}]]]}"), 720, 480));
        // 55 on [0, 110] gives y = 440 - 410 * 55 / 110 = 235.
        assertTrue(rows(png, 0xFFFF4040, 235) > 500);
        assertTrue(rows(png, 0xFF00C8FF, 132) > 500);
        assertEquals(0, count(png, 0xFFFFFF00, 0, 0, 720, 480));
    }
}
