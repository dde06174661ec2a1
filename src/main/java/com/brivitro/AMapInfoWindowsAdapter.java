/*
 * Supplies the body of an AMap info window for an alarm marker. The constructor inflates one
 * layout and caches its views, `setData` fills them from an alarm entity, and `getInfoContents`
 * returns that same view for every marker. Because `getInfoWindow` returns null, the map draws its
 * own frame around these contents.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.brivitro.utils.AlarmTypeUtils;

public class AMapInfoWindowsAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    private View view;
    private ImageView iv_alarm_type;
    private ImageView iv_device_type;
    private TextView tv_id;
    private TextView tv_time;
    private TextView tv_alarm_name;
    private TextView tv_address;

    public AMapInfoWindowsAdapter(Context context) {
        this.context = context;
        // Inflated once with no parent, so every marker that uses this adapter shows this single
        // view. Call `setData` before opening a window, or the last entity's data appears.
        view = LayoutInflater.from(context).inflate(R.layout.popu_alarm_map_details_layout, null);
        tv_id = view.findViewById(R.id.tv_id);
        tv_time = view.findViewById(R.id.tv_time);
        tv_alarm_name = view.findViewById(R.id.tv_alarm_name);
        tv_address = view.findViewById(R.id.tv_address);
        iv_alarm_type = view.findViewById(R.id.iv_alarm_type);
        iv_device_type = view.findViewById(R.id.iv_device_type);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return view;
    }

    public void setData(AlarmPopuWindowsEntity entity) {
        Log.e("hyj", "getInfoContents: =====>设置内容1");
        // A vehicle named "Truck" with lock ID "42" is shown as "Truck [42]".
        tv_id.setText(entity.getVehicleName() + " [" + entity.getLockID() + "]");
        tv_time.setText(entity.getShowTime());
        tv_alarm_name.setText(entity.getAlarmName());
        tv_address.setText(entity.getAddress());

        // A show type of 1 picks the event icon set; any other value picks the alarm icon set,
        // both keyed by the alarm code.
        if (entity.getShowType() == 1) {
            AlarmTypeUtils.setEventImg(entity.getAlarmCode(), iv_alarm_type);
        } else {
            AlarmTypeUtils.setAlarmImg(entity.getAlarmCode(), iv_alarm_type);
        }

        AlarmTypeUtils.setDeviceTypeImg(entity.getDeviceType(), iv_device_type);
    }
}
