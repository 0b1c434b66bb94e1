package com.bririrex.app.sdk.bz.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.device.model.StorageInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.service.ShakeHandsService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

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
    private static final String PHONE_ID = "phone-0001";
    private static CameraServer camera;
    private SdkManager sdk;

    @BeforeClass
    public static void startCamera() throws Exception {
        camera = CameraStandIn.get();
    }

    @Before
    public void startSdk() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        Application app = VApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = SdkManager.getInstance();
        if (!sdk.isReady()) {
            sdk.context = VApplication.getAppContext();
            sdk.handler = new Handler(Looper.getMainLooper());
            sdk.initAllModules();
        }
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        leaveHotspot();
        camera.settings.put("default_user", "null");
    }

    /** The phone is on no network, as before it joins a camera. */
    private void leaveHotspot() {
        WifiManager wifi = (WifiManager) sdk.context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        ConnectivityManager cm = (ConnectivityManager) sdk.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /** The camera as the search screen saves it after the user picked its hotspot. */
    private DeviceInfo cameraFromHotspot(String password, int port) {
        CloudFile hotspot = new CloudFile(camera.device.ssid, PhoneWifi.HOTSPOT_BSSID, "[WPA2-PSK-CCMP]", -40);
        hotspot.password = password;
        DeviceInfo dev = sdk.taskManager.deviceCtrl.searchDevice(false, hotspot).get(0);
        dev.port = port;
        dev.bssid = hotspot.bssid;
        dev.password = hotspot.password;
        dev.ssid = hotspot.ssid;
        sdk.settingsManager.addDevice(dev);
        return dev;
    }

    /** Connects as the cameras tab does; the code the app's callback got. */
    private int connect(DeviceInfo dev) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        DeviceConnector.connectDevice(activity, dev, (value, isLast) -> {
            code.set((Integer) value);
            return true;
        }, false, true);
        waitFor(() -> code.get() != Integer.MIN_VALUE, 40000);
        return code.get();
    }

    private DeviceInfo connectedCamera() {
        DeviceInfo dev = cameraFromHotspot(camera.device.password, camera.port());
        assertEquals(0, connect(dev));
        return dev;
    }

    private static void waitFor(BooleanSupplier done, long timeoutMs) {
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
    public void connectJoinsTheHotspotAndLogsIn() {
        DeviceInfo dev = cameraFromHotspot(camera.device.password, camera.port());

        assertEquals(0, connect(dev));

        assertTrue(dev.isConnected);
        assertEquals(PHONE_ID, camera.device.loggedInUser);
        assertEquals(camera.device.uuid, dev.uuid);
        assertEquals(camera.device.model, dev.model);
        assertEquals(dev, sdk.settingsManager.getCurrentDevice());
    }

    @Test
    public void wrongHotspotPasswordGives65794() {
        DeviceInfo dev = cameraFromHotspot("not-the-password", camera.port());

        assertEquals(65794, connect(dev));

        assertFalse(dev.isConnected);
    }

    @Test
    public void cameraOfAnotherPhoneRefusesTheLogin() {
        camera.settings.put("default_user", "phone-0002");
        DeviceInfo dev = cameraFromHotspot(camera.device.password, camera.port());

        assertEquals(DeviceManager.ERR_OCCUPIED, connect(dev));

        assertFalse(dev.isConnected);
    }

    @Test
    public void changedSettingIsKeptByTheCamera() throws Exception {
        DeviceInfo dev = connectedCamera();
        camera.settings.put("mic_switch", "on");

        BaseResponse read = sdk.settingsManager.queryParams(dev, new String[]{"mic_switch", "gsensor_mode"});
        assertEquals("on", ((JsonResponse) read).json.getString("mic_switch"));
        assertEquals(1, ((JsonResponse) read).json.getInt("gsensor_mode"));

        RequestParams params = new RequestParams();
        params.intParams.put("mic_switch", "off");
        assertEquals(0, sdk.settingsManager.setParams(dev, params).errorCode);

        assertEquals("off", camera.settings.get("mic_switch"));
        BaseResponse kept = sdk.settingsManager.queryValue(dev, "mic_switch");
        assertEquals("off", ((JsonResponse) kept).json.getString("mic_switch"));
    }

    @Test
    public void storageIsReadAndFormatted() throws Exception {
        CameraServer card = new CameraServer();
        DeviceInfo dev = cameraFromHotspot(camera.device.password, card.start(0));
        assertEquals(0, connect(dev));
        StorageInfo before = sdk.settingsManager.queryStorageInfo(dev);
        long videos = before.getVideoSize();
        long pictures = before.getPictureSize();
        File video = new File(card.sd, "video/20240102_120000_F.mp4");
        File photo = new File(card.sd, "photo/20240102_120005_F.jpg");
        video.getParentFile().mkdirs();
        photo.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[3000]);
        Files.write(photo.toPath(), new byte[700]);

        StorageInfo storage = sdk.settingsManager.queryStorageInfo(dev);
        assertEquals(videos + 3000, storage.getVideoSize());
        assertEquals(pictures + 700, storage.getPictureSize());
        assertEquals(card.device.sdCapacity, storage.totalSize);
        assertTrue(storage.isValid());

        assertEquals(0, sdk.settingsManager.formatStorage(dev).errorCode);

        assertFalse(video.exists());
        assertFalse(photo.exists());
        assertEquals(0, dev.storage.getUsedSpace());
        assertTrue(dev.storage.isFormatted);
        card.stop();
    }

    @Test
    public void pushedRecordStatusReachesTheDevice() {
        DeviceInfo dev = connectedCamera();
        dev.recordState.recording = true;
        AtomicBoolean told = new AtomicBoolean();
        sdk.settingsManager.register(265221, (event, data) -> {
            told.set(data == dev);
            return false;
        });
        VApplication.getInstance().appAlive = true;
        ServiceController<ShakeHandsService> heartbeat = Robolectric.buildService(ShakeHandsService.class).create();
        try {
            camera.device.setRecording(false);

            waitFor(() -> !dev.recordState.recording, 15000);
            assertTrue(told.get());
        } finally {
            heartbeat.destroy();
        }
    }

    @Test
    public void heartbeatNoticesAStoppedCamera() throws Exception {
        CameraServer other = new CameraServer();
        other.device.ssid = camera.device.ssid;
        other.device.password = camera.device.password;
        DeviceInfo dev = cameraFromHotspot(camera.device.password, other.start(0));
        assertEquals(0, connect(dev));
        AtomicBoolean lost = new AtomicBoolean();
        sdk.settingsManager.addConnectionListener(new DeviceConnectionListener() {
            @Override
            public void onDeviceConnected(DeviceInfo device) {
            }

            @Override
            public void onDeviceDisconnected(DeviceInfo device) {
                lost.compareAndSet(false, device == dev);
            }
        });
        VApplication.getInstance().appAlive = true;
        ServiceController<ShakeHandsService> heartbeat = Robolectric.buildService(ShakeHandsService.class).create();
        try {
            ShadowLooper.idleMainLooper();
            assertNotNull(sdk.settingsManager.getCurrentDevice());

            other.stop();

            // the listener hears of the drop before the service stops itself
            waitFor(() -> lost.get() && shadowOf(heartbeat.get()).isStoppedBySelf(), 40000);
            assertFalse(dev.isConnected);
        } finally {
            heartbeat.destroy();
        }
    }
}
