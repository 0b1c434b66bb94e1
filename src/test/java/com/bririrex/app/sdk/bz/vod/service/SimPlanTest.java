package com.bririrex.app.sdk.bz.vod.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.vod.model.SimCardParamInfo;
import com.bririrex.app.sdk.bz.vod.model.SimRatePlan;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import stub.cloud.VodRoutes;

/**
 * The SIM data plan jobs of the cloud camera service against the cloud and payment stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimPlanTest {
    private VodService vod;
    private DeviceInfo camera;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandInCloud.start();
    }

    @Before
    public void setUp() {
        // What VApplication.onCreate does first: read the settings.
        SdkConfig.init(RuntimeEnvironment.getApplication());
        vod = StandInCloud.bootSdk().vodManager;
        camera = new DeviceInfo();
        camera.uuid = "sim-camera";
        camera.bssid = "02:00:00:00:40:01";
        camera.simCardParamInfo.simSupport = SimCardParamInfo.SUPPORT_SIMCARD;
        camera.simCardParamInfo.simCcid = VodRoutes.DEMO_ICCID;
    }

    @Test
    public void trafficAndPlansLoad() {
        SimCardParamInfo sim = camera.simCardParamInfo;
        assertEquals(0, vod.fetchSimTraffic(camera));
        assertEquals(1024.0, sim.dataTotalTraffic, 0.001);
        assertEquals(300.5, sim.dataUsedTraffic, 0.001);
        // Remaining traffic is total minus used: 1024.0 - 300.5 = 723.5.
        assertEquals(723.5, sim.dataRemainTraffic, 0.001);

        // refreshSimPlans fills boughtRatePlans. Here it holds one plan with a flow of 500.0 that
        // counts as the main plan for the current month.
        assertEquals(0, vod.refreshSimPlans(camera));
        assertTrue(sim.isMainPalnInCurMonth());
        assertEquals(1, sim.boughtRatePlans.size());
        assertEquals(500.0, sim.boughtRatePlans.get(0).getSimRatePlan().getRatePlanFlow(), 0.001);

        List<SimRatePlan> onSale = new ArrayList<SimRatePlan>();
        // fetchRatePlans fills the given list and returns 12 for the monthly rate type. Two plans
        // come back, the first with id 101.
        assertEquals(12, vod.fetchRatePlans(onSale, SimRatePlan.MONTHLY_RATE));
        assertEquals(2, onSale.size());
        assertEquals(101, onSale.get(0).getId());
    }

    @Test
    public void planPurchaseEndsUnpaid() throws Exception {
        // A trade id unique to each run. It is used in the order, in the payment request and in
        // the final status query, so all three refer to one trade.
        String tradeId = "T" + System.nanoTime();
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("ratePlanId", "101");
        order.put("months", "2");
        order.put("buyType", "1");
        order.put("tradeId", tradeId);
        // Plan 101 is one of the plans on sale, so the order must be accepted with 0 before
        // payment.
        assertEquals(0, vod.submitAuditInfo(order));

        final BCPayResult[] result = new BCPayResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The payment library answers through a callback on another path. The latch holds the test
        // until that callback arrives, for at most 10 seconds.
        BCPay.getInstance(RuntimeEnvironment.getApplication()).reqAliPaymentAsync("500M x 2", 4000, tradeId,
                new HashMap<String, String>(), new BCCallback() {
                    @Override
                    public void done(BCResult r) {
                        result[0] = (BCPayResult) r;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The payment result reported back is CANCEL.
        assertEquals("CANCEL", result[0].getResult());

        // auditStatus 0: the cloud has seen no payment for the trade
        assertEquals(0, vod.getAuditStatus(tradeId));
    }

    @Test
    public void unknownPlanIsRefused() {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("ratePlanId", "999");
        order.put("months", "1");
        order.put("buyType", "1");
        order.put("tradeId", "T" + System.nanoTime());
        // Plan 999 is not among the plans on sale, so the order gets 851970 instead of 0.
        assertEquals(851970, vod.submitAuditInfo(order));
    }

    @Test
    public void unknownSimGetsNoTraffic() {
        camera.simCardParamInfo.simCcid = "89860000000000009999";
        assertEquals(851969, vod.fetchSimTraffic(camera));
        assertEquals(0.0, camera.simCardParamInfo.dataTotalTraffic, 0.0);
    }
}
