/*
 * Drives the SIM data-plan screens of a 4G camera under Robolectric: the overview with its
 * traffic, the plan details, the usage history, stopping the SIM and buying a plan. A cloud server
 * and a camera server start once for the class, with an owner account holding a points record.
 * Before each test the owner logs in, the cloud gets a fresh SIM with its own ICCID, the camera
 * reports that ICCID, and the phone joins the camera to load its device info and then returns to
 * home WiFi. Tests open screens with the camera's uuid and bssid, then check the views, the
 * cloud's SIM and trade rows and the SIM info the app keeps on the camera, and every test waits
 * for the app's tasks to end before finishing.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stub.camera.CameraServer;
import stub.cloud.CloudServer;
import stub.cloud.VodRoutes;
import stub.phone.PhoneWifi;

/**
 * The SIM data plan screens of a 4G camera as the app opens them, signed in against the cloud
 * stand-in: the overview with its traffic, the plan details, the usage history, stopping the SIM
 * and buying a plan through the payment stand-in, which never pays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class SimScreensTest {
    private static CloudServer cloud;
    private static CameraServer cameraServer;
    /**
     * Filled by connecting to the camera in setup; its simCardParamInfo is updated by the screens
     * and polled by the tests.
     */
    private DeviceInfo camera;
    /**
     * The cloud's row for this test's SIM; tests change its status and wait on its status and
     * flag.
     */
    private ObjectNode sim;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        cameraServer = CameraStandIn.get();
        long owner = addUser(cloud, "sim.owner@example.com", "sim-pw");
        // Gives the owner a point record of 50 total points, keyed by the owner's id.
        cloud.table("user").get(owner).set("point", CloudServer.JSON.createObjectNode().put("id", owner)
                .put("totalPoints", 50));
    }

    @Before
    public void logInWithA4gCamera() {
        FeedFixtures.boot();
        Application app = VApplication.getInstance();
        login("sim.owner@example.com", "sim-pw");

        // a SIM of its own for each test in the camera; the cloud keeps its monthly plan in use
        // and three months of history
        String iccid = String.format("8986%016d", System.nanoTime() % 10000000000000000L);
        // Activated SIM with 1024M in total and 300.5M used, the figures the overview test reads
        // back.
        sim = cloud.vod.addSim(iccid, VodRoutes.ACTIVATED, 1024, 300.5);
        cameraServer.settings.put("sim_iccid", iccid);
        // the phone joins the camera, which tells its SIM, and goes back to its home WiFi
        PhoneWifi.inReach(app, cameraServer);
        camera = CameraStandIn.connect(SdkManager.getInstance());
        PhoneWifi.join(app, PhoneWifi.HOME);
    }

    /** The app's tasks a screen started (the overview's SIM check) end before the test's app goes. */
    @After
    public void waitForTheScreensTasks() {
        FeedFixtures.waitForTheAppsTasks();
    }

    private Intent forCamera() {
        // The two extras the SIM screens use to find the camera.
        return new Intent().putExtra("extra_uuid", camera.uuid).putExtra("extra_bssid", camera.bssid);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Unlike the shop test's helper, this does not poll: the screen must already have been started
     * by the click.
     */
    private static Intent nextScreen(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    @Test
    public void overviewOpensFromTheCameraRowOnMineAndShowsTheTraffic() {
        MainActivity main = open(MainActivity.class, null).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The last pager page is Mine; idling lets its fragment attach.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        MineFragment mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = (MineFragment) fragment;
            }
        }
        assertNotNull(mine);
        // The camera row on Mine is shown and opens the SIM overview for this camera's uuid.
        View row = mine.getView().findViewById(R.id.sim_container);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent next = nextScreen(main);
        assertEquals(SimManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(camera.uuid, next.getStringExtra("extra_uuid"));

        SimManageActivity overview = open(SimManageActivity.class, next).get();
        // Two decimals with M; remaining is 1024 - 300.5 = 723.50.
        waitFor(() -> "1024.00M".equals(text(overview, R.id.total_flow_text)), 20000);
        assertEquals("300.50M", text(overview, R.id.used_flow_text));
        assertEquals("723.50M", text(overview, R.id.remain_flow_text));
        // this month's plan: the monthly plan of 500M for 20
        String monthPlan = String.format(overview.getString(R.string.plans_flow), 20.0, StringUtils.formatME(500));
        waitFor(() -> monthPlan.equals(text(overview, R.id.plan_three_text)), 20000);
        // With a plan this month the plan info is shown, and neither the no-plan text nor the
        // connect button.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.plan_info_layout).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.no_plan_text).getVisibility());
        assertEquals(View.GONE, overview.findViewById(R.id.connect_device_btn).getVisibility());
    }

    @Test
    public void planDetailsListThisMonthsPlanAndTheOneBoughtAhead() {
        SimRatePlanDetailActivity details = open(SimRatePlanDetailActivity.class, forCamera()).get();

        // this month's plan, the separator, next month's plan
        waitFor(() -> details.planAdapter.getCount() == 3, 20000);
        assertEquals(View.GONE, details.emptyText.getVisibility());
        View current = details.planAdapter.getView(0, null, null);
        assertEquals(View.VISIBLE, current.findViewById(R.id.plan_expiry).getVisibility());
        assertEquals(StringUtils.formatME(500), ((TextView) current.findViewById(R.id.plan_flow)).getText().toString());
        // named by its month: "Month" beside the month's number
        assertTrue(((TextView) current.findViewById(R.id.plan_title)).getText().toString().matches("\\d{1,2}"));
        assertEquals(details.getString(R.string.sim_plan_month), ((TextView) current.findViewById(R.id.plan_month_label)).getText().toString());
        View separator = details.planAdapter.getView(1, null, null);
        assertEquals(View.VISIBLE, separator.findViewById(R.id.separator_layout).getVisibility());
        View ahead = details.planAdapter.getView(2, null, null);
        // The plan bought ahead shows no expiry.
        assertEquals(View.GONE, ahead.findViewById(R.id.plan_expiry).getVisibility());
    }

    @Test
    public void usageHistoryLoadsPageByPage() {
        // The history screen is found by ICCID, taken from the SIM info the camera reported.
        Intent intent = new Intent().putExtra("bundle_iccid", camera.simCardParamInfo.simCcid);
        SimFlowHisRecordUsedActivity history = open(SimFlowHisRecordUsedActivity.class, intent).get();

        waitFor(() -> history.adapter.getCount() == 3, 20000);
        assertEquals(View.VISIBLE, history.listView.getVisibility());
        assertEquals(View.GONE, history.emptyView.getVisibility());
        // The first row is the month with 550M used, titled as year/month.
        View lastMonth = history.adapter.getView(0, null, null);
        assertTrue(((TextView) lastMonth.findViewById(R.id.rp_month_tv)).getText().toString().matches("\\d{4}/\\d{2}"));
        assertEquals(history.getString(R.string.sim_used) + StringUtils.formatME(550.0),
                ((TextView) lastMonth.findViewById(R.id.rp_used_flow_tv)).getText().toString());
        assertEquals(View.VISIBLE, lastMonth.findViewById(R.id.rp_main_item).getVisibility());
        assertEquals(View.GONE, lastMonth.findViewById(R.id.rp_increment_item).getVisibility());

        // pulling up asks for the next month page, which is empty: nothing is added twice
        int asked = cloud.log.size();
        history.onPullUpToRefresh(history.listView);
        waitFor(() -> history.pageIndex == 1 && cloud.log.size() > asked, 20000);
        // After the request is logged, a further second lets any answer arrive before the count is
        // checked again.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered, 5000);
        assertEquals(3, history.adapter.getCount());
    }

    @Test
    public void stoppingTheSimAsksFirstAndTheCloudRecordsIt() {
        ActivityController<SimFlowSettingActivity> controller = open(SimFlowSettingActivity.class, forCamera());
        SimFlowSettingActivity settings = controller.get();
        CompoundButton stop = (CompoundButton) settings.findViewById(R.id.sim_flow_switch_stop);
        // The SIM starts active, so the stop switch is off.
        assertTrue(!stop.isChecked());

        stop.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof SimFlowSettingDialog);
        assertTrue(confirm.isShowing());
        // nothing is stopped before the user confirms
        assertEquals(VodRoutes.ACTIVATED, sim.path("status").asText());

        confirm.findViewById(R.id.positive_btn).performClick();
        // the cloud records the stop and its flag together
        waitFor(() -> VodRoutes.DEACTIVATED.equals(sim.path("status").asText()) && sim.path("flag").asInt() == 3, 20000);
        waitFor(() -> camera.simCardParamInfo.isUserSelfStopSim(), 20000);
        // Runs the posted UI update that checks the switch and dismisses the dialog.
        ShadowLooper.idleMainLooper();
        assertTrue(stop.isChecked());
        assertTrue(!confirm.isShowing());
    }

    @Test
    public void buyingAPlanEndsWithTheUnpaidMessage() {
        SimManageActivity overview = open(SimManageActivity.class, forCamera()).get();
        // The buy screen is opened only after the overview has loaded this month's plan into the
        // SIM info.
        waitFor(() -> camera.simCardParamInfo.isMainPalnInCurMonth(), 20000);
        overview.findViewById(R.id.flow_business_layout).performClick();
        Intent next = nextScreen(overview);
        assertEquals(SimFlowBusinessActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<SimFlowBusinessActivity> controller = open(SimFlowBusinessActivity.class, next);
        SimFlowBusinessActivity buy = controller.get();
        // The first fragment and its plan load in the background; plan 101 is the 20.00 monthly
        // plan.
        waitFor(() -> buy.fragments[0] != null && buy.fragments[0].ratePlan != null, 20000);
        assertEquals(101, buy.fragments[0].ratePlan.getId());
        assertTrue(buy.flowTextView.getText().toString().endsWith("¥20.00"));

        // one month of the 500M plan, paid through Alipay
        buy.findViewById(R.id.money_recharge_btn).performClick();
        // Payment is never made here, so the purchase ends in the canceled toast.
        waitFor(() -> buy.getString(R.string.sim_pay_canceled).equals(ShadowToast.getTextOfLatestToast()), 20000);
        ObjectNode trade = null;
        // The trade row whose tradeId matches the screen's; one month of plan 101, not yet
        // audited.
        for (ObjectNode row : cloud.table("simtrade").values()) {
            if (buy.tradeId.equals(row.path("tradeId").asText())) {
                trade = row;
            }
        }
        assertNotNull(trade);
        assertEquals(101, trade.path("ratePlanId").asInt());
        assertEquals(1, trade.path("months").asInt());
        assertEquals(0, trade.path("auditStatus").asInt());

        // back from the pay page before its answer came: the cloud is asked and has seen no payment
        buy.hasCalledPay = true;
        controller.pause().resume();
        waitFor(() -> buy.getString(R.string.sim_pay_unpaid).equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertNull(buy.loadingDialog);
    }

    @Test
    public void weChatPayRefusedLeavesNoProgressDialog() {
        SimManageActivity overview = open(SimManageActivity.class, forCamera()).get();
        waitFor(() -> camera.simCardParamInfo.isMainPalnInCurMonth(), 20000);
        overview.findViewById(R.id.flow_business_layout).performClick();
        SimFlowBusinessActivity buy = open(SimFlowBusinessActivity.class, nextScreen(overview)).get();
        waitFor(() -> buy.fragments[0] != null && buy.fragments[0].ratePlan != null, 20000);

        // Selects the third payment option before paying.
        buy.fragments[0].getView().findViewById(R.id.layout_third).performClick();
        buy.findViewById(R.id.money_recharge_btn).performClick();
        waitFor(() -> buy.getString(R.string.wechat_error).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The error path must dismiss the progress dialog it showed.
        assertTrue(!buy.progressDialog.isShowing());
    }

    @Test
    public void buyingIsRefusedWhileTheSimWaitsToBeEnabled() {
        // Set before opening, so the overview sees a SIM still waiting to be enabled and shows the
        // connect button.
        sim.put("status", VodRoutes.INVENTORY);
        SimManageActivity overview = open(SimManageActivity.class, forCamera()).get();
        waitFor(() -> overview.connectButton.getVisibility() == View.VISIBLE, 20000);

        overview.findViewById(R.id.flow_business_layout).performClick();

        // The refusal toast appears at once on click and no buy screen is started.
        assertEquals(overview.getString(R.string.sim_temp_no_server), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(overview).getNextStartedActivity());
    }
}
