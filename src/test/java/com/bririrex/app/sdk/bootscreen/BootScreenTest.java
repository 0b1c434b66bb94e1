package com.bririrex.app.sdk.bootscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bootscreen.service.AppBootScreenService;
import com.bririrex.app.ui.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.cloud.CloudServer;

/**
 * The boot-screen ad: fetched from the cloud stand-in while the app runs (the main screen's
 * background task), shown by the splash screen at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class BootScreenTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    @Test
    public void theAdIsFetchedAndShownOnTheSplash() {
        // The fetch runs on the test's thread and stores the ad before the splash screen is built.
        new AppBootScreenService(RuntimeEnvironment.getApplication()).refreshFromServer();

        // Only create() is run, which is enough for the splash screen to lay out and fill its ad
        // views.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_ad_layout).getVisibility());
        ImageView ad = (ImageView) splash.findViewById(R.id.splash_ad_img);
        Bitmap shown = ((BitmapDrawable) ad.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(320, shown.getWidth());
        assertEquals(480, shown.getHeight());
        assertTrue(cloud.log.contains("GET /files/bootscreen/ad.png"));
    }
}
