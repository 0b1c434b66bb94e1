/*
 * Checks that usage counts stored by FunctionCountDao before the SDK boots are posted to the cloud
 * server once at startup and cleared locally. A count recorded afterwards through messageManager
 * must reach the cloud on flush without re-sending the earlier ones. The cloud is started once per
 * class, and SdkConfig is initialised before each test.
 */
package com.bririrex.app.sdk.bz.functioncount;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.functioncount.dao.FunctionCountDao;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;

/**
 * Usage counts: the screens count their functions on the SDK's FunctionCountService, which posts
 * them to the cloud stand-in when the SDK starts and when it is flushed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunctionCountTest {
    /**
     * Shared across tests and its statistic totals only grow, so assertions compare against values
     * read at the start of the test.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    @Before
    public void initConfig() {
        SdkConfig.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls every 50 ms for up to 10 seconds; it does not idle the main looper, unlike the other
     * helpers of the same shape.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void countsArePostedOnceAtTheNextStart() throws Exception {
        // Baselines, because earlier runs against the same cloud may already have counted these
        // names.
        long cut = cloud.app.statistic("cut");
        long shares = cloud.app.statistic("weixinVideo");
        // counted while the app ran before
        FunctionCountDao counts = new FunctionCountDao(RuntimeEnvironment.getApplication());
        counts.increment("cut");
        counts.increment("cut");
        counts.increment("weixinVideo");

        SdkManager sdk = StandInCloud.bootSdk();
        // cut was incremented twice, so a baseline of 5 must become 7; weixinVideo once, so it
        // must grow by one.
        waitFor(() -> cloud.app.statistic("cut") == cut + 2);
        assertEquals(shares + 1, cloud.app.statistic("weixinVideo"));
        // The local count for cut must fall to 0 after the post, which keeps the next flush from
        // posting it again.
        waitFor(() -> counts.buildStatisticsJson().contains("\"cut\":0"));

        sdk.messageManager.recordFunction("cut");
        sdk.messageManager.flush();
        // Only the one new cut is posted, giving baseline + 3, while weixinVideo stays at baseline
        // + 1.
        waitFor(() -> cloud.app.statistic("cut") == cut + 3);
        assertEquals(shares + 1, cloud.app.statistic("weixinVideo"));
    }
}
