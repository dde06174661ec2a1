/*
 * React Native view manager, "TXPlayerView", that gives every TXCloudVideoView its own
 * TXLivePlayer, stored as the view's plain tag, and routes JS props to that player. Keyed tags on
 * the view hold per-view state: the play position reported with events, and the last full-screen
 * and mute flags, which url and mp4Url reapply before starting playback. Player events reach JS
 * twice, as a global "playEventListener" event and as the view's onCompletion event. Closing or
 * dropping a view stops its player and destroys the view.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.brivitro.utils.ImageUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Map;

/**
 * 功能介绍：腾讯Mp4播放器
 */

public class TXPlayerViewManager extends ViewGroupManager<TXCloudVideoView> implements LifecycleEventListener {
    /**
     * Shared by all views: each createViewInstance overwrites it, and the play listener reads it
     * when an event arrives.
     */
    private ThemedReactContext trContext;
    private String url = "http://vfx.mtime.cn/Video/2019/03/18/mp4/190318214226685784.mp4";

    @Override
    protected TXCloudVideoView createViewInstance(ThemedReactContext reactContext) {
        trContext = reactContext;
        // Registers this manager once per created view; the three host callbacks only log.
        reactContext.addLifecycleEventListener(this);
        final TXCloudVideoView txCloudVideoView = new TXCloudVideoView(reactContext);
        // The position tag must exist before any event, since the listener unboxes it; -1 marks a
        // view that has not been given playPosition.
        txCloudVideoView.setTag(R.id.video_position_id, -1);
        final TXLivePlayer txLivePlayer = new TXLivePlayer(trContext);
        txLivePlayer.setPlayerView(txCloudVideoView);
        txLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                Log.e("hyj", "onPlayEvent: ===>" + i + "," + bundle.toString());
                // Read at event time, so it follows the latest playPosition prop.
                int position = (int) txCloudVideoView.getTag(R.id.video_position_id);
                // The payload is position and event code joined by a comma, e.g. position 3 and
                // code 12 give "3,12".
                trContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("playEventListener", position + "," + i);

                WritableMap event = Arguments.createMap();
                // Sent for every event code, not only at the end of playback, with the code under
                // the key "duration".
                event.putInt("duration", i);
                // Addressed by view id, so only this component's onCompletion handler receives it;
                // the name has to match the one registered in
                // getExportedCustomDirectEventTypeConstants.
                trContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        txCloudVideoView.getId(),
                        "onCompletion",
                        event);
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        Log.e("Hyj", "当前的ID========>" + txCloudVideoView.getId());
        // The plain tag is a separate slot from the keyed tags, so the player and the position
        // live side by side; every prop handler casts this tag back to TXLivePlayer.
        txCloudVideoView.setTag(txLivePlayer);
        return txCloudVideoView;
    }


    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name onCompletion to the JS prop onCompletion, which is what lets
        // receiveEvent reach a JS handler.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onCompletion", MapBuilder.of("registrationName", "onCompletion"));
        return builder.build();
    }


    /**
     * 播放或者暂停
     *
     * @param videoView
     * @param playerState
     */
    @ReactProp(name = "playerState")
    public void playerState(TXCloudVideoView videoView, int playerState) {
        // States: 2 pauses, 3 resumes, 1 only logs, and any other value does nothing.
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        Log.e("hyj", "setPlayIndex: ====>播放" + playerState + " " + videoView);
        if (playerState == 1) {
            Log.e("hyj", "playerState: ====>1");
        } else if (playerState == 2) {
            Log.e("hyj", "playerState: ====>2");

            livePlayer.pause();// 暂停播放


        } else if (playerState == 3) {
            Log.e("hyj", "playerState: ====>3");
            livePlayer.resume();
        }
    }

    //设置是否是全屏的
    @ReactProp(name = "isFullScreen")
    public void isFullScreen(TXCloudVideoView videoView, boolean isFullScreen) {
        Log.e("hyj", "isFullScreen:========>全屏1");
        int position = (int) videoView.getTag(R.id.video_position_id);
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        // Kept on this view for its next url or mp4Url, which repeats the same rotation before it
        // starts.
        videoView.setTag(R.id.video_full_screen_id, isFullScreen);
        // Besides storing the flag, this updates the current player at once; both branches keep
        // render mode 0 and differ only in rotation, 270 for full screen and 0 otherwise.
        if (livePlayer != null) {
            if (isFullScreen) {
                Log.e("hyj", "isFullScreen: " + position + " ========>全屏2");
                livePlayer.setRenderMode(0);

                livePlayer.setRenderRotation(270);

            } else {

                livePlayer.setRenderMode(0);

                livePlayer.setRenderRotation(0);

            }
        }

    }




    @ReactProp(name = "url")
    public void url(TXCloudVideoView videoView, String url) {
        int position = (int) videoView.getTag(R.id.video_position_id);
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        // A null or empty url leaves the current playback untouched.
        if (!TextUtils.isEmpty(url)) {
            // Applies the last mute setting given to this view.
            livePlayer.setMute(Boolean.TRUE.equals(videoView.getTag(R.id.video_mute_id)));
            // Boolean.TRUE.equals treats a missing tag as false, so a view never given
            // isFullScreen plays unrotated.
            if (Boolean.TRUE.equals(videoView.getTag(R.id.video_full_screen_id))) {
                Log.e("hyj", "url:  " + position + "========>全屏2");
                livePlayer.setRenderMode(0);
                livePlayer.setRenderRotation(270);
            } else {
                Log.e("hyj", "url: " + position + "========>全屏1");
                livePlayer.setRenderMode(0);
                livePlayer.setRenderRotation(0);
            }
            // Live FLV is used for live stream URLs here. mp4Url differs only in passing VOD MP4.
            livePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        }
    }


    //走mp4播放地址
    @ReactProp(name = "mp4Url")
    public void mp4Url(TXCloudVideoView videoView, String url) {
        int position = (int) videoView.getTag(R.id.video_position_id);
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        // Same order as url: mute flag, then rotation, then startPlay, here as on-demand MP4.
        if (!TextUtils.isEmpty(url)) {
            livePlayer.setMute(Boolean.TRUE.equals(videoView.getTag(R.id.video_mute_id)));
            if (Boolean.TRUE.equals(videoView.getTag(R.id.video_full_screen_id))) {
                Log.e("hyj", "url:  " + position + "========>全屏2");
                livePlayer.setRenderMode(0);
                livePlayer.setRenderRotation(270);
            } else {
                Log.e("hyj", "url: " + position + "========>全屏1");
                livePlayer.setRenderMode(0);
                livePlayer.setRenderRotation(0);
            }
            livePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_VOD_MP4);
        }
    }

    //播放的位置
    @ReactProp(name = "playPosition")
    public void playPosition(TXCloudVideoView videoView, int playPosition) {
        // Only stored; it labels the events sent to JS and does not change playback.
        videoView.setTag(R.id.video_position_id, playPosition);
    }


    @ReactProp(name = "seek")
    public void seek(TXCloudVideoView videoView, int position) {
        TXLivePlayer mediaPlayer = (TXLivePlayer) videoView.getTag();
        if (mediaPlayer != null) {
            // -1 means no seek, so resetting the prop to -1 leaves the player where it is.
            if (position != -1) {
                mediaPlayer.seek(position);
            }
        }
    }

    // 设置是否静音
    @ReactProp(name = "isMute")
    public void isMute(TXCloudVideoView videoView, boolean isMute) {
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        // Kept on this view and applied on its next url or mp4Url.
        videoView.setTag(R.id.video_mute_id, isMute);
        if (livePlayer != null) {
            Log.e("hyj", "isMute: ====>1" );
            livePlayer.setMute(isMute);
        } else {
            Log.e("hyj", "isMute: ====>2" );
        }
    }


    @ReactProp(name = "snapshot")
    public void snapshot(TXCloudVideoView videoView, boolean snapShot) {
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        if (livePlayer != null) {
            // Only true takes a shot; false does nothing.
            if(snapShot){
                livePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                    @Override
                    public void onSnapshot(Bitmap bmp) {
                        if (bmp != null) {
                            Log.e("hyj", "onSnapshot: ====>截图");
                            // The current time in milliseconds, as a string, is passed along with
                            // the bitmap, so shots taken at different moments get different
                            // values.
                            ImageUtil.saveBitmap(bmp, System.currentTimeMillis() + "");
                        } else {
                            Log.e("hyj", "onSnapshot: ====>为空");
                        }
                    }
                });
            }

        }
    }


    //相当于销毁播放器
    @ReactProp(name = "isClosePlayer")
    public void isClosePlayer(TXCloudVideoView videoView, boolean isClosePlayer) {
        TXLivePlayer livePlayer = (TXLivePlayer) videoView.getTag();
        Log.e("hyj", "=11111111=============>isClosePlayer");
        // Pauses, stops, then destroys the view; the player stays in the tag, so later props still
        // reach the stopped player.
        if (isClosePlayer) {
            Log.e("hyj", "=22222222222=============>isClosePlayer");
            if (livePlayer != null) {
                Log.e("hyj", "=33333333333=============>isClosePlayer");
                livePlayer.pause();// 暂停播放
                livePlayer.stopPlay(true);
                videoView.onDestroy();

            }
        }


    }

    @Override
    public void onHostResume() {
        Log.e("hyj", "==============>onHostResume");
    }

    @Override
    public void onHostPause() {
        Log.e("hyj", "==============>onHostPause");
    }

    @Override
    public void onHostDestroy() {
        Log.e("hyj", "==============>onHostDestroy");
    }

    @Override
    public void onDropViewInstance(TXCloudVideoView view) {
        // Called when React removes the view; it stops the player and destroys the view as
        // isClosePlayer does, without the pause, so this happens even if isClosePlayer was never
        // set.
        super.onDropViewInstance(view);
        TXLivePlayer livePlayer = (TXLivePlayer) view.getTag();
        Log.e("hyj", "清除了==============>onDropViewInstance");
        livePlayer.stopPlay(true);
        view.onDestroy();
    }


    @Override
    public String getName() {
        // The name JS uses to look up this native component.
        return "TXPlayerView";
    }

}
