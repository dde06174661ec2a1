/*
 * Reverse-geocodes a coordinate for JavaScript. googleGeocode converts the point with MarsUtilNew,
 * builds a request URL with GoogleGetAddress, and hands it to DownloadTaskDetailsForActivity
 * together with a main-looper Handler. The handler waits for message code 24 and passes its text,
 * or an empty string, to the JavaScript callback.
 */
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
import com.google.android.gms.maps.model.LatLng;
import com.brivitro.utils.DownloadTaskDetailsForActivity;
import com.brivitro.utils.GoogleGetAddress;
import com.brivitro.utils.MarsUtilNew;
import com.brivitro.utils.Point;

public class GoogleGeocodeModule extends ReactContextBaseJavaModule {
    private DownloadTaskDetailsForActivity dt;
    private Handler handler;
    private String urlStr;
    private LatLng latlng;
    private int parsingcount = 0;


    public GoogleGeocodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @ReactMethod
    public void googleGeocode(double latitude, double longitude, final Callback cb) {
        // A new handler on each call captures this call's callback. getAddress reads the field, so
        // the handler is assigned before getAddress runs.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //24 为地址消息的标识
                if (msg.what == 24){
                    String address = "";
                    // A null or empty result still reaches the callback as an empty string.
                    if(msg.obj != null){
                        address = (String) msg.obj;
                        Log.e("hyj", "获取到地址===============》" + address);
                        if(TextUtils.isEmpty(address)){
                            address = "";
                        }
                    }
                    cb.invoke(address);
                }
            }
        };
        getAddress(latitude, longitude);
    }

    private void getAddress(double latitude, double longitude) {
        // The coordinate is converted before the URL is built, so the request carries the shifted
        // point; longitude is passed before latitude.
        Point point = MarsUtilNew.LatlngToMars("google", longitude, latitude);
        latlng = new LatLng(point.getLat(), point.getLng());
        //  根据经纬度构造地址解析的url，
        urlStr = GoogleGetAddress.getAddressUrl(latlng.latitude, latlng.longitude);

        Log.e("hyj", "getAddress: --->"+ urlStr);
        //采用异步任务发送请求
        dt = new DownloadTaskDetailsForActivity(handler, 24);
        dt.execute(urlStr);

    }
    //坐标转换：从GPS原始坐标转为谷歌地图使用的火星坐标
    private LatLng gpsToGoogle(LatLng sourceLatLng) {
        Point point = MarsUtilNew.LatlngToMars("google", sourceLatLng.longitude, sourceLatLng.latitude);
        sourceLatLng = new LatLng(point.getLat(), point.getLng());
        return sourceLatLng;
    }

    @Override
    public String getName() {
        // The name under which JavaScript finds this module.
        return "GoogleGeocode";
    }
}
