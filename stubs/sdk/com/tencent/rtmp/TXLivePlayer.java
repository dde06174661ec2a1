// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.TXLivePlayer (live and on-demand video
// player). The real SDK is not served by any registry and decodes and renders through native code,
// so this one keeps the player's state (source, play type, paused, seek position, mute, render mode
// and rotation), reports play begin and end to the listener on the main looper as the real player
// does, and takes snapshots by drawing the attached video view.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    /** Snapshot size used when the video view has not been laid out. */
    private static final int DEFAULT_SNAPSHOT_WIDTH = 320;
    private static final int DEFAULT_SNAPSHOT_HEIGHT = 180;

    /** Receives the picture taken by {@link #snapshot}. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXLivePlayListener playListener;

    private String url;
    private int playType = -1;
    private boolean playing;
    private boolean paused;
    private boolean stopped;
    private boolean lastFrameCleared;
    private int seekPosition;
    private boolean mute;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private int renderRotation;
    /** Counts plays, so a begin event of a play that was already replaced is dropped. */
    private int playCount;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    /** Renders into this view; the view learns its player so it can report it. */
    public void setPlayerView(TXCloudVideoView view) {
        if (playerView != null && playerView != view) {
            playerView.attachPlayer(null);
        }
        playerView = view;
        if (view != null) {
            view.attachPlayer(this);
        }
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    /**
     * Starts playing this source; a play already running is replaced.
     *
     * @return 0 when started, -1 for an empty url, -3 for an unknown play type
     */
    public int startPlay(String playUrl, int type) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        if (type < PLAY_TYPE_LIVE_RTMP || type > PLAY_TYPE_LOCAL_VIDEO) {
            return -3;
        }
        url = playUrl;
        playType = type;
        playing = true;
        paused = false;
        stopped = false;
        lastFrameCleared = false;
        seekPosition = 0;
        final int thisPlay = ++playCount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (thisPlay == playCount && playing) {
                    sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "Play begin");
                }
            }
        });
        return 0;
    }

    /**
     * Stops the play and tells the listener it ended.
     *
     * @param clearLastFrame whether the view drops the last picture shown
     * @return 0
     */
    public int stopPlay(boolean clearLastFrame) {
        if (clearLastFrame) {
            lastFrameCleared = true;
        }
        if (playing) {
            playing = false;
            paused = false;
            stopped = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(TXLiveConstants.PLAY_EVT_PLAY_END, "Play end");
                }
            });
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            paused = true;
        }
    }

    public void resume() {
        if (playing) {
            paused = false;
        }
    }

    /** Moves an on-demand play to this time in seconds; a live stream cannot seek. */
    public void seek(int time) {
        if (playing && isVod(playType)) {
            seekPosition = Math.max(0, time);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /** Hands the listener, on the main looper, a picture of the video view (null without one). */
    public void snapshot(final ITXSnapshotListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(drawView());
            }
        });
    }

    private Bitmap drawView() {
        TXCloudVideoView view = playerView;
        if (view == null) {
            return null;
        }
        int width = view.getWidth() > 0 ? view.getWidth() : DEFAULT_SNAPSHOT_WIDTH;
        int height = view.getHeight() > 0 ? view.getHeight() : DEFAULT_SNAPSHOT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A video surface is black where no picture is drawn.
        canvas.drawColor(Color.BLACK);
        view.draw(canvas);
        return bitmap;
    }

    private void sendEvent(int event, String message) {
        if (playListener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_MSG, message);
        bundle.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        playListener.onPlayEvent(event, bundle);
    }

    private static boolean isVod(int type) {
        return type == PLAY_TYPE_VOD_FLV || type == PLAY_TYPE_VOD_HLS
                || type == PLAY_TYPE_VOD_MP4 || type == PLAY_TYPE_LOCAL_VIDEO;
    }

    // Read by the host example (stand-in support).

    public boolean isPlaying() {
        return playing && !paused;
    }

    public String getUrl() {
        return url;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isLastFrameCleared() {
        return lastFrameCleared;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public boolean isMute() {
        return mute;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getRenderRotation() {
        return renderRotation;
    }

    /** The player's state in a few words: idle, playing, paused or stopped, and its source. */
    public String describeState() {
        String state = playing ? (paused ? "paused" : "playing") : (stopped ? "stopped" : "idle");
        StringBuilder sb = new StringBuilder(state);
        if (url != null) {
            sb.append(' ').append(typeName(playType)).append(" (type ").append(playType).append(") ")
                    .append(url);
        }
        sb.append("\nseek=").append(seekPosition).append("s mute=").append(mute)
                .append(" renderMode=").append(renderMode)
                .append(" rotation=").append(renderRotation);
        if (lastFrameCleared) {
            sb.append(" lastFrameCleared");
        }
        return sb.toString();
    }

    private static String typeName(int type) {
        switch (type) {
            case PLAY_TYPE_LIVE_RTMP:
                return "live RTMP";
            case PLAY_TYPE_LIVE_FLV:
                return "live FLV";
            case PLAY_TYPE_VOD_FLV:
                return "VOD FLV";
            case PLAY_TYPE_VOD_HLS:
                return "VOD HLS";
            case PLAY_TYPE_VOD_MP4:
                return "VOD MP4";
            case PLAY_TYPE_LIVE_RTMP_ACC:
                return "live RTMP ACC";
            case PLAY_TYPE_LOCAL_VIDEO:
                return "local video";
            default:
                return "unknown";
        }
    }
}
