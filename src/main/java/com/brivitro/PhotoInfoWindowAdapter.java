/*
 * Supplies the Google Maps info window for a marker as one inflated layout holding a photo loaded
 * with Glide. setData stores the entity to show and starts a load. If that load is still the
 * latest when it finishes, its image goes into the ImageView and the marker's window is reopened.
 * getInfoWindow reads the stored entity, starts another load of the same URL and returns the
 * shared view, so setData has to run before the map asks for the window.
 */
package com.brivitro;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PhotoInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private AlarmPopuWindowsEntity data;
    private Context context;
    private ImageView iv_photo;
    private View view;
    // Counts setData calls, so that only the latest one's load shows its picture.
    private int loads;

    public PhotoInfoWindowAdapter(Context context) {
        this.context = context;
        // Inflated once without a parent and reused for every marker, so all windows share this
        // ImageView.
        view = LayoutInflater.from(context).inflate(R.layout.popu_photo_map_details_layout, null);
        iv_photo = view.findViewById(R.id.iv_photo);
    }


    public void setData(AlarmPopuWindowsEntity data, final Marker marker) {
        Log.e("hyj", "渲染getInfoWindow: ====>1");
        this.data = data;
        // Tags this load with its call number: three quick calls tag 1, 2 and 3, and only the load
        // tagged 3 still matches loads when it finishes.
        final int load = ++loads;
        Glide.
                with(context)
                .load(data.getImgURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.pic_placeholder_fail)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Log.e("hyj", "渲染getInfoWindow: ====>设置了1");
                        // A load for an earlier marker that finishes late is dropped, so it cannot
                        // reopen that marker's window over the latest one.
                        if (load != loads) {
                            return;
                        }
                        iv_photo.setImageDrawable(drawable);
                        // Reopening makes the map render the window again, this time with the
                        // picture.
                        marker.showInfoWindow();
                    }

                });
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        Log.e("hyj", "渲染getInfoWindow: ====>2");
        // DiskCacheStrategy.ALL lets this repeat load of the URL fetched in setData come from
        // Glide's cache.
        Glide.
                with(context)
                .load(data.getImgURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.pic_placeholder_fail)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        Log.e("hyj", "渲染getInfoWindow: ====>设置了2");
                        // Unlike setData, this does not call showInfoWindow, which would make the
                        // map call getInfoWindow again and start yet another load.
                        iv_photo.setImageDrawable(drawable);
                    }

                });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        Log.e("hyj", "渲染getInfoWindow: ====>3");
        return view;
    }
}
