package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.cloud.CloudServer;
import stub.cloud.VodRoutes;
import stub.phone.PhoneVideoFrames;
import stub.phone.PhoneWifi;

/**
 * Reporting a story or a cloud camera's clip with a reason, setting up one-key report for a
 * camera and a violation's detail, as the app opens those screens, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class ReportScreensTest {
    /**
     * Shared by every test in the class. Its tables are never cleared between tests, which is why
     * each test uses its own e-mail addresses.
     */
    private static CloudServer cloud;
    /**
     * Tests change its settings and device state before they call CameraStandIn.connect, so that
     * the app reads those values when the camera joins.
     */
    private static CameraServer camera;
    /**
     * A new SdkManager from FeedFixtures.boot for each test, used for camera connects and direct
     * SDK calls.
     */
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
    }

    @Before
    public void bootApp() {
        // A fresh boot before every test, so SDK state set up by one test does not carry into the
        // next.
        sdk = FeedFixtures.boot();
        // as the splash screen does
        ErrorCodes.loadErrorStrings(RuntimeEnvironment.getApplication());
    }

    @After
    public void leaveCamera() {
        // Undoes CameraStandIn.connect, so that a camera joined by one test is not still joined
        // when the next test begins.
        CameraStandIn.leave();
    }

    /** Runs the main looper, frames included, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is fixed in wall-clock time. Idling the looper moves Robolectric's clock,
        // but not this one.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // The condition is checked before any idling, so a condition that already holds
            // returns at once. Once the deadline passes with the condition still false, the test
            // fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure and is not swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static String text(View root, int id) {
        // The cast throws if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // performClick returns true only when a click listener handled the click, so this fails
        // for a view that has no listener.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Ticks the reason on the first row and taps the submit view in the action bar. */
    private static void chooseFirstReasonAndSubmit(OnRoadReportActivity screen) {
        // 500 ms of idling lets the reason list lay out its rows. Before layout, getChildAt(0)
        // returns null.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView reasons = screen.findViewById(R.id.report_reason_list);
        // Ticks position 0 with id 0, the first reason in list order.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        ((View) screen.reportHintView.getParent()).performClick();
    }

    /**
     * A linear scan of the named cloud table that returns the first row whose field, read as text,
     * equals value, or null when there is none. The cloud's monitor is held during the scan, so
     * the scan does not interleave with other code that synchronizes on the same object.
     */
    private static ObjectNode row(String table, String field, String value) {
        synchronized (cloud) {
            for (ObjectNode row : cloud.table(table).values()) {
                // path() returns a missing node for an absent field, and its asText() is empty, so
                // such rows never match a non-empty value. Numeric fields are compared as text,
                // which is why callers pass String.valueOf(story.id).
                if (value.equals(row.path(field).asText())) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aStoryIsReportedWithTheChosenReason() {
        // The author and the reader are separate users, so the report's userId can be told apart
        // from the story's owner.
        addUser(cloud, "report.author@example.com", "author-pw");
        long reporter = addUser(cloud, "report.reader@example.com", "reader-pw");
        login("report.author@example.com", "author-pw");
        // Published while the author is signed in. The login that follows switches the session to
        // the reader, who sends the report.
        Resfrag story = FeedFixtures.publish("Lane change without signal", 1);
        login("report.reader@example.com", "reader-pw");

        // A positive key_story_id makes this a story report that is sent to the cloud when
        // submitted.
        OnRoadReportActivity screen = open(OnRoadReportActivity.class,
                new Intent().putExtra("key_story_id", story.id)).get();
        // reportHintView stays null until the screen has built its title bar.
        waitFor(() -> screen.reportHintView != null, 5000);
        // the submit view in the title bar says what it does
        assertEquals("Submit", screen.reportHintView.getText().toString());

        // the eight kinds of offence of the error tables, heaviest first
        assertEquals(8, screen.reasonAdapter.getCount());
        // The first row is the one chooseFirstReasonAndSubmit ticks, so the later assertions on
        // type 8 and "Speeding" describe this row.
        assertEquals("Speeding", screen.reasons.get(0).desc);
        // Without key_city_code, the city area stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.city_layout).getVisibility());

        // nothing is sent before a reason is ticked
        ((View) screen.reportHintView.getParent()).performClick();
        // Submitting with nothing ticked only shows a toast, and the screen stays open.
        assertEquals(screen.getString(R.string.select_report_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        chooseFirstReasonAndSubmit(screen);
        // A story report finishes only after the cloud call returns, hence the long wait.
        waitFor(screen::isFinishing, 20000);

        assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        // Found by the story id as text. Earlier tests may already have added other resreport
        // rows.
        ObjectNode report = row("resreport", "fragId", String.valueOf(story.id));
        assertNotNull(report);
        // The ticked first row, Speeding, is stored with type 8.
        assertEquals(8, report.get("type").asInt());
        assertEquals(reporter, report.get("userId").asLong());
        // The finishing screen hands the chosen reason back to its caller as RESULT_OK with
        // key_reason_desc.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Speeding", result.getStringExtra("key_reason_desc"));
    }

    @Test
    public void aCloudCameraClipIsReportedByItsCameraId() {
        addUser(cloud, "report.viewer@example.com", "viewer-pw");
        login("report.viewer@example.com", "viewer-pw");

        // With report_come_where set to VodPlayerActivity and a camera cid, and no story id, the
        // report goes to the camera-report table, keyed by that cid.
        OnRoadReportActivity screen = open(OnRoadReportActivity.class, new Intent()
                .putExtra("report_come_where", "VodPlayerActivity")
                .putExtra("report_camera_cid", "cid-report-77")).get();
        waitFor(() -> screen.reportHintView != null, 5000);
        chooseFirstReasonAndSubmit(screen);
        waitFor(screen::isFinishing, 20000);

        // The same first reason as in the story report is stored here as the text "8" under
        // "reason".
        ObjectNode report = row("cameraReport", "cid", "cid-report-77");
        assertNotNull(report);
        assertEquals("8", report.get("reason").asText());
    }

    @Test
    public void aCityReportTakesItsReasonsFromTheCityRules() {
        addUser(cloud, "report.city@example.com", "city-pw");
        login("report.city@example.com", "city-pw");

        // a report being written (negative story id) for city category 340
        OnRoadReportActivity screen = open(OnRoadReportActivity.class,
                new Intent().putExtra("key_story_id", -1L).putExtra("key_city_code", 340)).get();
        // The city rules load after the screen opens, so the wait covers both the title bar and
        // all 3 reasons arriving.
        waitFor(() -> screen.reportHintView != null && screen.reasonAdapter.getCount() == 3, 20000);

        // Passing a city code shows the city area, which stays hidden in the story report.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.city_layout).getVisibility());
        assertEquals("闯红灯", screen.reasons.get(2).desc);
        // Lets the city reasons lay out before their first row is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView reasons = screen.findViewById(R.id.report_reason_list);
        View first = reasons.getChildAt(0);
        // the reward of the rule shows under its reason
        assertEquals(View.VISIBLE, first.findViewById(R.id.extra).getVisibility());
        // The table's size before submitting, kept to show later that no row was added.
        int reports = cloud.table("resreport").size();

        // With a negative story id, submitting finishes the screen inside the click itself, so the
        // assertions below need no waitFor.
        chooseFirstReasonAndSubmit(screen);

        // the reason goes back to the report being written; nothing is sent
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.reasons.get(0).desc, shadowOf(screen).getResultIntent().getStringExtra("key_reason_desc"));
        assertEquals(reports, cloud.table("resreport").size());
    }

    @Test
    public void theLoneCamerasReportSwitchOpensItsSetup() {
        addUser(cloud, "report.lone@example.com", "lone-pw");
        login("report.lone@example.com", "lone-pw");
        DeviceInfo dev = CameraStandIn.connect(sdk);

        SlideSettingActivity settings = open(SlideSettingActivity.class, new Intent()).get();
        // Opens the advanced page, where the single-camera switch lives.
        click(settings, R.id.app_advanced);
        // Runs the page's fragment transaction, so the switch exists before it is looked up.
        ShadowLooper.idleMainLooper();
        android.widget.Switch lone = settings.findViewById(R.id.single_camera_switch);
        // Off at the start. Turning it on opens the one-key report setup instead of only flipping
        // the switch.
        assertFalse(lone.isChecked());
        lone.performClick();
        // The next activity is started after work that does not finish within the click, so the
        // test waits for it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OneKeyReportSettingActivity.class.getName(), next.getComponent().getClassName());
        // The setup screen receives the joined camera's uuid as extra_uuid.
        assertEquals(dev.uuid, next.getStringExtra("extra_uuid"));
    }

    @Test
    public void oneKeyReportIsSetUpForTheCameraAndStaysOn() {
        long uid = addUser(cloud, "report.driver@example.com", "driver-pw");
        // The stored phone number carries a "86-" prefix. The number typed later on the form is
        // the same number without it.
        cloud.table("user").get(uid).put("phoneNo", "86-13800002222");
        login("report.driver@example.com", "driver-pw");
        // the phone joins a camera with a SIM that was never activated
        String iccid = "89860000000000002222";
        // Registers the SIM in the cloud in the inventory state, which is the state the setup
        // screen treats as not yet enabled.
        cloud.vod.addSim(iccid, VodRoutes.INVENTORY, 1024, 0);
        camera.settings.put("sim_iccid", iccid);
        // The camera reports the same iccid and SIM state, so the app sees a SIM that still needs
        // enabling.
        camera.device.simState = VodRoutes.INVENTORY;
        DeviceInfo dev = CameraStandIn.connect(sdk);

        OneKeyReportSettingActivity screen = open(OneKeyReportSettingActivity.class, new Intent()
                .putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();
        assertEquals(screen.getString(R.string.sim_need_enable), text(screen.getWindow().getDecorView(),
                R.id.report_setting_sim_status_text));
        // the SIM must be enabled before the next step
        click(screen, R.id.sim_layout);
        // Moving on is refused while the SIM is not enabled, so the step stays at 1.
        assertEquals(1, screen.step);

        click(screen, R.id.sim_enable_tip_layout);
        // activating clears once the activation call has returned.
        waitFor(() -> !screen.activating, 20000);
        assertEquals(screen.getString(R.string.dc_act_msg), ShadowToast.getTextOfLatestToast());
        // The cloud row for the SIM now has the activated status.
        assertEquals("ACTIVATED_NAME", row("sim", "iccid", iccid).get("status").asText());
        assertEquals(View.GONE, screen.findViewById(R.id.sim_enable_tip_layout).getVisibility());
        assertEquals(screen.getString(R.string.sim_data_available), text(screen.getWindow().getDecorView(),
                R.id.report_setting_sim_status_text));

        click(screen, R.id.sim_layout);
        // With the SIM enabled, the same button moves to step 2, the personal-details form.
        assertEquals(2, screen.step);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.form_page2).getVisibility());
        type(screen, R.id.report_setting_real_name_edit, "张三");
        type(screen, R.id.report_setting_phone_edit, "13800002222");
        type(screen, R.id.report_setting_id_card_edit, "11010519491231002X");
        type(screen, R.id.report_setting_bank_card_edit, "6222021000000000009");
        // the card's bank is looked up as the number is typed
        waitFor(() -> "ICBC".equals(text(screen.getWindow().getDecorView(), R.id.report_setting_bank_info_edit)), 20000);

        click(screen, R.id.sim_layout);
        // Saving the form calls the cloud, so step 3 arrives only after that call returns.
        waitFor(() -> screen.step == 3, 20000);
        // The form is stored under the user's secrecyInfo, including the bank name found by the
        // lookup.
        ObjectNode secrecy = (ObjectNode) cloud.table("user").get(uid).get("secrecyInfo");
        assertEquals("张三", secrecy.get("realName").asText());
        assertEquals("6222021000000000009", secrecy.get("bankCardNo").asText());
        assertEquals("ICBC", secrecy.get("bankInfo").asText());

        click(screen, R.id.sim_layout);
        // The last step's button turns on automatic reporting and closes the screen.
        waitFor(screen::isFinishing, 20000);

        assertTrue(dev.isAutoReportEnabled());
        // The cloud keeps the switch per device id in the autoswitch table.
        assertEquals(1, row("autoswitch", "deviceId", dev.uuid).get("autoReport").asInt());
        // the switch is read back from the cloud when the camera is next seen
        DeviceInfo later = new DeviceInfo();
        later.uuid = dev.uuid;
        // reportDevice returns 0 here and fills in the auto-report flag from the autoswitch row.
        assertEquals(0, sdk.reportManager.reportDevice(later));
        assertTrue(later.isAutoReportEnabled());
    }

    @Test
    public void aViolationOpensItsDetail() {
        long uid = addUser(cloud, "report.owner@example.com", "owner-pw");
        login("report.owner@example.com", "owner-pw");
        // A car owned by the signed-in user, so loadCarInfos returns it.
        ObjectNode car = cloud.insert("car", CloudServer.JSON.createObjectNode().put("userId", uid)
                .put("plate", "粤B12345").put("frameNum", "123456").put("engineNum", "654321"));
        // One violation for that car, with handleStatus 0.
        cloud.insert("violation", CloudServer.JSON.createObjectNode().put("carId", car.get("id").asLong())
                .put("violationTime", "2024-03-02 08:15:00").put("violationLocation", "深南大道")
                .put("violationBehavior", "闯红灯").put("jkze", 200).put("violationPoints", 6)
                .put("handleStatus", 0).put("decisionNumber", "D-1001"));
        // Fills the report manager's car list from the cloud. The list is read straight after the
        // call.
        sdk.reportManager.loadCarInfos();
        // The cast selects the Parcelable overload of putExtra, which is the form
        // CarInfoDetailActivity reads.
        Intent toDetail = new Intent().putExtra("bundle_data_info", (Parcelable) sdk.reportManager.getCarInfos().get(0));
        CarInfoDetailActivity detail = open(CarInfoDetailActivity.class, toDetail).get();

        // The pull-to-refresh widget wraps the ListView that holds the rows.
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.violation_list)).getRefreshableView();
        // the indicator and header rows come first
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.content_view).performClick();
        // The shadow records the started intent instead of launching it, and the test then opens
        // it by hand.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViolationDetailActivity.class.getName(), next.getComponent().getClassName());

        ViolationDetailActivity screen = open(ViolationDetailActivity.class, next).get();
        View root = screen.getWindow().getDecorView();
        assertEquals("深南大道", text(root, R.id.tv_location));
        assertEquals("闯红灯", text(root, R.id.tv_behavior));
        assertEquals("2024-03-02 08:15:00", text(root, R.id.tv_time));
        // With handleStatus 0, the status reads as unknown.
        assertEquals(screen.getString(R.string.violation_status_unknown), text(root, R.id.tv_status));
        // the list's wording of the same violation
        assertEquals(text(row, R.id.violation_status), text(root, R.id.tv_status));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_handle).getVisibility());
        // The decision number travels inside the parcelable extra that the detail screen receives.
        assertEquals("D-1001", ((ViolationInfo) next.getParcelableExtra("bundle_data_info")).decisionNumber);
    }

    @Test
    @Config(shadows = PhoneVideoFrames.class)
    public void aDownloadedClipIsTakenForARoadEventReport() throws Exception {
        // Puts the camera's card contents back, so the event clips exist to be downloaded.
        CameraStandIn.restoreCard();
        CameraStandIn.connect(sdk);
        // the camera's event clip comes into the album
        String name = MediaFiles.EVENTS[0] + "_F.mp4";
        // Waits until the album database has the clip and marks it downloaded. A download from the
        // camera can take up to a minute.
        waitFor(() -> {
            VideoFile video = sdk.configManager.videoDao.query(name, false);
            return video != null && video.downloaded;
        }, 60000);

        // as the Share tab's Report a road event opens it
        SharingExposureSelectActivity screen = open(SharingExposureSelectActivity.class,
                new Intent().putExtra("select_inter_editpage", true)).get();
        // its title bar is one row, Back then Submit, both in sight
        View bar = screen.getSupportActionBar().getCustomView();
        View back = bar.findViewById(R.id.action_back_button);
        View submit = bar.findViewById(R.id.action_submit_button);
        // Both buttons must be on screen, not only present in the layout.
        assertTrue(back.isShown() && submit.isShown());
        assertEquals(back.getTop(), submit.getTop());
        // Back lies wholly left of Submit, and Submit ends within the bar's width.
        assertTrue(back.getRight() <= submit.getLeft() && submit.getRight() <= bar.getWidth());

        // the clip's cell shows its picture across the cell
        GridView grid = screen.findViewById(R.id.grid_image5);
        // A one-element array, so the lambda below can store the holder it finds.
        ExposureItemHolder[] clip = new ExposureItemHolder[1];
        waitFor(() -> {
            // Scans the grid's laid-out cells. Each cell's tag is its ExposureItemHolder.
            for (int i = 0; i < grid.getChildCount(); i++) {
                ExposureItemHolder holder = (ExposureItemHolder) grid.getChildAt(i).getTag();
                if (holder.filePath != null && holder.filePath.endsWith("/" + name)) {
                    clip[0] = holder;
                }
            }
            // The holder counts as found only once its thumbnail task has finished.
            return clip[0] != null && clip[0].thumbTask.getStatus() == AsyncTask.Status.FINISHED;
        }, 20000);
        waitFor(() -> {
            Drawable picture = clip[0].thumbImage.getDrawable();
            // A positive intrinsic width means real picture content has been set, not an empty
            // drawable.
            return picture != null && picture.getIntrinsicWidth() > 0;
        }, 10000);
        // The picture fills its cell's width.
        assertEquals(((View) clip[0].thumbImage.getParent()).getWidth(), clip[0].thumbImage.getWidth());

        // ticked and submitted, the clip is taken: a minute long, it goes to be cut to 20 s for its form
        clip[0].checkImage.performClick();
        submit.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The latest toast is the failure message, so a refused submit shows why.
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        assertEquals(ShareVideoCropActivity.class.getName(), next.getComponent().getClassName());
        // The ticked clip's path is the first entry of all_res_list.
        assertEquals(clip[0].filePath, next.getStringArrayExtra("all_res_list")[0]);

        // the range's end dragged to a quarter of the minute, the part kept goes on to the form
        ShareVideoCropActivity crop = open(ShareVideoCropActivity.class, next).get();
        // The crop screen is usable only once its start button is enabled and its thumbnail strip
        // has frames.
        waitFor(() -> crop.startButton.isEnabled() && crop.cropSeekBar.getCropThumbnailView().getChildCount() > 0, 30000);
        View strip = crop.cropSeekBar.getCropThumbnailView();
        // The drag runs at the strip's mid-height, from 1 px inside its right edge to a quarter of
        // its width. For example, with left 0 and width 400, from is 399 and to is 100.
        float y = strip.getTop() + strip.getHeight() / 2f, from = strip.getRight() - 1, to = strip.getLeft() + strip.getWidth() / 4f;
        // The midpoint gives one intermediate move. "to" appears twice so that the last move and
        // the lift happen at the same point.
        float[] xs = {from, (from + to) / 2, to, to};
        // Down, two moves, then up: one full drag gesture on the seek bar.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            // Down time and event time are both 0, and meta state is 0.
            MotionEvent touch = MotionEvent.obtain(0, 0, actions[i], xs[i], y, 0);
            crop.cropSeekBar.dispatchTouchEvent(touch);
            // Returns the event to the pool once it has been dispatched.
            touch.recycle();
            // Lets the seek bar handle each event before the next one arrives.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Starts cutting the kept range to a temporary video.
        click(crop, R.id.share_video_publish_ly);
        // Cutting can take long. It is done once useTempVideo is set and the start button is
        // enabled again.
        waitFor(() -> crop.useTempVideo && crop.startButton.isEnabled(), 120000);
        click(crop, R.id.share_video_start_ly);
        // The start tap starts the report form; its intent is opened below.
        Intent form = shadowOf(crop).getNextStartedActivity();
        // The form's cover image is written to the static imagePath1, which is present before the
        // form is opened.
        waitFor(() -> new java.io.File(ReportEditActivity.imagePath1).isFile(), 30000);
        // the form's preview shows the clip's cover and its length
        ReportEditActivity report = open(ReportEditActivity.class, form).get();
        VVideoView preview = report.findViewById(R.id.report_edit_video);
        waitFor(() -> preview.coverImage.getDrawable() != null && preview.coverImage.getDrawable().getIntrinsicWidth() > 0, 20000);
        assertTrue(preview.coverImage.isShown() && preview.titleText.isShown());
        // The preview title is the cut clip's duration, formatted as mm:ss.
        assertEquals(TimeUtils.format(crop.duration, "mm:ss", false), preview.titleText.getText().toString());
        // the place the clip was recorded fills the form's place line
        waitFor(() -> !text(report.getWindow().getDecorView(), R.id.report_edit_location).isEmpty(), 20000);
    }
}
