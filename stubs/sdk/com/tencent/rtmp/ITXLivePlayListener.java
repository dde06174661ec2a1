// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.ITXLivePlayListener (the player's event
// callback). The real SDK is not served by any registry and plays through native code.
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Receives the player's events ({@link TXLiveConstants}.PLAY_EVT_*) and its network status.
 */
public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
