/*
 * Gives Google Maps one pre-inflated view as every marker's info window; setData changes its only
 * text. Since getInfoWindow returns that view for any marker, each window shows the text set last,
 * and getInfoContents is consulted only when getInfoWindow returns null.
 */
package com.brivitro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class FuelInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;

    private View view;

    private TextView tv_title;

    public FuelInfoWindowAdapter(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.popu_map_details_layout,null);
        tv_title = view.findViewById(R.id.tv_title);
    }

    public void setData(String content){
        tv_title.setText(content);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
