package com.bririrex.app.sdk.bz.album;

import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.DeviceEvent2;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.service.ShakeHandsService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.phone.PhoneWifi;

/**
 * The album jobs through the app's own classes against a camera stand-in of their own: the
 * camera's files are listed, downloaded into the album store with progress and then deleted on
 * the camera; the recording timeline is built into spans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class MediaJobsTest {
    private static final String PHONE_ID = "phone-0001";
    private SdkManager sdk;
    private CameraServer card;

    @BeforeClass
    public static void startCamera() throws Exception {
        CameraStandIn.get();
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
        card = new CameraServer();
        card.start(0);
    }

    @After
    public void stopCard() {
        System.clearProperty("isKeepDeviceFiles");
        card.stop();
    }

    /** Joins the camera's hotspot and logs in, as the cameras tab does. */
    private DeviceInfo connectedCamera() throws Exception {
        CameraServer camera = CameraStandIn.get();
        CloudFile hotspot = new CloudFile(camera.device.ssid, PhoneWifi.HOTSPOT_BSSID, "[WPA2-PSK-CCMP]", -40);
        hotspot.password = camera.device.password;
        DeviceInfo dev = sdk.taskManager.deviceCtrl.searchDevice(false, hotspot).get(0);
        dev.port = card.port();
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
        waitFor(() -> code.get() != Integer.MIN_VALUE, 40000);
        assertEquals(0, code.get());
        return dev;
    }

    /** The heartbeat service, which the screens start once the camera is connected. */
    private static ServiceController<ShakeHandsService> startHeartbeat() {
        VApplication.getInstance().appAlive = true;
        return Robolectric.buildService(ShakeHandsService.class).create();
    }

    /** Removes what an earlier test downloaded from this camera. */
    private static void clearLocalCopies(DeviceInfo dev) {
        for (String event : MediaFiles.EVENTS) {
            for (String name : new String[]{event + "_F.jpg", event + "_F.mp4", event + "_S.mp4"}) {
                new PhotoItem(name, dev).clearCache();
            }
        }
    }

    /** Collects the download events the album screens get. */
    private static class Events extends DownloadStateListener {
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onProgress(DeviceEvent2 event) {
            progress.add(event.getProgress());
        }

        @Override
        public void onFinish(DeviceEvent2 event) {
            finished.add(event.fileName);
        }
    }

    @Test
    public void cameraFilesAreDownloadedIntoTheAlbumThenDeletedOnTheCamera() throws Exception {
        // the app keeps no camera copy of a downloaded file when the settings say so
        System.setProperty("isKeepDeviceFiles", "false");
        DeviceInfo dev = connectedCamera();
        clearLocalCopies(dev);
        File cameraPhoto = new File(card.sd, "photo/" + MediaFiles.EVENTS[0] + "_F.jpg");
        File cameraVideo = new File(card.sd, "video/" + MediaFiles.EVENTS[0] + "_F.mp4");
        long photoSize = cameraPhoto.length();
        long videoSize = cameraVideo.length();
        Events events = new Events();
        sdk.configManager.downloadManager.addListener(events);

        ServiceController<ShakeHandsService> heartbeat = startHeartbeat();

        waitFor(() -> !cameraPhoto.exists() && !cameraVideo.exists(), 60000);
        PhotoItem photo = sdk.configManager.photoDao.query(cameraPhoto.getName(), false);
        VideoFile video = sdk.configManager.videoDao.query(cameraVideo.getName(), false);
        assertNotNull(photo);
        assertNotNull(video);
        assertTrue(photo.downloaded);
        assertTrue(video.downloaded);
        assertEquals(photoSize, new File(photo.filePath).length());
        assertEquals(videoSize, new File(video.filePath).length());
        assertEquals(MediaFiles.EVENT_LENGTH * 1000L, video.duration);
        assertTrue(events.finished.contains(cameraPhoto.getName()));
        assertTrue(events.finished.contains(cameraVideo.getName()));
        assertTrue(events.progress.contains(100));
        assertTrue(card.log.contains("POST /cmd/RES_EVENT_DEL"));
        sdk.configManager.downloadManager.removeListener(events);
        heartbeat.destroy();
    }

    @Test
    public void aShortDownloadIsNotKeptAndTheCameraCopyStays() throws Exception {
        System.setProperty("isKeepDeviceFiles", "false");
        DeviceInfo dev = connectedCamera();
        clearLocalCopies(dev);
        File cameraPhoto = new File(card.sd, "photo/" + MediaFiles.EVENTS[1] + "_F.jpg");
        Files.write(cameraPhoto.toPath(), new byte[500]);
        File cameraVideo = new File(card.sd, "video/" + MediaFiles.EVENTS[1] + "_F.mp4");

        ServiceController<ShakeHandsService> heartbeat = startHeartbeat();

        waitFor(() -> !cameraVideo.exists(), 60000);
        assertTrue(cameraPhoto.exists());
        PhotoItem photo = new PhotoItem(cameraPhoto.getName(), dev);
        PhotoItem stored = sdk.configManager.photoDao.query(cameraPhoto.getName(), true);
        assertFalse(stored != null && stored.downloaded);
        assertFalse(new File(photo.filePath).exists());
        heartbeat.destroy();
    }

    @Test
    public void recordingTimelineIsBuiltIntoSpans() throws Exception {
        DeviceInfo dev = connectedCamera();
        List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
        sdk.userTracker.addListener(dev.uuid, (type, obj) -> {
            if (type == 0) {
                told.add(obj);
            }
        });

        assertTrue(sdk.userTracker.queryPlaybackList(dev));

        List<PlaybackFile> spans = sdk.userTracker.getPlaybackList(dev);
        assertEquals(2, spans.size());
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]);
        assertEquals(first, spans.get(0).startTime);
        assertEquals(first + 2 * MediaFiles.LOOP_LENGTH, spans.get(0).endTime);
        assertEquals(Collections.singletonList(first + MediaFiles.LOOP_LENGTH), spans.get(0).thumbGroupTimes);
        long third = MediaFiles.seconds(MediaFiles.LOOP[2]);
        assertEquals(third, spans.get(1).startTime);
        assertEquals(third + MediaFiles.LOOP_LENGTH, spans.get(1).endTime);
        List<PlaybackFileInfo> files = sdk.userTracker.getPlaybackFiles(dev);
        assertEquals(3, files.size());
        assertEquals(MediaFiles.LOOP[1] + "_F.mp4", files.get(1).fileName);
        assertEquals(1, told.size());
        sdk.userTracker.removeListener(dev.uuid);
    }

    @Test
    public void timelineThumbnailsAreFetchedFromTheCamera() throws Exception {
        DeviceInfo dev = connectedCamera();
        // the camera told at login that it serves thumbnails
        assertTrue(dev.capability.supportThumb);
        ThumbManager thumbs = sdk.userTracker.getThumbManager(dev);
        thumbs.prepareFolder(dev);
        thumbs.reset(true);

        assertTrue(sdk.userTracker.queryPlaybackList(dev));

        int perFile = MediaFiles.LOOP_LENGTH / MediaFiles.THUMB_STEP;
        // A run an earlier test's list query started (against that test's camera) may still be
        // ending, and the query's own start is then ignored: start again, as the crop screen does.
        waitFor(() -> {
            thumbs.startDownload(dev);
            return thumbs.getThumbInfos().size() == MediaFiles.LOOP.length * perFile;
        }, 60000);
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]) * 1000L;
        assertEquals(first, thumbs.getThumbInfos().get(0).time);
        assertEquals(0, thumbs.findIndexOfTime(first));
        assertTrue(new File(thumbs.getThumbPath(first)).isFile());
    }

    @Test
    public void switchingToPlaybackTellsTheCameraWhen() throws Exception {
        DeviceInfo dev = connectedCamera();

        assertTrue(sdk.userTracker.connect(dev, 2, "1714557630"));

        assertEquals("playback", card.media.playMode);
        assertEquals("1714557630", card.media.playTime);
    }
}
