package com.brivitro;

import static com.brivitro.ChartViewsTest.RED;
import static com.brivitro.ChartViewsTest.count;
import static com.brivitro.ChartViewsTest.draw;
import static com.brivitro.ChartViewsTest.props;
import static com.brivitro.ChartViewsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.brivitro.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the charts rest on: axis scale steps, prop updates and bad props. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRulesTest {

    /** The five left-axis labels getScale gives for a range and zero-start flag. */
    private static List<String> leftLabels(Host host, View view, String range, int zeroStart) throws Exception {
        // Each call sets unit, zero-start flag and range again on the same view, so every range is
        // checked on one view.
        host.update(view, props("{'yScaleUnits':['(L)'],'yScaleStates':[" + zeroStart + "],'yScaleLimitValues':[" + range + "]}"));
        final List<String> labels = new ArrayList<>();
        // This canvas records text instead of drawing it. Only x 25, the left column, is kept, and
        // the "(L)" unit is skipped because it starts with "(".
        view.draw(new Canvas(Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (x == 25 && !text.startsWith("(")) { // the left axis column, without its unit
                    labels.add(text);
                }
            }
        });
        return labels;
    }

    @Test
    public void axisStepsPadTheRangeAndClampToZeroOnlyWhenAsked() throws Exception {
        Host host = new Host();
        // One view serves all four ranges. Labels come top to bottom and are evenly spaced, e.g.
        // 6.0 to 0.0 in steps of 1.5.
        View view = host.render("DoubleMoreLineView", props("{}"), 720, 480);
        // flat range: the step of 0 is raised to 2
        assertEquals(Arrays.asList("52.0", "51.0", "50.0", "49.0", "48.0"), leftLabels(host, view, "[50,50]", 1));
        // negative minimum from zero: bottom 0, top raised to at least 6
        assertEquals(Arrays.asList("6.0", "4.5", "3.0", "1.5", "0.0"), leftLabels(host, view, "[-3,2]", 1));
        // negative minimum without zero start keeps the padded negative bottom
        assertEquals(Arrays.asList("14.0", "7.0", "0.0", "-7.0", "-14.0"), leftLabels(host, view, "[-10,10]", 0));
        // odd span 9 is widened to 10 at the top
        assertEquals(Arrays.asList("8.0", "5.5", "3.0", "0.5", "-2.0"), leftLabels(host, view, "[0,5]", 0));
    }

    // FuelChartView / MoreLineChartView: y = 10 + 225 - 150 * value / scale (see ChartViewsTest).
    @Test
    public void newRecordsRescaleAndEmptyDatasKeepTheCurves() throws Exception {
        Host host = new Host();
        View fuel = host.render("FuelChartView", props("{'datas':[{'FGPSDateTime':'2019-05-06 01:00:00','FFuelValue1':-80},"
                + "{'FGPSDateTime':'2019-05-06 02:00:00','FFuelValue1':40}]}"), 720, 480);
        // After this update the largest |value| is 20, so 20 maps to y 10 + 225 - 150 * 20 / 20 =
        // 85. With the earlier 80 as scale it would be y 197.5.
        host.update(fuel, props("{'datas':[{'FGPSDateTime':'2019-05-06 18:00:00','FFuelValue1':20},"
                + "{'FGPSDateTime':'2019-05-06 06:00:00','FFuelValue1':20}]}"));
        assertTrue(rows(draw(fuel), RED, 85) > 100); // 20 is now the largest value, not the earlier 80
        // An empty datas list leaves the last curve drawn, still at y 85.
        host.update(fuel, props("{'datas':[]}"));
        assertTrue(rows(draw(fuel), RED, 85) > 100);

        // With maxScale 50, a value of 50 lies at y 85, and a full-day curve fills over 500 pixels
        // of that band.
        View days = host.render("MoreLineChartView", props("{'maxScale':50,'datas':[[{'value':50,'minuteIndex':0},"
                + "{'value':50,'minuteIndex':1440}]]}"), 720, 480);
        host.update(days, props("{'datas':[]}"));
        assertTrue(rows(draw(days), RED, 85) > 500);
    }

    // DoubleMoreLineView (see ChartViewsTest): right [-60, 60] not from zero is 84 to -84, so 42 is y 132.
    @Test
    public void doubleLineKeepsColoursAndDataPerViewTakesSpacedRgbAndKeepsEmptyGroups() throws Exception {
        Host host = new Host();
        View late = host.render("DoubleMoreLineView", props("{'yScaleUnits':['(L)','(km/h)'],'yScaleStates':[1,0],"
                + "'yScaleLimitValues':[[-10,90],[-60,60]],'datas':[[],[[{'value':42,'minuteIndex':0},{'value':42,'minuteIndex':1440}]]]}"), 720, 480);
        // The colours arrive after the data and still apply to the groups already drawn.
        host.update(late, props("{'curveColorArray':[['rgb(255, 64, 64)'],['rgb(0, 200, 255)']]}"));
        // This is a second view of the same component drawn in yellow. The count of 0 below shows
        // colours and data are not shared between views.
        host.render("DoubleMoreLineView", props("{'curveColorArray':[['rgb(255,255,0)']],"
                + "'datas':[[[{'value':10,'minuteIndex':0},{'value':10,'minuteIndex':1440}]]]}"), 720, 480);
        Bitmap png = draw(late);
        // 440 - 410 * (42 + 84) / 168 = 132.5. The empty first group keeps the second group on the
        // right axis.
        assertTrue(rows(png, 0xFF00C8FF, 132) > 500); // the second group stays on the right axis
        assertEquals(0, count(png, 0xFFFFFF00, 0, 0, 720, 480)); // nothing of the other chart
    }
}
