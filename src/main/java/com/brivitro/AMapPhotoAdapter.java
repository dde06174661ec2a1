/*
 * Supplies the body of an AMap info window that shows a single photo. The constructor inflates the
 * layout once and caches its image view. `setData` puts in a drawable that is already loaded,
 * while `setUri` lets `GlideUtil` load the picture from an address. `getInfoContents` returns this
 * one view for any marker.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.brivitro.utils.GlideUtil;

public class AMapPhotoAdapter implements AMap.InfoWindowAdapter {

    private Context context;

    private View view;
    private ImageView iv_photo;

    public AMapPhotoAdapter(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.popu_photo_map_details_layout, null);
        iv_photo = view.findViewById(R.id.iv_photo);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return view;
    }

    public void setData(GlideDrawable drawable) {
        Log.e("hyj", "getInfoContents: =====>设置内容1");
        iv_photo.setImageDrawable(drawable);
    }

    public void setUri(String uri) {
        GlideUtil.loadImageView(context, uri, iv_photo);
    }
}
