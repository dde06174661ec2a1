/*
 * Supplies one inflated alarm popup view as the Google Maps info window. The constructor inflates
 * the layout once and caches its child views; setData fills them from an alarm entity, and
 * getInfoWindow hands back that same view for whichever marker is opened. setData must therefore
 * run before the window is shown, and the most recently set data appears on any marker. Because
 * getInfoWindow never returns null, Maps does not fall back to getInfoContents.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brivitro.utils.AlarmTypeUtils;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;
    private View view;

    private TextView tv_id;
    private TextView tv_time;
    private TextView tv_alarm_name;
    private TextView tv_address;
    private ImageView iv_alarm_type;
    private ImageView iv_device_type;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.popu_alarm_map_details_layout, null);

        tv_id = view.findViewById(R.id.tv_id);
        tv_time = view.findViewById(R.id.tv_time);
        tv_alarm_name = view.findViewById(R.id.tv_alarm_name);
        tv_address = view.findViewById(R.id.tv_address);
        iv_alarm_type = view.findViewById(R.id.iv_alarm_type);
        iv_device_type = view.findViewById(R.id.iv_device_type);
    }

    public void setData(AlarmPopuWindowsEntity entity) {
        Log.e("hyj", "getInfoContents: =====>设置内容1");
        // Vehicle name followed by the lock ID in brackets, e.g. name "Truck 7" and ID 1234 give
        // "Truck 7 [1234]".
        tv_id.setText(entity.getVehicleName() + " [" + entity.getLockID() + "]");
        tv_time.setText(entity.getShowTime());
        tv_alarm_name.setText(entity.getAlarmName());
        tv_address.setText(entity.getAddress());
        // Show type 1 picks event icons and any other value picks alarm icons; both are keyed by
        // the same alarm code.
        if (entity.getShowType() == 1) {// 展示事件
            AlarmTypeUtils.setEventImg(entity.getAlarmCode(), iv_alarm_type);
        } else {
            AlarmTypeUtils.setAlarmImg(entity.getAlarmCode(), iv_alarm_type);
        }
        AlarmTypeUtils.setDeviceTypeImg(entity.getDeviceType(), iv_device_type);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Log.e("hyj", "getInfoContents: =====>获取内容2");
        // The marker argument is ignored; every marker gets the one cached view.
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.e("hyj", "getInfoContents: =====>显示内容3");
        return null;
    }

}
