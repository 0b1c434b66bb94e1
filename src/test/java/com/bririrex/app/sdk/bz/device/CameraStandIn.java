package com.bririrex.app.sdk.bz.device;

import android.app.Activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.helper.DeviceConnector;

import org.junit.Assert;
import org.robolectric.Robolectric;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The camera stand-in for the tests of a run: started once on a free loopback port, before the
 * app's settings are read, with the camera's address settings pointed at it. Its hotspot is
 * what PhoneWifi makes the phone see.
 */
public final class CameraStandIn {
    private static final String KEY = "test.camera.server";

    public static synchronized CameraServer get() throws Exception {
        Properties props = System.getProperties();
        Object running = props.get(KEY);
        if (running instanceof CameraServer) {
            return (CameraServer) running;
        }
        CameraServer server = new CameraServer();
        int port = server.start(0);
        for (String key : new String[]{"cameraHost", "cameraAltHost", "cameraRelayHost"}) {
            System.setProperty(key, "127.0.0.1");
        }
        System.setProperty("cameraPort", String.valueOf(port));
        System.setProperty("cameraMsgPort", String.valueOf(server.device.startMessageSocket(0)));
        System.setProperty("cameraStreamPort", String.valueOf(server.live.startStream(0)));
        props.put(KEY, server);
        return server;
    }

    /** Joins the camera's hotspot and logs in, as the cameras tab does. */
    public static DeviceInfo connect(SdkManager sdk) {
        CameraServer camera;
        try {
            camera = get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CloudFile hotspot = new CloudFile(camera.device.ssid, PhoneWifi.HOTSPOT_BSSID, "[WPA2-PSK-CCMP]", -40);
        hotspot.password = camera.device.password;
        DeviceInfo dev = sdk.taskManager.deviceCtrl.searchDevice(false, hotspot).get(0);
        dev.port = camera.port();
        dev.bssid = hotspot.bssid;
        dev.password = hotspot.password;
        dev.ssid = hotspot.ssid;
        sdk.settingsManager.addDevice(dev);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        DeviceConnector.connectDevice(activity, dev, (value, isLast) -> {
            code.set((Integer) value);
            return true;
        }, false, true);
        FeedFixtures.waitFor(() -> code.get() != Integer.MIN_VALUE, 40000);
        Assert.assertEquals(0, code.get());
        return dev;
    }

    private CameraStandIn() {
    }
}
