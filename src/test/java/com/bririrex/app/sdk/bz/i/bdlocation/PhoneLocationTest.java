/*
 * Checks the location that SdkManager.mediaSyncManager.getLocation returns for a simulated phone
 * GPS fix. The coordinates must be converted to GCJ02, and the city and district must be the ones
 * the cloud's geocoder gives. The SDK is initialised only if it is not ready yet. getLocation runs
 * on a worker thread while the test thread keeps feeding the fix and running the main looper.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.map.coord.PositionUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The phone's location as the screens read it (SdkManager.mediaSyncManager.getLocation): the GPS
 * fix of the phone, in GCJ02, with the address the cloud's geocoder gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLocationTest {
    private SdkManager sdk;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandInCloud.start();
    }

    @Before
    public void startSdk() {
        // Reuses the singleton; modules are initialised only while isReady is false, so a later
        // test in the same process keeps the earlier setup.
        sdk = SdkManager.getInstance();
        if (!sdk.isReady()) {
            sdk.context = VApplication.getAppContext();
            sdk.handler = new Handler(Looper.getMainLooper());
            sdk.initAllModules();
        }
    }

    @Test
    public void locationIsThePhonesFixWithItsAddress() throws Exception {
        LocationManager lm = (LocationManager) sdk.context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9298);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());

        ExecutorService worker = Executors.newSingleThreadExecutor();
        // getLocation(10) blocks, so it runs on its own thread and leaves the test thread free to
        // deliver fixes and idle the main looper.
        Future<LocationInfo> result = worker.submit(() -> sdk.mediaSyncManager.getLocation(10));
        long end = System.currentTimeMillis() + 20000;
        while (!result.isDone() && System.currentTimeMillis() < end) {
            // The fix is sent again on every turn, so it reaches the listener whenever getLocation
            // has registered one.
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // If the 20 seconds run out, get() still waits for the worker with no timeout of its own.
        LocationInfo info = result.get();
        worker.shutdown();

        assertNotNull(info);
        // the app's own GPS to GCJ02 conversion is an approximation (a few metres off the exact
        // offset the location client gives); the offset itself is some 300 m here
        double[] gcj = PositionUtil.convertCoordinate(22.5431, 113.9298, 0, 2);
        assertEquals(gcj[0], info.latitude, 1e-4);
        assertEquals(gcj[1], info.longitude, 1e-4);
        // gpsType 2 matches the last argument given to convertCoordinate above.
        assertEquals(2, info.gpsType);
        assertEquals("深圳市", info.city);
        assertEquals("南山区", info.district);
    }
}
