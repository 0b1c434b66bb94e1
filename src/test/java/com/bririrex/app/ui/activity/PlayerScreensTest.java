/*
 * Robolectric tests that open the live, local and network player activities and check playback
 * state, the controls' layout and colours, and the screens or dialogs each button opens. They run
 * against the camera from CameraStandIn and the cloud server from StandInCloud. startStandIns sets
 * a Robolectric property and starts both once. startApp puts the camera in Wi-Fi reach, boots the
 * SDK, mounts external storage and resets the camera's play mode before each test. closeScreens
 * detaches the camera and tears down every activity the test opened, which is why openLive and
 * open record each controller. The private waitFor runs the main looper every 50 ms until a
 * condition holds, and the layout checks compare positions taken with getLocationOnScreen or
 * getLocationInWindow.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.player.LiveMediaController;
import com.bririrex.app.ui.widget.TimeSeekbar;
import com.bririrex.app.ui.widget.coverflow.CoverFlow;
import com.lorsavex.sdk.api.ICommonLivePlayer;
import com.lorsavex.sdk.api.ILivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.phone.PhoneSurface;
import stub.phone.PhoneVideoFrames;
import stub.phone.PhoneWifi;

/**
 * The player screens as the app opens them: the live view of the connected camera with its
 * snapshot and its recordings on the timeline, the local player with a downloaded clip and the
 * network player with a clip from the cloud, against the camera and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWifi.class, PhoneSurface.class})
public class PlayerScreensTest {
    // SDK booted anew before each test; tests read its context, configManager and userTracker.
    private SdkManager sdk;
    // Camera handle whose settings and media fields startApp resets and tests read back, to see
    // what the player asked of the camera.
    private CameraServer camera;
    // Every controller built by openLive or open, so closeScreens can take each one down after the
    // test.
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // A gallery tells its listener of a selection only when it changes, as on a phone;
        // Robolectric's own tells it on every call, and the live view's thumbnail strip would then
        // select its live item over and over.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Both are started once for the class. CameraStandIn.get is also called from startApp, and
        // its result here is unused.
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        // The PhoneWifi shadow puts the camera's network in reach of the application before the
        // SDK boots.
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        // READ_PHONE_STATE is granted so the TelephonyManager whose device id is set below can be
        // read by the app.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0022");
        // Mounted external storage, so the device folders from StoragePaths where clips and photos
        // are written count as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        camera = CameraStandIn.get();
        camera.settings.put("default_user", "null");
        // Resets play mode and time, since tests assert "live" at start and "playback" with a time
        // after a drag.
        camera.media.playMode = "live";
        camera.media.playTime = "";
    }

    @After
    public void closeScreens() {
        // The camera leaves first, then each opened screen is paused, stopped and destroyed. A
        // RuntimeException from one that has already finished is swallowed so the rest are still
        // taken down.
        CameraStandIn.leave();
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
    }

    @Test
    public void connectedCameraPlaysLiveInTheLiveView() {
        // connect returns the DeviceInfo whose uuid and bssid openLive passes to the screen.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);

        // The screen waits for the picture until the player reports it.
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING
                && live.loadingView.getVisibility() == View.GONE, 20000);
        // The screen plays the device's RTSP URL, the camera stays in live mode, and the
        // controller's playState reads 1 while live; the playback test expects 2.
        assertEquals(dev.getRtspUrl(), live.mediaUrl);
        assertEquals("live", camera.media.playMode);
        assertEquals(1, ((LiveMediaController) live.mediaController).playState);

        // a tap on the picture brings up the control panel, with no message line on it
        View picture = live.frameSurfaceView.getContentView();
        // A down then an up at (10, 10) make a tap on the picture.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, live.mediaController.rootView.getVisibility());
        org.junit.Assert.assertFalse(live.mediaController.rootView.findViewById(R.id.player_bottombar_msg_framelayout).isShown());
        // its Snapshot and camera settings buttons show, and the operation bar's buttons
        for (int id : new int[] { R.id.livevideo_tool_fullscreen, R.id.controller_enter_album, R.id.btn_clip,
                R.id.btn_time_line, R.id.btn_more_action, R.id.btn_share_device, R.id.btn_share, R.id.btn_shutter,
                R.id.player_bottombar_lock_imageview, R.id.layout_playback_cur_name_back }) {
            // Each id must be an ImageView with a drawable set.
            assertNotNull(((ImageView) live.mediaController.rootView.findViewById(id)).getDrawable());
        }
        // its texts and the preview of what plays read light on the video
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After 1 s of idling, the latest popup window is the seek preview shown with the panel.
        View preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View text : new View[] { live.mediaController.rootView.findViewById(R.id.controller_title_text),
                preview.findViewById(R.id.seek_preview_text) }) {
            // A luminance above 0.5 is taken as light text.
            assertTrue(Color.luminance(((TextView) text).getCurrentTextColor()) > 0.5f);
        }

        // its more actions sit at the bottom, and Cancel closes them
        live.mediaController.rootView.findViewById(R.id.btn_more_action).performClick();
        // The more-actions dialog is a PopupWindow; its retry button must lie lower on screen than
        // half the popup's content height.
        waitFor(() -> live.mediaController.dialog.isShowing(), 10000);
        View more = live.mediaController.dialog.getContentView();
        int[] retry = new int[2];
        more.findViewById(R.id.btn_retry).getLocationOnScreen(retry);
        assertTrue(retry[1] > more.getHeight() / 2);

        more.findViewById(R.id.btn_cancel).performClick();
        org.junit.Assert.assertFalse(live.mediaController.dialog.isShowing());

        // its share button opens the camera's share dialog: the switch says what it does, and the
        // switch's icon and the shared icon stand in their rows, above the WeChat and Weibo rows
        live.mediaController.rootView.findViewById(R.id.btn_share).performClick();
        // The share dialog is the latest Dialog; its layout is awaited through the height of the
        // first share row.
        Dialog share = ShadowDialog.getLatestDialog();
        waitFor(() -> share.findViewById(R.id.we_chat_friends).getHeight() > 0, 10000);
        assertTrue(((TextView) share.findViewById(R.id.share_switch)).getText().length() > 0);
        int[] icon = new int[2];
        int[] sw = new int[2];
        int[] friends = new int[2];
        share.findViewById(R.id.share_switch_icon).getLocationOnScreen(icon);
        share.findViewById(R.id.share_switch).getLocationOnScreen(sw);
        share.findViewById(R.id.we_chat_friends).getLocationOnScreen(friends);
        // The switch icon's top must fall within the switch's vertical span and above the first
        // share row; the same array is then reused for the background icon.
        assertTrue(icon[1] >= sw[1] && icon[1] < sw[1] + share.findViewById(R.id.share_switch).getHeight());
        assertTrue(icon[1] < friends[1]);
        share.findViewById(R.id.backgroud_icon).getLocationOnScreen(icon);
        assertTrue(icon[1] < friends[1]);
        // and its share, WeChat and Weibo icons show a picture
        for (int id : new int[] { R.id.share_enable_icon, R.id.share_friends_icon, R.id.share_weibo_icon }) {
            assertNotNull(((ImageView) share.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void snapshotFromTheLiveViewLandsInTheAlbum() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        // The photo count before the click, so the wait below notices any new file.
        File[] before = photos(dev);

        // A click on this id's button takes the snapshot the rest of the test follows.
        live.mediaController.rootView.findViewById(R.id.livevideo_tool_fullscreen).performClick();

        // AtomicInteger lets the lambda record the difference, since lambdas capture only
        // effectively final locals.
        AtomicInteger added = new AtomicInteger();
        waitFor(() -> {
            File[] now = photos(dev);
            added.set(now.length - before.length);
            return added.get() > 0;
        }, 20000);
        File photo = newest(photos(dev));
        // The newest local photo must have a file of the same name and length in the camera's
        // sd/photo folder.
        File onCamera = new File(new File(camera.sd, "photo"), photo.getName());
        assertTrue(onCamera.isFile());
        // The album record is awaited separately, since it can appear after the file does.
        waitFor(() -> sdk.configManager.photoDao.find(photo.getAbsolutePath(), false) != null, 10000);
        PhotoItem item = sdk.configManager.photoDao.find(photo.getAbsolutePath(), false);
        assertEquals(photo.getName(), item.name);
        assertEquals(onCamera.length(), photo.length());
        // the line that says so reads light on the video, under the status row
        TextView alert = (TextView) live.findViewById(R.id.player_top_alert);
        waitFor(() -> alert.isShown(), 10000);
        assertTrue(Color.luminance(alert.getCurrentTextColor()) > 0.5f);
        int[] status = new int[2];
        int[] line = new int[2];
        live.findViewById(R.id.playerinfo).getLocationOnScreen(status);
        alert.getLocationOnScreen(line);
        // The alert's top must be at or below the status row's bottom.
        assertTrue(line[1] >= status[1] + live.findViewById(R.id.playerinfo).getHeight());
        // and above the first row of the panel a tap shows
        showControls(live);
        waitFor(() -> live.mediaController.rootView.isShown(), 10000);
        int[] row = new int[2];
        live.mediaController.rootView.findViewById(R.id.livevideo_tool_fullscreen).getLocationOnScreen(row);
        // The panel's first row must start at or below the alert's bottom.
        assertTrue(row[1] >= line[1] + alert.getHeight());
    }

    @Test
    public void playbackShowsTheRecordingsOnTheTimelineAndPlaysOne() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        LiveMediaController controller = (LiveMediaController) live.mediaController;
        TimeSeekbar timeline = (TimeSeekbar) controller.seekBar;

        // The heartbeat service the live view started at the join asks the camera for its recordings.
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]);
        // The timeline's maximum is the number of recordings times LOOP_LENGTH, and progress 0
        // maps to the first recording's start.
        int total = MediaFiles.LOOP.length * MediaFiles.LOOP_LENGTH;
        waitFor(() -> timeline.getMax() == total && timeline.isEnabled(), 20000);
        assertEquals(first, timeline.getTimeByProgress(0));
        // The camera serves thumbnails: they come onto the strip above the timeline.
        CoverFlow strip = (CoverFlow) controller.rootView.findViewById(R.id.coverflow);
        // ThumbInfo times are compared in milliseconds. With a first start of 1000 s, at is (1000
        // + 30) × 1000 = 1 030 000.
        long at = (first + 30) * 1000L;
        // Each recordings list the camera sends (several as the view starts) has the thumbnails read
        // again, and the strip follows a drag only when no such reading runs (setTimeText).
        ThumbManager thumbs = sdk.userTracker.getThumbManager(dev);
        waitFor(() -> {
            // The scan ends early while thumbs.updating is set, so a match counts only when no
            // reading is running.
            for (int i = 0; i < strip.getCount() && !thumbs.updating; i++) {
                if (((ThumbInfo) strip.getItemAtPosition(i)).time == at) {
                    return true;
                }
            }
            return false;
        }, 20000);

        // The user brings the controls up and drags the timeline 30 s into the first recording;
        // the strip picks the thumbnail of that time, and a tap on it plays from there. A drag
        // during a reading that a later recordings list started is not followed: the user drags again.
        showControls(live);
        assertTrue(controller.isShowing());
        // The listener is called directly in a user drag's order: start, progress 30 with fromUser
        // true, then stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(timeline).getOnSeekBarChangeListener();
        AtomicInteger polls = new AtomicInteger();
        waitFor(() -> {
            if (strip.getSelectedItem() != null && ((ThumbInfo) strip.getSelectedItem()).time == at) {
                return true;
            }
            // about once a second, with the controls brought up again if they went
            if (polls.getAndIncrement() % 20 == 0) {
                if (!controller.isShowing()) {
                    showControls(live);
                }
                drag.onStartTrackingTouch(timeline);
                timeline.setProgress(30);
                drag.onProgressChanged(timeline, 30, true);
                drag.onStopTrackingTouch(timeline);
            }
            return false;
        }, 30000);
        // A tap on the selected thumbnail starts playback from its time.
        strip.performItemClick(strip.getSelectedView(), strip.getSelectedItemPosition(), strip.getSelectedItemId());

        waitFor(() -> controller.playState == 2 && timeline.isEnabled(), 20000);
        assertEquals("playback", camera.media.playMode);
        // The camera receives the start time as seconds in text, the first start plus the 30
        // dragged.
        assertEquals(first + 30, Long.parseLong(camera.media.playTime));
        // the player reports the recording buffered, as the screen reads it: no "Buffering…" stays over it
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING
                && live.loadingView.getVisibility() == View.GONE, 10000);
        // while it plays, the timeline brought up again shows its thumb moving on with the play time
        showControls(live);
        // Over 4 s of idling, the thumb must advance by more than one step.
        int from = timeline.getProgress();
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertTrue(from + " -> " + timeline.getProgress(), timeline.getProgress() > from + 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void downloadedClipPlaysInTheLocalPlayerWithTimeMoving() throws Exception {
        // Writes an 8192-byte clip into the folder StoragePaths gives for no device. Its metadata
        // is supplied through ShadowMediaMetadataRetriever, and the 60 000 ms duration is what the
        // total time shows as "01:00".
        File dir = new File(StoragePaths.getDeviceDir((DeviceInfo) null, 0));
        dir.mkdirs();
        File clip = new File(dir, "20240501_090000_F.mp4");
        Files.write(clip.toPath(), new byte[8192]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        Intent intent = new Intent();
        // The clip list goes under "extra" and the index to play first under "position".
        intent.putExtra("extra", new String[]{clip.getAbsolutePath()});
        intent.putExtra("position", 0);

        LocalPlayerActivity local = open(LocalPlayerActivity.class, intent);
        waitFor(() -> local.player.getState() == PlayerState.PLAYER_PLAYING, 10000);
        assertEquals("file://" + clip.getAbsolutePath(), local.mediaUrl);

        showControls(local);
        TextView time = (TextView) local.mediaController.rootView.findViewById(R.id.time__text);
        TextView total = (TextView) local.mediaController.rootView.findViewById(R.id.total_time_text);
        // The time is read after 1.5 s and again after 4 s. Text in the same mm:ss form compares
        // in time order, for example "00:01" < "00:04".
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        String earlier = time.getText().toString();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        String later = time.getText().toString();
        assertEquals("01:00", total.getText().toString());
        assertTrue(earlier + " -> " + later, later.compareTo(earlier) > 0);
        // its texts read light on the video, and its share, cut and delete buttons show
        for (int id : new int[] { R.id.time__text, R.id.livevideo_filename_textview, R.id.livevideo_tool_back }) {
            assertTrue(Color.luminance(((TextView) local.mediaController.rootView.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        for (int id : new int[] { R.id.share_button, R.id.crop_button, R.id.delete_button, R.id.pre_image,
                R.id.next_image, R.id.player_bottombar_lock_imageview, R.id.livevideo_tool_fullscreen }) {
            assertNotNull(((ImageView) local.mediaController.rootView.findViewById(id)).getDrawable());
        }
        assertNotNull(((ImageView) local.findViewById(R.id.player_mapview_more)).getDrawable());
        assertTrackShowsOnThePicture(local);
        // The two layout helpers check the seek track's colour and where the shown controls sit
        // over the picture.
        assertControlsInRowsAtThePicturesTopAndFoot(local);
    }

    @Test
    public void cloudClipPlaysInTheNetworkPlayerThroughTheCacheProxy() throws Exception {
        // A clip uploaded to the cloud, fetched under its file host's name (the tests' hosts file
        // gives that name to this machine).
        HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInCloud.server.port()
                + "/video/clip-0022.mp4").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(new byte[65536]);
        }
        assertEquals(200, upload.getResponseCode());
        String url = "http://cdn.cloud-stand-in.com:" + StandInCloud.server.port() + "/cdn/clip-0022.mp4";
        Intent intent = new Intent();
        intent.putExtra("extra_video_URL", url);

        NetworkPlayerActivity network = open(NetworkPlayerActivity.class, intent);
        waitFor(() -> network.player.getState() == PlayerState.PLAYER_PLAYING, 60000);
        // The player is given the cache's local address on its own port, followed by a slash and
        // the original URL.
        assertEquals("http://127.0.0.1:" + network.videoCache.getPort() + "/" + url, network.getStreamUrl());
        // The position must grow over 2 s of idling.
        long earlier = network.player.getCurrentPosition();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(network.player.getCurrentPosition() > earlier);
    }

    @Test
    @Config(shadows = PhoneVideoFrames.class)
    public void cloudClipInTheNetworkPlayerHasItsLengthAndNoLoadingOverlay() throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInCloud.server.port()
                + "/video/clip-0025.mp4").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            // MediaFiles.mp4 builds a 640×360 file with a 25 000 ms length, which the player must
            // report as its duration once the loading view is gone.
            out.write(MediaFiles.mp4(640, 360, 25000, new byte[32768]));
        }
        assertEquals(200, upload.getResponseCode());
        Intent intent = new Intent().putExtra("extra_video_URL",
                "http://cdn.cloud-stand-in.com:" + StandInCloud.server.port() + "/cdn/clip-0025.mp4");

        NetworkPlayerActivity network = open(NetworkPlayerActivity.class, intent);
        waitFor(() -> network.player.getState() == PlayerState.PLAYER_PLAYING
                && network.loadingView.getVisibility() == View.GONE, 60000);
        assertEquals(25000, network.player.getDuration());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void afterATimelineDragTheSavedLineAndTheSeekLabelStayClearOfThePanel() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        LiveMediaController controller = (LiveMediaController) live.mediaController;
        TimeSeekbar timeline = (TimeSeekbar) controller.seekBar;
        waitFor(() -> timeline.getMax() > 0 && timeline.isEnabled(), 20000);
        // The snapshot click makes the alert line show, which the panel must then stay below.
        controller.rootView.findViewById(R.id.livevideo_tool_fullscreen).performClick();
        View alert = live.findViewById(R.id.player_top_alert);
        waitFor(alert::isShown, 20000);

        // a drag on the timeline locks the panel: its rows start under the status band and the line
        showControls(live);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(timeline).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(timeline);
        timeline.setProgress(30);
        drag.onProgressChanged(timeline, 30, true);
        drag.onStopTrackingTouch(timeline);
        // Each poll idles 100 ms so the panel's layout can settle, until its root sits at top 0.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return controller.rootView.getTop() == 0;
        }, 10000);
        Rect line = rectOf(alert);
        Rect status = rectOf(live.findViewById(R.id.playerinfo));
        for (int id : new int[] { R.id.controller_title_text, R.id.livevideo_tool_fullscreen, R.id.controller_time_text }) {
            Rect control = rectOf(controller.rootView.findViewById(id));
            // Each control must start at or below the alert's bottom, and the alert must start at
            // or below the status band's bottom; rectOf also requires each view to be shown.
            assertTrue(control.top >= line.bottom && line.top >= status.bottom);
        }
        // and its name stands beside the camera's name in the status band, not over it
        assertFalse(Rect.intersects(rectOf(controller.rootView.findViewById(R.id.tv_playback_cur_name)),
                rectOf(live.findViewById(R.id.player_status_title))));

        // in playback the label over the timeline is clear of the controls
        CoverFlow strip = (CoverFlow) controller.rootView.findViewById(R.id.coverflow);
        // Waits for a thumbnail to be selected, then taps it to enter playback.
        waitFor(() -> strip.getSelectedItem() != null, 30000);
        strip.performItemClick(strip.getSelectedView(), strip.getSelectedItemPosition(), strip.getSelectedItemId());
        waitFor(() -> controller.playState == 2 && timeline.isEnabled(), 20000);
        showControls(live);
        // The popup is polled until its label shows exactly the playback tip string.
        String recorded = live.getString(R.string.seek_tip_playback);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView label = tips == null ? null : (TextView) tips.getContentView().findViewById(R.id.seek_preview_text);
            return label != null && label.isShown() && recorded.equals(label.getText().toString());
        }, 10000);
        Rect tip = rectOf(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.seek_preview_text));
        // The tip's rectangle must not overlap any of these controls.
        for (int id : new int[] { R.id.controller_time_text, R.id.player_bottombar_seekbar, R.id.coverflow,
                R.id.btn_clip, R.id.btn_event, R.id.btn_video_record_1080p, R.id.btn_quality }) {
            assertFalse(Rect.intersects(tip, rectOf(controller.rootView.findViewById(id))));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveQualityMenuHoldsEachEntryOnOneLine() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        showControls(live);
        live.mediaController.rootView.findViewById(R.id.btn_quality).performClick();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().getWidth() > 0;
        }, 10000);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : new int[] { R.id.normal_btn, R.id.hd_btn, R.id.coding_speed_quickly_btn,
                R.id.coding_speed_normal_btn, R.id.coding_speed_fast_btn, R.id.coding_speed_real_btn }) {
            // Native graphics mode and the fixed screen size give real text measurement, so a line
            // count of 1 means the entry does not wrap.
            assertEquals(1, ((Button) menu.findViewById(id)).getLineCount());
        }
    }

    @Test
    public void cloudLivePlayerTellsItsScreenItStopped() throws Exception {
        // the player the cloud live screens make through their player view (type 1), made as the
        // view makes it: the view's GL picture cannot be made on the phone's surface stand-in
        ILivePlayer player = ReflectionHelpers.callConstructor(
                Class.forName("com.lorsavex.sdk.api.LivePlayer").asSubclass(ILivePlayer.class),
                ClassParameter.from(Context.class, VApplication.getAppContext()));
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // A dynamic proxy records the name of every listener call in order; the list is
        // synchronized so calls from any thread can append to it.
        player.setOnPlayingListener((ICommonLivePlayer.OnPlayingListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { ICommonLivePlayer.OnPlayingListener.class },
                (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));

        player.play("standin-cam-0001");
        player.stop();

        waitFor(() -> heard.contains("onStopped"), 10000);
        // The last two calls must be onStoping and then onStopped, in that order.
        assertEquals(Arrays.asList("onStoping", "onStopped"), heard.subList(heard.size() - 2, heard.size()));
    }

    @Test
    public void controlsBroughtUpStayUpThoughAHideWasPending() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = openLive(dev);
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        // Schedules a hide for 1 s later; after the controls are brought up and 2 s pass, they
        // must still show.
        live.mediaController.delayHide(1000);

        // a tap brings the controls up: they stay until the panel's own timeout, not the earlier hide
        showControls(live);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertTrue(live.mediaController.isShowing());
    }

    // ---- support ----

    /** The live view as the connect flow opens it. */
    private LivePlayerActivity openLive(DeviceInfo dev) {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        intent.setClass(VApplication.getAppContext(), LivePlayerActivity.class);
        // Only create runs at first, so the loading view can be checked before resume opens the
        // camera; the rest of the lifecycle follows.
        ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class, intent).create();
        opened.add(controller);
        // The screen waits for the picture from the start; the camera is opened on resume and
        // the stand-in may answer at once, so the waiting view is checked before that.
        assertEquals(View.VISIBLE, controller.get().loadingView.getVisibility());
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // intent must be non-null, since its class is set here; setup runs the whole lifecycle to
        // visible.
        intent.setClass(VApplication.getAppContext(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Every control shown lies on the picture, above or below its middle line. */
    private static void assertControlsInRowsAtThePicturesTopAndFoot(AbsPlayerActivity player) {
        int[] at = new int[2];
        player.frameSurfaceView.getLocationInWindow(at);
        // middle is the picture's half-height line in window coordinates, and foot its bottom
        // edge.
        int middle = at[1] + player.frameSurfaceView.getHeight() / 2;
        int foot = at[1] + player.frameSurfaceView.getHeight();
        List<View> controls = new ArrayList<View>(Collections.singletonList(player.mediaController.rootView));
        // Breadth-first walk over the controller's tree: groups append their children to the list
        // being iterated. Only shown leaf views are checked; each must lie wholly above or below
        // middle and end at or above foot.
        for (int i = 0; i < controls.size(); i++) {
            View v = controls.get(i);
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    controls.add(((ViewGroup) v).getChildAt(c));
                }
            } else if (v.isShown()) {
                v.getLocationInWindow(at);
                String name = v + " " + at[1] + "+" + v.getHeight();
                assertTrue(name + " middle " + middle, at[1] + v.getHeight() <= middle || at[1] >= middle);
                assertTrue(name + " foot " + foot, at[1] + v.getHeight() <= foot);
            }
        }
    }

    /** The seek bar's unplayed track, at its end, stands out of the black picture it lies on. */
    private static void assertTrackShowsOnThePicture(AbsPlayerActivity player) {
        SeekBar bar = (SeekBar) player.mediaController.rootView.findViewById(R.id.player_bottombar_seekbar);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.drawColor(Color.BLACK);
        bar.draw(canvas);
        // The bar is drawn over black and one pixel is sampled 2 px inside the right padding, at
        // mid-height. Its red, green and blue must sum to more than 120 out of 765.
        int end = drawn.getPixel(bar.getWidth() - bar.getPaddingRight() - 2, bar.getHeight() / 2);
        assertTrue(Integer.toHexString(end), Color.red(end) + Color.green(end) + Color.blue(end) > 120);
    }

    /**
     * A tap brings the system bars back, and with them the player's controls.
     */
    private static void showControls(AbsPlayerActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // A change from hidden system bars to shown ones is dispatched, which the activity treats
        // as the tap that shows the controls.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        decor.dispatchSystemUiVisibilityChanged(0);
        ShadowLooper.idleMainLooper();
    }

    private static Rect rectOf(View view) {
        // The rectangle is taken in screen coordinates and fails if the view is not shown.
        assertTrue(view.isShown());
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static File[] photos(DeviceInfo dev) {
        // listFiles returns null when the folder is missing, and that case gives an empty array.
        File[] files = new File(StoragePaths.getDeviceDir(dev, 0)).listFiles((d, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    private static File newest(File[] files) {
        File newest = null;
        for (File f : files) {
            // With >=, the later file in array order wins a tie on modification time; an empty
            // array fails the assertion.
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        assertNotNull(newest);
        return newest;
    }

    /** Runs the main looper, where the screens' tasks report back, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        // The timeout is wall-clock time. The condition is tested before each idle, so one that
        // already holds returns at once; an interrupted sleep fails the test.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void localPlayerShowsNoLoadingTextWhilePlaying() throws Exception {
        // A 60 s clip, so it is still playing when the controls are checked.
        File dir = new File(StoragePaths.getDeviceDir((DeviceInfo) null, 0));
        dir.mkdirs();
        File clip = new File(dir, "20240501_091000_F.mp4");
        Files.write(clip.toPath(), new byte[8192]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Intent intent = new Intent();
        intent.putExtra("extra", new String[]{clip.getAbsolutePath()});
        intent.putExtra("position", 0);

        LocalPlayerActivity local = open(LocalPlayerActivity.class, intent);
        waitFor(() -> local.player.getState() == PlayerState.PLAYER_PLAYING, 10000);
        showControls(local);

        assertTrue(local.mediaController.rootView.findViewById(R.id.time__text).isShown());
        org.junit.Assert.assertFalse(
                local.mediaController.rootView.findViewById(R.id.player_bottombar_msg_framelayout).isShown());
    }

    @Test
    public void reverseOrderPlaysTheClipBeforeOnceOneEnds() throws Exception {
        // Two 3 s clips; position 1 starts with the later one, which ends within the 3.5 s idle.
        File dir = new File(StoragePaths.getDeviceDir((DeviceInfo) null, 0));
        dir.mkdirs();
        File earlier = new File(dir, "20240501_092000_F.mp4");
        File later = new File(dir, "20240501_092100_F.mp4");
        for (File clip : new File[] { earlier, later }) {
            Files.write(clip.toPath(), new byte[8192]);
            ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        Intent intent = new Intent();
        intent.putExtra("extra", new String[]{earlier.getAbsolutePath(), later.getAbsolutePath()});
        intent.putExtra("position", 1);

        LocalPlayerActivity local = open(LocalPlayerActivity.class, intent);
        waitFor(() -> local.player.getState() == PlayerState.PLAYER_PLAYING, 10000);
        showControls(local);
        // the play mode button steps from in order to reverse order
        local.mediaController.rootView.findViewById(R.id.mode_button).performClick();

        // the later clip plays to its end, and the one before it plays next
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        waitFor(() -> ("file://" + earlier.getAbsolutePath()).equals(local.mediaUrl), 10000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhoneVideoFrames.class, qualifiers = "w360dp-h640dp")
    public void clipCutTo25SecondsPlaysFromTheCloudWithThatLengthAndAMovingTime() throws Exception {
        // A 60 s camera recording cut to its first 25 s as the share editor's crop does it.
        File recording = new File(StoragePaths.getDeviceDir((DeviceInfo) null, 0), "20240501_093000_F.mp4");
        recording.getParentFile().mkdirs();
        Files.write(recording.toPath(), MediaFiles.mp4(1920, 1080, 60000, new byte[60000]));
        File kept = new File(recording.getParentFile(), "cut_20240501_093000_F.mp4");
        // cutVideo must return 0 for keeping 0 to 25 000 ms of the 60 000 ms recording, so the
        // uploaded clip's total time reads "00:25".
        assertEquals(0, VideoOperateService.cutVideo(0, 25000, 60000, recording.getPath(), kept.getPath(), true));
        HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + StandInCloud.server.port()
                + "/video/clip-0026.mp4").openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(Files.readAllBytes(kept.toPath()));
        }
        assertEquals(200, upload.getResponseCode());
        Intent intent = new Intent().putExtra("extra_video_URL",
                "http://cdn.cloud-stand-in.com:" + StandInCloud.server.port() + "/cdn/clip-0026.mp4");

        NetworkPlayerActivity network = open(NetworkPlayerActivity.class, intent);
        waitFor(() -> network.player.getState() == PlayerState.PLAYER_PLAYING, 60000);
        showControls(network);
        View controls = network.mediaController.rootView;
        TextView time = (TextView) controls.findViewById(R.id.first_time);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        String earlier = time.getText().toString();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        String later = time.getText().toString();
        assertEquals("00:25", ((TextView) controls.findViewById(R.id.second_time)).getText().toString());
        assertTrue(earlier + " -> " + later, later.compareTo(earlier) > 0);
        // Each id must be a TextView, the download control included, with light text.
        for (int id : new int[] { R.id.livevideo_filename_textview, R.id.first_time, R.id.download }) {
            assertTrue(Color.luminance(((TextView) controls.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        assertEquals(View.GONE, network.loadingView.getVisibility());
        org.junit.Assert.assertFalse(controls.findViewById(R.id.player_bottombar_msg_framelayout).isShown());
        for (int id : new int[] { R.id.player_bottombar_lock_imageview, R.id.livevideo_tool_fullscreen }) {
            assertNotNull(((ImageView) controls.findViewById(id)).getDrawable());
        }
        assertTrackShowsOnThePicture(network);
        assertControlsInRowsAtThePicturesTopAndFoot(network);
    }
}
