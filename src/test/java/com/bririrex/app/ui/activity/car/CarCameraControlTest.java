/*
 * Robolectric tests that drive the car edition's screens against a camera server reached through a
 * shadowed Wi-Fi. Each test checks both what the screens show and what the camera server now holds
 * in its settings map, device state, media mode, card folder, S3 config and request log.
 * connectCamera boots the SDK and resets the camera before each test. join then connects a
 * DeviceInfo, open starts screens and records their controllers for closeScreens to tear down, and
 * waitFor pumps the main looper until a condition holds. The camera's card, firmware version and
 * recording flag are shared across tests, so connectCamera and closeScreens put them back.
 */
package com.bririrex.app.ui.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.AwsS3Activity;
import com.bririrex.app.ui.activity.ImagePagerActivity;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.fragment.SettingDeviceVoiceFragment4Car;
import com.bririrex.app.ui.handlerview.car.AlbumPhotosModeView4Car;
import com.bririrex.app.ui.handlerview.car.ViewHolder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.phone.PhoneSurface;
import stub.phone.PhoneVideoFrames;
import stub.phone.PhoneWifi;

/**
 * The car edition's camera control as the app opens it, against the camera stand-in joined over
 * its hotspot: the live panel's record and snapshot buttons, the camera's files in the car album
 * and its player, the base and advanced settings, the voice volume and the cloud storage upload
 * config; what the user changes reaches the camera and stays there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class CarCameraControlTest {
    /**
     * Booted afresh by connectCamera for every test; its context, DAOs and settings manager are
     * what the assertions read.
     */
    private SdkManager sdk;
    /**
     * The camera server instance; tests write its settings map and device fields to set starting
     * values, and read them back to see what the app sent.
     */
    private CameraServer camera;
    /**
     * Null until join runs, so closeScreens must check it before disconnecting.
     */
    private DeviceInfo dev;
    /**
     * Firmware version read in connectCamera so closeScreens can undo a test that overwrites
     * camera.device.version.
     */
    private String firmware;
    /**
     * Every controller built by open, in creation order; closeScreens walks it backwards so
     * screens started later are destroyed before the screens that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Runs once for the class: the cloud server is started before any test calls bootSdk.
     */
    @BeforeClass
    public static void chooseTheCarEdition() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
        // read by the application when it starts, as the settings file's productType
        System.setProperty("productType", "BelteTix_Car");
    }

    @AfterClass
    public static void leaveTheCarEdition() {
        // Clearing the property keeps later test classes in the same JVM from reading the car
        // product type.
        System.clearProperty("productType");
    }

    /**
     * Wi-Fi reach and the phone-state permission are set before bootSdk; the device id is then set
     * on the TelephonyManager of the context the booted SDK holds.
     */
    @Before
    public void connectCamera() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0034");
        // Photos are saved under StoragePaths, which needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the camera's card as it came, whatever an earlier test deleted from it
        CameraStandIn.restoreCard();
        camera = CameraStandIn.get();
        // The string "null", not a Java null, is put in the camera's settings.
        camera.settings.put("default_user", "null");
        // Tests assert the mode turns to "playback" after Play, so every test must start from
        // "live".
        camera.media.playMode = "live";
        // Read after restoreCard and get, so it is the camera's own version that closeScreens
        // writes back.
        firmware = camera.device.version;
    }

    @After
    public void closeScreens() {
        // Reverse order: later screens go first, before the screens that opened them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // One screen failing to close must not leave the rest open, so each controller is
                // closed in its own try.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // the screen already closed itself
            }
        }
        if (camera != null) {
            // The first test sets a newer firmware and stops the recording; both are put back so
            // the next test starts with the camera recording, as the live panel test expects at
            // join.
            camera.device.version = firmware;
            camera.device.recording = true;
        }
        // The camera leaves Wi-Fi reach before the SDK disconnects the device.
        CameraStandIn.leave();
        // dev stays null when a test failed before join.
        if (dev != null) {
            if (dev.isConnected) {
                sdk.settingsManager.disconnect(dev);
            }
        }
    }

    /**
     * A 360x640 dp screen with native graphics gives real view sizes and text widths, which the
     * overlap and contrast checks below depend on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordSnapshotAndDisplayModeFromTheLivePanel() {
        // a firmware that takes pictures from the live view
        camera.device.version = "v2.2.0.1";
        // Starts at 0 so that picking the second entry in the display mode menu shows as a change
        // to "1".
        camera.settings.put("display_mode", "0");
        join();
        // the camera records from the start, as the app hears once it has joined: the panel opens
        // showing it; the camera's own button stops it, and the panel shows that too
        waitFor(() -> dev.recordState.recording, 15000);
        // The panel is opened only after the app has seen the recording, so its record button
        // starts out selected.
        LivePlayerActivity live = open(LivePlayerActivity.class, deviceIntent()).get();
        assertTrue(live.mediaController instanceof CarLivePlayerControl);
        CarLivePlayerControl panel = (CarLivePlayerControl) live.mediaController;
        // The player must reach PLAYER_PLAYING and the panel's playState must read 1 before its
        // buttons are used.
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING && panel.playState == 1, 20000);
        // The record button is the view with id live_snapshot_btn; its selected state follows
        // dev.recordState.
        View record = panel.rootView.findViewById(R.id.live_snapshot_btn);
        assertTrue(record.isSelected());
        // The recording is stopped on the camera's side, so this checks that the app learns of
        // changes it did not make.
        camera.device.setRecording(false);
        waitFor(() -> !dev.recordState.recording && !record.isSelected(), 15000);

        // the record button starts the camera's recording, and a second press stops it
        record.performClick();
        waitFor(() -> camera.device.recording && dev.recordState.recording && record.isSelected(), 10000);
        // Fill colour of the background's current state while recording; after the second press
        // the colour must differ.
        int recordingLook = ((GradientDrawable) record.getBackground().getCurrent()).getColor().getDefaultColor();
        record.performClick();
        waitFor(() -> !camera.device.recording && !dev.recordState.recording && !record.isSelected(), 10000);
        assertNotEquals(recordingLook, ((GradientDrawable) record.getBackground().getCurrent()).getColor().getDefaultColor());

        // a finger on the word Snapshot takes one
        File[] before = photos();
        Rect word = new Rect();
        assertTrue(panel.rootView.findViewById(R.id.live_snapshot_text).getGlobalVisibleRect(word));
        // Both events share one down time, and they go to the decor view, so the tap passes
        // through hit-testing at the word's centre rather than calling a click listener.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent touch = MotionEvent.obtain(down, down, action, word.exactCenterX(), word.exactCenterY(), 0);
            live.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        waitFor(() -> photos().length > before.length, 20000);
        File photo = newest(photos());
        // The downloaded photo must match a file of the same name in the card's photo folder, and
        // have the same length.
        File onCamera = new File(new File(camera.sd, "photo"), photo.getName());
        assertTrue(onCamera.isFile());
        // The DAO row can lag behind the file, so it is waited for separately; it is keyed by the
        // phone-side absolute path.
        waitFor(() -> sdk.configManager.photoDao.find(photo.getAbsolutePath(), false) != null, 10000);
        PhotoItem item = sdk.configManager.photoDao.find(photo.getAbsolutePath(), false);
        assertEquals(photo.getName(), item.name);
        assertEquals(onCamera.length(), photo.length());
        // the line that says so reads on the video, clear of the panel's rows
        View alert = live.findViewById(R.id.player_top_alert);
        waitFor(alert::isShown, 10000);
        Rect line = new Rect();
        assertTrue(alert.getGlobalVisibleRect(line));
        // Each control's visible rect must share no pixel with the alert line's rect.
        for (int id : new int[] { R.id.live_snapshot_btn, R.id.live_snapshot_text, R.id.live_files_btn }) {
            Rect control = new Rect();
            assertTrue(panel.rootView.findViewById(id).getGlobalVisibleRect(control));
            assertFalse(Rect.intersects(line, control));
        }
        // the icons before "Cut a clip" and "Settings", the close, pause and lock buttons show
        for (int id : new int[] { R.id.live_files_icon, R.id.live_settings_icon, R.id.controller_enter_album,
                R.id.live_close_button, R.id.player_bottombar_pause_imageview, R.id.player_bottombar_lock_imageview }) {
            assertNotNull(((ImageView) panel.rootView.findViewById(id)).getDrawable());
        }
        // the photo's thumbnail shows whole, clear of the panel's buttons, and a tap on it opens the photo
        View thumbnail = live.findViewById(R.id.thumbnail_view);
        waitFor(thumbnail::isShown, 10000);
        Rect thumb = new Rect();
        assertTrue(thumbnail.getGlobalVisibleRect(thumb));
        // The thumbnail must clear the mic, flip, files and thumb buttons in the same way.
        for (int id : new int[] { R.id.live_mic_btn, R.id.controller_flip_button, R.id.live_files_btn, R.id.controller_thumb_button }) {
            Rect control = new Rect();
            assertTrue(panel.rootView.findViewById(id).getGlobalVisibleRect(control));
            assertFalse(Rect.intersects(thumb, control));
        }
        // the panel shows with no title band under its first row, its rows light on the video,
        // the battery and the clock whole on screen, clear of the map's buttons
        waitFor(panel::isShowing, 10000);
        // No title band: the playerinfo view is not shown.
        assertFalse(live.findViewById(R.id.playerinfo).isShown());
        for (int id : new int[] { R.id.top_bar2, R.id.control_bar3 }) {
            // Luminance above 0.5 means a light text colour.
            assertTrue(Color.luminance(((TextView) panel.rootView.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        // as do the "Live video" and "Live" rows below them, on the picture, not across the map's edge
        for (int id : new int[] { R.id.controller_title_text, R.id.controller_live_view }) {
            // 4.5 is the WCAG minimum contrast ratio for normal text.
            assertTrue(FeedFixtures.contrast((TextView) panel.rootView.findViewById(id)) >= 4.5);
        }
        // Rects of the map's toggle and more buttons; the return values of getGlobalVisibleRect
        // are not checked here.
        Rect toggle = new Rect();
        Rect more = new Rect();
        live.findViewById(R.id.player_mapview_toggle).getGlobalVisibleRect(toggle);
        live.findViewById(R.id.player_mapview_more).getGlobalVisibleRect(more);
        for (int id : new int[] { R.id.phone_battery_imageview, R.id.phone_battery_textview, R.id.real_time_textview }) {
            View status = panel.rootView.findViewById(id);
            Rect shown = new Rect();
            assertTrue(status.getGlobalVisibleRect(shown));
            // A visible height equal to the view's height means the view is not clipped at the top
            // or bottom of the screen.
            assertEquals(status.getHeight(), shown.height());
            assertFalse(Rect.intersects(shown, toggle) || Rect.intersects(shown, more));
        }
        // The same down time is reused; the tap lands at the centre of the thumbnail's rect.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent touch = MotionEvent.obtain(down, down, action, thumb.exactCenterX(), thumb.exactCenterY(), 0);
            live.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        // Running the main looper lets the tap's click run, so startActivity has been recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(ImagePagerActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // the display mode menu: the mode picked there is kept by the camera
        panel.rootView.findViewById(R.id.live_display_mode_btn).performClick();
        waitFor(() -> panel.tipPopup != null, 10000);
        GridView modes = (GridView) panel.tipPopup.getContentView().findViewById(R.id.live_gridview);
        // Position 1 with id 1 is the entry expected to set display_mode to "1"; no view is
        // passed.
        modes.performItemClick(null, 1, 1);
        waitFor(() -> "1".equals(camera.settings.get("display_mode")), 10000);
        // Picking closes the menu, so tipPopup returns to null, and the camera's value is read
        // back into dev.params.
        waitFor(() -> dev.params.displayMode == 1 && panel.tipPopup == null, 10000);
    }

    /**
     * The PhoneSurface and PhoneVideoFrames shadows stand behind the player's surface and frames
     * so playback can run under Robolectric.
     */
    @Test
    @Config(shadows = {PhoneSurface.class, PhoneVideoFrames.class})
    public void cameraFilesAreBrowsedPlayedAndDeleted() throws Exception {
        // the car home lists a connected camera's files once the heartbeat service the live view
        // started at the join runs
        join();
        // The clip named after the second entry of MediaFiles.EVENTS with the "_F.mp4" ending.
        String clip = MediaFiles.EVENTS[1] + "_F.mp4";
        // The videoDao row appears only once the heartbeat's file listing has run.
        waitFor(() -> sdk.configManager.videoDao.query(clip, false) != null, 20000);
        File onCamera = new File(camera.sd, "video/" + clip);
        // The card's bytes are read before anything is deleted, to compare with what the proxy
        // serves.
        byte[] content = Files.readAllBytes(onCamera.toPath());

        Intent intent = new Intent();
        // The album takes its file list by the key EventRecord.getDeviceKey derives from dev.
        intent.putExtra("file_list_key", EventRecord.getDeviceKey(dev));
        AlbumThumbForCarActivity album = open(AlbumThumbForCarActivity.class, intent).get();
        waitFor(() -> !album.groupedItems.isEmpty(), 10000);
        View cell = waitForCell(album, clip);
        cell.performClick();

        // getNextStartedActivity returns the intent the cell's click started; the player is then
        // opened with that same intent.
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(DevFilePlayerForActivity.class.getName(), started.getComponent().getClassName());
        DevFilePlayerForActivity player = open(DevFilePlayerForActivity.class, started).get();
        DevFileMediaController controls = (DevFileMediaController) player.mediaController;
        waitFor(() -> controls.currentItem != null && clip.equals(controls.currentItem.name), 10000);

        // Previous / Next wait in the next bar, hidden for a file not yet played; the foot's play
        // spot shows its picture before Play
        assertFalse(controls.rootView.findViewById(R.id.prev_button).isShown());
        ImageView playSpot = (ImageView) controls.rootView.findViewById(R.id.player_bottombar_play_imageview);
        // Kept so the drawable can be compared after Play, by its constant state.
        android.graphics.drawable.Drawable stopped = playSpot.getDrawable();
        assertNotNull(stopped);

        // play: the camera plays its recording back, through the phone's local proxy
        controls.rootView.findViewById(R.id.devfile_play_icon).performClick();
        // A loopback URL shows the player reads through the phone's local proxy and not from the
        // camera directly.
        waitFor(() -> player.mediaUrl != null && player.mediaUrl.startsWith("http://127.0.0.1:"), 10000);
        assertEquals("playback", camera.media.playMode);
        assertTrue(player.mediaUrl, player.mediaUrl.endsWith("/" + clip));
        // fetch reads the whole body; its length must equal the card file's length.
        assertEquals(content.length, fetch(player.mediaUrl).length);
        // the clip's length, as its header tells it, and the seek bar moving through it as it plays
        SeekBar seek = (SeekBar) controls.rootView.findViewById(R.id.player_bottombar_seekbar);
        // Advancing the looper clock by three seconds runs the progress updates posted to it.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // The seek bar's max is the clip length in milliseconds, EVENT_LENGTH seconds times 1000.
        waitFor(() -> seek.getMax() == MediaFiles.EVENT_LENGTH * 1000 && seek.getProgress() > 0, 10000);
        TextView length = (TextView) controls.rootView.findViewById(R.id.devfile_title_view);
        assertEquals("01:00", length.getText().toString());
        // read on the black video
        assertEquals(Color.WHITE, length.getCurrentTextColor());
        // and no "Recording" line for a recorded file
        assertEquals("", ((TextView) controls.rootView.findViewById(R.id.live_record_text)).getText().toString());
        // the foot's controls in sight, the full-screen button beside the seek bar
        View foot = controls.rootView;
        // Each foot control must be on screen and not clipped vertically.
        for (int id : new int[] {R.id.livevideo_tool_back, R.id.player_bottombar_play_imageview, R.id.livevideo_tool_fullscreen,
                R.id.player_bottombar_lock_imageview, R.id.phone_battery_imageview, R.id.real_time_textview}) {
            Rect shown = new Rect();
            assertTrue(foot.findViewById(id).getGlobalVisibleRect(shown));
            assertEquals(foot.findViewById(id).getHeight(), shown.height());
        }
        Rect bar = new Rect();
        Rect full = new Rect();
        seek.getGlobalVisibleRect(bar);
        foot.findViewById(R.id.livevideo_tool_fullscreen).getGlobalVisibleRect(full);
        // The full-screen button must sit beside the seek bar, not over it.
        assertFalse(Rect.intersects(bar, full));
        // the player's buttons show their pictures, the play spot another one while playing
        for (int id : new int[] {R.id.play_button2, R.id.prev_button, R.id.devfile_next_button}) {
            assertTrue(foot.findViewById(id).isShown());
            assertNotNull(((ImageView) foot.findViewById(id)).getDrawable());
        }
        // Constant states are compared so that a different picture, not just a new instance, is
        // required while playing.
        assertNotEquals(stopped.getConstantState(), playSpot.getDrawable().getConstantState());

        // delete: confirmed, the file goes from the camera and from the album
        controls.rootView.findViewById(R.id.play_button2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The confirmation's message starts with "Delete".
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().startsWith("Delete"));
        confirm.findViewById(R.id.positive_btn).performClick();
        // The file is removed from the card first; the success toast and the DAO row going away
        // follow.
        waitFor(() -> !onCamera.exists(), 10000);
        assertTrue(ShadowToast.showedToast(player.getString(R.string.camera_delete_success)));
        waitFor(() -> sdk.configManager.videoDao.query(clip, false) == null, 10000);
    }

    @Test
    @Config(shadows = {PhoneSurface.class, PhoneVideoFrames.class})
    public void aClipPlayedInShareModePlaysAgainFromTheCameraOnceItEnds() throws Exception {
        join();
        String clip = MediaFiles.EVENTS[1] + "_F.mp4";
        waitFor(() -> sdk.configManager.videoDao.query(clip, false) != null, 20000);
        byte[] content = Files.readAllBytes(new File(camera.sd, "video/" + clip).toPath());

        Intent intent = new Intent();
        intent.putExtra("file_list_key", EventRecord.getDeviceKey(dev));
        AlbumThumbForCarActivity album = open(AlbumThumbForCarActivity.class, intent).get();
        waitFor(() -> !album.groupedItems.isEmpty(), 10000);
        waitForCell(album, clip).performClick();
        DevFilePlayerForActivity player = open(DevFilePlayerForActivity.class, shadowOf(album).getNextStartedActivity()).get();
        DevFileMediaController controls = (DevFileMediaController) player.mediaController;
        waitFor(() -> controls.currentItem != null && clip.equals(controls.currentItem.name), 10000);
        controls.rootView.findViewById(R.id.devfile_play_icon).performClick();
        waitFor(() -> player.mediaUrl != null && player.mediaUrl.startsWith("http://127.0.0.1:"), 10000);
        // The first URL is kept; a different one later shows the player asked for the clip again.
        String first = player.mediaUrl;

        // the mode button, once: share mode, in which a clip that ends plays again
        controls.rootView.findViewById(R.id.devfile_mode_button).performClick();
        // Moves the looper clock one second past the clip's end so that the end of playback is
        // reached.
        ShadowLooper.idleMainLooper(MediaFiles.EVENT_LENGTH + 1, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> player.mediaUrl != null && !first.equals(player.mediaUrl), 10000);
        // The second request serves the whole clip again, byte for byte in length.
        assertEquals(content.length, fetch(player.mediaUrl).length);
    }

    @Test
    public void displayModeAndVolumeChangedInBaseSettingsAreKeptByTheCamera() {
        // Start values 0 and 5, so the changes to 1 and 8 below can be seen.
        camera.settings.put("display_mode", "0");
        camera.settings.put("speaker_turn", "5");
        join();
        DeviceBaseSettingActivity settings = open(DeviceBaseSettingActivity.class, deviceIntent()).get();
        // idle waits in real time while pumping the main looper, giving the screen time to load
        // the camera's settings.
        idle(1000);

        settings.findViewById(R.id.item_displayMode_1).performClick();
        waitFor(() -> "1".equals(camera.settings.get("display_mode")), 10000);
        waitFor(() -> dev.params.displayMode == 1, 10000);

        // The voice item swaps in the voice fragment; its view may exist only after the
        // transaction runs, hence the wait.
        settings.findViewById(R.id.setting_voice_guildance_item).performClick();
        idle(500);
        assertTrue(settings.currentFragment instanceof SettingDeviceVoiceFragment4Car);
        waitFor(() -> settings.currentFragment.getView() != null, 5000);
        SeekBar volume = (SeekBar) settings.currentFragment.getView().findViewById(R.id.voice_seek_bar);
        // SeekBar.setProgress reports fromUser as false, so the listener is called by hand in drag
        // order: start, changed with fromUser true, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(8);
        drag.onProgressChanged(volume, 8, true);
        drag.onStopTrackingTouch(volume);

        // Only the final value, 8, must reach the camera, and dev.params must then read it back.
        waitFor(() -> "8".equals(camera.settings.get("speaker_turn")), 10000);
        waitFor(() -> dev.params.speakerTurn == 8, 10000);
    }

    @Test
    public void osdSwitchedInAdvancedSettingsIsKeptByTheCamera() {
        camera.settings.put("osd_switch", "on");
        join();
        DeviceAdvancedSettingActivity advanced = open(DeviceAdvancedSettingActivity.class, deviceIntent()).get();
        // The OSD switch is the view with id device_enable_gsensor_switch.
        android.widget.CompoundButton osd = (android.widget.CompoundButton) advanced.findViewById(R.id.device_enable_gsensor_switch);
        // The camera's "on" reads as osdSwitch 1; after the click, "off" must read as 2.
        waitFor(() -> dev.params.osdSwitch == 1 && osd.isChecked(), 10000);

        osd.performClick();

        waitFor(() -> "off".equals(camera.settings.get("osd_switch")), 10000);
        waitFor(() -> dev.params.osdSwitch == 2, 10000);
    }

    @Test
    public void gsensorLevelOfTheCameraShowsAndThePickedOneIsKeptByTheCamera() {
        // A gsensor_mode of "2" shows as "Medium"; picking position 3 must store "3" and show
        // "High".
        camera.settings.put("gsensor_mode", "2");
        join();
        DeviceAdvancedSettingActivity advanced = open(DeviceAdvancedSettingActivity.class, deviceIntent()).get();
        android.widget.TextView level = (android.widget.TextView) advanced.findViewById(R.id.device_gsensor_level_text);
        waitFor(() -> "Medium".equals(level.getText().toString()), 10000);

        level.performClick();
        // The level list lives in the dialog the click just opened.
        GridView levels = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gsensor_list);
        levels.performItemClick(null, 3, 3);

        waitFor(() -> "3".equals(camera.settings.get("gsensor_mode")), 10000);
        waitFor(() -> "High".equals(level.getText().toString()), 10000);
    }

    @Test
    public void cloudUploadConfigIsSavedOnTheCameraAndShownAgain() {
        join();
        AwsS3Activity s3 = open(AwsS3Activity.class, deviceIntent()).get();
        idle(500);
        ((EditText) s3.findViewById(R.id.s3_ep)).setText("https://s3.example.com");
        ((EditText) s3.findViewById(R.id.s3_ak)).setText("AKIA-CAR-0034");
        ((EditText) s3.findViewById(R.id.s3_bucket)).setText("car-clips");
        android.widget.Spinner zones = (android.widget.Spinner) s3.findViewById(R.id.s3_uploadwindow_timezone);
        // The position of the ID in TimeZone.getAvailableIDs; the spinner is expected to list IDs
        // in that same order, since the reopened screen must select the same position.
        int berlin = java.util.Arrays.asList(java.util.TimeZone.getAvailableIDs()).indexOf("Europe/Berlin");
        zones.setSelection(berlin);
        ((EditText) s3.findViewById(R.id.s3_uploadwindow_starthour)).setText("2");
        ((EditText) s3.findViewById(R.id.s3_uploadwindow_startminute)).setText("30");

        s3.findViewById(R.id.s3_update).performClick();

        // A successful save finishes the screen, so isFinishing signals the camera's answer has
        // come.
        waitFor(() -> s3.isFinishing(), 10000);
        assertEquals("https://s3.example.com", camera.s3.config.path("endpoint").asText());
        assertEquals("AKIA-CAR-0034", camera.s3.config.path("access_key").asText());
        assertEquals("car-clips", camera.s3.config.path("bucket").asText());
        assertEquals("Europe/Berlin", camera.s3.config.path("time_zone").asText());
        // 3600000 ms is a one-hour offset.
        assertEquals(3600000, camera.s3.config.path("time_zone_offset").asInt());
        // The start time is stored in minutes of the day: 2 h 30 min gives 2 × 60 + 30 = 150.
        assertEquals("150", camera.s3.config.path("upload_start_time").asText());

        // A second screen must read the saved config back from the camera and fill its fields from
        // it.
        AwsS3Activity again = open(AwsS3Activity.class, deviceIntent()).get();
        waitFor(() -> "car-clips".equals(((EditText) again.findViewById(R.id.s3_bucket)).getText().toString()), 10000);
        assertEquals("https://s3.example.com", ((EditText) again.findViewById(R.id.s3_ep)).getText().toString());
        assertEquals("2", ((EditText) again.findViewById(R.id.s3_uploadwindow_starthour)).getText().toString());
        assertEquals("30", ((EditText) again.findViewById(R.id.s3_uploadwindow_startminute)).getText().toString());
        assertEquals(berlin, ((android.widget.Spinner) again.findViewById(R.id.s3_uploadwindow_timezone)).getSelectedItemPosition());
    }

    @Test
    public void anUploadHourOutOfTheDayIsRefusedBeforeTheCamera() {
        join();
        // The camera's config is emptied, so any write at all would leave it with a size above
        // zero.
        camera.s3.config.removeAll();
        AwsS3Activity s3 = open(AwsS3Activity.class, deviceIntent()).get();
        idle(500);
        ((EditText) s3.findViewById(R.id.s3_bucket)).setText("car-clips");
        ((EditText) s3.findViewById(R.id.s3_uploadwindow_starthour)).setText("24");
        ((EditText) s3.findViewById(R.id.s3_uploadwindow_startminute)).setText("0");
        // Only requests logged after this point are checked, so the join's own traffic is left
        // out.
        int before = camera.log.size();

        s3.findViewById(R.id.s3_update).performClick();
        idle(1000);

        // Hour 24 is outside 0 to 23, so a toast refuses it and the screen stays open.
        assertTrue(ShadowToast.showedToast(s3.getString(R.string.yun_upload_hour_invalid)));
        assertFalse(s3.isFinishing());
        // The refusal happens in the app: no S3 set request reaches the camera.
        assertFalse(camera.log.subList(before, camera.log.size()).contains("POST /cmd/DEV_S3_BUCKET_AUTH_SET"));
        assertEquals(0, camera.s3.config.size());
    }

    @Test
    public void theAlbumsSlotRowsAreEachOneHeightAndEndAboveTheFilesBar() {
        join();
        MainActivity4Car main = open(MainActivity4Car.class, new Intent()).get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1, false);
        // the slots with files show their covers, the camera's thumbnails, as they load
        waitFor(() -> {
            // The grid may not exist yet, or may have fewer than four cells while the slots load.
            GridView grid = main.findViewById(R.id.photos_grid_view);
            if (grid == null || grid.getChildCount() < 4) {
                return false;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                ViewHolder slot = (ViewHolder) grid.getChildAt(i).getTag();
                // Slots with a count of zero may have no cover; every other slot must have its
                // thumbnail drawable.
                if (slot.item.count > 0 && slot.thumbView.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 30000);
        GridView grid = main.findViewById(R.id.photos_grid_view);
        // each slot once, though the album reloads its slots more than once as the camera's files come
        Set<Integer> slots = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Set.add returns false on a repeated slot id, which fails the assertion.
            assertTrue(slots.add(((EventSlot) grid.getAdapter().getItem(i)).id));
        }
        // Scrolling to the last slot lays out the last row, so the cell heights and the grid's
        // foot below are those of the end of the list.
        grid.setSelection(grid.getCount() - 1);
        waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1, 10000);
        // each cell as high as the album sets its cells, whatever its cover's size
        int cellHeight = ((AlbumPhotosModeView4Car) grid.getParent().getParent()).itemHeight;
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(cellHeight, grid.getChildAt(i).getHeight());
        }
        // the last row's foot, its count included, above the All files / Locked files bar
        int[] gridAt = new int[2];
        int[] barAt = new int[2];
        grid.getLocationInWindow(gridAt);
        main.findViewById(R.id.album_capture_file_layout).getLocationInWindow(barAt);
        // The grid's bottom edge, its top in the window plus its height, must not pass the top of
        // the files bar.
        assertTrue(gridAt[1] + grid.getHeight() <= barAt[1]);
    }

    // ---- support ----

    /** Joins the camera from the search screen, as a user does. */
    private void join() {
        // Keeps the connected DeviceInfo in dev for the helpers and for closeScreens.
        dev = CameraStandIn.connect(sdk);
    }

    /**
     * Device screens find the camera by these two extras, uuid and bssid, taken from the connected
     * dev.
     */
    private Intent deviceIntent() {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        return intent;
    }

    /**
     * Sets the target class on the intent, so callers may pass a bare intent or a started one.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        intent.setClass(VApplication.getAppContext(), cls);
        // setup runs the activity through create, start, resume and visible; the controller is
        // then recorded for closeScreens.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        // Runs the tasks posted during setup before the caller reads the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The album's cell that shows the file, once the album has laid it out. */
    private static View waitForCell(AlbumThumbForCarActivity album, String name) {
        // A one-element array lets the lambda hand out the view it found.
        View[] found = new View[1];
        waitFor(() -> {
            View root = album.getWindow().getDecorView();
            // The album is measured and laid out at 1080x1920 on every pass, since its cells exist
            // only after a layout with the latest data.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            found[0] = findCell(root, name);
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /**
     * Depth-first search through the view tree for a view whose ThumbHolder tag holds a file of
     * that name; it returns the first match in child order, or null.
     */
    private static View findCell(View view, String name) {
        Object tag = view.getTag();
        if (tag instanceof ThumbHolder) {
            MediaItem file = ((ThumbHolder) tag).file;
            // Holders with no file, such as empty cells, are skipped.
            if (file != null && name.equals(file.name)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View cell = findCell(group.getChildAt(i), name);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    private File[] photos() {
        // The jpg files in the phone's directory for dev with index 0.
        File[] files = new File(StoragePaths.getDeviceDir(dev, 0)).listFiles((d, name) -> name.endsWith(".jpg"));
        // listFiles gives null when the directory is missing; an empty array lets callers compare
        // lengths.
        return files == null ? new File[0] : files;
    }

    /**
     * Picks the file modified last; with >=, a tie goes to the later file in the array.
     */
    private static File newest(File[] files) {
        File newest = null;
        for (File f : files) {
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        // Fails the test when the array is empty.
        assertNotNull(newest);
        return newest;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Allows 20 seconds between reads while the proxy fetches from the camera.
        c.setReadTimeout(20000);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            // Disconnects whether or not the read succeeded.
            c.disconnect();
        }
    }

    /**
     * Waits a fixed real time, pumping the main looper about every 50 ms, with no condition to end
     * it early.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ending the wait quietly.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, where the screens' tasks report back, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked first, so one that already holds returns without pumping; the
        // deadline is checked only after a false result.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Background tasks post their results to the main looper, so it is run on each pass
            // and then the thread sleeps 50 ms.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void theLivePanelsButtonsAreOnScreenAndTheMicAndEventButtonsReachTheCamera() {
        // Mic off and event times at 0, so a single press of each button shows as "on" and as "5"
        // for both times.
        camera.settings.put("mic_switch", "off");
        camera.settings.put("event_before_time", "0");
        camera.settings.put("event_after_time", "0");
        join();
        LivePlayerActivity live = open(LivePlayerActivity.class, deviceIntent()).get();
        CarLivePlayerControl panel = (CarLivePlayerControl) live.mediaController;
        idle(500);
        android.graphics.Rect screen = new android.graphics.Rect();
        // The decor view's visible rect serves as the screen; every listed button must lie wholly
        // inside it.
        live.getWindow().getDecorView().getGlobalVisibleRect(screen);
        for (int id : new int[] { R.id.live_snapshot_btn, R.id.live_mic_btn, R.id.live_event_btn, R.id.live_files_btn,
                R.id.livevideo_tool_fullscreen, R.id.live_settings_btn, R.id.controller_enter_album }) {
            android.graphics.Rect button = new android.graphics.Rect();
            assertTrue(panel.rootView.findViewById(id).getGlobalVisibleRect(button));
            assertTrue(screen.contains(button));
        }
        // its record line reads light on the panel
        assertTrue(Color.luminance(((TextView) panel.rootView.findViewById(R.id.live_record_text)).getCurrentTextColor()) > 0.5f);

        panel.rootView.findViewById(R.id.live_mic_btn).performClick();
        waitFor(() -> "on".equals(camera.settings.get("mic_switch")), 10000);
        panel.rootView.findViewById(R.id.live_event_btn).performClick();
        // One press sets both times; the after time is read once the before time has arrived.
        waitFor(() -> "5".equals(camera.settings.get("event_before_time")), 10000);
        assertEquals("5", camera.settings.get("event_after_time"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLivePanelsMenuIsAsWideAsItsEntries() {
        join();
        // Native graphics give real text widths, which the menu width is compared with.
        CarLivePlayerControl panel = (CarLivePlayerControl) open(LivePlayerActivity.class, deviceIntent()).get().mediaController;
        // a popup sized by its content: with real text widths, each entry's text fits in it
        panel.rootView.findViewById(R.id.menu_anchor).performClick();
        ListView list = (ListView) panel.tipPopup.getContentView().findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView inflates a fresh row, whose title is measured as the
            // menu would show it.
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            // The popup must be strictly wider than each trimmed title.
            assertTrue(panel.tipPopup.getWidth() > title.getPaint().measureText(title.getText().toString().trim()));
        }
    }

    @Test
    public void aClipsPageShowsItsThumbnailFromTheCameraAndItsPlayButtonPlaysIt() {
        join();
        // Automatic download is turned off for this device before the album opens.
        dev.isAutoDown = false;
        String clip = MediaFiles.EVENTS[0] + "_F.mp4";
        waitFor(() -> sdk.configManager.videoDao.query(clip, false) != null, 20000);

        Intent intent = new Intent();
        intent.putExtra("file_list_key", EventRecord.getDeviceKey(dev));
        AlbumThumbForCarActivity album = open(AlbumThumbForCarActivity.class, intent).get();
        waitFor(() -> !album.groupedItems.isEmpty(), 10000);
        // With files listed, neither empty label shows, for either the plain list or the locked
        // list.
        assertFalse(album.findViewById(R.id.tv_empty).isShown());
        assertFalse(album.findViewById(R.id.tv_empty_lock).isShown());
        waitForCell(album, clip).performClick();

        DevFilePlayerForActivity player = open(DevFilePlayerForActivity.class, shadowOf(album).getNextStartedActivity()).get();
        DevFileMediaController controls = (DevFileMediaController) player.mediaController;
        waitFor(() -> controls.currentItem != null && clip.equals(controls.currentItem.name), 10000);
        // The page's picture is the PhotoView inside controlBar2.
        com.bririrex.app.ui.widget.photoviewer.PhotoView page = (com.bririrex.app.ui.widget.photoviewer.PhotoView)
                controls.controlBar2.findViewById(R.id.image);
        // the picture comes through the image loader, which hands its answers on after a short delay
        long end = System.currentTimeMillis() + 10000;
        while (page.getPhoto() == null) {
            assertTrue("no picture", System.currentTimeMillis() < end);
            // Each pass advances the looper clock by 50 ms for the loader's delayed hand-off, then
            // also waits 50 ms in real time.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            idle(50);
        }
        // The picture came from the camera without the preview failure toast.
        assertFalse(ShadowToast.showedToast(player.getString(R.string.preview_image_failed)));

        View play = controls.rootView.findViewById(R.id.devfile_play_icon);
        assertTrue(play.isShown());
        play.performClick();
        // The URL must end in this clip's name, and the camera must be in playback mode.
        waitFor(() -> player.mediaUrl != null && player.mediaUrl.endsWith("/" + clip), 10000);
        assertEquals("playback", camera.media.playMode);

        // Previous, shown while it plays, goes to the file before it, whose next bar waits hidden
        View prev = controls.rootView.findViewById(R.id.prev_button);
        prev.performClick();
        // Previous moves to another file, whose page shows with its next bar, and the Previous
        // button in it, hidden.
        waitFor(() -> !clip.equals(controls.currentItem.name) && !prev.isShown(), 10000);
    }
}
