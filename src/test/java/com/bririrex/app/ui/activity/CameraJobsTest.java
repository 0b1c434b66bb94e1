/*
 * Robolectric tests that drive the app's camera screens against the CameraServer from
 * CameraStandIn, reached over the shadowed Wi-Fi, and check both the views and the server's
 * settings map. Before each test, connectCamera puts the hotspot in reach, boots the SDK and
 * connects a DeviceInfo that the tests and teardown share. Screens are opened through open(),
 * which records each controller so closeScreens can destroy them newest first, then leave the
 * hotspot and disconnect. Asynchronous work is awaited by polling: waitFor until a condition
 * holds, idle for a fixed span of main-looper draining.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static com.bririrex.app.ui.FeedFixtures.waitForTheAppsTasks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.DeviceInfoItem;
import com.bririrex.app.sdk.player.TcpRtspMediaPlayer;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.EventHandler;

import java.util.ArrayList;
import java.util.List;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * Camera jobs with the camera stand-in joined over its hotspot: the firmware wizard's end, the
 * parking switch, the quality page, the camera info screen, the NVT record switch and player, and
 * the live view's alert line and title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class CameraJobsTest {
    /**
     * Device id that the shadowed TelephonyManager reports; the NVT test expects it to show up
     * both as the camera's default_user and as dev.recordTag.
     */
    private static final String PHONE_ID = "phone-0050";
    private SdkManager sdk;
    private CameraServer camera;
    private DeviceInfo dev;
    /**
     * Controllers of every activity opened through open(), in opening order, so teardown can reach
     * each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, so the cloud and camera already exist when each test boots the
        // SDK.
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void connectCamera() throws Exception {
        // The hotspot must be in reach before the SDK boots and connects below.
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        // Granted so the SDK can read the device id set on the TelephonyManager below.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = FeedFixtures.boot();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        camera = CameraStandIn.get();
        // Reset to the string "null" for each test; the NVT record test waits for it to change to
        // PHONE_ID.
        camera.settings.put("default_user", "null");
        dev = CameraStandIn.connect(sdk);
    }

    @After
    public void closeScreens() {
        // Walk backwards so the newest screen is torn down first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            // A screen that already finished itself, as in the parking test, may throw on these
            // lifecycle calls; swallowing that lets the remaining screens still close.
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        CameraStandIn.leave();
        // Disconnect only when still connected, so teardown does not act on a dropped link.
        if (dev.isConnected) {
            sdk.settingsManager.disconnect(dev);
        }
        // Drains the app's background tasks so none of them run on into the next test.
        waitForTheAppsTasks();
    }

    @Test
    public void versionCheckEndsTheWizardWithTheVersionASingleCameraRuns() {
        // the firmware the cloud offered for the camera's model, which the camera came back with
        UpdateInfo offered = new UpdateInfo();
        // Model and version are copied from the connected camera, so the stored offer matches what
        // the camera reports after its update.
        offered.model = dev.model;
        offered.version = dev.version;
        offered.updateType = 1;
        offered.downloadUrl = "http://127.0.0.1/files/update/fw.bin";
        // Stored in the cloud manager's info table, where the wizard's version check can look it
        // up.
        sdk.cloudManager.infoDao.insertInfo(offered);
        // the phone is on no network, the camera's hotspot still down from its restart
        PhoneWifi.inReach(VApplication.getInstance(), null);
        CameraStandIn.leaveHotspot();
        Intent intent = cameraIntent().putExtra("extra_update_mode", 1);
        UpdateActivity wizard = open(UpdateActivity.class, intent);
        // the camera the wizard sent the firmware to
        wizard.pendingDevices.add(dev);

        // The check runs directly on the wizard here, with no network in reach, and must still end
        // it from the data it already holds.
        new UpdateStepHandler(wizard, false).checkVersion();

        // The wizard must finish with currentRunFlag at 5 and a result text equal to
        // update_firmware_success with {0} replaced by the camera's version.
        assertEquals(5, wizard.currentRunFlag);
        assertEquals(wizard.getString(R.string.update_firmware_success).replace("{0}", dev.version),
                ((TextView) wizard.findViewById(R.id.update_result_text)).getText().toString());
    }

    @Test
    public void parkingTurnedOnShowsOnWhenTheSettingsOpenAgain() {
        // Both event times at 0 make the parking switch read as off when the screen loads.
        camera.settings.put("event_before_time", "0");
        camera.settings.put("event_after_time", "0");
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, cameraIntent());
        idle(1500);
        Switch parking = (Switch) settings.findViewById(R.id.parking_monitoring_switch);
        assertFalse(parking.isChecked());

        // Turning the switch on is expected to write "5" to both event times on the camera; each
        // is polled for up to ten seconds.
        parking.performClick();
        waitFor(() -> "5".equals(camera.settings.get("event_before_time")), 10000);
        waitFor(() -> "5".equals(camera.settings.get("event_after_time")), 10000);
        settings.finish();

        // A fresh screen must read the camera again and show the switch on, so the checked state
        // cannot be left over from the first screen.
        DeviceSettingActivity again = open(DeviceSettingActivity.class, cameraIntent());
        waitFor(() -> ((Switch) again.findViewById(R.id.parking_monitoring_switch)).isChecked(), 10000);
    }

    @Test
    public void qualityPageListsQualitiesAndItsHeaderNamesThePick() {
        // With "high" stored, the header is expected to show the first entry of
        // setting_params_level_items.
        camera.settings.put("image_quality", "high");
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, cameraIntent());
        idle(1500);

        // Opens the quality page, which becomes the activity's currentFragment; its view may
        // appear later, hence the wait.
        settings.findViewById(R.id.timelapse_rec_qualit_item).performClick();
        idle(500);
        AbsFragment page = settings.currentFragment;
        waitFor(() -> page.getView() != null, 5000);
        String quality = settings.getString(R.string.video_inmar_record_quality_title);
        assertEquals(quality, page.getTitle());
        String[] levels = settings.getResources().getStringArray(R.array.setting_params_level_items);
        TextView header = (TextView) page.getView().findViewById(R.id.setting_params_first_value);
        assertEquals(quality + ": " + levels[0], header.getText().toString());
        ListView list = (ListView) page.getView().findViewById(R.id.setting_params_second_list);
        // Picking position 1 must send "middle" to the camera and change the header to the title,
        // a colon and a space, then levels[1].
        list.performItemClick(null, 1, 1);

        waitFor(() -> "middle".equals(camera.settings.get("image_quality")), 10000);
        // trim() allows surrounding whitespace in the header text.
        waitFor(() -> header.getText().toString().trim().equals(quality + ": " + levels[1]), 10000);
    }

    @Test
    public void cameraInfoListsModelFirmwareAndHotspotInWordsUnderItsRunTime() {
        // The camera reports it started 3725 seconds ago, one hour, two minutes and five seconds,
        // so dev.runTime must be at least 3725.
        camera.device.startedAt = System.currentTimeMillis() - 3725000L;
        DeviceInfoActivity info = open(DeviceInfoActivity.class, cameraIntent());

        waitFor(() -> info.optionsList.getAdapter() != null, 10000);
        assertEquals(View.VISIBLE, info.optionsList.getVisibility());
        List<String> lines = new ArrayList<String>();
        // Each item is flattened to name=value, so the contains checks are plain string matches
        // and lines.toString() shows every entry on failure.
        for (DeviceInfoItem item : info.apInfoList) {
            lines.add(item.name + "=" + item.value);
        }
        assertTrue(lines.toString(), lines.contains(info.getString(R.string.device_info_model) + "=" + camera.device.model));
        assertTrue(lines.toString(), lines.contains(info.getString(R.string.device_info_firmware) + "=" + camera.device.version));
        assertTrue(lines.toString(), lines.contains(info.getString(R.string.device_info_hotspot) + "=" + camera.device.ssid));
        assertTrue(dev.runTime >= 3725);
        // runTime is in seconds; times 1000 gives milliseconds for formatDuration, so 3725 becomes
        // 3725000.
        assertEquals(TimeUtils.formatDuration(dev.runTime * 1000L), text(info, R.id.name_text));
        // the run time heads the page, the list under it: no blank header above them
        View runTime = info.findViewById(R.id.name_text);
        assertTrue(runTime.getHeight() > 0);
        // A top of 0 means nothing inside the parent sits above the run-time text.
        assertEquals(0, runTime.getTop());
    }

    @Test
    public void nvtRecordSwitchMakesThisPhoneTheOneTheCameraRecordsFor() {
        NvtDevSettingActivity settings = open(NvtDevSettingActivity.class, cameraIntent());
        // the page has read the camera (its load sets the switch when it ends)
        waitForTheAppsTasks();

        // Clicking is expected to store PHONE_ID on the camera as default_user and in
        // dev.recordTag, with no operation_failed toast.
        settings.findViewById(R.id.record_switch).performClick();

        waitFor(() -> PHONE_ID.equals(camera.settings.get("default_user")), 10000);
        waitFor(() -> PHONE_ID.equals(dev.recordTag), 10000);
        assertFalse(ShadowToast.showedToast(settings.getString(R.string.operation_failed)));
    }

    @Test
    public void aSurfaceRelayoutOfThePlayerIsNoPlayError() {
        List<Integer> events = new ArrayList<Integer>();
        // Records the what code of every message EventHandler delivers while the player is laid
        // out.
        Handler listener = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                events.add(msg.what);
            }
        };
        // Removed in finally, so later tests never add events to this list even when the assertion
        // fails.
        EventHandler.getInstance().addHandler(listener);
        try {
            TcpRtspMediaPlayer player = new TcpRtspMediaPlayer(new SurfaceView(sdk.context), sdk.context);
            // After a relayout and 300 ms of looper draining, event code 266 must not have been
            // delivered.
            player.requestLayout();
            idle(300);
            assertFalse(events.toString(), events.contains(266));
        } finally {
            EventHandler.getInstance().removeHandler(listener);
        }
    }

    @Test
    public void liveViewNamesTheCameraAndTheSavedPhotoWithoutItsPath() {
        LivePlayerActivity live = open(LivePlayerActivity.class, cameraIntent());

        TextView alert = (TextView) live.findViewById(R.id.player_top_alert);
        // Replacing {0} with nothing leaves the message's prefix; the alert must start with it and
        // hold no "/", so no file path is shown.
        String saved = live.getString(R.string.photo_save_album).replace("{0}", "");
        // Up to thirty seconds, the longest wait here, for the live view to save a photo and post
        // the alert.
        waitFor(() -> alert.getText().toString().startsWith(saved), 30000);
        assertFalse(alert.getText().toString(), alert.getText().toString().contains("/"));
        TextView title = (TextView) live.findViewById(R.id.player_status_title);
        // The title must begin with the camera's display name followed by a space.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith(dev.getDisplayName() + " "));
    }

    @Test
    public void filesDownloadByThemselvesOnlyWithAutoSyncOn() {
        // Auto-download is on after boot and must turn off once autoSync is false.
        assertTrue(sdk.taskManager.connectionState.checkAutoDownload());
        sdk.fileManager.config.autoSync = false;
        try {
            assertFalse(sdk.taskManager.connectionState.checkAutoDownload());
        } finally {
            // Restored in finally so autoSync is back on even when the assertion fails.
            sdk.fileManager.config.autoSync = true;
        }
    }

    private Intent cameraIntent() {
        // The uuid and bssid tell each screen which connected camera to work with.
        return new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Sets the component, so the given intent starts cls.
        intent.setClass(VApplication.getAppContext(), cls);
        // Recorded right after setup, so closeScreens also covers screens whose later checks fail.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        // Runs work posted during startup before the test reads any view.
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.get());
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits in real time, draining the main looper about every 50 ms; for 300 ms that is about six
     * passes. An interrupt becomes an AssertionError that fails the test.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
