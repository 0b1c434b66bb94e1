/*
 * Plays clips through engines from PlayerFactory and records the state codes they send to a
 * handler added to the shared EventHandler. The first test plays a local temp file. Its duration
 * and size are registered with Robolectric's metadata shadow, and the test advances the main
 * looper's clock to get through play, pause, resume and end. The second test uses the engine built
 * on Android's MediaPlayer with an http URL. It calls the size and buffering callbacks by hand and
 * checks that a buffering update does not restart a paused clip. Messages reach the handler only
 * when the main looper runs, so waitFor keeps idling it until a condition holds.
 */
package com.bririrex.app.sdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.videolan.libvlc.EventHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.phone.PhoneSurface;

/**
 * A downloaded clip plays through the local player engine (the one LocalPlayerActivity takes
 * first), which reports its state on the app's player event bus: 260 playing, 261 paused, 265 end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSurface.class)
public class LocalPlaybackTest {
    /**
     * Collects each message's what on the main thread. A test clears it before waiting for a code
     * to appear again.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    /**
     * Bound to the main looper, so it sees messages only when the test idles that looper.
     */
    private final Handler bus = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            events.add(msg.what);
        }
    };
    private File clip;

    @Before
    public void setUp() throws Exception {
        clip = File.createTempFile("clip", ".mp4");
        // The 4096 zero bytes are only file content. The 3000 ms duration and the 640x360 size
        // come from the metadata registered for this path.
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // Added before each test and removed after it, so one test's handler cannot collect
        // another test's events.
        EventHandler.getInstance().addHandler(bus);
    }

    @After
    public void tearDown() {
        EventHandler.getInstance().removeHandler(bus);
        clip.delete();
    }

    /**
     * Each round idles the main looper and then sleeps 20 ms, so messages posted by player threads
     * get a chance to arrive. It fails with "timed out" after 10 seconds of wall time.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void localClipPlaysPausesAndEnds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        SurfaceView view = new SurfaceView(activity);
        layout.addView(view);
        activity.setContentView(layout);
        AbsMediaPlayer player = PlayerFactory.createPlayer(view, activity, 4, false);
        player.restart();

        player.play("file://" + clip.getAbsolutePath(), 2);

        waitFor(() -> events.contains(260));
        assertEquals(PlayerState.PLAYER_PLAYING, player.getState());
        assertEquals(3000, player.getDuration());
        assertEquals(640, player.getVideoWidth());

        // Advances the clock by 1 second before pausing, so the position checked below is at least
        // 1000 and under the 3000 ms duration.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        player.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains(261));
        assertEquals(PlayerState.PLAYER_PAUSE, player.getState());
        long position = player.getCurrentPosition();
        assertTrue(position >= 1000 && position < 3000);

        events.clear();
        player.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains(260));
        // Three more simulated seconds take playback past the end, after which code 265 must
        // arrive.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        waitFor(() -> events.contains(265));
        player.release();
    }

    @Test
    public void streamedClipPausedByTheUserStaysPausedWhenMoreOfItBuffers() throws Exception {
        String url = "http://127.0.0.1:1/DCIM/clip.mp4";
        // Registers a 60-second clip with no preparation delay for this URL with the MediaPlayer
        // shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        SurfaceView view = new SurfaceView(activity);
        layout.addView(view);
        activity.setContentView(layout);
        // the phone's own player, which plays a camera's recordings over http
        NativeMediaPlayer player = (NativeMediaPlayer) PlayerFactory.createPlayer(view, activity, 2, false);
        player.restart();
        player.play(url, 1);
        // Playback waits in PLAYER_PREPARED until the size callback below arrives.
        waitFor(() -> player.getState() == PlayerState.PLAYER_PREPARED);
        // the phone's decoder tells the picture's size, and the clip plays
        player.videoSizeHandler.onVideoSizeChanged(player.mediaPlayer, 640, 360);
        waitFor(() -> events.contains(260));

        player.pause();
        // the phone reports more of the clip buffered
        player.bufferingHandler.onBufferingUpdate(player.mediaPlayer, 50);
        ShadowLooper.idleMainLooper();
        // The buffering update must not start the paused player again, and the state must stay
        // PLAYER_PAUSE.
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(PlayerState.PLAYER_PAUSE, player.getState());
        player.release();
    }
}
