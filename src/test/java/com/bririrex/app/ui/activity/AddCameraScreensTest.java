/*
 * Drives the camera-adding screens under Robolectric, with PhoneWifi as the WiFi shadow. Each test
 * opens a real activity through open(), acts on its views, and checks two things: the screen it
 * starts, and the state that CameraStandIn's device and the SdkManager hold afterwards. Class
 * setup starts StandInCloud and CameraStandIn once. Per-test setup boots the SDK, sets the phone's
 * device id and clears the camera's user and router fields, so each test begins with no logged-in
 * user and no home network. Background work is awaited by waitFor, which polls a condition while
 * draining the main looper, and every controller open() builds is closed in closeScreens.
 */
package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.third.roadeyes.activity.AddDeviceIntroActivityRE;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;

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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * Adding a camera as the app does it: the add-device guide, the search for the camera's hotspot
 * and joining it, the router setup of a camera, connecting to a known camera from anywhere and
 * the two-camera help, against the camera stand-in and the phone's WiFi seeing its hotspot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class AddCameraScreensTest {
    /**
     * The device id the TelephonyManager reports. The search test expects the camera to record
     * exactly this id as its logged-in user after joining.
     */
    private static final String PHONE_ID = "phone-0018";
    private SdkManager sdk;
    private CameraServer camera;
    /**
     * Every controller open() built, in opening order, so teardown can close each one even when a
     * test fails midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class. CameraStandIn.get() here creates the camera object that each
        // test's setup then fetches and resets.
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        // The camera's hotspot is put in the phone's WiFi reach before the SDK boots, so the app's
        // scans during the test can list it.
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        // Granted before the device id is set and the SDK boots, since reading the
        // TelephonyManager device id needs this permission.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        // Done after bootSdk because it goes through sdk.context, which exists only once the SDK
        // is booted.
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        camera = CameraStandIn.get();
        // The stored default user, the logged-in user and the home network are cleared so the
        // search and router tests prove that the screens under test set them, not an earlier test.
        camera.settings.put("default_user", "null");
        camera.device.loggedInUser = null;
        camera.device.routerSsid = null;
        camera.device.routerPassword = null;
        // Each test starts off the camera's hotspot, so any join has to be made by the app itself.
        CameraStandIn.leaveHotspot();
    }

    @After
    public void closeScreens() {
        // A lifecycle step that throws on one screen is swallowed, so the remaining controllers
        // are still closed.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        CameraStandIn.leave();
    }

    @Test
    public void guideEndsInTheHotspotSearch() {
        // The skip button is hidden on the guide's first page.
        Activity guide = open(AddDeviceIntroActivityRE.class, null).get();
        View skip = guide.findViewById(R.id.skip_btn);
        assertEquals(View.GONE, skip.getVisibility());

        // Three taps on next (pages 1, 2 and 3) reach the page where skip turns visible.
        for (int page = 1; page < 4; page++) {
            guide.findViewById(R.id.next_btn).performClick();
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();

        // getBooleanExtra defaults to true here, so a missing isjumpHome extra fails the check
        // just as a true one would. The guide must also finish itself.
        Intent search = shadowOf(guide).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(search.getBooleanExtra("isjumpHome", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void searchListsTheHotspotJoinsItAndOpensTheLiveView() throws Exception {
        DeviceSearchActivity search = openSearch();
        // The row is built fresh from the adapter. Its holder shows the camera SSID with its
        // custom prefix removed by DevModelRules.
        WifiItemHolder row = (WifiItemHolder) rowView(search.devsListView, 0).getTag();
        assertEquals(DevModelRules.stripCustomPrefix(camera.device.ssid, null), row.nameView.getText().toString());

        // The camera's real password is typed, so the connect click goes on to join the hotspot.
        search.searchInput.setText(camera.device.password);
        search.findViewById(R.id.device_search_connect_button).performClick();

        AtomicReference<Intent> live = new AtomicReference<Intent>();
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the reference; the wait is up to 40 s.
        waitFor(() -> {
            live.set(shadowOf(search).getNextStartedActivity());
            return live.get() != null;
        }, 40000);
        assertEquals(LivePlayerActivity.class.getName(), live.get().getComponent().getClassName());
        assertEquals(camera.device.uuid, live.get().getStringExtra("extra_uuid"));
        assertEquals(PhoneWifi.HOTSPOT_BSSID, live.get().getStringExtra("extra_bssid"));
        // After the join the SDK holds the camera under the hotspot BSSID, marked connected and as
        // the current device, and the camera has logged in this phone's id.
        DeviceInfo added = sdk.settingsManager.getDeviceByBssid(PhoneWifi.HOTSPOT_BSSID);
        assertNotNull(added);
        assertTrue(added.isConnected);
        assertSame(added, sdk.settingsManager.getCurrentDevice());
        assertEquals(PHONE_ID, camera.device.loggedInUser);
        assertTrue(search.isFinishing());
    }

    @Test
    public void shortPasswordIsRefusedWithoutJoining() {
        DeviceSearchActivity search = openSearch();

        // Seven characters, one under the minimum of 8 that the expected error message is
        // formatted with.
        search.searchInput.setText("1234567");
        search.findViewById(R.id.device_search_connect_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(MessageFormat.format(search.getString(R.string.password_min_length_format), 8),
                String.valueOf(search.searchInput.getError()));
        assertFalse(search.connecting);
        // No saved WiFi network may name the camera SSID, and the camera has no user, so the
        // refusal happened before any join was tried.
        WifiManager wifi = (WifiManager) sdk.context.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            assertFalse(config.SSID.contains(camera.device.ssid));
        }
        assertNull(camera.device.loggedInUser);
    }

    @Test
    public void routerSetupSavesTheHomeNetworkOnTheCamera() {
        // The phone is joined to the camera first, so the router screen gets the uuid and bssid of
        // a connected device.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        RouterCfgActivity router = open(RouterCfgActivity.class, intent).get();
        // Waits until no dialog is showing, meaning the screen's initial load has ended.
        waitFor(() -> !showing(ShadowDialog.getLatestDialog()), 20000);

        ListView list = (ListView) router.findViewById(R.id.routerList);
        // Exactly one router is listed, and its name is prefilled into the ssid field.
        assertEquals(1, list.getAdapter().getCount());
        EditText ssid = (EditText) router.findViewById(R.id.ssid);
        assertEquals(PhoneWifi.HOME, ssid.getText().toString());
        ((EditText) router.findViewById(R.id.password)).setText("home-pass-1");
        router.findViewById(R.id.connectBtn).performClick();

        // The screen finishes itself on success. The looper is drained afterwards so the success
        // toast is posted before it is read.
        waitFor(router::isFinishing, 20000);
        ShadowLooper.idleMainLooper();
        assertEquals(PhoneWifi.HOME, camera.device.routerSsid);
        assertEquals("home-pass-1", camera.device.routerPassword);
        assertEquals(router.getString(R.string.remoute_cfg_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownCameraConnectShowsProgressUntilJoined() {
        // joinedBefore gives a device the SDK already knows; DeviceConnector connects to it from a
        // plain host activity rather than from the search screen.
        DeviceInfo dev = CameraStandIn.joinedBefore(sdk);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Integer.MIN_VALUE marks that the callback has not reported yet; the callback stores
        // whatever code it receives.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);

        DeviceConnector.connectDevice(host, dev, (value, isLast) -> {
            code.set((Integer) value);
            return true;
        }, false, true);

        // The connector must show a CancelableLoadingDialog carrying the connect tip at once,
        // before the join completes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CancelableLoadingDialog);
        assertTrue(progress.isShowing());
        assertTrue(showsText(progress.getWindow().getDecorView(), host.getString(R.string.tip_connect_device_tip)));
        // Finished when the callback has reported and the dialog has closed. The test then expects
        // code 0, a connected device and no connect still in progress.
        waitFor(() -> code.get() != Integer.MIN_VALUE && !progress.isShowing(), 40000);
        assertEquals(0, code.get());
        assertTrue(dev.isConnected);
        assertFalse(DeviceConnector.isConnecting());
    }

    @Test
    public void linkHelpShowsBothGuideLines() {
        Activity help = open(DoubleCamerasLinkHelpActivity.class, null).get();

        // Both guide lines are the screen's format strings filled with 5.
        assertEquals(MessageFormat.format(help.getString(R.string.reao_link_help_guide_format_line1), 5),
                ((TextView) help.findViewById(R.id.txt_reao_link_help_guide_line1)).getText().toString());
        assertEquals(MessageFormat.format(help.getString(R.string.reao_link_help_guide_format_line2), 5),
                ((TextView) help.findViewById(R.id.txt_reao_link_help_guide_line2)).getText().toString());
    }

    /** Opens the search as the guide does and waits for its scan of the phone's WiFi. */
    private DeviceSearchActivity openSearch() {
        // isjumpHome false matches what the guide passes when it opens the search, as the guide
        // test checks.
        Intent intent = new Intent();
        intent.putExtra("isjumpHome", false);
        DeviceSearchActivity search = open(DeviceSearchActivity.class, intent).get();
        waitFor(() -> !showing(ShadowDialog.getLatestDialog()), 20000);
        return search;
    }

    private static boolean showing(Dialog dialog) {
        // A null dialog counts as not showing, so waiting for no dialog also ends when none was
        // ever created.
        return dialog != null && dialog.isShowing();
    }

    private static boolean showsText(View view, String text) {
        // A depth-first walk of the view tree that returns on the first TextView whose whole text
        // equals the given text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View rowView(ListView list, int position) {
        // Passing no recycled view builds a new row, so its tag holds that row's own holder.
        return list.getAdapter().getView(position, null, list);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // A null intent becomes an empty one. A given intent is changed in place to target the
        // activity class.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        // setup() takes the activity through create, start and resume until it is visible. The
        // looper is then drained so work posted by those callbacks runs before the test looks.
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time. A condition that is already true returns at once,
        // without draining the looper. Each pass runs the main looper's due tasks and then sleeps
        // 50 ms so background threads can progress; a 20000 ms timeout therefore allows at most
        // about 400 passes.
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
}
