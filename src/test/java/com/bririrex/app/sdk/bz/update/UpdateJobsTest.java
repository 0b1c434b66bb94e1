/*
 * Runs the update engine, UpdateManager taken from the SDK's cloudManager, through version checks,
 * package downloads and a firmware upload to the camera. Each test boots the SDK with app tag
 * 1.0.0 and swaps in a download listener that only records the finish flag and any DownloadError
 * in fields shared with the helpers. checkVersions waits for the answer event, and downloadAll
 * waits for an error or for a finish with isDownloading false; both wait through waitFor, which
 * pumps the main looper. The tests then compare the stored UpdateInfo and files with the release
 * bytes and MD5 held by the cloud, and the camera is left after each test.
 */
package com.bririrex.app.sdk.bz.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.net.download.FileUploadListener;
import com.bririrex.app.sdk.net.download.DownloadTask;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.cloud.AppRoutes;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * The update engine through UpdateManager as the SDK starts it, against the cloud stand-in's
 * version check and packages and the camera stand-in's firmware upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class UpdateJobsTest {
    /**
     * Static because startStandIns runs once per class; tests read releases and package bytes from
     * cloud.app and firmware state from camera.device.
     */
    private static CloudServer cloud;
    private static CameraServer camera;
    private SdkManager sdk;
    private UpdateManager updates;
    private final AtomicReference<DownloadError> downloadError = new AtomicReference<DownloadError>();
    /**
     * Starts false in each test because JUnit builds a new instance for every test; one test also
     * clears it itself before a second download.
     */
    private final AtomicBoolean downloadFinished = new AtomicBoolean();

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
    }

    @Before
    public void startSdk() {
        sdk = StandInCloud.bootSdk();
        sdk.tag = "1.0.0";
        updates = sdk.cloudManager;
        // Replaces the engine's listener, so each download outcome lands in the two fields above.
        updates.downloadListener = new DownloadTask() {
            @Override
            public void onStart(long totalLength) {
            }

            @Override
            public void onProgress(long downSize) {
            }

            @Override
            public void onFinish(String path) {
                downloadFinished.set(true);
            }

            @Override
            public void onError(DownloadError error) {
                downloadError.set(error);
            }

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
    }

    @After
    public void stopServices() {
        // Runs after every test, including those that never connected the camera.
        CameraStandIn.leave();
    }

    /** Asks the update server, as the SDK's own check does, and waits for its answer (459011). */
    private void checkVersions() {
        AtomicBoolean checked = new AtomicBoolean();
        // The listener is registered before the check starts, so an answer that comes back quickly
        // is not missed.
        updates.register(459011, new EventListener() {
            @Override
            public boolean onEvent(int event, Object data) {
                checked.set(true);
                return false;
            }
        });
        updates.checkVersionFromServer();
        waitFor(checked::get, 20000);
    }

    private void downloadAll() {
        updates.downloadAllUpdateFiles();
        // onFinish alone does not end the wait; the engine must also have cleared isDownloading,
        // while any error ends it at once.
        waitFor(() -> downloadError.get() != null || downloadFinished.get() && !updates.isDownloading, 30000);
    }

    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // Each pass idles the main looper to run posted callbacks and then sleeps 50 ms; after
        // timeoutMs an AssertionError fails the test.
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
    public void appUpdateIsFoundAndDownloadedWithItsMd5Checked() throws Exception {
        AppRoutes.Release release = cloud.app.releases.get("BelteTix_Android");
        checkVersions();
        assertTrue(updates.hasAppUpdate());

        downloadAll();
        assertEquals(null, downloadError.get());
        UpdateInfo app = updates.getOrCreateAppInfo();
        assertTrue(app.isNeedUpdate);
        assertTrue(app.isDownload);
        assertEquals(release.version, app.version);
        File apk = new File(app.localFilePath);
        // The saved package must match the release's big package byte for byte and by MD5.
        assertArrayEquals(release.big, Files.readAllBytes(apk.toPath()));
        assertEquals(AppRoutes.md5(release.big), MD5Utils.fileMd5(apk));
    }

    @Test
    public void aReleaseThatOnlyAddsAPartToTheAppsVersionIsAnUpdate() {
        String version = cloud.app.releases.get("BelteTix_Android").version;
        // Drops the last dot-separated part of the release version, e.g. 2.3.1 becomes 2.3, so the
        // release only adds a part to the app's version.
        sdk.tag = version.substring(0, version.lastIndexOf('.'));
        checkVersions();
        assertTrue(updates.hasAppUpdate());
    }

    @Test
    public void appPackageDeletedAfterItsDownloadIsDownloadedAgain() throws Exception {
        AppRoutes.Release release = cloud.app.releases.get("BelteTix_Android");
        checkVersions();
        downloadAll();
        assertEquals(null, downloadError.get());
        File apk = new File(updates.getOrCreateAppInfo().localFilePath);
        // The file is deleted after a successful download, so the second check and download must
        // notice it is gone and fetch it again.
        assertTrue(apk.delete());

        // Cleared so downloadAll waits for the new download rather than stopping on the first
        // one's finish.
        downloadFinished.set(false);
        checkVersions();
        downloadAll();
        assertEquals(null, downloadError.get());
        assertArrayEquals(release.big, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aPackageWhoseMd5DiffersIsRefused() throws Exception {
        AppRoutes.Release release = cloud.app.releases.get("BelteTix_Android");
        // The key under which the cloud serves the release's big package.
        String path = AppRoutes.FILES + AppRoutes.path(release, "big");
        byte[] good = cloud.app.files.get(path);
        checkVersions();
        // Flipping bits in byte 100 of a copy keeps the size the same while the content and its
        // MD5 change; the version check has already run before the swap.
        byte[] broken = good.clone();
        broken[100] ^= 0x55;
        cloud.app.files.put(path, broken);
        try {
            downloadAll();
        } finally {
            // Restores the good bytes even if the wait times out, since the static cloud is shared
            // by later tests.
            cloud.app.files.put(path, good);
        }
        assertNotNull(downloadError.get());
        assertEquals(4097, downloadError.get().code);
        assertFalse(updates.getOrCreateAppInfo().isDownload);
    }

    @Test
    public void firmwareIsDownloadedAndUploadedToTheCamera() throws Exception {
        // the check the SDK makes at its start, before the camera is known
        checkVersions();
        // Connecting the camera makes its model known, so the second check also returns that
        // model's firmware release.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        AppRoutes.Release release = cloud.app.releases.get(camera.device.model);

        checkVersions();
        assertTrue(updates.isDevNeedUpdate(dev));
        downloadAll();
        assertEquals(null, downloadError.get());
        assertTrue(updates.isDevFwUpdateReady(dev));

        AtomicBoolean uploaded = new AtomicBoolean();
        AtomicReference<Exception> uploadError = new AtomicReference<Exception>();
        // Cleared so the comparison below proves the upload delivered the firmware bytes.
        camera.device.firmware = null;
        updates.uploadDeviceFw(dev, new FileUploadListener() {
            @Override
            public void onStart(long fileSize) {
            }

            @Override
            public void onUploadSize(long size) {
            }

            @Override
            public void onFinish(String uploadFile) {
                uploaded.set(true);
            }

            @Override
            public void onError(Exception e) {
                // A null exception is replaced so the wait, which tests for a non-null error,
                // still ends.
                uploadError.set(e == null ? new Exception("upload refused") : e);
            }
        });
        waitFor(() -> uploaded.get() || uploadError.get() != null, 30000);
        assertEquals(null, uploadError.get());
        assertArrayEquals(release.big, camera.device.firmware);
        // The camera must also have recorded the MD5 of the uploaded firmware.
        assertEquals(AppRoutes.md5(release.big), camera.firmwareUpdate.md5);
    }
}
