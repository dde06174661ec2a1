package com.brivitro.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Description: 屏幕工具类
 */
public class ScreenUtils {

    /**
     * Description: 屏幕真实高度（包含状态栏和导航栏）
     * return: the real screen height in pixels, system bars included
     */
    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, which getMetrics would leave out.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Description: px 转 dp
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value; for example, 75 px at density
        // 2.0 gives 37.5 + 0.5, so 38 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
