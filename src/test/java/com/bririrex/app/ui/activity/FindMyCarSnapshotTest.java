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
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapProbe;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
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

import stub.camera.CameraServer;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * Find my car from the cameras tab, for a user who logged in before joining the camera: the app
 * signs in to the cloud, asks the 4G camera through the cloud's relay where it is and to take a
 * picture, and shows them. In a JVM of its own, as the app's cloud session is one a process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class FindMyCarSnapshotTest {
    private static CloudServer cloud;
    private static CameraServer camera;
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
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
    public void findMyCarOfACameraJoinedAfterLoginShowsWhereItIsAndThePictureItTakes() {
        // logged in first: the login starts no cloud session, as no cloud camera is joined yet
        addUser(cloud, "snapshot.driver@example.com", "map-pw");
        login("snapshot.driver@example.com", "map-pw");
        CameraStandIn.connect(sdk);
        findMyCarShowsWhereTheCameraIsAndThePictureItTakes();
    }

    @Test
    public void aUserLoggedInAfterAnotherLoggedOutGetsTheCamerasAnswers() {
        // the camera joined first: the first user's login starts a cloud session of theirs
        CameraStandIn.connect(sdk);
        addUser(cloud, "first.driver@example.com", "map-pw");
        login("first.driver@example.com", "map-pw");
        waitFor(() -> sdk.vodManager.isCloudOnline(), 20000);
        assertEquals(0, sdk.userManager.logout());
        addUser(cloud, "second.driver@example.com", "map-pw");
        login("second.driver@example.com", "map-pw");
        findMyCarShowsWhereTheCameraIsAndThePictureItTakes();
    }

    private void findMyCarShowsWhereTheCameraIsAndThePictureItTakes() {
        MainActivity main = open(MainActivity.class, null).get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1, false);
        View[] findCar = new View[1];
        waitFor(() -> (findCar[0] = main.findViewById(R.id.camera_item_remote_location)) != null, 10000);
        findCar[0].performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteLocationActivity.class.getName(), next.getComponent().getClassName());
        RemoteLocationActivity screen = open(RemoteLocationActivity.class, next).get();

        // where the camera's drive ended, as the camera answers through the cloud's relay
        BaiduMap map = BaiduMapProbe.find(screen.findViewById(R.id.location_map));
        LatLng parked = new GeoPoint(camera.tracks.endLat, camera.tracks.endLng, 0).toBaiduLatLng();
        waitFor(() -> BaiduMapProbe.myLocation(map) != null
                && Math.abs(BaiduMapProbe.myLocation(map).latitude - parked.latitude) < 1e-6, 40000);
        assertEquals(parked.longitude, BaiduMapProbe.myLocation(map).longitude, 1e-6);

        screen.findViewById(R.id.btn_snapshot).performClick();
        // the picture the camera takes (320x180), downloaded to the phone, is shown in place of the cover
        waitFor(() -> screen.coverImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) screen.coverImage.getDrawable()).getBitmap() != null, 30000);
        Bitmap shown = ((BitmapDrawable) screen.coverImage.getDrawable()).getBitmap();
        assertEquals(320, shown.getWidth());
        assertEquals(180, shown.getHeight());
    }
}
