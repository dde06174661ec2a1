/*
 * React Native module named "ScreenModule" whose getRealMetricsHeight reports the screen's real
 * height to JS in dip, through a callback invoked once with the converted value.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.utils.ScreenUtils;

/**
 * 功能介绍：屏幕适配
 */

public class ScreenModuleManager  extends ReactContextBaseJavaModule {

    private Context context;

    public static ReactApplicationContext app;

    public ScreenModuleManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Static, so it points to the context of the most recently built module.
        this.app = reactContext;

    }

    @ReactMethod
    public void getRealMetricsHeight(Callback callback) {
        Log.e("hyj", "getRealMetricsHeight: " );
        int height = ScreenUtils.getRealHeight(context);
        int dip = ScreenUtils.px2dip(context, height);
        Log.e("hyj", "getRealMetricsHeight: "+dip );
        callback.invoke(dip);
    }



    @Override
    public String getName() {
        return "ScreenModule";
    }
}
