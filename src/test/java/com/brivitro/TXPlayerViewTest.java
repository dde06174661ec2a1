/*
 * Robolectric tests of the TXPlayerView component, where props sent through Host drive the
 * TXLivePlayer of the rendered TXCloudVideoView. The assertions read the player's url, play type,
 * mute, rotation, seek and stop state. setUp renders a muted full-screen view before any url, so
 * the tests can check that earlier settings apply once play starts. set() sends one update of
 * key-value pairs, and events sent to JavaScript are read from host.log after setUp empties it.
 */
package com.brivitro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.brivitro.host.Host;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** TXPlayerView (TXPlayerViewManager) on the Tencent player stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TXPlayerViewTest {
    private static final String LIVE = "rtmp://live.example.test/app/stream1";
    private static final String MP4 = "http://vod.example.test/video/clip.mp4";

    /**
     * Rebuilt for each test by setUp.
     */
    private Host host;
    private View view;
    private TXLivePlayer player;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // Mute, full screen and playPosition are given before any url.
        view = host.render("TXPlayerView", JavaOnlyMap.of("isMute", true, "isFullScreen", true,
                "playPosition", 3.0), 320, 180);
        player = ((TXCloudVideoView) Host.standIn(view)).getPlayer();
        // Drops what the first render logged, so each test sees only its own events.
        host.log.clear();
    }

    private void set(Object... props) {
        // Alternating keys and values, sent as a single update.
        host.update(view, JavaOnlyMap.of(props));
    }

    @Test
    public void playsLiveWithEarlierSettingsPausesResumesAndStopsWhenDropped() {
        set("url", LIVE);
        assertEquals(LIVE, player.getUrl());
        // A url plays as type 1; mp4Url gives type 4.
        assertEquals(1, player.getPlayType());
        assertTrue(player.isPlaying());
        assertTrue("mute given before url", player.isMute());
        assertEquals(0, player.getRenderMode());
        // Full screen given earlier shows as render rotation 270 once play starts.
        assertEquals("full screen given before url", 270, player.getRenderRotation());
        // Exactly these two events, in this order: a playEventListener device event, then an
        // onCompletion event for this view.
        assertEquals(Arrays.asList(
                "event to JS RCTDeviceEventEmitter.emit(playEventListener, 3,2004)",
                "event to JS RCTEventEmitter.receiveEvent(" + view.getId() + ", onCompletion, {duration=2004})"),
                host.log);
        set("playerState", 2.0);
        // playerState 2 pauses the player, and 3 resumes it.
        assertTrue(player.isPaused());
        set("playerState", 3.0);
        assertTrue(player.isPlaying());
        // Dropping the view stops the player and destroys the video view.
        host.drop(view);
        assertTrue(player.isStopped());
        assertTrue(((TXCloudVideoView) view).isDestroyed());
    }

    /** Mute and full screen belong to the view they were given to, not to a view that plays later. */
    @Test
    public void anotherViewPlaysWithItsOwnMuteAndFullScreen() {
        View other = host.render("TXPlayerView", JavaOnlyMap.of("url", LIVE), 320, 180);
        TXLivePlayer otherPlayer = ((TXCloudVideoView) Host.standIn(other)).getPlayer();
        assertFalse(otherPlayer.isMute());
        assertEquals(0, otherPlayer.getRenderRotation());
    }

    /** mp4Url plays type 4 with the current settings; an empty url changes nothing; seek -1 does not move. */
    @Test
    public void mp4UrlPlaysVodThatSeeksExceptForMinusOne() {
        set("isFullScreen", false, "isMute", false);
        set("mp4Url", MP4);
        assertEquals(4, player.getPlayType());
        assertFalse(player.isMute());
        assertEquals(0, player.getRenderRotation());
        set("url", "");
        // An empty url leaves the mp4 in place rather than replacing it.
        assertEquals(MP4, player.getUrl());
        assertEquals(4, player.getPlayType());
        set("seek", 42.0);
        assertEquals(42, player.getSeekPosition());
        set("seek", -1.0);
        // A seek of -1 is ignored, so the position stays 42.
        assertEquals(42, player.getSeekPosition());
    }

    /** snapshot true saves the view's picture to a file, false does not; isClosePlayer only when true. */
    @Test
    public void snapshotWritesAFileAndClosePlayerStopsOnlyWhenTrue() throws Exception {
        set("url", LIVE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // File names are compared before and after, since the directory may already hold files.
        Set<String> before = files(dir);
        set("snapshot", false);
        assertEquals(before, files(dir));
        set("snapshot", true);
        Set<String> added = files(dir);
        added.removeAll(before);
        assertEquals(1, added.size());
        String name = added.iterator().next();
        // The name is digits only, with a .jpg suffix.
        assertTrue(name, name.matches("\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(new File(dir, name).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(saved);
        // The saved picture has the view's rendered size, 320 by 180.
        assertEquals(320, saved.getWidth());
        assertEquals(180, saved.getHeight());

        host.log.clear();
        set("isClosePlayer", false);
        assertTrue(player.isPlaying());
        set("isClosePlayer", true);
        assertTrue(player.isStopped());
        // Closing also clears the last frame and destroys the view, and sends its own pair of
        // events.
        assertTrue(player.isLastFrameCleared());
        assertTrue(((TXCloudVideoView) view).isDestroyed());
        assertEquals(Arrays.asList(
                "event to JS RCTDeviceEventEmitter.emit(playEventListener, 3,2006)",
                "event to JS RCTEventEmitter.receiveEvent(" + view.getId() + ", onCompletion, {duration=2006})"),
                host.log);
    }

    private static Set<String> files(File dir) {
        String[] names = dir.list();
        // A missing directory lists as null and counts as empty; a new set is returned each time,
        // so the caller can remove from it.
        return names == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(names));
    }
}
