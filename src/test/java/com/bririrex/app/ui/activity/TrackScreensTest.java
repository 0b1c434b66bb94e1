package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapProbe;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.DriveFragment;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.TrackFiles;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * The track screens after the camera stand-in's drive came to the phone: the track list with its
 * map thumbnail, the detail's line, markers and snapshot, my journey with its totals, the drive
 * score and the three ranks from the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class TrackScreensTest {
    private static CloudServer cloud;
    private static CameraServer camera;
    private static int drivers;
    private Application app;
    private SdkManager sdk;
    /** The driver of this test, new to the cloud: the camera's drive is theirs, on the phone and on the cloud. */
    private String driver;
    private long userId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
        // the uploaded files' host is named in a domain, as the start command names it (src/test/resources/hosts)
        for (String key : new String[]{"DOWNLOAD_BNA", "YOUMERA_DOWNLOAD_BNA", "STANDARD_DOWNLOAD_BNA"}) {
            System.setProperty(key, "http://cdn.cloud-stand-in.com:" + cloud.port() + "/cdn");
        }
    }

    /** Runs the main looper, its clock and frames included, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void bootApp() throws Exception {
        PhoneWifi.inReach(RuntimeEnvironment.getApplication(), CameraStandIn.get());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0027");
        // the track manager lives on from test to test; each test's phone is a new application,
        // whose track store starts empty, as a new process opens it
        TrackManager.getInstance(app).context = app;
        ReflectionHelpers.setStaticField(Class.forName("com.bririrex.app.sdk.bz.paiyouq.store.TrackDbHelper"),
                "instance", null);
        sdk = FeedFixtures.boot();
        camera.settings.put("default_user", "null");
        driver = "track.driver" + (++drivers) + "@example.com";
        userId = addUser(cloud, driver, "drive-pw");
    }

    @After
    public void stopServices() {
        CameraStandIn.leave();
    }

    /**
     * Signs the driver in, joins the camera's hotspot from the search screen, as a new user does,
     * and waits until the app lists its drive, once all of it came from the camera.
     */
    private MotionTrack driveFromCamera() {
        login(driver, "drive-pw");
        CameraStandIn.connect(sdk);
        waitFor(() -> {
            MotionTrack t = TrackManager.getDefault().localStore.queryByCreateTime(camera.device.uuid, camera.tracks.startTime);
            return t != null && t.isDone;
        }, 60000);
        return TrackManager.getDefault().localStore.queryByCreateTime(camera.device.uuid, camera.tracks.startTime);
    }

    /** The drive on the cloud, sent once the phone is back on its home WiFi, and the totals read again at login. */
    private void uploadDrive() {
        PhoneWifi.join(app, PhoneWifi.HOME);
        waitFor(() -> cloudTrack(camera.tracks.startTime) != null, 30000);
        login(driver, "drive-pw");
        waitFor(() -> TrackManager.getDefault().totalInfo.isValid(), 20000);
    }

    /** The signed-in driver's drive on the cloud, null before it is there. */
    private ObjectNode cloudTrack(long createTime) {
        synchronized (cloud) {
            for (ObjectNode row : cloud.table("track").values()) {
                if (row.path("createTime").asLong() == createTime && row.path("userId").asLong() == userId) {
                    return row;
                }
            }
        }
        return null;
    }

    /** How many points the cloud keeps with the track of this id. */
    private static int cloudPoints(long id) {
        synchronized (cloud) {
            ObjectNode row = cloud.table("track").get(id);
            return row == null ? 0 : row.path("trackPointDatas").size();
        }
    }

    /** How many of the driver's drives the cloud holds. */
    private int cloudDrives() {
        int count = 0;
        synchronized (cloud) {
            for (ObjectNode row : cloud.table("track").values()) {
                if (row.path("userId").asLong() == userId) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The driver's mileage as the cloud adds it up. */
    private long cloudMileage() {
        long mileage = 0;
        synchronized (cloud) {
            for (ObjectNode row : cloud.table("track").values()) {
                if (row.path("userId").asLong() == userId) {
                    mileage += row.path("totalMileage").asLong();
                }
            }
        }
        return mileage;
    }

    private static BaiduMap map(View mapView) {
        return BaiduMapProbe.find(mapView);
    }

    // a view's bounds in a list row laid out on its own
    private static Rect inRow(ViewGroup row, int id) {
        return inRow(row, row.findViewById(id));
    }

    private static Rect inRow(ViewGroup row, View view) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        row.offsetDescendantRectToMyCoords(view, bounds);
        return bounds;
    }

    @Test
    public void theTrackListShowsTheDriveWithAMapThumbnail() {
        MotionTrack drive = driveFromCamera();

        TracesActivity screen = open(TracesActivity.class, null).get();
        waitFor(() -> screen.traces.size() == 1, 10000);

        Resfrag row = screen.traces.get(0);
        assertEquals(drive.createTime, row.track.createTime);
        assertEquals(drive.totalMileage, row.track.totalMileage);
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // the thumbnail is a snapshot of the drive drawn on the screen's map
        waitFor(() -> row.track.thumbUrl != null && new File(row.track.thumbUrl).isFile(), 20000);
        assertEquals(row.track.thumbUrl, TrackManager.getDefault().localStore.queryById(drive.id).thumbUrl);
    }

    @Test
    public void aTrackRowDeletesItsDriveAndNoEmptyTextShowsBesideIt() {
        MotionTrack drive = driveFromCamera();
        TracesActivity screen = open(TracesActivity.class, null).get();
        waitFor(() -> screen.traces.size() == 1, 10000);
        assertFalse(screen.findViewById(R.id.empty_view).isShown());

        ListView list = screen.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.trace_media_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(TrackManager.getDefault().localStore.queryById(drive.id).isDeleted);
        // the last drive gone, the screen closes
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTrackRowOpensTheDriveNotYetOnTheCloudWithItsOwnPoints() {
        MotionTrack drive = driveFromCamera();
        TracesActivity screen = open(TracesActivity.class, null).get();
        waitFor(() -> screen.traces.size() == 1, 10000);

        ListView list = screen.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).performClick();
        Intent story = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnroadDetailActivity2New.class.getName(), story.getComponent().getClassName());
        OnroadDetailActivity2New detail = open(OnroadDetailActivity2New.class, story).get();
        detail.findViewById(R.id.detail2_track_detail).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TraceDetailActivity.class.getName(), next.getComponent().getClassName());

        TraceDetailActivity trace = open(TraceDetailActivity.class, next).get();
        waitFor(() -> !BaiduMapProbe.overlays(map(trace.mapContent), Polyline.class).isEmpty(), 20000);
        assertFalse(trace.isFinishing());
        // the screen's own row (back, share, cut) is its only bar
        View appBar = trace.findViewById(R.id.action_bar_container);
        assertTrue(appBar == null || !appBar.isShown());
        assertEquals(-1, trace.track.remoteSvrId);
        // the drive's acceleration and braking points, as the phone keeps them
        assertEquals(TrackManager.getDefault().pointStore.queryPoints(drive.id).size(), trace.track.trackPointDatas.size());
        assertTrue(trace.markers.size() >= 2);
        // the first page shows the end line; a finger drags it up to the six figures, each beside its label
        ViewGroup report = (ViewGroup) trace.driveReportView.getView();
        Rect pager = new Rect();
        trace.findViewById(R.id.viewpager).getGlobalVisibleRect(pager);
        assertShownIn(pager, report.findViewById(R.id.drive_end_time));
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            MotionEvent touch = MotionEvent.obtain(down, down + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : i == 11
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, pager.centerX(), pager.bottom - 1 - Math.min(i, 10) * pager.height() / 11f, 0);
            trace.getWindow().getDecorView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int[] figures = {R.id.drive_jishuju, R.id.drive_jijianshu, R.id.drive_jizhuanwan, R.id.drive_dis, R.id.drive_time, R.id.drive_speed};
        for (int id : figures) {
            assertShownIn(pager, report.findViewById(id));
        }
        assertBesideTheirLabels(report, figures);
        assertBesideTheirLabels(report, R.id.drive_start_time, R.id.drive_end_time);
    }

    @Test
    public void theSyncedDriveDetailDrawsTheLineWithTheCloudsMarkersAndSavesASnapshot() {
        MotionTrack drive = driveFromCamera();
        // the sync sends the drive with its points once the tracks list has drawn its thumbnail
        open(TracesActivity.class, null).get();
        waitFor(() -> TrackManager.getDefault().localStore.queryById(drive.id).thumbUrl != null, 20000);
        PhoneWifi.join(app, PhoneWifi.HOME);
        waitFor(() -> cloudPoints(TrackManager.getDefault().localStore.queryById(drive.id).remoteSvrId) > 0, 30000);
        Resfrag frag = TrackManager.getDefault().getSvrFrags().get(0);
        assertTrue(frag.track.trackPointDatas.isEmpty());

        TraceDetailActivity screen = open(TraceDetailActivity.class, new Intent()
                .putExtra("from_which_activity", "MyJourneyFragment")
                .putExtra("extra_resfrag", (Parcelable) frag)).get();
        waitFor(() -> !BaiduMapProbe.overlays(map(screen.mapContent), Polyline.class).isEmpty(), 20000);

        BaiduMap map = map(screen.mapContent);
        Polyline line = BaiduMapProbe.overlays(map, Polyline.class).get(0);
        assertEquals(screen.trackPoints.size(), line.getPoints().size());
        assertTrue(line.getPoints().size() > TrackFiles.DURATION / 2);
        // the drive's acceleration and braking points, as the cloud keeps them, are marked on the map
        waitFor(() -> screen.markers.size() >= 2, 10000);
        assertEquals(cloudPoints(frag.track.remoteSvrId), screen.track.trackPointDatas.size());
        // start, end, the hidden anchor and one marker per clustered event
        assertTrue(BaiduMapProbe.overlays(map, Marker.class).size() >= 3 + 1);

        screen.findViewById(R.id.action_right4_btn).performClick();
        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no snapshot screen", next);
        assertEquals(TrackDetailSnapshotActivity.class.getName(), next.getComponent().getClassName());
        File snapshot = new File(next.getStringExtra("bitmap_cache_path"));
        assertTrue(snapshot.isFile() && snapshot.length() > 0);

        // the viewer keeps the picture in the album
        TrackDetailSnapshotActivity viewer = open(TrackDetailSnapshotActivity.class, next).get();
        viewer.findViewById(R.id.save_text).performClick();
        File saved = new File(next.getStringExtra("bitmap_save_local_url"));
        assertTrue(saved.isFile());
        assertEquals(snapshot.length(), saved.length());
        assertNotNull(sdk.configManager.photoDao.find(saved.getAbsolutePath(), false));
    }

    @Test
    public void myJourneyListsTheDriveWithTheTotals() {
        driveFromCamera();
        uploadDrive();

        MyJourneyActivity screen = open(MyJourneyActivity.class, null).get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.play_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1, 20000);
        TextView mileage = screen.findViewById(R.id.total_mileage_tv);
        waitFor(() -> mileage.isShown() && !"".equals(mileage.getText().toString()), 20000);

        assertEquals(String.format(java.util.Locale.US, "%.1f", cloudMileage() / 1000f), mileage.getText().toString());
        // each total on one line with its label, right of the timeline's line at 10 dp
        TextView label = (TextView) ((ViewGroup) mileage.getParent()).getChildAt(0);
        assertEquals(screen.getString(R.string.journey_total_mileage), label.getText().toString());
        int[] l = new int[2], v = new int[2];
        label.getLocationInWindow(l);
        mileage.getLocationInWindow(v);
        assertEquals(l[1], v[1]);
        assertTrue(l[0] > 12 * screen.getResources().getDisplayMetrics().density && l[0] < v[0]);
        // the period reads as year/month, as the driving tab's date
        assertTrue(((TextView) screen.findViewById(R.id.date_tv)).getText().toString()
                .concat(((TextView) screen.findViewById(R.id.week_tv)).getText().toString()).matches("\\d{4}/\\d{1,2}"));
        // the drive's row: its distance beside its label, its date, score and label right of the line
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        Rect distance = inRow(row, R.id.mileage_label), km = inRow(row, R.id.mileage_text);
        assertEquals(distance.top, km.top);
        assertTrue(distance.right <= km.left);
        for (int id : new int[] {R.id.date_text, R.id.score_text, R.id.mileage_label}) {
            assertTrue(inRow(row, id).left > 12 * screen.getResources().getDisplayMetrics().density);
        }
        // one acceleration and one braking in each of the driver's drives
        assertEquals(String.valueOf(cloudDrives()), ((TextView) screen.findViewById(R.id.total_acceleration_num_tv)).getText().toString());
        assertEquals(String.valueOf(cloudDrives()), ((TextView) screen.findViewById(R.id.total_brakes_num_tv)).getText().toString());
    }

    @Test
    public void aDriveSharedFromMyJourneyIsCountedOnce() {
        MotionTrack drive = driveFromCamera();
        uploadDrive();
        // My journeys, opened, sends the drive's GPS file to the cloud, which its share shows
        open(MyJourneyActivity.class, null);
        waitFor(() -> StringUtils.isUrl(TrackManager.getDefault().localStore.queryById(drive.id).remoteGpsDatas), 30000);
        MyJourneyActivity journey = open(MyJourneyActivity.class, null).get();
        ListView list = ((PullToRefreshListView) journey.findViewById(R.id.play_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1, 20000);

        // the row's menu: Upload track, which opens the share editor with the drive
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.detail_layout).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30000);
        assertEquals(ShareEditActivity.class.getName(), next[0].getComponent().getClassName());

        // the cloud holds the drive once, and My journeys shows its figures alone
        assertEquals(1, cloudDrives());
        MyJourneyActivity again = open(MyJourneyActivity.class, null).get();
        TextView mileage = again.findViewById(R.id.total_mileage_tv);
        waitFor(() -> mileage.isShown() && !"".equals(mileage.getText().toString()), 20000);
        assertEquals(String.format(java.util.Locale.US, "%.1f", drive.totalMileage / 1000f), mileage.getText().toString());
        assertEquals(String.valueOf(TrackFiles.DURATION / 60), ((TextView) again.findViewById(R.id.total_time_tv)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.total_brakes_num_tv)).getText().toString());
    }

    @Test
    public void theHomeScreenDrawsTheDrivesThumbnailWhichTheCloudsDriveGets() {
        MotionTrack drive = driveFromCamera();
        // back on the home screen, its map draws the drive's thumbnail
        open(MainActivity.class, null);
        waitFor(() -> TrackManager.getDefault().localStore.queryById(drive.id).thumbUrl != null, 20000);
        assertTrue(new File(TrackManager.getDefault().localStore.queryById(drive.id).thumbUrl).isFile());
        uploadDrive();
        // the drive on the cloud gets its GPS file and the thumbnail
        waitFor(() -> cloudTrack(camera.tracks.startTime).path("thumbUrl").asText().startsWith("http"), 30000);
        assertTrue(cloudTrack(camera.tracks.startTime).path("gpsDataPath").asText().startsWith("http"));
    }

    @Test
    public void theDriveScoreComesFromTheCloud() {
        driveFromCamera();
        uploadDrive();

        PersonalHomePageActivity screen = open(PersonalHomePageActivity.class, new Intent()
                .putExtra("show_user", (Parcelable) sdk.userManager.getCurrentUser())).get();
        assertTrue(screen.fragments[0] instanceof DriveFragment);
        View card = screen.fragments[0].getView();
        assertNotNull(card);
        TextView score = card.findViewById(R.id.driver_score);
        waitFor(() -> "96".equals(score.getText().toString()), 20000);
        assertTrue(((TextView) card.findViewById(R.id.driver_date)).getText().toString().matches("\\d{4}/\\d{1,2}"));

        String mileage = ((TextView) card.findViewById(R.id.driver_mileage)).getText().toString();
        assertTrue(mileage, mileage.startsWith(String.format(java.util.Locale.US, "%.1f", cloudMileage() / 1000f)));
        assertEquals(String.valueOf(cloudDrives()), ((TextView) card.findViewById(R.id.driver_acceleration_num)).getText().toString());
    }

    @Test
    public void eachDriveFigureStandsBesideItsLabel() {
        // the driver's drive on the cloud, recorded without GPS
        cloud.insert("track", CloudServer.JSON.createObjectNode().put("userId", userId)
                .put("createTime", System.currentTimeMillis() - 3600000).put("totalTime", 600).put("totalMileage", 0)
                .put("score", 88).put("accelerationNum", 2).put("brakesNum", 1).put("turnNum", 3).put("sensorStatus", 1));
        login(driver, "drive-pw");
        waitFor(() -> TrackManager.getDefault().totalInfo.isValid(), 20000);

        MainActivity main = open(MainActivity.class, null).get();
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ViewGroup report = main.findViewById(R.id.journey_container);
        waitFor(() -> report.findViewById(R.id.drive_speed) != null
                && !((TextView) report.findViewById(R.id.drive_speed)).getText().toString().isEmpty(), 20000);
        assertBesideTheirLabels(report, R.id.drive_start_time, R.id.drive_end_time, R.id.drive_jishuju, R.id.drive_jijianshu,
                R.id.drive_jizhuanwan, R.id.drive_dis, R.id.drive_time, R.id.drive_speed);

        PersonalHomePageActivity home = open(PersonalHomePageActivity.class, new Intent()
                .putExtra("show_user", (Parcelable) sdk.userManager.getCurrentUser())).get();
        ViewGroup card = (ViewGroup) home.fragments[0].getView();
        waitFor(() -> !((TextView) card.findViewById(R.id.driver_turn_num)).getText().toString().isEmpty(), 20000);
        assertBesideTheirLabels(card, R.id.driver_score, R.id.driver_mileage, R.id.driver_duration,
                R.id.driver_acceleration_num, R.id.driver_brake_num, R.id.driver_turn_num);

        MyJourneyActivity journey = open(MyJourneyActivity.class, null).get();
        ListView list = ((PullToRefreshListView) journey.findViewById(R.id.play_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1, 20000);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // the row's figures stand in its card, which takes the long press
        assertTrue(inRow(row, R.id.card_layout_nogps).contains(inRow(row, R.id.score_text)));
        assertBesideTheirLabels(row, R.id.start_time_text, R.id.end_time_text, R.id.acceleration_text, R.id.brakes_text,
                R.id.turn_text, R.id.score_text);
    }

    /** The whole view shows within the area (in window coordinates). */
    private static void assertShownIn(Rect area, View view) {
        Rect shown = new Rect();
        boolean visible = view.getGlobalVisibleRect(shown);
        assertTrue(shown + " in " + area, visible && area.contains(shown) && shown.height() == view.getHeight());
    }

    /** Each value on its line, its label (the first text of that line) left of it. */
    private static void assertBesideTheirLabels(ViewGroup root, int... ids) {
        for (int id : ids) {
            View value = root.findViewById(id);
            View label = ((ViewGroup) value.getParent()).getChildAt(0);
            assertTrue(label != value && label instanceof TextView && ((TextView) label).getText().length() > 0);
            Rect l = inRow(root, label), v = inRow(root, value);
            assertEquals(l.top, v.top);
            assertTrue(l.right <= v.left);
        }
    }

    @Test
    public void theThreeRanksLoadFromTheCloud() {
        driveFromCamera();
        uploadDrive();

        TrackRankActivity screen = open(TrackRankActivity.class, null).get();
        waitFor(() -> screen.viewPager.getAdapter() != null, 20000);
        assertEquals(3, screen.viewPager.getAdapter().getCount());
        assertEquals(3, screen.tabLayout.getTabCount());

        Fragment scores = screen.getSupportFragmentManager().getFragments().get(0);
        AllTrackRank rank = scores.getArguments().getParcelable("All_Rank");
        // the driver heads each list, first of the drivers they follow (none yet)
        assertTrue(rank.isNoFriend);
        assertEquals(96, rank.scoreRank.get(0).score);
        assertEquals(1, rank.scoreRank.get(0).rank);
        assertEquals(cloudMileage(), rank.mileageRank.get(0).mileage);
        assertEquals(TrackFiles.DURATION * cloudDrives(), rank.timeRank.get(0).time);
        RecyclerView rows = scores.getView().findViewById(R.id.recycler_list);
        assertTrue(rows.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void aTrackSnapshotShowsTheMapAndTheDrivesPages() {
        driveFromCamera();
        Resfrag frag = TrackManager.getDefault().getLocalFrags().get(0);
        TraceDetailActivity screen = open(TraceDetailActivity.class, new Intent()
                .putExtra("from_which_activity", "MyJourneyFragment")
                .putExtra("extra_resfrag", (Parcelable) frag)).get();
        waitFor(() -> !BaiduMapProbe.overlays(map(screen.mapContent), Polyline.class).isEmpty(), 20000);
        // the score circle draws its score, then its title below it, apart
        List<Object[]> texts = new ArrayList<>();
        screen.driveReportView.getView().findViewById(R.id.drive_circle).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(new Object[]{text, y, paint.getTextSize()});
            }
        });
        assertEquals(screen.getString(R.string.lbl_driving_score), texts.get(1)[0]);
        assertTrue((float) texts.get(0)[1] <= (float) texts.get(1)[1] - (float) texts.get(1)[2]);

        screen.findViewById(R.id.action_right4_btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && TrackDetailSnapshotActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        }, 30000);
        assertTrue(new File(next[0].getStringExtra("bitmap_cache_path")).isFile());
        // the picture saved: the map's, and below it the score page and the others
        android.graphics.BitmapFactory.Options picture = new android.graphics.BitmapFactory.Options();
        picture.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(next[0].getStringExtra("bitmap_cache_path"), picture);
        assertTrue(picture.outWidth + "x" + picture.outHeight, picture.outWidth > 1
                && picture.outHeight > screen.driveReportView.getView().getHeight());
    }

    @Test
    public void whenTheDriveIsDeletedTheDriveScoreFollowsTheCloud() {
        driveFromCamera();
        uploadDrive();
        MyJourneyActivity journey = open(MyJourneyActivity.class, null).get();
        ListView list = ((PullToRefreshListView) journey.findViewById(R.id.play_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1, 20000);

        // the row's menu: Delete, then OK
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.detail_layout).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(() -> cloudDrives() == 0, 20000);

        // the cloud has no drive left: the home page shows no drive score
        waitFor(() -> !TrackManager.getDefault().totalInfo.isValid(), 20000);
        PersonalHomePageActivity home = open(PersonalHomePageActivity.class, new Intent()
                .putExtra("show_user", (Parcelable) sdk.userManager.getCurrentUser())).get();
        assertFalse(home.fragments[0] instanceof DriveFragment);
    }
}
