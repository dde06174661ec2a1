// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.ui.TXCloudVideoView (the view a
// TXLivePlayer renders into). The real one renders decoded video through native code; this one is a
// plain FrameLayout that knows its player and reports the player's state to the host example.
package com.tencent.rtmp.ui;

import android.content.Context;

import com.tencent.rtmp.TXLivePlayer;

import standin.HostView;

public class TXCloudVideoView extends android.widget.FrameLayout implements HostView {
    private TXLivePlayer player;
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Releases the view's rendering; it shows nothing afterwards. */
    public void onDestroy() {
        // Only a flag is set and nothing is released, unlike the real view, which frees its native
        // rendering here.
        destroyed = true;
    }

    /** Stand-in support: called by TXLivePlayer.setPlayerView (null detaches). */
    public void attachPlayer(TXLivePlayer player) {
        this.player = player;
    }

    /** Stand-in support: the player rendering into this view, or null. */
    public TXLivePlayer getPlayer() {
        return player;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder("video view ")
                .append(getWidth()).append('x').append(getHeight());
        if (destroyed) {
            sb.append(" destroyed");
        }
        sb.append("\nplayer: ").append(player == null ? "none" : player.describeState());
        return sb.toString();
    }

    @Override
    public void tapMarker(int index) {
        throw new UnsupportedOperationException("a video view has no markers");
    }

    @Override
    public void tapMap(double latitude, double longitude) {
        throw new UnsupportedOperationException("a video view has no map");
    }
}
