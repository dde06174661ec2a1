/*
 * Supplies AMap info window contents from one inflated layout whose title is set through setData;
 * getInfoWindow returns null, so the map draws its default frame around getInfoContents.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

public class AMapFuelAdapter implements AMap.InfoWindowAdapter{

    private View view;
    private TextView tv_title;
    private Context context;

    public AMapFuelAdapter(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.popu_map_details_layout, null);
        tv_title = view.findViewById(R.id.tv_title);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return view;
    }

    /**
     * Must be called before the window is shown, because getInfoContents returns this same view
     * with whatever title it holds.
     */
    public void setData(String  title) {
        Log.e("zqm", "getInfoContents: =====>设置内容1");
        tv_title.setText(title);
    }
}
