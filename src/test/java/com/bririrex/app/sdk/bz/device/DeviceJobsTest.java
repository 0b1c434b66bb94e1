/*
 * Drives the app's camera jobs end to end under Robolectric against the CameraServer, with the
 * PhoneWifi shadow taking the place of the phone's WiFi. The cloud is started and the shared
 * camera fetched once for the class. Before each test a fresh SdkManager is booted, the phone is
 * given a fixed device id and the camera's default_user setting is reset, and the camera is left
 * after each test. Some tests reconnect a camera joined earlier through DeviceConnector, as the
 * cameras tab does. Others take an already connected one from CameraStandIn.connect. The tests
 * then call the settings manager and check both the app's DeviceInfo and the camera server's own
 * state.
 */
package com.bririrex.app.sdk.bz.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.service.ShakeHandsService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The device jobs through the app's own classes against the camera stand-in, with the phone's
 * WiFi seeing the camera's hotspot (PhoneWifi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class DeviceJobsTest {
    /**
     * Device id given to the shadowed TelephonyManager; connectJoinsTheHotspotAndLogsIn expects
     * the camera to record exactly this id as its logged-in user.
     */
    private static final String PHONE_ID = "phone-0001";
    /**
     * One camera is shared by every test and fetched only once, so a test that changes its
     * password, settings, card or running state has to put them back.
     */
    private static CameraServer camera;
    /**
     * Set again by each test's setup, and replaced once more by savedCamera.
     */
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once for the class; the bootSdk call in each test's setup then boots against it.
        StandInCloud.start();
        camera = CameraStandIn.get();
    }

    @Before
    public void startSdk() throws Exception {
        // Granted on the application before bootSdk, so the SDK starts with phone-state permission
        // already in place.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        // Gives the phone the fixed PHONE_ID, which the camera is later expected to hold as its
        // logged-in user.
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        // Resets default_user to the string "null" before each test, which undoes
        // cameraOfAnotherPhoneRefusesTheLogin setting it to another phone's id.
        camera.settings.put("default_user", "null");
    }

    @After
    public void leaveCamera() {
        CameraStandIn.leave();
    }

    /** The camera the phone joined on an earlier start, saved and not connected. */
    private DeviceInfo savedCamera() {
        // joinedBefore is given the SDK booted in setup; the singleton is read again afterwards so
        // the tests' settingsManager calls go through the instance current after it.
        DeviceInfo dev = CameraStandIn.joinedBefore(sdk);
        sdk = SdkManager.getInstance();
        return dev;
    }

    /** Connects as the cameras tab does; the code the app's callback got. */
    private int connect(DeviceInfo dev) {
        // DeviceConnector needs an Activity; a bare one built and set up by Robolectric is enough.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Integer.MIN_VALUE means no callback has arrived yet, because 0 and the error codes are
        // all real results.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        // The callback stores its first argument as the result code and returns true; isLast is
        // ignored, so a later call would overwrite the code read below.
        DeviceConnector.connectDevice(activity, dev, (value, isLast) -> {
            code.set((Integer) value);
            return true;
        }, false, true);
        // Polls for up to 40 seconds, running the main looper each turn so the connector's posted
        // work and callback can run.
        waitFor(() -> code.get() != Integer.MIN_VALUE, 40000);
        return code.get();
    }

    /**
     * Checks the condition first, then fails with an AssertionError once timeoutMs has passed,
     * otherwise runs the main looper's queued tasks and sleeps 50 ms. A condition that is already
     * true returns at once, even with a timeout of 0.
     */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // In a Robolectric test nothing posted to the main looper runs unless it is idled, so
            // without this the condition could never come true.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void connectJoinsTheHotspotAndLogsIn() {
        DeviceInfo dev = savedCamera();
        // the camera started again since, with nobody logged in
        camera.device.loggedInUser = null;

        // Code 0 from the connector's callback means success.
        assertEquals(0, connect(dev));

        // After a successful connect the DeviceInfo is marked connected. The camera records
        // PHONE_ID as its user, uuid and model match what the camera reports, and the settings
        // manager holds this very device as current.
        assertTrue(dev.isConnected);
        assertEquals(PHONE_ID, camera.device.loggedInUser);
        assertEquals(camera.device.uuid, dev.uuid);
        assertEquals(camera.device.model, dev.model);
        assertEquals(dev, sdk.settingsManager.getCurrentDevice());
    }

    @Test
    public void wrongHotspotPasswordGives65794() {
        DeviceInfo dev = savedCamera();
        // the camera's hotspot has had a new password since
        String password = camera.device.password;
        // Gives the hotspot a password the saved one no longer matches; finally puts it back
        // because the camera is shared with later tests.
        camera.device.password = "not-the-saved-password";
        try {
            // The connector is expected to report code 65794 for this case.
            assertEquals(65794, connect(dev));
        } finally {
            camera.device.password = password;
        }

        assertFalse(dev.isConnected);
    }

    @Test
    public void cameraOfAnotherPhoneRefusesTheLogin() {
        DeviceInfo dev = savedCamera();
        // Marks the camera as held by another phone id; startSdk resets it before the next test.
        camera.settings.put("default_user", "phone-0002");

        assertEquals(DeviceManager.ERR_OCCUPIED, connect(dev));

        assertFalse(dev.isConnected);
    }

    @Test
    public void changedSettingIsKeptByTheCamera() throws Exception {
        // Gets an already connected device without going through DeviceConnector.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // Set on the camera directly, so the first query shows the camera's own value rather than
        // one the app wrote.
        camera.settings.put("mic_switch", "on");

        // One query for two keys; gsensor_mode must come back as the int 1 from the camera's own
        // settings.
        BaseResponse read = sdk.settingsManager.queryParams(dev, new String[]{"mic_switch", "gsensor_mode"});
        assertEquals("on", ((JsonResponse) read).json.getString("mic_switch"));
        assertEquals(1, ((JsonResponse) read).json.getInt("gsensor_mode"));

        RequestParams params = new RequestParams();
        params.intParams.put("mic_switch", "off");
        // errorCode 0 means the camera accepted the change; the next lines check it on the camera
        // side and by reading it back through the app.
        assertEquals(0, sdk.settingsManager.setParams(dev, params).errorCode);

        assertEquals("off", camera.settings.get("mic_switch"));
        BaseResponse kept = sdk.settingsManager.queryValue(dev, "mic_switch");
        assertEquals("off", ((JsonResponse) kept).json.getString("mic_switch"));
    }

    @Test
    public void storageIsReadAndFormatted() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // The card may already hold files, so the sizes are compared with the totals read before
        // rather than with zero.
        StorageInfo before = sdk.settingsManager.queryStorageInfo(dev);
        long videos = before.getVideoSize();
        long pictures = before.getPictureSize();
        File video = new File(camera.sd, "video/20240102_120000_F.mp4");
        File photo = new File(camera.sd, "photo/20240102_120005_F.jpg");
        video.getParentFile().mkdirs();
        photo.getParentFile().mkdirs();
        // Writes 3000 zero bytes of video and 700 of photo; each total must then grow by exactly
        // that, e.g. a video total of 5000 must read 8000.
        Files.write(video.toPath(), new byte[3000]);
        Files.write(photo.toPath(), new byte[700]);

        StorageInfo storage = sdk.settingsManager.queryStorageInfo(dev);
        assertEquals(videos + 3000, storage.getVideoSize());
        assertEquals(pictures + 700, storage.getPictureSize());
        // totalSize must equal the card capacity the camera declares.
        assertEquals(camera.device.sdCapacity, storage.totalSize);
        assertTrue(storage.isValid());

        // Formatting must delete the files on the camera's card and update dev.storage in place,
        // with used space 0 and isFormatted set.
        assertEquals(0, sdk.settingsManager.formatStorage(dev).errorCode);

        assertFalse(video.exists());
        assertFalse(photo.exists());
        assertEquals(0, dev.storage.getUsedSpace());
        assertTrue(dev.storage.isFormatted);
        // Restores the camera's card for the tests that follow.
        CameraStandIn.restoreCard();
    }

    @Test
    public void pushedRecordStatusReachesTheDevice() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // it records from the start, as the app hears once it has joined
        waitFor(() -> dev.recordState.recording, 15000);
        AtomicBoolean told = new AtomicBoolean();
        // Listens for event 265221; the listener records whether the data passed is this very
        // DeviceInfo (identity, not equals) and returns false.
        sdk.settingsManager.register(265221, (event, data) -> {
            told.set(data == dev);
            return false;
        });

        // Stops recording on the camera side only; the app must learn of it without the test
        // querying.
        camera.device.setRecording(false);

        // Checks both that the DeviceInfo's record state flipped and that the registered listener
        // was called with it.
        waitFor(() -> !dev.recordState.recording, 15000);
        assertTrue(told.get());
    }

    @Test
    public void heartbeatNoticesAStoppedCamera() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        AtomicBoolean lost = new AtomicBoolean();
        // Only a disconnect of this same DeviceInfo object sets lost; compareAndSet from false
        // keeps it true once set, even if another device drops later.
        sdk.settingsManager.addConnectionListener(new DeviceConnectionListener() {
            @Override
            public void onDeviceConnected(DeviceInfo device) {
            }

            @Override
            public void onDeviceDisconnected(DeviceInfo device) {
                lost.compareAndSet(false, device == dev);
            }
        });
        // the heartbeat the live view started when the camera was joined
        ShakeHandsService heartbeat = CameraStandIn.service(ShakeHandsService.class);
        assertNotNull(heartbeat);
        // The port is kept so finally can start the camera again on the same one for later tests.
        int port = camera.port();

        // the camera is switched off
        camera.stop();
        try {
            // the listener hears of the drop before the service stops itself
            waitFor(() -> lost.get() && shadowOf(heartbeat).isStoppedBySelf(), 40000);
            assertFalse(dev.isConnected);
        } finally {
            camera.start(port);
        }
    }
}
