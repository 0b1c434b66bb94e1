/*
 * Drives the camera's settings screens end to end under Robolectric, each test opening a screen
 * with the camera's uuid and bssid and checking that a tap or edit reaches the camera server's
 * settings map and returns to the app's device model. Before each test the SDK boots against the
 * cloud started once for the class, and the phone joins the camera's hotspot. The test then waits
 * until the app hears that the camera is recording. After each test every screen it opened is torn
 * down and the camera's hotspot name, password and recording flag are put back, so later tests
 * start from the same camera. Waiting is done by polling with the main looper idled between
 * checks, since replies arrive on other threads.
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
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.SettingDeviceStorageFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The camera's settings screens as the app opens them (extra_uuid, extra_bssid), with the camera
 * stand-in joined over its hotspot: what the user changes there reaches the camera and stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class CameraSettingsTest {
    /**
     * SDK booted fresh for each test in connectCamera; its context supplies the telephony and
     * Wi-Fi services the tests inspect.
     */
    private SdkManager sdk;
    /**
     * Camera server shared across tests; its settings map, device fields, card folder and request
     * log are what the assertions read.
     */
    private CameraServer camera;
    /**
     * The app's model of the joined camera, holding the params, record state and storage that the
     * app refreshes from the camera.
     */
    private DeviceInfo dev;
    /**
     * Hotspot password as it was before the test, written back in closeScreens because two tests
     * change it on the camera.
     */
    private String hotspotPassword;
    /**
     * Hotspot name as it was before the test, written back in closeScreens after the rename test
     * appends to it.
     */
    private String hotspotName;
    /**
     * Every controller created through open, kept so closeScreens can pause, stop and destroy them
     * after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void connectCamera() throws Exception {
        // The permission is granted before the SDK boots, so the device id set below can be read
        // through TelephonyManager.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0020");
        camera = CameraStandIn.get();
        // Several tests set one key here before opening a screen, so the screen's first read
        // already sees that value.
        camera.settings.put("default_user", "null");
        // Saved before any test can change the device, because closeScreens restores from these
        // copies.
        hotspotPassword = camera.device.password;
        hotspotName = camera.device.ssid;
        // the camera's card as it came, whatever an earlier test formatted
        CameraStandIn.restoreCard();
        // Joins the hotspot and returns the app's device model. The wait below uses it at once, so
        // the join must finish before that wait starts.
        dev = CameraStandIn.connect(sdk);
        // it records from the start, as the app hears once it has joined
        waitFor(() -> dev.recordState.recording, 15000);
    }

    @After
    public void closeScreens() {
        // Each controller is torn down in the order it was opened. A screen that finished itself
        // throws here, and that exception is swallowed so the rest still close.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        // the About screen's info task ends on this test's app
        FeedFixtures.waitForTheAppsTasks();
        // The hotspot is left only after the app's tasks have ended, so no task sends a request to
        // a camera the phone has already dropped.
        CameraStandIn.leave();
        camera.device.password = hotspotPassword;
        camera.device.ssid = hotspotName;
        // Tests that stop recording on the camera would otherwise leave the next test's wait for
        // recording hanging until it times out.
        camera.device.recording = true;
        // The disconnect runs only for a device still joined; a test can end with the app already
        // cut off.
        if (dev.isConnected) {
            sdk.settingsManager.disconnect(dev);
        }
    }

    @Test
    public void switchChangedInSettingsIsKeptByTheCamera() {
        camera.settings.put("mic_switch", "on");
        DeviceSettingActivity settings = openSettings();
        // The app must have read "on" from the camera first; otherwise the click below could flip
        // a default value and not the camera's.
        waitFor(() -> settings.devParams.micEnabled, 10000);

        settings.findViewById(R.id.loopblockmetal_switch).performClick();

        // Both sides are checked: first the camera's map takes "off", then the app's params follow
        // it.
        waitFor(() -> "off".equals(camera.settings.get("mic_switch")), 10000);
        waitFor(() -> !settings.devParams.micEnabled, 10000);
    }

    @Test
    public void parameterPickedFromTheListIsKeptByTheCamera() {
        camera.settings.put("image_quality", "high");
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.timelapse_rec_qualit_item).performClick();
        AbsFragment params = shownFragment(settings);
        ListView list = (ListView) params.getView().findViewById(R.id.setting_params_second_list);
        // Taps the second row of the second list, position 1, which the camera stores as "middle"
        // and the app as imageQuality 1.
        list.performItemClick(null, 1, 1);

        waitFor(() -> "middle".equals(camera.settings.get("image_quality")), 10000);
        waitFor(() -> dev.params.imageQuality == 1, 10000);
    }

    @Test
    public void loopTimePickedFromItsListIsKeptByTheCamera() {
        camera.settings.put("cycle_record_space", "0");
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.loop_rec_time_item).performClick();
        AbsFragment params = shownFragment(settings);
        ListView durations = (ListView) params.getView().findViewById(R.id.setting_params_first_list);
        // Position 3 is clicked next, so the list needs at least four entries.
        assertTrue(durations.getAdapter().getCount() >= 4);
        durations.performItemClick(null, 3, 3);

        waitFor(() -> "3".equals(camera.settings.get("cycle_record_space")), 10000);
        waitFor(() -> dev.params.cycleRecordSpace == 3, 10000);
        // Back closes the fragment, and the row on the settings list must then show the same text
        // as entry 3 of the durations adapter.
        settings.onBackPressed();
        TextView row = (TextView) settings.findViewById(R.id.txt_cycle_recording_time);
        waitFor(() -> durations.getAdapter().getItem(3).equals(row.getText().toString()), 10000);
    }

    @Test
    public void dataUsageShowsTheRemainingPercentAndSizeEachInItsOwnLine() {
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_item_flow_statistics).performClick();
        View page = shownFragment(settings).getView();

        // no plan figures: nothing remains, as a size and as a share of the total
        assertEquals("(0)", ((TextView) page.findViewById(R.id.tv_remain_percent)).getText().toString());
        assertEquals("0M", ((TextView) page.findViewById(R.id.tv_remain_total)).getText().toString());
    }

    @Test
    public void volumeButtonStepsTheCameraVolume() {
        camera.settings.put("speaker_turn", "5");
        DeviceSettingActivity settings = openSettings();
        // The step is checked from a known 5, so one tap on plus must leave the camera at "6".
        waitFor(() -> settings.devParams.speakerTurn == 5, 10000);

        settings.findViewById(R.id.loop_rec_qualit_item).performClick();
        AbsFragment params = shownFragment(settings);
        params.getView().findViewById(R.id.voice_seek_plus).performClick();

        waitFor(() -> "6".equals(camera.settings.get("speaker_turn")), 10000);
    }

    @Test
    public void advancedSwitchIsKeptByTheCamera() {
        camera.settings.put("ldc_switch", "on");
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_item_advanced_feature).performClick();
        AbsFragment advanced = shownFragment(settings);
        // The switch's state is read only after the app has ldcSwitch 1 from the camera; the app
        // holds on as 1 and off as 2.
        waitFor(() -> dev.params.ldcSwitch == 1, 10000);
        View ldc = advanced.getView().findViewById(R.id.value_switch_s);
        assertTrue(((android.widget.Switch) ldc).isChecked());

        ldc.performClick();

        waitFor(() -> "off".equals(camera.settings.get("ldc_switch")), 10000);
        waitFor(() -> dev.params.ldcSwitch == 2, 10000);
    }

    @Test
    public void newHotspotPasswordReachesTheCameraAndThePhoneRejoins() {
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_item_device_account_pwd).performClick();
        AbsFragment account = shownFragment(settings);
        ((EditText) account.getView().findViewById(R.id.value_password)).setText("new-secret-20");
        ((EditText) account.getView().findViewById(R.id.value_password_confirm)).setText("new-secret-20");
        account.getView().findViewById(R.id.button_ok).performClick();
        // The change stops recording, so the app asks first and nothing is sent until that dialog
        // is confirmed.
        confirmRecordingStops();

        waitFor(() -> "new-secret-20".equals(camera.device.password), 10000);
        String rejoined = settings.getString(R.string.app_remote_setting_failed2);
        // Waits up to 60 s, because the camera's hotspot restarts with the new password and the
        // phone has to join it again before the toast appears.
        waitFor(() -> ShadowToast.showedToast(rejoined), 60000);
        assertEquals("new-secret-20", dev.password);
        WifiManager wifi = (WifiManager) sdk.context.getSystemService(Context.WIFI_SERVICE);
        // WifiManager reports a UTF-8 SSID wrapped in double quotes, so the expected value adds
        // them.
        assertEquals("\"" + camera.device.ssid + "\"", wifi.getConnectionInfo().getSSID());
    }

    @Test
    public void newHotspotNameShowsInTheCamerasRowAndTheAboutScreen() {
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_item_device_account).performClick();
        AbsFragment account = shownFragment(settings);
        ((EditText) account.getView().findViewById(R.id.value_username)).setText("RoadCam7");
        account.getView().findViewById(R.id.button_ok).performClick();
        confirmRecordingStops();

        // The camera builds its new name by joining its own prefix and the typed name with an
        // underscore, so only the end is compared.
        waitFor(() -> camera.device.ssid.endsWith("_RoadCam7"), 10000);
        String rejoined = settings.getString(R.string.app_remote_setting_failed2);
        waitFor(() -> ShadowToast.showedToast(rejoined), 60000);
        // the Cameras row shows the camera's name
        assertEquals(camera.device.ssid, dev.name);
        Activity about = open(DeviceInfoActivity.class, settingsIntent()).get();
        // The About title is the hotspot name, a newline and the password. The password did not
        // change here, so the value saved in connectCamera is expected.
        assertEquals(camera.device.ssid + "\n" + hotspotPassword, text(about, R.id.network_setting_title));
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeTheCamera() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_device_account_pwd).performClick();
        AbsFragment account = shownFragment(settings);
        EditText confirm = (EditText) account.getView().findViewById(R.id.value_password_confirm);
        ((EditText) account.getView().findViewById(R.id.value_password)).setText("new-secret-20");
        confirm.setText("new-secret-21");
        // Only requests after this point are checked, since joining and loading the screen have
        // already logged earlier ones.
        int before = camera.log.size();

        account.getView().findViewById(R.id.button_ok).performClick();
        confirmRecordingStops();
        // Gives any request the click might start time to reach the camera log before the log is
        // read.
        idle(1000);

        assertEquals(settings.getString(R.string.error_msg_login_diff), String.valueOf(confirm.getError()));
        // The password-change command must not appear among the requests made after the click.
        assertFalse(camera.log.subList(before, camera.log.size()).contains("POST /cmd/DEV_LOGIN_MODIFY_AUTH_USER"));
        assertEquals(hotspotPassword, camera.device.password);
    }

    @Test
    public void formattingEmptiesTheSdCard() throws Exception {
        // A 4000-byte file in the card's video folder gives the format something to delete.
        File video = new File(camera.sd, "video/20240102_120000_F.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[4000]);
        DeviceSettingActivity settings = openSettings();

        settings.findViewById(R.id.setting_item_storage).performClick();
        AbsFragment storage = shownFragment(settings);
        // Format is pressed only after the app holds valid storage figures from the camera; the
        // short idle then lets the page bind them.
        waitFor(() -> dev.storage.isValid(), 10000);
        idle(500);
        storage.getView().findViewById(R.id.sdcard_storage_format_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.positive_btn).performClick();

        // The card is emptied on the camera's side first; the success toast and the app's
        // isFormatted flag come after.
        waitFor(() -> !video.exists(), 10000);
        String done = settings.getString(R.string.set_format_success);
        waitFor(() -> ShadowToast.showedToast(done), 10000);
        assertTrue(dev.storage.isFormatted);
    }

    @Test
    public void formatEmptiesTheTimelineAndTheCamerasAlbum() {
        // the app has listed the camera's recordings and event files since it joined
        waitFor(() -> !sdk.userTracker.getPlaybackList(dev).isEmpty(), 20000);
        waitFor(() -> !sdk.configManager.getMediaItems(dev).isEmpty(), 20000);
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_storage).performClick();
        AbsFragment storage = shownFragment(settings);
        waitFor(() -> dev.storage.isValid(), 10000);
        storage.getView().findViewById(R.id.sdcard_storage_format_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        waitFor(() -> ShadowToast.showedToast(settings.getString(R.string.set_format_success)), 10000);
        // Playback list and thumbnails are already empty when the toast shows, but the album is
        // refreshed later and so is polled.
        assertTrue(sdk.userTracker.getPlaybackList(dev).isEmpty());
        assertTrue(sdk.userTracker.getThumbManager(dev).getThumbInfos().isEmpty());
        waitFor(() -> sdk.configManager.getMediaItems(dev).isEmpty(), 10000);
    }

    @Test
    public void theStorageChartsFirstSliceIsTheCardsPhotosAndItsLabelSaysSo() {
        DeviceSettingActivity settings = openSettings();
        // the storage page with the pie chart, opened as the settings list opens its pages
        settings.currentFragment = new SettingDeviceStorageFragment();
        // The page is given the device before it is shown, so it binds the camera's storage as
        // soon as its view exists.
        settings.currentFragment.handleError(settings.device);
        settings.showFragment(settings.currentFragment);
        AbsFragment storage = shownFragment(settings);
        TextView label = storage.getView().findViewById(R.id.camera_sd_chart_label);
        // The label fills in only after the camera's storage reply, so an empty label means the
        // data is not there yet.
        waitFor(() -> !label.getText().toString().isEmpty(), 10000);
        // the camera's card holds photos, the first of its used and free parts
        assertTrue(label.getText().toString().startsWith(settings.getString(R.string.lbl_disk_type_picture) + " "));
    }

    @Test
    public void storagePageScrollsToTheSizesAndShowsNoHealthForAStandardCard() {
        DeviceSettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_item_storage).performClick();
        AbsFragment storage = shownFragment(settings);
        waitFor(() -> !text(settings, R.id.disk_type_picture_value).isEmpty(), 10000);

        // drawn on a phone's screen: the sizes' chart labels the camera's picture, video and free space
        View screen = settings.getWindow().getDecorView();
        // Robolectric gives views no size until measured and laid out, so the window is sized to
        // 360 by 640 and drawn once before any height or scroll position is read.
        screen.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 360, 640);
        screen.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        ScrollView page = (ScrollView) storage.getView();
        View sizes = page.findViewById(R.id.line_chart);
        assertTrue(sizes.getHeight() > 0);
        // After scrolling to the chart's bottom, that bottom minus the scroll offset must fit
        // within the page's visible height, so the whole chart can be brought into view.
        page.scrollTo(0, sizes.getBottom());
        assertTrue(sizes.getBottom() - page.getScrollY() <= page.getHeight());
        // the camera's card is a standard one: no health gauge, nor its lines, nor the smart card's sizes
        assertFalse(page.findViewById(R.id.arc_progress).isShown());
        assertFalse(page.findViewById(R.id.left_sdcard_card).isShown());
        assertFalse(page.findViewById(R.id.pic_size).isShown());
    }

    @Test
    public void aboutShowsTheCameraModelAndFirmware() {
        Activity about = open(DeviceInfoActivity.class, settingsIntent()).get();
        DeviceInfoActivity info = (DeviceInfoActivity) about;

        assertTrue(text(about, R.id.value_A_text).contains("M6Plus"));
        // the camera's own hotspot, as the camera tells it
        waitFor(() -> text(about, R.id.network_setting_title).startsWith(camera.device.ssid + "\n"), 10000);
        // The options list is filled from the camera's reply, so both it and its adapter must
        // exist before the values are read.
        waitFor(() -> info.apInfoList != null && info.optionsList.getAdapter() != null, 10000);
        List<String> values = new ArrayList<String>();
        // Gathers the value of each entry in the camera's info list; it is printed as the message
        // if the version or model is missing.
        for (int i = 0; i < info.apInfoList.size(); i++) {
            values.add(info.apInfoList.get(i).value);
        }
        assertTrue(values.toString(), values.contains(camera.device.version));
        assertTrue(values.toString(), values.contains(camera.device.model));
    }

    @Test
    public void nvtSettingsKeepAlarmSoundAndVideoStyle() {
        // Recording is stopped through the camera's own control and heard by the app before the
        // screen opens.
        stopRecordingOnTheCamera();
        camera.settings.put("alarm_sound", "0");
        camera.settings.put("video_style", "0");
        Activity screen = open(NvtDevSettingActivity.class, settingsIntent()).get();
        idle(1000);

        screen.findViewById(R.id.enable_switch).performClick();
        // The enable switch turns the alarm sound on, which the camera stores as "1".
        waitFor(() -> "1".equals(camera.settings.get("alarm_sound")), 10000);

        screen.findViewById(R.id.video_setting_layout).performClick();
        idle(500);
        ListView styles = (ListView) screen.findViewById(R.id.style_list);
        assertNotNull(styles);
        // Position 2 of the style list becomes style "2" on the camera and videoStyle 2 in the
        // app.
        styles.performItemClick(null, 2, 2);

        waitFor(() -> "2".equals(camera.settings.get("video_style")), 10000);
        waitFor(() -> dev.params.videoStyle == 2, 10000);
    }

    @Test
    public void nvtFactoryResetRestoresTheCameraDefaults() {
        stopRecordingOnTheCamera();
        // A non-default value so the reset can be seen: after it, the camera holds "1" here.
        camera.settings.put("gsensor_mode", "3");
        Activity screen = open(NvtDevSettingActivity.class, settingsIntent()).get();
        idle(1000);

        screen.findViewById(R.id.device_advanced_setting_layout).performClick();
        idle(500);
        screen.findViewById(R.id.reset_factory_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The reset dialog's button is found by its OK label, not by an id.
        buttonLabelled(confirm.getWindow().getDecorView(), screen.getString(android.R.string.ok)).performClick();

        waitFor(() -> "1".equals(camera.settings.get("gsensor_mode")), 10000);
        waitFor(() -> screen.isFinishing(), 10000);
    }

    /**
     * The two extras the settings, About and NVT screens look up the device by.
     */
    private Intent settingsIntent() {
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        return intent;
    }

    /**
     * Fails at once if the screen finished in onCreate, for example because it could not find the
     * device, then idles a second to let its first requests return.
     */
    private DeviceSettingActivity openSettings() {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, settingsIntent()).get();
        assertFalse(settings.isFinishing());
        idle(1000);
        return settings;
    }

    /** The fragment the settings screen shows over its panel, once it has its view. */
    private static AbsFragment shownFragment(DeviceSettingActivity settings) {
        // Lets the fragment transaction commit before currentFragment is read.
        idle(500);
        AbsFragment fragment = settings.currentFragment;
        assertNotNull(fragment);
        waitFor(() -> fragment.getView() != null, 5000);
        // The fragment container is visible only while a page is shown over the settings list.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fragment_container).getVisibility());
        return fragment;
    }

    /** The button of a dialog that shows the label. */
    private static View buttonLabelled(View root, String label) {
        // Depth first: a Button whose text equals the label is returned before any of its children
        // are searched; when no button matches, the search returns null.
        if (root instanceof android.widget.Button && label.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = buttonLabelled(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The camera's recording stops (its own button), which the app hears with its heartbeat. */
    private void stopRecordingOnTheCamera() {
        // Stops recording on the camera itself, not through the app, so the app only learns of it
        // from the camera.
        camera.device.setRecording(false);
        waitFor(() -> !dev.recordState.recording, 15000);
    }

    /** The user confirms the change that stops the camera's recording, which the app asks first. */
    private void confirmRecordingStops() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation must already be on screen; a null or hidden dialog fails here, not on
        // the click.
        assertTrue(confirm != null && confirm.isShowing());
        confirm.findViewById(R.id.positive_btn).performClick();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // Aims the intent at the requested class, so callers can pass an intent that has only
        // extras.
        intent.setClass(VApplication.getAppContext(), cls);
        // setup() takes the activity through create, start, resume and visible before returning.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void idle(long ms) {
        // Always runs the looper for the full time, unlike waitFor, so requests without a visible
        // sign of completion get their chance.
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

    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the clock, so one that already holds returns at once and
        // a late one fails with "timed out" only after the deadline.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Replies arrive on other threads and are posted to the main looper, so it has to be
            // idled for their results to land before the next check.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
