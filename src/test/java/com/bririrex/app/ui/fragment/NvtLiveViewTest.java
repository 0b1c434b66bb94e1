package com.bririrex.app.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.activity.LivePlayerActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.third.nvt.NvtLiveMediaController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
 * The NVT camera's live view opened from the cameras tab's preview button: recording stopped from
 * its button, then the mirror applied. In a JVM of its own: after the other live views of the cameras
 * tests, the camera's record notice did not reach the NVT live view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWifi.class, PhoneSurface.class})
public class NvtLiveViewTest {
    private SdkManager sdk;
    private CameraServer camera;
    private DeviceInfo dev;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0019");
        camera = CameraStandIn.get();
    }

    @Test
    public void nvtLiveViewFromThePreviewButtonStopsRecordingAndThenTakesTheMirror() throws Exception {
        camera.device.protocolType = 1;
        try {
            dev = CameraStandIn.connect(sdk);
            ActivityController<MainActivity> main = open(MainActivity.class, null);
            rowOf(showCamerasTab(main), dev).findViewById(R.id.camera_item_open).performClick();
            waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 20000);
            // the camera's record notice reopens the stream before the live view has its address
            LivePlayerActivity live = open(LivePlayerActivity.class, shadowOf(main.get()).getNextStartedActivity()).get();
            NvtLiveMediaController panel = (NvtLiveMediaController) live.mediaController;
            waitFor(() -> dev.recordState.recording && dev.params.paramEnable == 1, 40000);

            String done = live.getString(R.string.device_param_success);
            panel.rootView.findViewById(R.id.rec_lock).performClick();
            waitFor(() -> !camera.device.recording && done.equals(ShadowToast.getTextOfLatestToast()), 20000);
            ShadowToast.reset();
            panel.rootView.findViewById(R.id.screen_mirror_btn).performClick();
            waitFor(() -> "1".equals(camera.settings.get("mirror")) && done.equals(ShadowToast.getTextOfLatestToast()), 20000);
            assertTrue(panel.currentFile.mirror);
        } finally {
            camera.device.protocolType = 0;
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Selects the cameras tab of the main screen and waits for its list. */
    private CamerasFragment showCamerasTab(ActivityController<MainActivity> main) {
        MainActivity activity = main.get();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        CamerasFragment tab = null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof CamerasFragment) {
                tab = (CamerasFragment) fragment;
            }
        }
        assertNotNull(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i) == tab) {
                pager.setCurrentItem(i, false);
            }
        }
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        final CamerasFragment shown = tab;
        waitFor(() -> shown.adapter.getCount() > 0, 10000);
        return tab;
    }

    /** The row of the cameras list that shows the device. */
    private static View rowOf(CamerasFragment tab, DeviceInfo device) {
        ListView list = (ListView) tab.rootView.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTag() instanceof CameraViewHolder && ((CameraViewHolder) row.getTag()).currentCamera == device) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + device.name);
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
}
