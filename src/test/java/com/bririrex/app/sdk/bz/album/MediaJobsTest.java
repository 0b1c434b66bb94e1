package com.bririrex.app.sdk.bz.album;

import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stub.StubHttpServer;
import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.phone.PhoneWifi;

/**
 * The album jobs through the app's own classes against the camera stand-in, joined from the
 * search screen: the camera's files are listed, downloaded into the album store with progress and
 * then deleted on the camera; the recording timeline is built into spans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class MediaJobsTest {
    /**
     * Given to the shadowed telephony service as the phone's device id in each test's setup.
     */
    private static final String PHONE_ID = "phone-0001";
    private SdkManager sdk;
    private CameraServer card;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startSdk() throws Exception {
        Application app = VApplication.getInstance();
        // The permission is granted before the boot; Android lets an app read the device id only
        // with it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each test gets a new SDK with a new thread pool, so tasks and refusals left over from an
        // earlier test do not carry into this one.
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        // the camera's card as it came, whatever an earlier test downloaded from it
        CameraStandIn.restoreCard();
        card = CameraStandIn.get();
        // Cleared under the log's own lock, so that each test's checks see only requests it caused
        // itself.
        synchronized (card.log) {
            card.log.clear();
        }
    }

    @After
    public void stopServices() {
        // Without this, a later test would run with no album copy kept as well.
        System.clearProperty("isKeepDeviceFiles");
        // The heartbeat and other services started by the join are destroyed here, otherwise they
        // would keep downloading into the next test.
        CameraStandIn.leave();
    }

    /** The times of the thumbnails in the index. */
    private static Set<Long> times(ThumbManager thumbs) {
        // A sorted set drops duplicate times, so it can be compared with an expected set whatever
        // the order or repeats in the index.
        Set<Long> times = new TreeSet<Long>();
        // Read under the manager's lock because the index is filled by the app's threads while the
        // test polls it.
        synchronized (thumbs.lock) {
            for (ThumbInfo info : thumbs.getThumbInfos()) {
                times.add(info.time);
            }
        }
        return times;
    }

    /** Collects the download events the album screens get. */
    private static class Events extends DownloadStateListener {
        /**
         * Synchronized lists, since the download manager calls the listener from its own threads
         * while the test reads the lists.
         */
        final List<String> finished = Collections.synchronizedList(new ArrayList<String>());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());

        @Override
        public void onProgress(FileTransfer event) {
            progress.add(event.getProgress());
        }

        @Override
        public void onFinish(FileTransfer event) {
            finished.add(event.fileName);
        }
    }

    @Test
    public void cameraFilesAreDownloadedIntoTheAlbumThenDeletedOnTheCamera() throws Exception {
        // the app keeps no camera copy of a downloaded file when the settings say so
        System.setProperty("isKeepDeviceFiles", "false");
        File cameraPhoto = new File(card.sd, "photo/" + MediaFiles.EVENTS[0] + "_F.jpg");
        File cameraVideo = new File(card.sd, "video/" + MediaFiles.EVENTS[0] + "_F.mp4");
        // Sizes are taken now because the camera copies are deleted once downloaded.
        long photoSize = cameraPhoto.length();
        long videoSize = cameraVideo.length();
        Events events = new Events();
        sdk.configManager.downloadManager.addListener(events);

        // the heartbeat service the live view starts once the camera is joined downloads its files
        CameraStandIn.connect(sdk);

        // Done only when both camera copies are gone and both downloads have reported that they
        // finished.
        waitFor(() -> !cameraPhoto.exists() && !cameraVideo.exists() && events.finished.contains(cameraPhoto.getName())
                && events.finished.contains(cameraVideo.getName()), 60000);
        PhotoItem photo = sdk.configManager.photoDao.query(cameraPhoto.getName(), false);
        VideoFile video = sdk.configManager.videoDao.query(cameraVideo.getName(), false);
        assertNotNull(photo);
        assertNotNull(video);
        assertTrue(photo.downloaded);
        assertTrue(video.downloaded);
        // The album copy has the full byte count of the camera's original.
        assertEquals(photoSize, new File(photo.filePath).length());
        assertEquals(videoSize, new File(video.filePath).length());
        // The stored duration is in milliseconds: EVENT_LENGTH seconds times 1000.
        assertEquals(MediaFiles.EVENT_LENGTH * 1000L, video.duration);
        assertTrue(events.progress.contains(100));
        // The camera copies were removed by the app's delete command, not by the test.
        assertTrue(card.log.contains("POST /cmd/RES_EVENT_DEL"));
        sdk.configManager.downloadManager.removeListener(events);
    }

    @Test
    public void aShortDownloadIsNotKeptAndTheCameraCopyStays() throws Exception {
        System.setProperty("isKeepDeviceFiles", "false");
        File cameraPhoto = new File(card.sd, "photo/" + MediaFiles.EVENTS[1] + "_F.jpg");
        // The photo is replaced by 500 zero bytes, so its download comes out short.
        Files.write(cameraPhoto.toPath(), new byte[500]);
        File cameraVideo = new File(card.sd, "video/" + MediaFiles.EVENTS[1] + "_F.mp4");

        DeviceInfo dev = CameraStandIn.connect(sdk);

        // the round that took the video has also tried the photo
        waitFor(() -> !cameraVideo.exists() && sdk.configManager.downloadManager.isTaskFinished(dev), 60000);
        assertTrue(cameraPhoto.exists());
        // Built only for its filePath, the place where the album would have stored the photo.
        PhotoItem photo = new PhotoItem(cameraPhoto.getName(), dev);
        PhotoItem stored = sdk.configManager.photoDao.query(cameraPhoto.getName(), true);
        // Either the album has no record of the photo, or its record is not marked downloaded.
        assertFalse(stored != null && stored.downloaded);
        assertFalse(new File(photo.filePath).exists());
    }

    @Test
    public void recordingTimelineIsBuiltIntoSpans() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // the heartbeat service asks for the recordings once on its own
        waitFor(() -> sdk.userTracker.getPlaybackFiles(dev).size() == MediaFiles.LOOP.length, 20000);
        List<Object> told = Collections.synchronizedList(new ArrayList<Object>());
        // Only type 0 events are collected; the test checks that the timeline query below reported
        // through one.
        sdk.userTracker.addListener(dev.uuid, (type, obj) -> {
            if (type == 0) {
                told.add(obj);
            }
        });

        assertTrue(sdk.userTracker.queryPlaybackList(dev));

        List<PlaybackFile> spans = sdk.userTracker.getPlaybackList(dev);
        // The first two recordings touch and join into one span and the third stands alone: with
        // first start F and length L, the spans are F to F+2L, with one thumbnail group at F+L
        // where the two meet, and the third's start to its start plus L.
        assertEquals(2, spans.size());
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]);
        assertEquals(first, spans.get(0).startTime);
        assertEquals(first + 2 * MediaFiles.LOOP_LENGTH, spans.get(0).endTime);
        assertEquals(Collections.singletonList(first + MediaFiles.LOOP_LENGTH), spans.get(0).thumbGroupTimes);
        long third = MediaFiles.seconds(MediaFiles.LOOP[2]);
        assertEquals(third, spans.get(1).startTime);
        assertEquals(third + MediaFiles.LOOP_LENGTH, spans.get(1).endTime);
        List<PlaybackFileInfo> files = sdk.userTracker.getPlaybackFiles(dev);
        // The file list keeps all three recordings in time order, whatever spans they joined.
        assertEquals(3, files.size());
        assertEquals(MediaFiles.LOOP[1] + "_F.mp4", files.get(1).fileName);
        assertFalse(told.isEmpty());
        sdk.userTracker.removeListener(dev.uuid);
    }

    @Test
    public void aRecordingDeletedInsideASpanSplitsIt() throws Exception {
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]);
        long len = MediaFiles.LOOP_LENGTH;
        // the first span on the card has a third recording
        File middle = new File(card.sd, "loop/" + MediaFiles.LOOP[1] + "_F.mp4");
        File third = new File(card.sd, "loop/20240501_100200_F.mp4");
        // A copy of the middle recording under a name that, as the wait below shows, carries the
        // first span on to F+3L; the finally removes it because restoreCard only copies files back
        // and deletes none.
        Files.copy(middle.toPath(), third.toPath());
        try {
            DeviceInfo dev = CameraStandIn.connect(sdk);
            waitFor(() -> sdk.userTracker.getPlaybackList(dev).size() == 2
                    && sdk.userTracker.getPlaybackList(dev).get(0).endTime == first + 3 * len, 20000);

            // the camera deletes the middle one
            assertTrue(middle.delete());
            // The camera announces the deletion of the range F+L to F+2L.
            card.device.push("MSG_PlaybackListUpdate", StubHttpServer.JSON.createObjectNode().put("action", "delete")
                    .put("starttime", String.valueOf(first + len)).put("endtime", String.valueOf(first + 2 * len)));

            // The gap splits the first span in two, F to F+L and F+2L to F+3L, next to the third
            // recording's span.
            waitFor(() -> sdk.userTracker.getPlaybackList(dev).size() == 3, 20000);
            List<PlaybackFile> spans = sdk.userTracker.getPlaybackList(dev);
            assertEquals(first + len, spans.get(0).endTime);
            assertEquals(first + 2 * len, spans.get(1).startTime);
            assertEquals(first + 3 * len, spans.get(1).endTime);
        } finally {
            third.delete();
        }
    }

    @Test
    public void eachPlaybackSwitchKeepsItsOwnTime() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        List<PlaybackSwitchEvent> told = Collections.synchronizedList(new ArrayList<PlaybackSwitchEvent>());
        sdk.userTracker.addListener(dev.uuid, (type, obj) -> {
            // Type 2 events carry a PlaybackSwitchEvent.
            if (type == 2) {
                told.add((PlaybackSwitchEvent) obj);
            }
        });

        // the camera plays back from one time, then from a minute later
        card.device.push("MSG_PlaybackLiveSwitch", StubHttpServer.JSON.createObjectNode().put("switch", "playback")
                .put("playtime", "1714557630"));
        card.device.push("MSG_PlaybackLiveSwitch", StubHttpServer.JSON.createObjectNode().put("switch", "playback")
                .put("playtime", "1714557690"));

        // The camera sends seconds and the event holds milliseconds: 1714557690 becomes
        // 1714557690000.
        waitFor(() -> told.size() >= 2 && told.get(told.size() - 1).time == 1714557690000L, 20000);
        // The first event kept its own time and was not overwritten by the second switch, 60 s
        // later.
        assertEquals(1714557630000L, told.get(0).time);
        sdk.userTracker.removeListener(dev.uuid);
    }

    @Test
    public void timelineThumbnailsAreFetchedFromTheCamera() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // the camera told at login that it serves thumbnails
        assertTrue(dev.capability.supportThumb);
        ThumbManager thumbs = sdk.userTracker.getThumbManager(dev);

        // the heartbeat service asks for the recordings, and their thumbnails come with them: one
        // every THUMB_STEP seconds of each recording
        Set<Long> expected = new TreeSet<Long>();
        for (String loop : MediaFiles.LOOP) {
            // One time per THUMB_STEP from each recording's start, up to but not including its
            // length, in milliseconds; for example a step of 20 s over 60 s gives +0, +20 and +40
            // s.
            for (int at = 0; at < MediaFiles.LOOP_LENGTH; at += MediaFiles.THUMB_STEP) {
                expected.add((MediaFiles.seconds(loop) + at) * 1000L);
            }
        }
        waitFor(() -> expected.equals(times(thumbs)), 60000);
        long first = MediaFiles.seconds(MediaFiles.LOOP[0]) * 1000L;
        assertEquals(first, thumbs.getThumbInfos().get(0).time);
        // The earliest thumbnail, at the first recording's start, is found at index 0.
        assertEquals(0, thumbs.findIndexOfTime(first));
        // the picture itself is stored once its download ends
        waitFor(() -> thumbs.getThumbPath(first) != null && new File(thumbs.getThumbPath(first)).isFile(), 20000);
    }

    @Test
    public void switchingToPlaybackTellsTheCameraWhen() throws Exception {
        DeviceInfo dev = CameraStandIn.connect(sdk);

        // Mode 2 with a time in seconds switches the camera to playback from that time.
        assertTrue(sdk.userTracker.connect(dev, 2, "1714557630"));

        assertEquals("playback", card.media.playMode);
        assertEquals("1714557630", card.media.playTime);
    }
}
