package com.bririrex.app.ui.fragment;

import static com.bririrex.app.ui.fragment.CamerasScreensTest.rowOf;
import static com.bririrex.app.ui.fragment.CamerasScreensTest.showCamerasTab;
import static com.bririrex.app.ui.fragment.CamerasScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.third.nvt.NvtLiveMediaController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.camera.CameraServer;
import stub.phone.PhoneSurface;
import stub.phone.PhoneWifi;

/**
 * The NVT camera's live view opened from the cameras tab's preview button: recording stopped from
 * its button, then the mirror applied; and its stream let go of when the phone leaves the camera's
 * WiFi. In a JVM of its own: after the other live views of the cameras tests, the camera's record
 * notice did not reach the NVT live view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWifi.class, PhoneSurface.class})
public class NvtLiveViewTest {
    private SdkManager sdk;
    private CameraServer camera;
    private DeviceInfo dev;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0019");
        camera = CameraStandIn.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nvtLiveViewFromThePreviewButtonStopsRecordingAndThenTakesTheMirror() throws Exception {
        // Real text widths: the native graphics library is loaded here, on the main thread, before
        // the app decodes the camera's pictures on its worker threads.
        assertNotNull(BitmapFactory.decodeFile(new File(new File(camera.sd, "photo"), "20240501_090000_F.jpg").getPath()));
        camera.device.protocolType = 1;
        try {
            dev = CameraStandIn.connect(sdk);
            ActivityController<MainActivity> main = open(MainActivity.class, null);
            rowOf(showCamerasTab(main), dev).findViewById(R.id.camera_item_open).performClick();
            waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 20000);
            // the camera's record notice reopens the stream before the live view has its address
            LivePlayerActivity live = open(LivePlayerActivity.class, shadowOf(main.get()).getNextStartedActivity()).get();
            NvtLiveMediaController panel = (NvtLiveMediaController) live.mediaController;
            waitFor(() -> dev.recordState.recording && dev.params.paramEnable == 1, 40000);

            String done = live.getString(R.string.device_param_success);
            panel.rootView.findViewById(R.id.rec_lock).performClick();
            waitFor(() -> !camera.device.recording && done.equals(ShadowToast.getTextOfLatestToast()), 20000);
            ShadowToast.reset();
            panel.rootView.findViewById(R.id.screen_mirror_btn).performClick();
            waitFor(() -> "1".equals(camera.settings.get("mirror")) && done.equals(ShadowToast.getTextOfLatestToast()), 20000);
            assertTrue(panel.currentFile.mirror);
            // its texts over the video read light
            assertTrue(Color.luminance(((TextView) panel.rootView.findViewById(R.id.controller_title_text)).getCurrentTextColor()) > 0.5f);
            // a snapshot, now that it does not record: the line that says a photo is saved reads on the
            // video, clear of the panel's buttons
            int taken = new File(camera.sd, "photo").list().length;
            panel.rootView.findViewById(R.id.livevideo_tool_fullscreen).performClick();
            waitFor(() -> new File(camera.sd, "photo").list().length > taken, 20000);
            View alert = live.findViewById(R.id.player_top_alert);
            waitFor(alert::isShown, 10000);
            // a tap brings the system bars back, and with them the panel
            View decor = live.getWindow().getDecorView();
            decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
            decor.dispatchSystemUiVisibilityChanged(0);
            ShadowLooper.idleMainLooper();
            Rect line = new Rect();
            assertTrue(alert.getGlobalVisibleRect(line));
            // the Snapshot and settings buttons show, and the photo's thumbnail shows whole, clear of the buttons
            for (int id : new int[] { R.id.livevideo_tool_fullscreen, R.id.controller_enter_album }) {
                assertNotNull(((ImageView) panel.rootView.findViewById(id)).getDrawable());
            }
            View thumbnail = live.findViewById(R.id.thumbnail_view);
            waitFor(thumbnail::isShown, 10000);
            Rect thumb = new Rect();
            assertTrue(thumbnail.getGlobalVisibleRect(thumb));
            for (int id : new int[] { R.id.controller_album_button, R.id.resolution_btn, R.id.bit_rate_btn }) {
                Rect button = new Rect();
                assertTrue(panel.rootView.findViewById(id).getGlobalVisibleRect(button));
                assertFalse(Rect.intersects(line, button));
                assertFalse(Rect.intersects(thumb, button));
            }
            // its bit rate list, with real text widths, holds each entry on one line
            panel.rootView.findViewById(R.id.bit_rate_btn).performClick();
            ShadowLooper.idleMainLooper();
            ListView rates = (ListView) panel.tipPopup.getContentView();
            assertTrue(rates.getChildCount() > 1);
            for (int i = 0; i < rates.getChildCount(); i++) {
                assertEquals(1, ((TextView) rates.getChildAt(i).findViewById(R.id.title)).getLineCount());
            }
        } finally {
            camera.device.protocolType = 0;
        }
    }

    @Test
    public void liveViewLetsGoOfItsStreamWhenThePhoneLeavesTheCamerasWifi() {
        ActivityController<LivePlayerActivity> screen = openTcpLive();
        try {
            LivePlayerActivity live = screen.get();
            // the app goes to the background and comes back: the live view plays on
            screen.pause().resume();
            assertEquals(PlayerState.PLAYER_PLAYING, live.player.getState());

            sdk.taskManager.deviceCtrl.removeDeviceWifis();

            assertEquals(PlayerState.PLAYER_STOP, live.player.getState());
        } finally {
            camera.device.protocolType = 0;
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void pausedLiveViewLetsGoOfItsStreamWhenThePhoneLeavesTheCamerasWifi() {
        ActivityController<LivePlayerActivity> screen = openTcpLive();
        try {
            // another screen of the app comes over the live view, which pauses
            screen.pause();

            sdk.taskManager.deviceCtrl.removeDeviceWifis();

            assertEquals(PlayerState.PLAYER_STOP, screen.get().player.getState());
        } finally {
            camera.device.protocolType = 0;
            screen.stop().destroy();
        }
    }

    /** The live view of a camera whose firmware has no MP4, once it plays the camera's TCP stream. */
    private ActivityController<LivePlayerActivity> openTcpLive() {
        camera.device.protocolType = 1;
        dev = CameraStandIn.connect(sdk);
        ActivityController<LivePlayerActivity> screen = open(LivePlayerActivity.class,
                new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid));
        waitFor(() -> screen.get().player.getState() == PlayerState.PLAYER_PREPARING, 20000);
        FeedFixtures.waitForTheAppsTasks();
        return screen;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
