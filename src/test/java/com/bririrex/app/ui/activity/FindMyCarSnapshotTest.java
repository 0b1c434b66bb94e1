package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.FeedFixtures;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * Find my car's snapshot: the app asks the 4G camera through the cloud's relay to take a picture,
 * and shows the one it takes. In a JVM of its own, as the app's cloud session is one a process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class FindMyCarSnapshotTest {
    private static CloudServer cloud;
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        CameraStandIn.get();
    }

    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Before
    public void bootApp() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0028");
        sdk = FeedFixtures.boot();
    }

    @Test
    public void findMyCarSnapshotShowsThePictureTheCameraTakes() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        addUser(cloud, "snapshot.driver@example.com", "map-pw");
        login("snapshot.driver@example.com", "map-pw");
        waitFor(sdk.vodManager::isCloudOnline, 20000);
        RemoteLocationActivity screen = open(RemoteLocationActivity.class, new Intent()
                .putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();

        screen.findViewById(R.id.btn_snapshot).performClick();
        // the picture the camera takes (320x180), downloaded to the phone, is shown in place of the cover
        waitFor(() -> screen.coverImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) screen.coverImage.getDrawable()).getBitmap() != null, 30000);
        Bitmap shown = ((BitmapDrawable) screen.coverImage.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(180, shown.getHeight());
    }
}
