/*
 * Checks the SDK's settings and notices. Setting a locale through fileManager must be broadcast on
 * MessageCenter, change the language and the app's configuration, and be read back by a freshly
 * created SystemManager. A version check made with a low app tag must raise notice 1282 but not
 * 1281 in storageManager. The cloud is started once per class, while SdkConfig and a booted SDK
 * are set up before each test.
 */
package com.bririrex.app.sdk.bz.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.system.service.SystemManager;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.event.EventListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's settings (fileManager) and notices (storageManager) as the settings screens use them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppSettingsTest {
    private SdkManager sdk;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandInCloud.start();
    }

    @Before
    public void startSdk() {
        // Given this test's application before the SDK boots, since Robolectric creates a new
        // application for each test.
        SdkConfig.init(RuntimeEnvironment.getApplication());
        sdk = StandInCloud.bootSdk();
    }

    @Test
    public void aChosenLanguageIsKeptAndAnnounced() {
        AtomicReference<Object> announced = new AtomicReference<Object>();
        // Records the data sent with event 65537, which must be the locale passed to setLocale.
        MessageCenter.getInstance().register(65537, new EventListener() {
            @Override
            public boolean onEvent(int event, Object data) {
                announced.set(data);
                return false;
            }
        });
        sdk.fileManager.setLocale(Locale.GERMANY);
        assertEquals(Locale.GERMANY, announced.get());
        assertEquals("de_DE", MessageCenter.getLanguage());
        assertEquals(Locale.GERMANY, RuntimeEnvironment.getApplication().getResources().getConfiguration().locale);

        // A new SystemManager built and initialised from the same application must read back the
        // locale, which shows setLocale stored it outside the existing instance.
        SystemManager restarted = new SystemManager(RuntimeEnvironment.getApplication());
        restarted.init();
        assertEquals(Locale.GERMANY, restarted.getLocale());
    }

    @Test
    public void anAppUpdateRaisesItsNotice() {
        // A low version tag, so the cloud's release counts as newer.
        sdk.tag = "1.0.0";
        sdk.cloudManager.checkVersionFromServer();
        long end = System.currentTimeMillis() + 20000;
        // Polls until notice 1282 appears or 20 s pass, idling the main looper so the check's
        // callbacks run.
        while (!sdk.storageManager.hasNotice(1282) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertTrue(sdk.storageManager.hasNotice(1282));
        assertFalse(sdk.storageManager.hasNotice(1281));
    }
}
