/*
 * Drives the app's map screens under Robolectric against a cloud server and a camera server that
 * start once for the class, with the phone's GPS fix placed in Shenzhen before each test boots the
 * app. Each test opens real activities, acts on their views, and waits through waitFor, which runs
 * the main looper and real time together, so network replies from the servers can land while the
 * UI keeps turning. Results are read back from three places: the views, the cloud's tables through
 * row, and the SDK's managers. Map state is read through BaiduMapProbe, and coordinates are
 * compared only after GeoPoint converts them to Baidu's frame.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.openForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapProbe;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.helper.DeviceConnector;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.TrackFiles;
import stub.cloud.CloudServer;
import stub.phone.PhoneResults;
import stub.phone.PhoneWifi;

/**
 * The map screens as the app opens them: the location picker of a new event, the receiver
 * addresses of an order, find my car, the offline city maps and the live view's mini-map, against
 * the cloud and camera stand-ins, with the phone's GPS fix in Shenzhen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class MapScreensTest {
    /**
     * Shared by every test in the class: set once in startStandIns and never reset, so rows a test
     * writes to the cloud stay for later tests. Each test logs in under a name of its own so that
     * its rows stay apart.
     */
    private static CloudServer cloud;
    private static CameraServer camera;
    /**
     * Set per test in bootApp, as are sdk's managers, which the tests read to check what the
     * screens stored.
     */
    private Application app;
    private SdkManager sdk;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        camera = CameraStandIn.get();
    }

    /** Runs the main looper, its clock and frames included, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        // The deadline is in wall-clock time, not looper time, because the servers answer on real
        // threads.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once and leaves the looper untouched.
        while (!done.getAsBoolean()) {
            // Fails only after the deadline has passed with the condition still false; a slow but
            // passing condition never trips it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 50 ms and runs what falls due, including frame
            // callbacks and delayed posts.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // The real 20 ms pause gives background threads time to progress between looper
                // turns; an interrupt becomes a test failure instead of being swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void bootApp() throws Exception {
        // The camera's Wi-Fi is put in reach, the permissions granted and the device id and GPS
        // fix set before FeedFixtures.boot(). Boot comes last and returns the SdkManager the tests
        // use.
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, since the screens here read the phone's position
        // and the location checks would otherwise be refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0028");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9298);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix is given to the shadow LocationManager, from which the tests later expect
        // Shenzhen in the address editor and these coordinates on the Google map.
        shadowOf(lm).simulateLocation(fix);
        sdk = FeedFixtures.boot();
    }

    /**
     * Every login uses the same password; only the account name changes, so each test gets a user
     * of its own on the shared cloud.
     */
    private void logIn(String name) {
        addUser(cloud, name + "@example.com", "map-pw");
        login(name + "@example.com", "map-pw");
    }

    private static ObjectNode row(String table, String field, String value) {
        // Holds the cloud object's monitor while iterating over the table. This only keeps out
        // code that synchronizes on that same object.
        synchronized (cloud) {
            for (ObjectNode row : cloud.table(table).values()) {
                // Compares the field's text form, so a numeric field matches its decimal string;
                // the first match in the table's iteration order is returned.
                if (value.equals(row.path(field).asText())) {
                    return row;
                }
            }
        }
        // Null means no row has that value, which the delete test uses to tell that a row is gone.
        return null;
    }

    private static void assertShows(BaiduMap map, GeoPoint where) {
        // MyLocationData is the location layer the map draws, so this checks what is shown, not
        // what the activity holds.
        MyLocationData shown = BaiduMapProbe.myLocation(map);
        assertNotNull(shown);
        LatLng expected = where.toBaiduLatLng();
        // A tolerance of 1e-6 degrees allows only rounding after the conversion, about ten
        // centimetres.
        assertEquals(expected.latitude, shown.latitude, 1e-6);
        assertEquals(expected.longitude, shown.longitude, 1e-6);
    }

    @Test
    public void aPlaceTappedInThePickerComesBackToTheNewEvent() {
        logIn("picker.organiser");
        CreatEventActivity form = open(CreatEventActivity.class, null).get();
        // the bar is a row: the title, then Next at its right
        View title = form.findViewById(R.id.toolbar_title);
        // Equal tops and a Next button starting at or right of the title's right edge mean the two
        // sit in one row without overlapping.
        assertEquals(title.getTop(), form.findViewById(R.id.toolbar_action).getTop());
        assertTrue(form.findViewById(R.id.toolbar_action).getLeft() >= title.getRight());
        // The form must have its areaCode before the location row is tapped; the test later checks
        // that the picker's choice replaces it.
        waitFor(() -> form.eventInfo.areaCode != null, 20000);
        form.findViewById(R.id.layout_location).performClick();
        LocationChooseActivity picker = openForResult(form, LocationChooseActivity.class);
        // the phone's fix is marked first
        waitFor(() -> picker.marker != null, 20000);
        BaiduMap map = BaiduMapProbe.find(picker.findViewById(R.id.locationmapview));
        // a tap in Guangzhou moves the marker there and names the place
        LatLng guangzhou = new GeoPoint(23.1291, 113.2644, 0).toBaiduLatLng();
        BaiduMapProbe.tap(map, guangzhou);
        // The marker's point, converted back to Baidu coordinates, must equal the tapped LatLng
        // exactly, not within a tolerance.
        assertEquals(guangzhou, picker.marker.getPoint().toBaiduLatLng());
        TextView address = picker.findViewById(R.id.addrText);
        waitFor(() -> address.getText().toString().contains("广州市"), 20000);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.addressBar).getVisibility());

        picker.findViewById(R.id.confirm_btn).performClick();
        waitFor(picker::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getStringExtra("dataAddrs").contains("广州市"));
        // Returns 0 if the extra is missing, so a pass shows that the picker put a city code of 20
        // in the result.
        assertEquals(20, result.getIntExtra("dataCityCode", 0));
        // Hands the picker's result back to the form; the hint text and areaCode checked next come
        // from that result.
        PhoneResults.finished(picker);

        assertEquals("广东省·广州市·天河区", ((TextView) form.findViewById(R.id.tv_location_hint)).getText().toString());
        // The form stores the returned code as the string "20", not as an int.
        assertEquals("20", form.eventInfo.areaCode);
    }

    @Test
    public void aReceiverAddressIsAddedAndMadeTheDefault() {
        logIn("receiver.buyer");
        ReceiverLocListActivity list = open(ReceiverLocListActivity.class, null).get();
        // with no address yet, the editor opens in add mode
        LocEditActivity editor = openForResult(list, LocEditActivity.class);
        // -1 is the fallback when the extra is absent, so the check shows that the list sent mode
        // 0, the add mode, explicitly.
        assertEquals(0, editor.getIntent().getIntExtra("addr_mode", -1));
        // the bar with the title and Save on top, then the fields
        View bar = editor.findViewById(R.id.login_toolbar);
        assertEquals("Add an address", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        assertNotNull(bar.findViewById(R.id.tv_save));
        // The bar's bottom at or above the recipient field's top means the fields start below the
        // bar.
        assertTrue(bar.getBottom() <= editor.findViewById(R.id.recipientEdit).getTop());
        EditText place = editor.findViewById(R.id.locationEdit);
        // The place field fills itself from the phone's Shenzhen fix; typing before this would
        // race that fill.
        waitFor(() -> place.getText().toString().contains("深圳市"), 20000);
        ((EditText) editor.findViewById(R.id.recipientEdit)).setText("Li Lei");
        ((EditText) editor.findViewById(R.id.phoneEdit)).setText("13800138000");
        ((EditText) editor.findViewById(R.id.detailEdit)).setText("Room 5, Building 2");
        assertFalse(((Switch) editor.findViewById(R.id.default_address)).isChecked());
        editor.findViewById(R.id.tv_save).performClick();
        waitFor(editor::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ObjectNode stored = row("address", "recipient", "Li Lei");
        assertNotNull(stored);
        // The stored location joins the place and the detail with a hyphen, so it ends in a hyphen
        // followed by the typed detail.
        assertTrue(stored.path("location").asText().endsWith("-Room 5, Building 2"));
        // The switch was left off, so the saved row has isDefaultLoc 0.
        assertEquals(0, stored.path("isDefaultLoc").asInt());

        PhoneResults.finished(editor);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its child views,
        // without which findViewByPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // one address and the add button below it
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Li Lei", ((TextView) first.findViewById(R.id.name_text)).getText().toString());

        first.findViewById(R.id.set_default_layout).performClick();
        // The cloud row is waited on first, then the adapter, and only then is the SDK's cached
        // list read, so all three agree on the new default.
        waitFor(() -> row("address", "recipient", "Li Lei").path("isDefaultLoc").asInt() == 1, 20000);
        waitFor(() -> list.addrAdapter.getAddress(0).isDefaultLoc == 1, 20000);
        ReceiverAddr chosen = sdk.goodsManager.receiverAddrs.get(0);
        assertEquals(1, chosen.isDefaultLoc);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDefaultAddressMarkIsPlainlyApartFromTheOtherAddresses() {
        logIn("marks.buyer");
        for (String name : new String[]{"Li Lei", "Han Mei"}) {
            ReceiverAddr addr = new ReceiverAddr();
            addr.recipient = name;
            addr.phoneNo = "13800138000";
            addr.location = "Shenzhen-Keyuan Road 1";
            // Exactly one of the two addresses is the default, so both slots of marks get a value.
            addr.isDefaultLoc = "Li Lei".equals(name) ? 1 : 0;
            assertNotNull(sdk.goodsManager.updateReceiverAddr(addr));
        }
        ReceiverLocListActivity list = open(ReceiverLocListActivity.class, null).get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        // More than two children means both addresses plus the trailing add row are laid out.
        waitFor(() -> rows.getChildCount() > 2, 20000);

        // the mark of the default address and of the others, as drawn
        float[] marks = new float[2];
        // i + 1 < count leaves out the last child, the add row, which has no address behind it.
        for (int i = 0; i + 1 < rows.getChildCount(); i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            View mark = row.findViewById(R.id.default_icon);
            Bitmap drawn = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
            mark.draw(new Canvas(drawn));
            // The sample is indexed by isDefaultLoc, 0 or 1, so marks[1] is the default's
            // luminance and marks[0] the other's.
            marks[list.addrAdapter.getAddress(i).isDefaultLoc] = Color.luminance(drawn.getPixel(mark.getWidth() / 2, mark.getHeight() / 2));
        }
        float light = Math.max(marks[0], marks[1]), dark = Math.min(marks[0], marks[1]);
        // This is the relative-luminance contrast ratio. For example, luminances of 0.25 and 0.10
        // give 0.30 / 0.15 = 2.0, which passes the 1.5 bar.
        assertTrue((light + 0.05f) / (dark + 0.05f) >= 1.5f);
    }

    @Test
    public void twoAddressesDeletedOneAfterTheOtherBothLeaveTheList() throws Exception {
        logIn("delete.buyer");
        for (String name : new String[]{"Li Lei", "Han Mei", "Lin Tao"}) {
            ReceiverAddr addr = new ReceiverAddr();
            addr.recipient = name;
            addr.phoneNo = "13800138000";
            addr.location = "Shenzhen-Keyuan Road 1";
            assertNotNull(sdk.goodsManager.updateReceiverAddr(addr));
        }
        ReceiverLocListActivity list = open(ReceiverLocListActivity.class, null).get();
        // Four items are three addresses plus the add row.
        waitFor(() -> list.addrAdapter.getItemCount() == 4, 20000);
        String first = list.addrAdapter.getAddress(0).recipient;
        String second = list.addrAdapter.getAddress(1).recipient;
        String kept = list.addrAdapter.getAddress(2).recipient;
        // the second row is deleted before the list has taken the first one out
        list.addrAdapter.removeAddress(0);
        long end = System.currentTimeMillis() + 20000;
        // Polls the cloud with plain sleeps and no looper turns, so the server has dropped the row
        // while the list still shows it at index 0.
        while (row("address", "recipient", first) != null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Index 1 still names the second address, because the list has not yet shifted; the check
        // then shows that both deletes hit the rows meant.
        list.addrAdapter.removeAddress(1);
        waitFor(() -> list.addrAdapter.getItemCount() == 2, 20000);
        // After both deletes, only the kept address and the add row remain, with the kept one
        // first.
        assertEquals(kept, list.addrAdapter.getAddress(0).recipient);
        assertNull(row("address", "recipient", second));
        assertNotNull(row("address", "recipient", kept));
    }

    @Test
    public void aStoredDetailWithAHyphenOpensWhole() {
        ReceiverAddr addr = new ReceiverAddr();
        addr.recipient = "Li Lei";
        addr.phoneNo = "13800138000";
        // The detail itself holds a hyphen: "Shenzhen-Room 5-2, Building 2" must split at the
        // first hyphen only, leaving "Room 5-2, Building 2" whole.
        addr.location = "Shenzhen-Room 5-2, Building 2";
        Intent edit = new Intent();
        // Mode 1 opens the editor on the address passed in addr_info, not as a new one.
        edit.putExtra("addr_mode", 1);
        edit.putExtra("addr_info", addr);
        LocEditActivity editor = open(LocEditActivity.class, edit).get();
        assertEquals("Room 5-2, Building 2", ((EditText) editor.findViewById(R.id.detailEdit)).getText().toString());
    }

    /**
     * The screen's map is not resumed while the screen is away, and is once it is back: the map
     * stand-in's view shows itself when resumed, so it is hidden while the screen is away.
     */
    private static void assertMapResumedOnlyWhileShown(ActivityController<? extends Activity> screen) {
        // Finds the Baidu map anywhere in the screen's content and takes its view, whose
        // visibility tracks resume.
        View map = BaiduMapProbe.view(BaiduMapProbe.find(screen.get().findViewById(android.R.id.content)));
        // Lets the screen's own start-up work finish before pausing, so it cannot show the map
        // after the pause.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.pause();
        map.setVisibility(View.INVISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Still hidden after a second while paused, so nothing resumed the map in the meantime.
        assertEquals(View.INVISIBLE, map.getVisibility());
        screen.resume();
        // Resuming the screen must resume the map, which makes its view visible again within five
        // seconds.
        waitFor(() -> map.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void theMapScreensResumeTheirMapOnlyWhileShown() {
        assertMapResumedOnlyWhileShown(open(NearByActivity.class, null));
        assertMapResumedOnlyWhileShown(open(AlbumMapModeActivity.class, null));
    }

    @Test
    public void theOfflineMapListShowsCitiesAndKeepsADownloadedOne() {
        MapOfflineActivity screen = open(MapOfflineActivity.class, null).get();
        ListView cities = screen.findViewById(R.id.offline_city_list);
        // The adapter holds five cities before any search, with Beijing first.
        assertEquals(5, cities.getAdapter().getCount());
        View beijing = cities.getAdapter().getView(0, null, cities);
        assertEquals("Beijing", ((TextView) beijing.findViewById(R.id.city_name_txt)).getText().toString());
        // each city one row, its name beside its size and download button: the five in sight
        ShadowLooper.idleMainLooper();
        assertEquals(5, cities.getChildCount());
        View name = cities.getChildAt(0).findViewById(R.id.city_name_txt);
        View button = cities.getChildAt(0).findViewById(R.id.city_download_btn2);
        // Name right of or at the button's left, with their vertical spans overlapping, means the
        // two share one row.
        assertTrue(name.getRight() <= button.getLeft() && name.getTop() < button.getBottom() && button.getTop() < name.getBottom());
        // The empty view stays visible while nothing has been downloaded; it is GONE once Beijing
        // is.
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        // searching narrows the list to the city asked for
        ((EditText) screen.findViewById(R.id.offline_search_edit)).setText("shen");
        screen.findViewById(R.id.offline_search_btn).performClick();
        assertEquals(1, screen.searchResults.size());
        // "shen" matches exactly one city, the one with cityID 340.
        assertEquals(340, screen.searchResults.get(0).record.cityID);

        // The click goes to a row built by getView, not to a laid-out child; it still starts
        // Beijing's download.
        beijing.findViewById(R.id.city_download_btn2).performClick();
        TabLayout tabs = screen.findViewById(R.id.offline_tabs);
        tabs.getTabAt(2).select();
        ListView downloaded = screen.findViewById(R.id.offline_downloaded_list);
        assertTrue(downloaded.isShown());
        assertEquals(1, downloaded.getAdapter().getCount());
        View pack = downloaded.getAdapter().getView(0, null, downloaded);
        assertEquals("Beijing", ((TextView) pack.findViewById(R.id.cityname)).getText().toString());
        // The download reports as complete at once, shown as 100%.
        assertEquals("100%", ((TextView) pack.findViewById(R.id.ratio)).getText().toString());
        // a city a row, as in the Cities tab: its name left of its delete button, which shows a picture
        ShadowLooper.idleMainLooper();
        View city = downloaded.getChildAt(0).findViewById(R.id.cityname);
        ImageView delete = downloaded.getChildAt(0).findViewById(R.id.deletebtn);
        assertTrue(city.getRight() <= delete.getLeft() && city.getTop() < delete.getBottom() && delete.getTop() < city.getBottom());
        // A drawable with a positive intrinsic width shows that the button has a picture set, not
        // an empty image.
        assertTrue(delete.getDrawable() != null && delete.getDrawable().getIntrinsicWidth() > 0);
        assertEquals(View.GONE, screen.emptyView.getVisibility());
    }

    @Test
    public void theGoogleMapShowsThePhoneAndItsLocateButtonComesBackThere() {
        // the app's location client has the phone's fix
        waitFor(() -> sdk.mediaSyncManager.getLocation(0) != null, 20000);
        GoogleMapOfflineActivity screen = open(GoogleMapOfflineActivity.class, null).get();
        GoogleMap map = ((MapView) screen.findViewById(R.id.view_mapcontainer)).getMap();
        assertNotNull(map);
        assertTrue(map.isMyLocationEnabled());
        com.google.android.gms.maps.model.LatLng phone = new GeoPoint(22.5431, 113.9298, 0).toGoogleLatLng();
        // A tolerance of 1e-4 degrees is about ten metres and covers the map's own rounding of its
        // camera target.
        assertEquals(phone.latitude, map.getCameraPosition().target.latitude, 1e-4);

        // the user drags the map away, then taps the locate button
        map.moveCamera(CameraUpdateFactory.newLatLng(
                new com.google.android.gms.maps.model.LatLng(23.1291, 113.2644)));
        // The camera was moved to Guangzhou first, so a pass shows that the button moves it back,
        // not that it never moved.
        screen.findViewById(R.id.main_locate_iv).performClick();
        assertEquals(phone.latitude, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(phone.longitude, map.getCameraPosition().target.longitude, 1e-4);
    }

    @Test
    public void theLiveViewsMiniMapFollowsTheCamerasTrack() {
        // External storage is mounted and the camera set to live play before connecting, which the
        // player needs in order to reach PLAYER_PLAYING.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        camera.settings.put("default_user", "null");
        camera.media.playMode = "live";
        camera.media.playTime = "";
        DeviceInfo dev = CameraStandIn.connect(sdk);
        LivePlayerActivity live = open(LivePlayerActivity.class, new Intent()
                .putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();
        // The mini-map is checked only once playback runs, since the fixes below come while live.
        waitFor(() -> live.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        BaiduMap map = BaiduMapProbe.find(live.mapView);
        assertNotNull(map);

        // two fixes of the drive, as the camera's GPS reports them while live
        for (int t = 0; t < 2; t++) {
            LocationSnapshot fix = new LocationSnapshot();
            fix.isValid = true;
            fix.time = System.currentTimeMillis();
            // Each step moves 0.0005 degrees north and east: t = 0 is the track's start, t = 1 is
            // START_LAT + 0.0005 and START_LNG + 0.0005.
            fix.latitude = TrackFiles.START_LAT + 0.0005 * t;
            fix.longitude = TrackFiles.START_LNG + 0.0005 * t;
            fix.bearing = 45;
            // The fix goes in through the login manager's message channel, on the code the live
            // screen listens to for camera positions.
            sdk.loginManager.notifyMessage(720898, fix);
            GeoPoint where = fix.toGeoPoint();
            // Matching latitude marks that this fix, not the previous one, has reached the map,
            // before the full position and heading are asserted.
            waitFor(() -> BaiduMapProbe.myLocation(map) != null
                    && Math.abs(BaiduMapProbe.myLocation(map).latitude - where.toBaiduLatLng().latitude) < 1e-6, 10000);
            assertShows(map, where);
            // The heading of 45 sent with the fix becomes the location's direction on the map.
            assertEquals(45, BaiduMapProbe.myLocation(map).direction, 0.01);
            // the map follows the camera
            assertEquals(where.toBaiduLatLng().longitude, map.getMapStatus().target.longitude, 1e-6);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findMyCarOpensForACameraThatHasReportedNoPositionYet() {
        // Connected over Wi-Fi with no login, so no cloud session relays a position and the screen
        // must open with none.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        RemoteLocationActivity screen = open(RemoteLocationActivity.class, new Intent()
                .putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();

        // The screen must stay open rather than finish for lack of a position.
        assertFalse(screen.isFinishing());
        assertEquals("0", ((TextView) screen.findViewById(R.id.speed_text)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.address_title)).getText().toString());
        // A positive height shows that the map was laid out, not collapsed, while empty.
        assertTrue(screen.findViewById(R.id.location_map).getHeight() > 0);
        // the bar's white title reads on the bar's ground
        ViewGroup toolbar = screen.findViewById(R.id.action_bar);
        TextView title = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                // Keeps the last TextView child of the toolbar, which is taken as the title.
                title = (TextView) toolbar.getChildAt(i);
            }
        }
        View bar = screen.findViewById(R.id.action_bar_container);
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // The ground is sampled three quarters of the way across and half way down the bar.
        float ground = Color.luminance(drawn.getPixel(bar.getWidth() * 3 / 4, bar.getHeight() / 2));
        // Contrast ratio of at least 4.5; for example, a white title (luminance 1.0) needs a
        // ground luminance of at most 0.183, as 1.05 / 0.233 = 4.5.
        assertTrue((Color.luminance(title.getCurrentTextColor()) + 0.05f) / (ground + 0.05f) >= 4.5f);
    }

    @Test
    public void findMyCarShowsWhereTheCameraAnswersThroughTheCloudItIs() {
        // the 4G camera is joined first, so the login also signs in to the cloud that relays
        DeviceInfo dev = CameraStandIn.connect(sdk);
        // The login comes after the camera joined, which is what starts the cloud session the
        // position is relayed through.
        logIn("findcar.driver");
        // The screen is opened only once the cloud is online, so its request for the position can
        // be relayed at once.
        waitFor(sdk.vodManager::isCloudOnline, 20000);
        RemoteLocationActivity screen = open(RemoteLocationActivity.class, new Intent()
                .putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();

        BaiduMap map = BaiduMapProbe.find(screen.findViewById(R.id.location_map));
        // The camera's track files end at this point, so it is where the camera last was.
        GeoPoint parked = new GeoPoint(camera.tracks.endLat, camera.tracks.endLng, 0);
        waitFor(() -> BaiduMapProbe.myLocation(map) != null
                && Math.abs(BaiduMapProbe.myLocation(map).latitude - parked.toBaiduLatLng().latitude) < 1e-6, 30000);
        assertShows(map, parked);
    }
}
