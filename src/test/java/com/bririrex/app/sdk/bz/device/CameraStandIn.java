package com.bririrex.app.sdk.bz.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.activity.DeviceSearchActivity;
import com.bririrex.app.ui.activity.LivePlayerActivity;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The camera stand-in for the tests of a run: started once on a free loopback port, before the
 * app's settings are read, with the camera's address settings pointed at it. Its hotspot is
 * what PhoneWifi makes the phone see.
 */
public final class CameraStandIn {
    private static final String KEY = "test.camera.server";
    /** The camera's SD card as it was made, which restoreCard() puts back. */
    private static File pristine;
    /** The services the app started since the last leave(), as the phone started them. */
    private static final List<ServiceController<? extends Service>> services = new ArrayList<>();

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
        pristine = Files.createTempDirectory("camera-sd-copy").toFile();
        copy(server.sd.toPath(), pristine.toPath());
        props.put(KEY, server);
        return server;
    }

    /**
     * Joins the camera as a user who has not met it does: the search screen lists its hotspot,
     * the user types its password and connects; the live view the search screen opens starts the
     * services it needs, which the phone starts, and the user goes back from it. The camera is then
     * the app's current one, connected.
     */
    public static DeviceInfo connect(SdkManager sdk) {
        Application app = RuntimeEnvironment.getApplication();
        CameraServer camera;
        try {
            camera = get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PhoneWifi.inReach(app, camera);
        // none of it on the phone yet: the folders of the app's storage outlive a test
        sdk.settingsManager.deleteDevice(PhoneWifi.HOTSPOT_BSSID);
        try {
            delete(Paths.get(StoragePaths.getDeviceDir(PhoneWifi.HOTSPOT_BSSID, 0)));
            delete(Paths.get(StoragePaths.trackRoot, FileUtils.toFileName(camera.device.uuid)));
            delete(Paths.get(StoragePaths.thumbDir, FileUtils.toFileName(camera.device.uuid)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<DeviceSearchActivity> search = Robolectric.buildActivity(DeviceSearchActivity.class,
                new Intent(app, DeviceSearchActivity.class).putExtra("isjumpHome", false)).setup();
        settle(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 20000);
        ((TextView) search.get().findViewById(R.id.search_input_view)).setText(camera.device.password);
        search.get().findViewById(R.id.device_search_connect_button).performClick();
        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(search.get()).getNextStartedActivity()) != null, 40000);
        Assert.assertEquals(LivePlayerActivity.class.getName(), next[0].getComponent().getClassName());
        Assert.assertTrue(search.get().isFinishing());
        search.pause().stop().destroy();

        ActivityController<LivePlayerActivity> live = Robolectric.buildActivity(LivePlayerActivity.class, next[0]).setup();
        startServices();
        live.pause().stop();
        live.get().finish();
        live.destroy();
        DeviceInfo dev = sdk.settingsManager.getCurrentDevice();
        Assert.assertTrue(dev != null && dev.isConnected);
        return dev;
    }

    /**
     * As the app stands when it starts again after the phone joined the camera once (the search
     * screen saved it, with what the camera told of itself), away from the camera's hotspot: the
     * new start's SDK (SdkManager.getInstance()) has the camera saved, not connected.
     */
    public static DeviceInfo joinedBefore(SdkManager sdk) {
        connect(sdk);
        leave();
        leaveHotspot();
        SdkManager again = StandInCloud.bootSdk();
        // the saved cameras are read on a thread of their own at the start
        settle(() -> again.isReady() && again.settingsManager.getDeviceByBssid(PhoneWifi.HOTSPOT_BSSID) != null, 20000);
        return again.settingsManager.getDeviceByBssid(PhoneWifi.HOTSPOT_BSSID);
    }

    /** The phone is on no network, as before it joins a camera. */
    public static void leaveHotspot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** The running service of that class that a join started, as the phone runs it. */
    public static <T extends Service> T service(Class<T> cls) {
        for (ServiceController<? extends Service> service : services) {
            if (cls.isInstance(service.get())) {
                return cls.cast(service.get());
            }
        }
        return null;
    }

    /** Starts the services the app asked for, as the phone does. */
    @SuppressWarnings("unchecked")
    private static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, next).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Stops the services the joins started, as the phone does when the app's process ends. */
    public static void leave() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
    }

    /** Puts back the files of the camera's SD card that an earlier test downloaded away or changed. */
    public static void restoreCard() throws Exception {
        copy(pristine.toPath(), get().sd.toPath());
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file));
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        List<Path> all = new ArrayList<>();
        try (Stream<Path> files = Files.walk(dir)) {
            files.forEach(all::add);
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            Files.delete(all.get(i));
        }
    }

    /** Runs the main looper, its clock included, until the condition holds. */
    private static void settle(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            Assert.assertTrue("timed out (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private CameraStandIn() {
    }
}
