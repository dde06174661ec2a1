package com.brivitro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.brivitro.utils.BaiduGetAddress;
import com.brivitro.utils.DownloadTaskDetailsForActivity;
import com.brivitro.utils.Gps;
import com.brivitro.utils.PositionUtil;

/**
 * Native module "BaiduGeocode". It converts a GPS coordinate to BD-09 and asks Baidu's
 * reverse-geocoding service for its address asynchronously, then returns the result to
 * JavaScript through the callback ("" when there is none).
 */
public class BaiduGeocodeModule extends ReactContextBaseJavaModule {
    private DownloadTaskDetailsForActivity dt;
    private Handler handler;
    private String urlStr;

    public BaiduGeocodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void baiduGeocode(double latitude, double longitude, final Callback cb) {
        // A new handler per call, bound to this call's callback, as in GoogleGeocodeModule.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 24 marks the address message
                if (msg.what == 24) {
                    String address = "";
                    // A null or empty result is passed on as "".
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
                        address = (String) msg.obj;
                    }
                    cb.invoke(address);
                }
            }
        };
        getAddress(latitude, longitude);
    }

    private void getAddress(double latitude, double longitude) {
        // GPS (WGS-84) to GCJ-02 to BD-09, as the Baidu map views do; outside China the point
        // is used as is.
        double lat = latitude;
        double lng = longitude;
        // Null here means the point is used unconverted, as the comment above says.
        Gps gcj = PositionUtil.gps84_To_Gcj02(latitude, longitude);
        if (gcj != null) {
            Gps bd = PositionUtil.gcj02_To_Bd09(gcj.getWgLat(), gcj.getWgLon());
            lat = bd.getWgLat();
            lng = bd.getWgLon();
        }
        // The URL carries the BD-09 coordinates when there was a conversion.
        urlStr = BaiduGetAddress.getAddressUrl(lat, lng);
        Log.e("hyj", "getAddress: --->" + urlStr);
        // This 24 must stay equal to the what checked in handleMessage, or the callback never
        // runs.
        dt = new DownloadTaskDetailsForActivity(handler, 24);
        dt.execute(urlStr);
    }

    @Override
    public String getName() {
        return "BaiduGeocode";
    }
}
