package standin;

/**
 * Stand-in support: what the host example reads from, and does to, a stand-in view (the AMap,
 * Baidu and Google map views and the Tencent video view), in place of a person looking at and
 * touching the real one.
 */
public interface HostView {
    /** What the view shows now: markers, lines, camera and info window, or the player's state. */
    String describe();

    /** Taps the marker at this index (in the order the markers were added). */
    void tapMarker(int index);

    /** Taps the map at this point. */
    void tapMap(double latitude, double longitude);
}
