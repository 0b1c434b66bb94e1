package com.bririrex.app.sdk.bootscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bootscreen.service.AppBootScreenService;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.cloud.CloudServer;

/**
 * The boot-screen ad data the splash screen reads: kept across starts, withdrawn by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBootScreenServiceTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    /**
     * Each test sets SdkConfig up again, since the ad service below is built on the application
     * without any SDK boot.
     */
    @Before
    public void initConfig() {
        SdkConfig.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anAdTheServerWithdrawsIsNoLongerShown() {
        AppBootScreenService service = new AppBootScreenService(RuntimeEnvironment.getApplication());
        service.refreshFromServer();
        // A second instance sees only what the first one stored, as a later start of the app
        // would.
        AppBootScreenService nextStart = new AppBootScreenService(RuntimeEnvironment.getApplication());
        assertTrue(nextStart.isShowable());
        Bitmap image = nextStart.getBitmap();
        assertEquals(320, image.getWidth());
        assertEquals(cloud.app.bootScreen.path("adLink").asText(), nextStart.screen.adLink);

        ObjectNode ad = cloud.app.bootScreen;
        // With no ad on the server, the next fetch withdraws the stored one; the ad is put back in
        // finally because the server is shared by every test in the run.
        cloud.app.bootScreen = null;
        try {
            service.refreshFromServer();
        } finally {
            cloud.app.bootScreen = ad;
        }
        assertFalse(service.isShowable());
        // The withdrawal holds both for the instance that fetched it and for a new one built
        // afterwards.
        assertFalse(new AppBootScreenService(RuntimeEnvironment.getApplication()).isShowable());
    }
}
