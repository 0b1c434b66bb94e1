package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.ui.FeedFixtures;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stub.camera.CameraServer;
import stub.cloud.AppRoutes;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * The update wizard as About and the update check open it, against the cloud stand-in's version
 * check and packages and the camera stand-in's firmware upload; the update warning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class UpdateScreensTest {
    /**
     * Static and shared by every test; the releases and camera device state read through these
     * fields persist from test to test.
     */
    private static CloudServer cloud;
    private static CameraServer camera;
    private Application app;
    private SdkManager sdk;
    /**
     * The SDK's cloudManager seen as an UpdateManager; only boot sets it, so it is null until a
     * test calls boot.
     */
    private UpdateManager updates;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
    }

    /**
     * Only network reach and the application are set here; the SDK is booted by each test, so a
     * test can call phoneOn before boot and have the SDK start on those networks.
     */
    @Before
    public void bootApp() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        app = VApplication.getInstance();
    }

    @After
    public void clearWarning() {
        UpdateWarnActivity.dialogCallback = null;
        CameraStandIn.leave();
    }

    /**
     * Every test calls this before using sdk or updates; a test that calls phoneOn calls it after,
     * so the boot sees the networks already set.
     */
    private void boot() {
        sdk = FeedFixtures.boot();
        StandInCloud.quietPool();
        updates = sdk.cloudManager;
    }

    /** The phone's WiFi on the network named, and whether it also has mobile data. */
    private void phoneOn(String ssid, boolean mobile) {
        PhoneWifi.join(app, ssid);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing the flag through gives either a connected, available mobile network or a
        // disconnected, unavailable one, for example mobile=false yields DISCONNECTED with
        // isAvailable false.
        NetworkInfo data = ShadowNetworkInfo.newInstance(mobile ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, mobile,
                mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, data);
    }

    /** The SDK's version check, as its start and the network events run it. */
    private void checkVersions() {
        // the check the SDK starts with ends first
        waitFor(() -> !updates.isChecking, 20000);
        // The listener is added only after the start-up check ended, so the flag can only be set
        // by the check this method starts at the line below.
        AtomicBoolean checked = new AtomicBoolean();
        updates.register(459011, new EventListener() {
            @Override
            public boolean onEvent(int event, Object data) {
                checked.set(true);
                return false;
            }
        });
        // Registered before the call, so the event from this check cannot arrive before there is a
        // listener to see it.
        updates.checkVersionFromServer();
        waitFor(checked::get, 20000);
    }

    /** The dialog showing that has a confirm button. */
    private static Dialog offer() {
        // Returns the first showing dialog that holds a positive button, or null; callers wait
        // until it is non-null, then call it again to click, which searches the shown dialogs
        // afresh.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.positive_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Each getNextStartedActivity call takes one intent off the application's queue, so two calls
     * in a row yield the wizard and then the installer intent it starts.
     */
    private Intent nextScreen(long timeoutMs) {
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        }, timeoutMs);
        return next.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutFindsTheAppUpdateAndTheWizardHandsTheDownloadToTheInstaller() throws Exception {
        phoneOn(PhoneWifi.HOME, false);
        boot();
        sdk.tag = "1.0.0";
        AppRoutes.Release release = cloud.app.releases.get("BelteTix_Android");
        SlideAboutActivity about = open(SlideAboutActivity.class, null).get();

        // the check finds the app's new version and, on the home WiFi, downloads it
        about.findViewById(R.id.update_view).performClick();
        waitFor(() -> updates.hasAppUpdate() && updates.isAllUpdateFileReady(), 30000);
        waitFor(() -> offer() != null, 20000);
        offer().findViewById(R.id.positive_btn).performClick();

        // The wizard is started only once the offer's confirm button is clicked.
        Intent wizard = nextScreen(5000);
        assertEquals(UpdateActivity.class.getName(), wizard.getComponent().getClassName());
        // About's wizard runs in mode 0; the firmware test opens the same screen itself with mode
        // 1.
        assertEquals(0, wizard.getIntExtra("extra_update_mode", -1));
        UpdateActivity screen = open(UpdateActivity.class, wizard).get();

        // Opening the wizard is enough for it to start the installer; the installed file's bytes
        // must equal the release's package.
        Intent install = nextScreen(5000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(release.big, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.update_result_layout).getVisibility());
        assertEquals(screen.getString(R.string.update_app_success),
                ((TextView) screen.findViewById(R.id.update_result_text)).getText().toString());
        // the steps' titles and the install button read on their grounds
        for (int id : new int[]{R.id.step_wifi_title_view, R.id.step_download_title_view, R.id.right_button}) {
            // Each of these three views must reach a contrast ratio of at least 3 as
            // FeedFixtures.contrast measures it.
            assertTrue(FeedFixtures.contrast((TextView) screen.findViewById(id)) >= 3);
        }
    }

    @Test
    public void firmwareIsDownloadedUploadedToTheCameraAndTheWizardWaitsForItsRestart() throws Exception {
        // on the camera's hotspot, with mobile data for the internet
        phoneOn(camera.device.ssid, true);
        boot();
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // The phone's tag is set to the app release's own version before the check runs.
        sdk.tag = cloud.app.releases.get("BelteTix_Android").version;
        AppRoutes.Release release = cloud.app.releases.get(camera.device.model);
        // This release object is shared with later tests, so its bigTime is set back to 120 in
        // finally.
        release.bigTime = 3;
        String oldVersion = camera.device.version;
        // Taken before the update so the wait below needs a restart that happens during this test,
        // not an earlier one.
        int reboots = camera.device.rebootCount;
        // Cleared so the firmware compared below can only be what this test uploaded.
        camera.device.firmware = null;
        try {
            checkVersions();
            assertTrue(updates.isDevNeedUpdate(dev));
            Intent wizard = new Intent().putExtra("extra_update_mode", 1).putExtra("extra_uuid", dev.uuid)
                    .putExtra("extra_bssid", dev.bssid);
            UpdateActivity screen = open(UpdateActivity.class, wizard).get();
            assertEquals(dev.getDisplayName(),
                    ((TextView) screen.findViewById(R.id.update_device_name)).getText().toString());

            // downloaded, uploaded with its md5 announced, then the camera installs it and restarts
            waitFor(() -> camera.device.rebootCount > reboots, 60000);
            // The camera's installed bytes, the md5 it was told and its new version all have to
            // match the cloud's release.
            assertArrayEquals(release.big, camera.device.firmware);
            assertEquals(AppRoutes.md5(release.big), camera.firmwareUpdate.md5);
            assertEquals(release.version, camera.device.version);
            waitFor(() -> screen.currentRunFlag == 4, 20000);
        } finally {
            release.bigTime = 120;
            // The camera's version goes back so a later check again finds it in need of this
            // firmware.
            camera.device.version = oldVersion;
        }
    }

    /** The warning as the update check opens it, with its answer going to the caller. */
    private UpdateWarnActivity warning(AtomicReference<Object> answer) {
        // Set before the activity opens so the screen reads this callback; the @After step clears
        // it.
        UpdateWarnActivity.dialogCallback = new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                answer.set(result);
                return null;
            }
        };
        return open(UpdateWarnActivity.class, new Intent().putExtra("action_warn_type", 1)).get();
    }

    @Test
    public void theUpdateWarningAnswersItsCaller() {
        boot();
        AtomicReference<Object> answer = new AtomicReference<Object>();
        UpdateWarnActivity warn = warning(answer);
        warn.findViewById(R.id.waiting_dialog_next_button).performClick();
        assertEquals(Boolean.TRUE, answer.get());
        assertTrue(warn.isFinishing());

        // The same answer holder is reused, so the FALSE checked below can only come from the
        // second warning's confirm button.
        warn = warning(answer);
        warn.findViewById(R.id.confirm_button).performClick();
        assertEquals(Boolean.FALSE, answer.get());
        assertTrue(warn.isFinishing());
    }

    @Test
    public void aJoinedCameraThatRecordsGetsTheUpdateWarningBeforeTheWizard() throws Exception {
        // a camera that installed a firmware for another test answers once it has restarted
        waitFor(() -> !camera.firmwareUpdate.restarting(), 30000);
        phoneOn(camera.device.ssid, true);
        boot();
        sdk.tag = cloud.app.releases.get("BelteTix_Android").version;
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // the camera records, and tells the phone that joined it with the next heartbeat
        waitFor(() -> dev.recordState.recording, 20000);
        checkVersions();
        SlideAboutActivity about = open(SlideAboutActivity.class, null).get();
        about.findViewById(R.id.update_view).performClick();
        waitFor(() -> offer() != null, 30000);
        offer().findViewById(R.id.positive_btn).performClick();
        assertEquals(UpdateWarnActivity.class.getName(), nextScreen(5000).getComponent().getClassName());
    }
}
