/*
 * Draws a 24-hour line chart with a left Y axis and up to two right Y axes, a gradient plot area,
 * grid lines, and the series lines. setList turns each axis's max and min into five label values
 * via getScale, which leaves its step size in the shared field divide. Each axis's step field is
 * copied from divide right after that axis's own getScale call, so the order of those calls
 * matters. setScaleUnits and setIsZeroStart re-run setList on the current list, and setLineDatas
 * stores series grouped by axis. onDraw maps each point's minute of day to X, and its value
 * against its axis's top label and step to Y.
 */
package com.brivitro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DoubleMoreLineChartView extends View {

	private Context context;
	private Paint paint; // 画笔
	private Paint pointPaint; // 画笔
	private Paint pointRedPaint; // 画笔
	private Paint bottomTextPaint;// 底部字体
	private Paint leftTextPaint;// 左侧字体 左侧刻度
	private Paint leftUnitPaint; // 左侧刻度下单位
	private Paint rightUnitPaint; // 右侧侧刻度下面单位

	private Paint bgPaint; // 画笔区域
	private Paint textRedPaint; // 文字的画笔
	private Paint hLinePaint;
	private Paint pointNumberPaint;

	/**
	 * Five descending label values, index 0 at the top, drawn one per grid line.
	 */
	private float[] leftYSteps = new float[5];

	private float[] rightOneYSteps = new float[5];

	private float[] rightTwoYSteps = new float[5];

	/**
	 * Thirteen two-hour labels from 00 to 24, giving twelve equal gaps across the plot width.
	 */
	private String[] xHours = { "00", "02", "04", "06", "08", "10", "12", "14", "16", "18", "20", "22", "24" };
	private int prc[] = { 20, 50, 30, 65, -21, 0, 65, -62, 84, 94, -50, 10 };

	/**
	 * Top label of each axis; onDraw subtracts four steps from it to find the value at the bottom
	 * grid line.
	 */
	private float leftYMax = 100;
	private float rightOneYMax = 100;
	private float rightTwoYMax = 100;

	/**
	 * Gap between adjacent labels on each axis, copied from divide after that axis's getScale
	 * call.
	 */
	private float leftScaleSub = 20;
	private float rightOneScaleSub = 20;
	private float rightTwoScaleSub = 20;

	/**
	 * A value of 1 raises the axis bottom to 0 when the padding in getScale pushes it below zero.
	 */
	private int isLeftZeroStart = 1; // 存在负数强制改为：0，最小为0
	private int isRightOneZeroStart = 1; // 存在负数强制改为：0，最小为0
	private int isRightTwoZeroStart = 1; // 存在负数强制改为：0，最小为0

	private List<CurveScaleEntity> list = new ArrayList<>();

	/**
	 * The outer index selects the axis: 0 is left, 1 and 2 are the right axes, and onDraw ignores
	 * any further groups.
	 */
	private List<List<MoreLineEntity>> lineDatas; // 需要画线的所有集合

	/**
	 * The length decides the layout in onDraw: 2 draws one right axis, 3 draws two with a narrower
	 * plot, and any other length draws only the left axis.
	 */
	private String[] scaleUnits = { "(L)", "(km/h)", "km" };

	/**
	 * Written by getScale as a side effect and read back by its callers.
	 */
	private float divide = 1.0f;

	public void setScaleUnits( String[] scaleUnits) {
		this.scaleUnits = scaleUnits;
		setList(list);
	}


	/**
	 * Arrays whose length is not 1, 2 or 3 leave every flag unchanged, and the scales are still
	 * recomputed.
	 */
	public void setIsZeroStart(int[] isZeroStart) {
		if (isZeroStart.length == 1) {
			this.isLeftZeroStart = isZeroStart[0];
		} else if (isZeroStart.length == 2) {
			this.isLeftZeroStart = isZeroStart[0];
			this.isRightOneZeroStart = isZeroStart[1];
		} else if (isZeroStart.length == 3) {
			this.isLeftZeroStart = isZeroStart[0];
			this.isRightOneZeroStart = isZeroStart[1];
			this.isRightTwoZeroStart = isZeroStart[2];
		}
		setList(list);
	}

	/**
	 * Only list sizes 1 to 3 change any scale; an empty or longer list keeps the previous scales
	 * but still triggers a redraw.
	 */
	public void setList(List<CurveScaleEntity> list) {
		this.list = list;
		if (list.size() == 1) {
			leftYSteps = getScale(list.get(0).getMaxScale(), list.get(0).getMinScale(), isLeftZeroStart);
			leftYMax = leftYSteps[0];
			leftScaleSub = divide;
		} else if (list.size() == 2) {
			int lmaxScale = list.get(0).getMaxScale();
			int lminScale = list.get(0).getMinScale();
			int rmaxScale = list.get(1).getMaxScale();
			int rminScale = list.get(1).getMinScale();

			leftYSteps = getScale(lmaxScale, lminScale, isLeftZeroStart);
			leftYMax = leftYSteps[0];
			leftScaleSub = divide;
			rightOneYSteps = getScale(rmaxScale, rminScale, isRightOneZeroStart);
			rightOneYMax = rightOneYSteps[0];
			rightOneScaleSub = divide;
		} else if (list.size() == 3) {
			int lmaxScale = list.get(0).getMaxScale();
			int lminScale = list.get(0).getMinScale();
			int rmaxScale = list.get(1).getMaxScale();
			int rminScale = list.get(1).getMinScale();

			int rmaxScale2 = list.get(2).getMaxScale();
			int rminScale2 = list.get(2).getMinScale();

			leftYSteps = getScale(lmaxScale, lminScale, isLeftZeroStart);
			leftYMax = leftYSteps[0];
			leftScaleSub = divide;
			rightOneYSteps = getScale(rmaxScale, rminScale, isRightOneZeroStart);
			rightOneYMax = rightOneYSteps[0];
			rightOneScaleSub = divide;
			rightTwoYSteps = getScale(rmaxScale2, rminScale2, isRightTwoZeroStart);
			rightTwoYMax = rightTwoYSteps[0];
			rightTwoScaleSub = divide;
		}
		invalidate();
	}

	// 获取刻度
	private float[] getScale(int mmax, int mmin, int isZeroStart) {
		// Example: max 100, min 0, zero start 1 gives padding 20, range -20..120 clamped to
		// 0..120, step 30, labels 120, 90, 60, 30, 0.
		float steps[] = new float[5]; // 方法内初始化
		// Integer division means any range under 10 gives padding of at most 1, which is raised to
		// 2; equal max and min of 10 give labels 12, 11, 10, 9, 8.
		int scaleSub = (mmax - mmin) / 5;// 步进值，主要是用于最大值和最小值相等或强制为0开始的负数
		if (scaleSub <= 1) {
			scaleSub = 2;
		}
		float divideByNum = 4.0f;
		int max = mmax + scaleSub;
		int min = mmin - scaleSub;
		if (isZeroStart == 1 && min < 0) { // 强制为0开头
			// A clamped axis keeps a top of at least 6, so small values still get a usable span.
			if (max < 6) {
				max = 6;
			}
			min = 0;
		}
		int zheng = max - min;
		// An odd span is made even by raising the top. For example, max 7 and min 0 give range
		// 0..9, which becomes 0..10 with step 2.5.
		if (zheng % 2 != 0) { // 有余数
			zheng++; // 加1
			max++; // 最大值加1
		}
		// The step is a quarter of the span, so the fifth label, max minus four steps, lands
		// exactly on min.
		divide = (float) (zheng / 1.0 / divideByNum);
		// A zero span would give a zero step, so a step of 5 is used instead.
		if (divide == 0) {
			divide = 5.0f;
		}

		for (int i = 0; i < 5; i++) {
			steps[i] = max - divide * i;
		}
		return steps;
	}


	/**
	 * Null or empty data is allowed; onDraw then draws the axes and returns before any lines.
	 */
	public void setLineDatas(List<List<MoreLineEntity>> lineDatas) {
		this.lineDatas = lineDatas;
		invalidate();
	}


	public DoubleMoreLineChartView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public DoubleMoreLineChartView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		// Default scale for an empty chart, 0 to 100 (labels 120 to 0); lines map on the same scale.
		leftYSteps = getScale(100, 0, isLeftZeroStart);
		// Must follow the getScale call directly, since divide holds that call's step.
		leftYMax = leftYSteps[0];
		leftScaleSub = divide;

		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Paint.Style.FILL);

		bottomTextPaint = new Paint();
		bottomTextPaint.setAntiAlias(true);
		bottomTextPaint.setTextSize(sp2px(12));
		bottomTextPaint.setColor(Color.WHITE);
		bottomTextPaint.setStyle(Paint.Style.FILL);
		bottomTextPaint.setTextAlign(Paint.Align.CENTER);

		leftTextPaint = new Paint();
		leftTextPaint.setAntiAlias(true);
		leftTextPaint.setColor(Color.WHITE); // 字体的颜色
		leftTextPaint.setStyle(Paint.Style.FILL);
		leftTextPaint.setTextAlign(Paint.Align.CENTER);
		leftTextPaint.setTextSize(sp2px(10)); // 字体大小

		leftUnitPaint = new Paint();
		leftUnitPaint.setAntiAlias(true);
		leftUnitPaint.setTextSize(sp2px(10));
		leftUnitPaint.setColor(Color.WHITE);
		leftUnitPaint.setStyle(Paint.Style.FILL);
		leftUnitPaint.setTextAlign(Paint.Align.CENTER);

		rightUnitPaint = new Paint();
		rightUnitPaint.setAntiAlias(true);
		rightUnitPaint.setTextSize(sp2px(10));
		rightUnitPaint.setColor(Color.WHITE);
		rightUnitPaint.setStyle(Paint.Style.FILL);
		rightUnitPaint.setTextAlign(Paint.Align.CENTER);

		paint = new Paint();
		paint.setAntiAlias(true); // 抗锯齿设置为 true
		paint.setColor(getResources().getColor(R.color.histogram_three)); // 设置颜色
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL);

		// 折点画笔
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setStrokeWidth(10);
		pointPaint.setColor(ContextCompat.getColor(getContext(), R.color.histogram_three));
		// 折点画笔
		pointRedPaint = new Paint();
		pointRedPaint.setAntiAlias(true);
		pointRedPaint.setColor(getResources().getColor(R.color.text_red_color));
		pointRedPaint.setStrokeWidth(10);

		// 文字画笔
		textRedPaint = new Paint(); // 设置画笔
		textRedPaint.setAntiAlias(true); // 抗锯齿
		textRedPaint.setColor(getResources().getColor(R.color.text_red_color)); // 画笔颜色
		// Both this size and pointNumberPaint's are raw pixels, not scaled by sp2px.
		textRedPaint.setTextSize(40f); // 设置字体大小

		// 横线
		hLinePaint = new Paint();
		hLinePaint.setAntiAlias(true);
		hLinePaint.setStrokeWidth(dp2px(1)); // 设置线宽
		hLinePaint.setColor(getResources().getColor(R.color.view_line_grey));

		// 数字
		pointNumberPaint = new Paint();
		pointNumberPaint.setTextSize(40f);
		pointNumberPaint.setAntiAlias(true);
		pointNumberPaint.setColor(getResources().getColor(R.color.histogram_three));

	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// 70dp is reserved for the 30dp top margin and the hour labels below; the rest is split
		// into four bands between five grid lines.
		int meibuqushu = dp2px(70);// 距离上下的尺寸
		int plotHeight = height - meibuqushu;

		int plateHeightSub = plotHeight / 4; // 竖高度

		hLinePaint.setTextAlign(Paint.Align.CENTER); // 中间对齐

		canvas.drawText(scaleUnits[0], dp2px(25), dp2px(17), leftUnitPaint);
		// 左侧
		for (int i = 0; i < leftYSteps.length; i++) {
			// Each label sits 4dp below its grid line at 30dp plus i bands and prints as a float,
			// e.g. "120.0".
			canvas.drawText(leftYSteps[i] + "", dp2px(25), dp2px(34) + i * plateHeightSub, leftTextPaint);
		}

		// Plot width: the two-axis layout leaves 50dp on each side, the three-axis layout 50dp
		// left and 100dp right; hour ticks are a twelfth of this apart.
		int ligan = width - dp2px(100);
		int plateWidthSub = ligan / (xHours.length - 1); // 横宽度subleft

		// 判断要渲染的单位个数
		if (scaleUnits.length == 3) {
			ligan = width - dp2px(150);
			plateWidthSub = ligan / (xHours.length - 1); // 横宽度subleft
			// Vertical gradient over the full measured height, clipped to the plot rectangle
			// below.
			LinearGradient shader = new LinearGradient(0, 0, 0, getMeasuredHeight(),
					getResources().getColor(R.color.coldCurveColor13), getResources().getColor(R.color.coldCurveColor15),
					Shader.TileMode.CLAMP);
			bgPaint.setShader(shader);
			canvas.drawRect(
					new RectF(dp2px(50), dp2px(30), width - dp2px(100), dp2px(30) + plateHeightSub * 4),
					bgPaint);
			for (int i = 0; i < xHours.length; i++) {
				int weah = plateWidthSub; // 每两个点之间的距离
				canvas.drawText(xHours[i], dp2px(50) + i * weah, getHeight() - dp2px(25), bottomTextPaint);
			}
			for (int j = 0; j < 5; j++) {
				canvas.drawLine(dp2px(50), dp2px(30) + j * plateHeightSub, width - dp2px(100),
						dp2px(30) + j * plateHeightSub, hLinePaint);
			}
		} else {
			LinearGradient shader = new LinearGradient(0, 0, 0, getMeasuredHeight(),
					getResources().getColor(R.color.coldCurveColor13), getResources().getColor(R.color.coldCurveColor15),
					Shader.TileMode.CLAMP);
			bgPaint.setShader(shader);
			canvas.drawRect(new RectF(dp2px(50), dp2px(30), width - dp2px(50), dp2px(30) + plateHeightSub * 4),
					bgPaint);
			for (int j = 0; j < 5; j++) {
				canvas.drawLine(dp2px(50), dp2px(30) + j * plateHeightSub, width - dp2px(50),
						dp2px(30) + j * plateHeightSub, hLinePaint);
			}
			for (int i = 0; i < xHours.length; i++) {
				int weah = plateWidthSub; // 每两个点之间的距离
				canvas.drawText(xHours[i], dp2px(50) + i * weah, getHeight() - dp2px(25), bottomTextPaint);
			}
		}

		// 画左侧 的竖线
		canvas.drawLine(dp2px(50), plateHeightSub / 2, dp2px(50), 4 * plateHeightSub + dp2px(30), hLinePaint);

		// One right axis sits at width minus 50dp; with three units, a second one is added inside
		// it at width minus 100dp, with labels centred 25dp outside each line.
		if (scaleUnits.length == 2) { // 渲染两个指标
			// 右侧的 竖线
			canvas.drawLine(width - dp2px(50), plateHeightSub / 2, width - dp2px(50), dp2px(30) + plateHeightSub * 4,
					hLinePaint);
			// 右侧
			for (int i = 0; i < rightOneYSteps.length; i++) {
				canvas.drawText(rightOneYSteps[i] + "", width - dp2px(25), dp2px(34) + i * plateHeightSub,
						leftTextPaint);
			}
			canvas.drawText(scaleUnits[1], width - dp2px(25), dp2px(17), rightUnitPaint);

		} else if (scaleUnits.length == 3) { // 渲染 3个

			// 右侧的 竖线
			canvas.drawLine(width - dp2px(100), plateHeightSub / 2, width - dp2px(100),
					dp2px(30) + plateHeightSub * 4, hLinePaint);
			// 右侧的 竖线
			canvas.drawLine(width - dp2px(50), plateHeightSub / 2, width - dp2px(50), dp2px(30) + plateHeightSub * 4,
					hLinePaint);
			// 右侧
			for (int i = 0; i < rightOneYSteps.length; i++) {
				canvas.drawText(rightOneYSteps[i] + "", width - dp2px(75), dp2px(34) + i * plateHeightSub,
						leftTextPaint);
			}

			// 右侧
			for (int i = 0; i < rightTwoYSteps.length; i++) {
				canvas.drawText(rightTwoYSteps[i] + "", width - dp2px(25), dp2px(34) + i * plateHeightSub,
						leftTextPaint);
			}
			canvas.drawText(scaleUnits[1], width - dp2px(75), dp2px(17), rightUnitPaint);
			canvas.drawText(scaleUnits[2], width - dp2px(25), dp2px(17), rightUnitPaint);
		}

		// Places the hour unit label 10.5 tick gaps to the right of 40dp, near the last ticks.
		canvas.drawText("(" + getResources().getString(R.string.hour_text) + ")",
				(float) (dp2px(40) + (xHours.length - 1.5) * plateWidthSub), getHeight() - dp2px(10), leftTextPaint);

		// The plot width spread over 1440 minutes, so a time of 720 lands under the "12" label.
		float minuteWidth = (float) (ligan / 1.0 / 1440); // 每个分钟的距离
		if (lineDatas == null || lineDatas.size() <= 0) {
			return;
		}
		// 外层循环,每个坐标轴一组线
		for (int i = 0; i < lineDatas.size(); i++) {
			List<MoreLineEntity> perLineEntity = lineDatas.get(i);
			if (perLineEntity == null || perLineEntity.size() <= 0) {
				continue;
			}
			// 内部的循环用于绘制哪一条线
			for (int j = 0; j < perLineEntity.size(); j++) {
				MoreLineEntity itemPerLine = perLineEntity.get(j);
				// Series whose state is false are not drawn.
				boolean isDrawLine = itemPerLine.isState();
				if (!isDrawLine) { // 不需要画线就忽略
					continue;
				}

				List<Double> dataList = itemPerLine.getDatas();
				List<Integer> timeList = itemPerLine.getTimes();

				int color = itemPerLine.getColor();
				// 画线
				Log.e("hyj", "onDraw:画线 +======>第" + i + "轴，第" + j + "条 颜色" + color);

				// Only the RGB bits are kept, and Color.rgb makes the result opaque, so 0x80FF0000
				// draws as solid red.
				int r = (color & 0xFF0000) >> 16;
				int g = (color & 0xFF00) >> 8;
				int b = color & 0xFF;
				int colorNew = Color.rgb(r, g, b);
				paint.setColor(colorNew);

				if (dataList == null) {
					continue;
				}
				// 画线
				for (int k = 0; k < dataList.size() - 1; k++) {
					if (i == 0) {
						// Full axis span is four divisions; the bottom value is max minus that
						// span, and a value equal to it maps to the bottom grid line at plotHeight +
						// 30dp.
						double step2 = 4 * leftScaleSub; // 左侧刻度总和
						float startX2 = dp2px(50) + timeList.get(k) * minuteWidth;
						// Example: top 120 and step 30 give a span of 120 with bottom 0, so a
						// value of 60 lands halfway up the plot height.
						float startY2 = (float) (plotHeight + dp2px(30)
								- (plotHeight / step2) * (dataList.get(k) - (leftYMax - step2)));

						float endX2 = dp2px(50) + timeList.get(k + 1) * minuteWidth;
						float endY2 = (float) (plotHeight + dp2px(30) - (plotHeight / step2)
								* (dataList.get(k + 1) - (leftYMax - step2)));
						canvas.drawLine(startX2, startY2, endX2, endY2, paint);

					} else if (i == 1) {
						// Same mapping with the first right axis's own top and step; X still
						// starts at the left edge at 50dp for every axis.
						double step3 = 4 * rightOneScaleSub; // 右侧刻度总和
						float startX3 = dp2px(50) + timeList.get(k) * minuteWidth;
						float startY3 = (float) (plotHeight + dp2px(30)
								- (dataList.get(k) - (rightOneYMax - step3)) * (plotHeight / step3));

						float endX3 = dp2px(50) + timeList.get(k + 1) * minuteWidth;
						float endY3 = (float) (plotHeight + dp2px(30)
								- (dataList.get(k + 1) - (rightOneYMax - step3)) * (plotHeight / step3));

						canvas.drawLine(startX3, startY3, endX3, endY3, paint);

					} else if (i == 2) {
						// Same mapping for the second right axis; groups beyond index 2 never
						// match any branch.
						double step4 = 4 * rightTwoScaleSub; // 右侧刻度总和

						float startX4 = dp2px(50) + timeList.get(k) * minuteWidth;
						float startY4 = (float) (plotHeight + dp2px(30)
								- (plotHeight / step4) * (dataList.get(k) - (rightTwoYMax - step4)));

						float endX4 = dp2px(50) + timeList.get(k + 1) * minuteWidth;
						float endY4 = (float) (plotHeight + dp2px(30)
								- (plotHeight / step4) * (dataList.get(k + 1) - (rightTwoYMax - step4)));

						canvas.drawLine(startX4, startY4, endX4, endY4, paint);
					}
				}

			}
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(int dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating; for example, 70dp at
		// density 2.75 becomes 193px.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(int spValue) {
		// Uses scaledDensity, so text sizes follow the user's font-size setting as well as the
		// screen density.
		final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

}
