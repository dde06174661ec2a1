// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.TXLiveConstants: only the event codes,
// bundle keys and render values this project's stand-in player uses.
package com.tencent.rtmp;

public class TXLiveConstants {
    /** The play has begun. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** The play has ended. */
    public static final int PLAY_EVT_PLAY_END = 2006;

    /** Bundle key of an event's text. */
    public static final String EVT_MSG = "EVT_MSG";
    /** Bundle key of an event's time (milliseconds since the epoch). */
    public static final String EVT_TIME = "EVT_TIME";

    /** Fits the whole picture in the view. */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
