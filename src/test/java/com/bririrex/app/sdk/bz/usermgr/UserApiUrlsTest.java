package com.bririrex.app.sdk.bz.usermgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubHttpServer;

/**
 * The cloud URLs are built from the server prefix the settings give (here through the system
 * property that overrides settings.properties), so the app talks to the server it is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserApiUrlsTest {
    private static StubHttpServer cloud;
    private static String prefix;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new StubHttpServer();
        cloud.route("GET", "/logout", req -> "bye");
        prefix = "http://127.0.0.1:" + cloud.start(0);
        System.setProperty("serverHttpPre", prefix);
        System.setProperty("serverHttpsPre", prefix);
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Test
    public void urlsFollowTheServerPrefixOfTheSettings() {
        // What VApplication.onCreate does first: read the settings.
        SdkConfig.init(RuntimeEnvironment.getApplication());

        assertEquals(prefix + "/logout", UserApiUrls.logoutUrl);
        assertEquals(prefix + "/api/v1/point/points", UserApiUrls.pointsUrl);
        assertEquals(prefix + "/api/v1/storage/res/fragment", UserApiUrls.resFragmentUrl);

        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.logoutUrl);
        assertEquals(200, request.code());
        assertTrue(cloud.log.toString(), cloud.log.contains("GET /logout"));
    }
}
