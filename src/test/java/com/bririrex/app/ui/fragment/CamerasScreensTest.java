package com.bririrex.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.CameraAlarmDetailActivity;
import com.bririrex.app.ui.activity.CameraListActivity;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.third.nvt.NvtDevSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.phone.PhoneSurface;
import stub.phone.PhoneWifi;

/**
 * The cameras tab, the camera list and the alarm detail as the app opens them, with the camera
 * stand-in joined through the search screen, now or on an earlier start of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWifi.class, PhoneSurface.class})
public class CamerasScreensTest {
    // savedCamera replaces this with SdkManager.getInstance() once the saved camera is loaded, so
    // later calls in that test go to that instance.
    private SdkManager sdk;
    private CameraServer camera;
    // Stays null unless a test connects or loads a camera; closeScreens only disconnects it when
    // it is set and still connected.
    private DeviceInfo dev;
    // Every controller built by open, in the order the screens were opened; closeScreens walks it
    // after each test.
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class; each test then boots the SDK against this cloud in startApp.
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        // Granted before the SDK boots, since reading the phone's device id through
        // TelephonyManager requires READ_PHONE_STATE.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        // Set after bootSdk, so only reads of the device id made from here on see this fixed
        // value.
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0019");
        camera = CameraStandIn.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            try {
                // The catch lets the loop go on, so one screen that cannot be closed does not
                // leave the screens after it open.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        CameraStandIn.leave();
        // A camera loaded by savedCamera and never played is not connected, so nothing is
        // disconnected for it.
        if (dev != null && dev.isConnected) {
            sdk.settingsManager.disconnect(dev);
        }
    }

    @Test
    public void camerasTabListsTheCameraOnlineWithItsName() throws Exception {
        // Joined now through the search flow, so the camera is connected when the tab first lists
        // it.
        dev = CameraStandIn.connect(sdk);
        CamerasFragment tab = showCamerasTab(open(MainActivity.class, null));

        View row = rowOf(tab, dev);
        // The row shows the name with any custom prefix removed by DevModelRules, not the raw
        // dev.name.
        assertEquals(DevModelRules.stripCustomPrefix(dev.name, dev), text(row, R.id.info_name));
        // Online: the title panel names the camera as connected.
        assertEquals(View.VISIBLE, row.findViewById(R.id.panel_gridfirst).getVisibility());
        assertTrue(text(row, R.id.grid_firsttext).startsWith(dev.getDisplayName()));
    }

    @Test
    public void tappingPlayConnectsAndShowsThePreview() throws Exception {
        // Loaded from an earlier start but not joined; the assertFalse below checks this
        // precondition.
        savedCamera();
        CamerasFragment tab = showCamerasTab(open(MainActivity.class, null));
        View row = rowOf(tab, dev);
        assertFalse(dev.isConnected);
        // Counted before the tap, so the check below looks only at the requests the camera
        // received after it.
        int before = camera.log.size();

        row.findViewById(R.id.camera_item_play).performClick();
        // Done once the tab records this device as the one playing and its loading flag has
        // cleared; the limit is 40 s.
        waitFor(() -> tab.playDevice == dev && !tab.isLoadingVideo, 40000);

        assertTrue(dev.isConnected);
        assertTrue(camera.log.subList(before, camera.log.size()).contains("POST /cmd/PLAYBACK_LIVE_SWITCH"));
        CameraViewHolder holder = (CameraViewHolder) row.getTag();
        // assertSame checks that the player draws into the surface owned by this row's holder, and
        // the next check shows that surface is attached inside the row's layout.
        assertSame(holder.surfaceView, tab.player.surfaceView);
        assertTrue(holder.linearLayout.indexOfChild(holder.surfaceView) >= 0);
        PlayerState state = tab.player.getState();
        assertTrue(state.toString(), state == PlayerState.PLAYER_PREPARING || state == PlayerState.PLAYER_PLAYING);
    }

    @Test
    public void previewButtonOpensTheCameraLiveView() throws Exception {
        dev = CameraStandIn.connect(sdk);
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        View row = rowOf(showCamerasTab(main), dev);

        row.findViewById(R.id.camera_item_open).performClick();

        // getNextStartedActivity removes the intent from the shadow's queue; Robolectric records
        // the start but does not launch the screen.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dev.uuid, next.getStringExtra("extra_uuid"));
    }

    @Test
    public void previewButtonAsksForAChangedHotspotPassword() throws Exception {
        savedCamera();
        // Kept so the finally block can put the camera's own password back for later tests.
        String password = camera.device.password;
        // the camera's hotspot has had another password since
        camera.device.password = "a-new-password";
        try {
            ActivityController<MainActivity> main = open(MainActivity.class, null);
            View row = rowOf(showCamerasTab(main), dev);

            row.findViewById(R.id.camera_item_open).performClick();
            // peek leaves the intent in the queue, so getNextStartedActivity below can still take
            // it.
            waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 40000);

            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PwdInputActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(dev.uuid, next.getStringExtra("extra_uuid"));
        } finally {
            camera.device.password = password;
        }
    }

    @Test
    public void cameraActionsSignInToTheCloudBeforeCheckingTheWokenCamerasLive() throws Exception {
        // logged in before the camera joined, so no cloud session is up yet
        String name = "live." + System.nanoTime() + "@example.com";
        // The nanoTime suffix gives each run a new user, so registration never meets an existing
        // address.
        FeedFixtures.addUser(StandInCloud.server, name, "live-pw");
        FeedFixtures.login(name, "live-pw");
        dev = CameraStandIn.connect(sdk);
        // Precondition: the cloud session is down before any camera action.
        assertFalse(sdk.vodManager.isCloudOnline());
        // the camera's cloud side in standby, until the app wakes it
        sdk.vodManager.getRemoteDeviceStatus(dev.shareStatus.deviceCId);
        ObjectNode cloudCamera = null;
        // The last row whose cid matches wins; if none matches, cloudCamera stays null and the put
        // below throws a NullPointerException.
        for (ObjectNode row : StandInCloud.server.table("camera").values()) {
            if (dev.shareStatus.deviceCId.equals(row.path("cid").asText())) {
                cloudCamera = row;
            }
        }
        // Set to 2 here and expected to read 1 after the tap, so the change shows that the app's
        // wake request reached this cloud row.
        cloudCamera.put("workStatus", 2);
        try {
            ActivityController<MainActivity> main = open(MainActivity.class, null);
            View row = rowOf(showCamerasTab(main), dev);
            // Cleared so the wait below reacts only to a toast raised by the tap.
            ShadowToast.reset();

            row.findViewById(R.id.camera_item_operate).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null, 60000);

            // woken, and checked with the cloud signed in: no "cloud offline" (the native SDK's
            // stand-in tells no camera status, so the shared camera check after it ends the start)
            assertEquals(1, cloudCamera.path("workStatus").asInt());
            assertNotEquals(main.get().getString(R.string.cloud_offline), ShadowToast.getTextOfLatestToast());
            assertTrue(sdk.vodManager.isCloudOnline());
        } finally {
            // Written back in finally so later tests do not start from this test's cloud row.
            cloudCamera.put("workStatus", 0);
            cloudCamera.put("isOnline", false);
        }
    }

    @Test
    public void nvtCameraOpensItsOwnSettings() throws Exception {
        // Set before connect so the app reads protocol type 1 when it joins the camera; finally
        // sets it back to 0.
        camera.device.protocolType = 1;
        try {
            dev = CameraStandIn.connect(sdk);
            ActivityController<MainActivity> main = open(MainActivity.class, null);
            View row = rowOf(showCamerasTab(main), dev);

            row.findViewById(R.id.camera_item_check).performClick();
            // the app joins the camera again before its settings open
            waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 20000);

            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(NvtDevSettingActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            camera.device.protocolType = 0;
        }
    }

    @Test
    public void unbindingRemovesTheCamera() throws Exception {
        savedCamera();
        CamerasFragment tab = showCamerasTab(open(MainActivity.class, null));
        View row = rowOf(tab, dev);

        row.findViewById(R.id.camera_item_unbind).performClick();
        // The confirmation dialog raised by the unbind button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.positive_btn).performClick();
        // Runs the work posted by the confirm click before the three checks read the device list
        // and the adapter.
        ShadowLooper.idleMainLooper();

        // The camera must be gone from the device list, from the lookup by BSSID, and from the
        // tab's adapter.
        assertFalse(sdk.settingsManager.getDevices().contains(dev));
        assertEquals(null, sdk.settingsManager.getDeviceByBssid(dev.bssid));
        assertEquals(0, tab.adapter.getCount());
    }

    @Test
    public void cameraListShowsTheCamera() throws Exception {
        dev = CameraStandIn.connect(sdk);
        Activity list = open(CameraListActivity.class, null).get();

        // Unlike the cameras tab, the list screen shows dev.name as it is, without prefix
        // stripping.
        assertEquals(dev.name, text(list.getWindow().getDecorView(), R.id.current_camera_text));
        assertEquals(dev.model, text(list.getWindow().getDecorView(), R.id.current_camera_info));
        // the camera authorized the phone's session at login
        assertEquals(R.drawable.connected,
                shadowOf(((ImageView) list.findViewById(R.id.bind_status_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void alarmPushOpensItsDetailWithTheAddress() throws Exception {
        savedCamera();
        // An alarm at the Shenzhen entry of the cloud stand-in's geocoder, in degrees and minutes.
        JSONObject alarm = new JSONObject();
        // Degrees then minutes: 2232.586 is 22° 32.586′, about 22.543°, and 11355.788 is 113°
        // 55.788′, about 113.930°.
        alarm.put("latitude", 2232.586);
        alarm.put("longitude", 11355.788);
        alarm.put("time", System.currentTimeMillis());
        alarm.put("deviceBssid", dev.bssid);
        alarm.put("url", "");
        VPushMsg push = new VPushMsg(19001, "camera alarm");
        push.msgType = 4;
        // The same payload goes in twice, as text in extend and as a JSONObject in extentObj.
        push.extend = alarm.toString();
        push.extentObj = alarm;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Passed to the detail screen as a Serializable under the key extra_vPushMsg.
        bundle.putSerializable("extra_vPushMsg", push);
        intent.putExtras(bundle);

        Activity detail = open(CameraAlarmDetailActivity.class, intent).get();

        View root = detail.getWindow().getDecorView();
        String prefix = detail.getString(R.string.video_address);
        // The address view starts out holding only the prefix; it grows once the geocoded place is
        // appended, within 20 s.
        waitFor(() -> text(root, R.id.address).length() > prefix.length(), 20000);
        assertTrue(text(root, R.id.address), text(root, R.id.address).startsWith(prefix));
        assertTrue(text(root, R.id.address), text(root, R.id.address).contains("深南大道"));
        assertTrue(text(root, R.id.nearby_address).contains("南山区深南大道"));
    }

    private void savedCamera() {
        // The camera is stored as joined on an earlier start, and the SDK picks it up from there.
        dev = CameraStandIn.joinedBefore(sdk);
        sdk = SdkManager.getInstance();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // A given intent is changed in place by setClass; a null one is replaced by a fresh
        // Intent.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        // setup drives the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        // Runs whatever the screen posted while it started, so callers see its first state.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Selects the cameras tab of the main screen and waits for its list. */
    static CamerasFragment showCamerasTab(ActivityController<MainActivity> main) {
        MainActivity activity = main.get();
        // If several CamerasFragment instances are present, the last one in the fragment manager's
        // list is used.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        CamerasFragment tab = null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof CamerasFragment) {
                tab = (CamerasFragment) fragment;
            }
        }
        assertNotNull(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        // Selects the pager page whose item is this fragment, with no animation, so the tab
        // becomes the current page.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i) == tab) {
                pager.setCurrentItem(i, false);
            }
        }
        // Advances the main looper clock by 400 ms so delayed work from the page switch runs.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        final CamerasFragment shown = tab;
        // Done once the adapter holds at least one camera; otherwise the test fails after 10 s.
        waitFor(() -> shown.adapter.getCount() > 0, 10000);
        return tab;
    }

    /** The row of the cameras list that shows the device. */
    static View rowOf(CamerasFragment tab, DeviceInfo device) {
        ListView list = (ListView) tab.rootView.findViewById(R.id.listView);
        // A ListView creates its child rows only during layout, so without this measure and layout
        // at 1080×1920 getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matched by identity against the holder's camera, so an equal but different
            // DeviceInfo object does not match.
            if (row.getTag() instanceof CameraViewHolder && ((CameraViewHolder) row.getTag()).currentCamera == device) {
                return row;
            }
        }
        // Also thrown when the device's row lies below the 1920-pixel height and was never laid
        // out.
        throw new AssertionError("no row shows " + device.name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier done, long timeoutMs) {
        // Polls the condition, idles the main looper, then sleeps 50 ms; for a 10000 ms limit that
        // is about 200 polls.
        long end = System.currentTimeMillis() + timeoutMs;
        // Checked before the deadline, so a condition already true passes even with a timeout of
        // 0.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                // The real sleep gives the SDK's background threads time to work between idles of
                // the main looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
