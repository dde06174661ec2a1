/*
 * Custom Android view that draws a 24-hour line chart. It draws seven horizontal grid lines
 * labelled from 1.5×max down to -1.5×max, hour labels every two hours along the bottom, and one
 * polyline per visible MoreLineEntity. Callers pass a list of entities and, optionally, a max. The
 * setters that call invalidate trigger onDraw, which recomputes every coordinate from the current
 * size, so the chart follows layout changes. Each point's x comes from its minute-of-day time and
 * its y from its value relative to max.
 */
package com.brivitro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class MoreLineChartView extends View {


    private String[] xHours = {"00", "02", "04", "06", "08", "10", "12", "14", "16", "18", "20", "22", "24"};//显示文本
    private String[] ySteps;
    private int[] prc = {20, 50, 30, 65, -21, 0, 65, -62, 84, 94, -50, 10};//曲线点
    private Paint bottomTextPaint;
    private Paint leftTextPaint;
    private List<MoreLineEntity> lineDatas;
    private Paint hLinePaint;
    private Paint paint;
    private Paint pointPaint;
    private Paint pointRedPaint;
    private Paint textRedPaint;
    private Paint pointNumberPaint;
    /**
     * Recomputed on every draw to place the hour labels; the initial 30 is overwritten before it
     * is first read.
     */
    private int leftOffset = 30;
    /**
     * The value that maps to the "max" grid line, two steps above the zero line; values scale
     * linearly against it.
     */
    private int max = 100;

    public MoreLineChartView(Context context) {
        super(context);
        init();
    }

    public MoreLineChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces the lines and the scale together and redraws; the list is kept by reference, not
     * copied.
     */
    public void setLineDatas(int max, List<MoreLineEntity> datas) {
        this.lineDatas = datas;
        this.max = max;
        invalidate();
    }

    /**
     * Keeps the current max.
     */
    public void setLineDatas(List<MoreLineEntity> datas) {
        this.lineDatas = datas;
        invalidate();
    }

    /**
     * Only stores the value; it is read the next time the view draws.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setDate(int max, int[] val) {
        this.prc = val;
        this.max = max;
        invalidate();
    }

    private void init() {
        bottomTextPaint = new Paint();
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(sp2px(12));
        bottomTextPaint.setColor(Color.WHITE);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setTextSize(sp2px(12));

        leftTextPaint = new Paint();
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setTextSize(sp2px(12));
        leftTextPaint.setColor(Color.WHITE);
        leftTextPaint.setStyle(Paint.Style.FILL);
        leftTextPaint.setTextAlign(Paint.Align.RIGHT);
        leftTextPaint.setTextSize(sp2px(12));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.histogram_three));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(10);
        pointPaint.setColor(ContextCompat.getColor(getContext(), R.color.histogram_three));


        pointRedPaint = new Paint();
        pointRedPaint.setAntiAlias(true);
        pointRedPaint.setColor(getResources().getColor(R.color.text_red_color));
        pointRedPaint.setStrokeWidth(10);

        textRedPaint = new Paint();
        textRedPaint.setAntiAlias(true);
        textRedPaint.setColor(getResources().getColor(R.color.text_red_color));

        textRedPaint.setTextSize(40);


        //初始化实线画笔
        hLinePaint = new Paint();
        hLinePaint.setAntiAlias(true);
        hLinePaint.setStrokeWidth(dp2px(1));
        hLinePaint.setColor(getResources().getColor(R.color.view_line_grey));


        pointNumberPaint = new Paint();
        pointNumberPaint.setTextSize(40);
        pointNumberPaint.setAntiAlias(true);
        pointNumberPaint.setColor(getResources().getColor(R.color.histogram_three));


    }

    /**
     * Lays everything out from the current width and height on each pass. Vertically, seven grid
     * lines split tempHeight into six steps of perHeight, with the zero line in the middle.
     * Horizontally, the 13 hour labels are perWidth apart, so twelve gaps cover 24 hours.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //间隔
        int g = dp2px(10);
        int w = getWidth() - g;
        int h = getHeight() - dp2px(25);
        // Integer division drops remainders: max 100 gives 150, 100, 50, 0, -50, -100, -150; max 5
        // gives 7, 5, 2, 0, -2, -5, -7.
        ySteps = new String[]{"" + max * 3 / 2, "" + max, "" + max / 2, "0", "-" + max / 2, "-" + max,"-"+ max * 3 / 2};

        int tempHeight = h - dp2px(5);

        // Six gaps between the seven lines; e.g. tempHeight 605 px gives perHeight 100, and the 5
        // leftover pixels stay below the last line.
        int perHeight = tempHeight / 6;

        //先画参考横线
        hLinePaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < 7; i++) {
            //画辅助线
            canvas.drawLine(dp2px(40), g + i * perHeight, w - dp2px(10), g + i * perHeight, hLinePaint);
        }
        //y轴
        for (int i = 0; i < ySteps.length; i++) {
            // Right-aligned to end at 35dp, just left of where the grid lines start at 40dp; each
            // baseline sits 4dp below its grid line, because the grid starts at g = 10dp.
            canvas.drawText("" + ySteps[i], dp2px(35), dp2px(14) + perHeight * i, leftTextPaint);
        }

        //画文本
        int perWidth = (w - dp2px(30)) / (xHours.length + 1);
        //适配布局
        leftOffset = (w - dp2px(10) - dp2px(40) - perWidth * 11) / 3;
        // perWidth splits the width less 30dp into 14 slots for the 13 labels. leftOffset is a
        // third of what the grid width (w minus 50dp) leaves after 11 slots. E.g. at density 1
        // with w = 1000: perWidth = 970 / 14 = 69, leftOffset = (1000 - 50 - 759) / 3 = 63, so
        // "00" is centred at 114 and "24" at 942.
        for (int i = 0; i < xHours.length; i++) {
            String text = xHours[i];
            // Text is centred, so the 18dp shift moves each label's centre left within its slot;
            // the line points below subtract the same 18dp, which keeps minute 0 under "00".
            canvas.drawText(text, leftOffset + perWidth * (i + 1) - dp2px(18), h + dp2px(20), bottomTextPaint);
        }

        // Pixels per minute: twelve label gaps span 1440 minutes, e.g. perWidth 69 gives 828 /
        // 1440 ≈ 0.575 px per minute.
        float div = (float) ((perWidth * (xHours.length - 1)) / 1.0 / (24 * 60));
        if (lineDatas != null) {
            for (int t = 0; t < lineDatas.size(); t++) {
                // Entities whose state is false keep their place in the list but are not drawn.
                if (lineDatas.get(t).isState()) {
                    List<Double> datas = lineDatas.get(t).getDatas();
                    List<Integer> times = lineDatas.get(t).getTimes();
                    // The entity's color is a resource id resolved here; paint is shared, so each
                    // line resets it before drawing.
                    paint.setColor(getResources().getColor(lineDatas.get(t).getColor()));
                    if (datas != null) {
                        // Joins consecutive points; with zero or one value the loop does not run,
                        // and times must have at least as many entries as datas.
                        for (int i = 0; i < datas.size() - 1; i++) {
                            // x starts at the "00" label position plus one minute (div). y is
                            // measured from the middle of tempHeight at two perHeight per max,
                            // e.g. max 100 and value 50 land one step above zero, on the "50"
                            // line. Values past ±1.5×max fall outside the outer lines, and max 0
                            // yields infinite or NaN coordinates instead of an exception.
                            canvas.drawLine(leftOffset + perWidth + times.get(i) * div + div - dp2px(18),
                                    (float) (g + tempHeight / 2 - perHeight * 2 * datas.get(i) / max),
                                    leftOffset + perWidth + times.get(i + 1) * div + div - dp2px(18),
                                    (float) (g + tempHeight / 2 - perHeight * 2 * datas.get(i + 1) / max),
                                    paint);
                        }
                    }
                }
            }
        }

    }



    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10dp at density 2.75 is
     * 27.5 + 0.5 → 28.
     */
    private int dp2px(int dp) {
        float vs = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * vs + 0.5f);
    }

    /**
     * Same rounding, but scaledDensity also carries the user's font-size setting, so label text
     * follows it.
     */
    private int sp2px(int sp) {
        float vs = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * vs + 0.5f);
    }

}
