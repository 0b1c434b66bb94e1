/*
 * Checks the drive track path end to end, plus a session check and a thread check for
 * VStepRunnable. The first test logs in and connects to the camera. It waits until the local store
 * holds the camera's track with its mileage, then puts the phone back on home WiFi and waits for
 * the cloud to hold the track. It then compares the track, the listed fragments, the user's totals
 * and the ranks with the local figures. The camera and cloud are fetched once per class, and each
 * test puts the camera in WiFi reach, boots the SDK with a phone id and resets default_user.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackTotalInfo;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.utils.VStepRunnable;
import com.bririrex.app.ui.helper.DeviceConnector;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.TrackFiles;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * The track jobs through the app's own classes: connecting to the camera makes TrackService
 * download its GPS track and build the drive; the track manager saves it to the cloud, which
 * then lists it with the user's totals and ranks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class TrackJobsTest {
    private static CameraServer camera;
    /**
     * Read under synchronized(cloud) by cloudTracks.
     */
    private static CloudServer cloud;
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        camera = CameraStandIn.get();
        cloud = StandInCloud.start();
        // Adds, once for the class, the account the first test logs in with.
        FeedFixtures.addUser(cloud, "track.driver@example.com", "secret-t");
    }

    @Before
    public void startSdk() throws Exception {
        // Puts the camera's hotspot within the phone's WiFi reach before the SDK boots.
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0001");
        camera.settings.put("default_user", "null");
    }

    @Test
    public void cameraTrackIsDownloadedSavedToTheCloudAndRanked() {
        TrackFiles drive = camera.tracks;
        User user = new User();
        user.loginName = "track.driver@example.com";
        user.plainPassword = "secret-t";
        assertEquals(0, sdk.userManager.login(user));

        DeviceInfo dev = CameraStandIn.connect(sdk);
        TrackManager tracks = TrackManager.getDefault();
        // Up to 60 seconds for both: a track for this device uuid and start time, and a mileage
        // above 0 on it, so a stored row alone is not enough.
        waitFor(() -> localTrack(dev, drive.startTime) != null && localTrack(dev, drive.startTime).totalMileage > 0, 60000);
        MotionTrack local = localTrack(dev, drive.startTime);
        // The figures are checked against the camera's TrackFiles: its duration exactly, 1200
        // mileage within 60, one acceleration, one brake, one photo and a score of 96.
        assertEquals(TrackFiles.DURATION, local.totalTime);
        assertEquals(1200, local.totalMileage, 60);
        assertEquals(1, local.accelerationNum);
        assertEquals(1, local.brakesNum);
        assertEquals(1, local.photoNum);
        assertEquals(96, local.score);

        // the phone is back on its home WiFi
        PhoneWifi.join(VApplication.getInstance(), PhoneWifi.HOME);
        // Up to 30 seconds for exactly one track row on the cloud, whose createTime and mileage
        // must match the local track.
        waitFor(() -> cloudTracks().size() == 1, 30000);
        ObjectNode saved = cloudTracks().get(0);
        assertEquals(drive.startTime, saved.path("createTime").asLong());
        assertEquals(local.totalMileage, saved.path("totalMileage").asInt());

        // Querying back from the current time, 10 at most, must list this track as the only one.
        List<Resfrag> listed = tracks.queryFrags(System.currentTimeMillis(), 10);
        assertEquals(1, listed.size());
        assertEquals(drive.startTime, listed.get(0).track.createTime);
        assertEquals(local.totalMileage, listed.get(0).track.totalMileage);

        TrackTotalInfo total = tracks.remoteStore.queryTotalInfo();
        assertTrue(total.isValid());
        assertEquals(local.totalMileage, total.totalMileage);
        // TrackFiles.DURATION equals the local totalTime as it is, while the cloud total is
        // compared in units 1000 times larger, hence * 1000L.
        assertEquals(TrackFiles.DURATION * 1000L, total.totalTime);
        assertEquals(96, total.driveScore);

        // With no friends the user ranks first by score with 96 and heads the mileage rank with
        // the local mileage.
        AllTrackRank rank = sdk.trackRankManager.queryAllTrackRank();
        assertNotNull(rank);
        assertTrue(rank.isNoFriend);
        assertEquals(1, rank.scoreRank.get(0).rank);
        assertEquals(96, rank.scoreRank.get(0).score);
        assertEquals("track.driver@example.com", rank.mileageRank.get(0).user.loginName);
        assertEquals(local.totalMileage, rank.mileageRank.get(0).mileage);
    }

    @Test
    public void trackIsNotSavedWithoutASession() {
        // An empty cookie leaves no session; uploadTrack must then return -1, and no cloud track
        // may carry this createTime.
        sdk.userManager.cookie = "";
        MotionTrack t = new MotionTrack();
        t.createTime = System.currentTimeMillis();
        t.totalMileage = 10;

        TrackManager.getDefault().remoteStore.prepare();
        assertEquals(-1, TrackManager.getDefault().remoteStore.uploadTrack(t));
        for (ObjectNode saved : cloudTracks()) {
            assertFalse(saved.path("createTime").asLong() == t.createTime);
        }
    }

    @Test
    public void locationTaskStoppedAndStartedAgainLeavesTheOldThread() throws Exception {
        // The camera disconnects (stop) while a location step runs, and the next location update
        // starts the task again: the thread of the old step ends instead of stepping on.
        CountDownLatch inStep = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Thread> first = new AtomicReference<>();
        AtomicInteger steps = new AtomicInteger();
        // Only the first thread to run step blocks in it: it records itself, signals inStep and
        // waits on release, going on waiting through interrupts and restoring the interrupt flag
        // afterwards, so stop cannot cut that step short. Every finished step, from any thread,
        // adds to steps.
        VStepRunnable task = new VStepRunnable("TrackJobsTest") {
            @Override
            public void step() {
                if (first.compareAndSet(null, Thread.currentThread())) {
                    inStep.countDown();
                    boolean interrupted = false;
                    while (release.getCount() > 0) {
                        try {
                            release.await();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
                steps.incrementAndGet();
            }
        };
        task.start();
        assertTrue(inStep.await(5, TimeUnit.SECONDS));
        // Stops while the first step is held and starts again at once; the new run must complete
        // one step while the old thread is still blocked.
        task.stop();
        task.start();
        waitFor(() -> steps.get() == 1, 5000);
        // Lets the held step finish; its thread must then end within 5 seconds instead of running
        // another step.
        release.countDown();

        first.get().join(5000);
        assertFalse(first.get().isAlive());
        // Exactly two steps: the new thread's one and the released first one.
        assertEquals(2, steps.get());
        task.stop();
    }

    /**
     * Looks up the locally stored track by device uuid and start time; null until it has been
     * saved.
     */
    private static MotionTrack localTrack(DeviceInfo dev, long startTime) {
        return TrackManager.getDefault().localStore.queryByCreateTime(dev.uuid, startTime);
    }

    private static List<ObjectNode> cloudTracks() {
        // Copies the table's values while holding the cloud object's monitor and returns the copy.
        synchronized (cloud) {
            return new ArrayList<>(cloud.table("track").values());
        }
    }

    /**
     * The same polling as DeviceJobsTest: check, deadline, main looper idle, 50 ms sleep.
     */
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
}
