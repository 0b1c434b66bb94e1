/*
 * Runs the app's car edition under Robolectric and checks its screens by the intents they start,
 * the dialogs and toasts they show and the size and position of their views. The class setup
 * starts StandInCloud and the CameraStandIn and adds one user account, once for all tests. Each
 * test's setup gives the phone its permissions and device id and takes it out of the camera's
 * hotspot. Most tests call bootWithSavedCamera to set dev and sdk, may then call connect, and open
 * screens through open, which records each controller for closeScreens to destroy. Waits go
 * through waitFor, which runs the main looper and sleeps in turns until a condition holds or the
 * time runs out.
 */
package com.bririrex.app.ui.activity.car;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.ActiveMyActivity;
import com.bririrex.app.ui.activity.AlbumThumbActivity;
import com.bririrex.app.ui.activity.IntroActivity;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;
import com.bririrex.app.ui.activity.SharingImageSelectActivity;
import com.bririrex.app.ui.activity.SlideAboutActivity;
import com.bririrex.app.ui.activity.SlideSettingActivity;
import com.bririrex.app.ui.activity.SplashActivity;
import com.bririrex.app.ui.activity.ThumbViewHolder;
import com.bririrex.app.ui.fragment.car.AlbumFragment4Car;
import com.bririrex.app.ui.fragment.car.CamerasFragment4Car;
import com.bririrex.app.ui.fragment.car.MineFragment4Car;
import com.bririrex.app.ui.helper.DeviceConnector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The car edition as the settings file chooses it (productType=BelteTix_Car): the start and the
 * intro reach the car home with its three tabs; the cameras tab lists the camera stand-in and connects to it;
 * the home's share menu, double tap, clear cache and background; the album tab; Mine with about,
 * settings and the Account row, each row once; the about page; the G-sensor picker and formatting the
 * card in the advanced settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class CarEditionJobsTest {
    /**
     * Device id that the TelephonyManager shadow reports; the camera test expects the camera to
     * record this id as its logged-in user.
     */
    private static final String PHONE_ID = "phone-0033";
    private Application app;
    /**
     * Set by bootWithSavedCamera, or after the splash in the start test; closeScreens reads it
     * only when dev is set.
     */
    private SdkManager sdk;
    /**
     * The CameraServer from CameraStandIn.get(); tests seed its settings and sd folder and read
     * its device fields.
     */
    private CameraServer camera;
    /**
     * Stays null until bootWithSavedCamera runs, so a test that never boots with the saved camera
     * skips the disconnect in closeScreens.
     */
    private DeviceInfo dev;
    /**
     * Controllers in the order their screens opened; closeScreens walks the list from the end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void chooseTheCarEdition() throws Exception {
        // addUser takes StandInCloud.server as an argument, so the cloud is started before the
        // account is added.
        StandInCloud.start();
        CameraStandIn.get();
        addUser(StandInCloud.server, "car.driver@example.com", "car-pw");
        // read by the application when it starts, as the settings file's productType
        System.setProperty("productType", "BelteTix_Car");
    }

    @AfterClass
    public static void leaveTheCarEdition() {
        // System properties live for the whole JVM, so clearing this keeps later test classes from
        // starting in the car edition.
        System.clearProperty("productType");
    }

    @Before
    public void preparePhone() throws Exception {
        app = VApplication.getInstance();
        // Grants phone-state and location up front, so the app's permission checks return granted
        // during startup and connect.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With this id set, the id that TelephonyManager hands the app equals PHONE_ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(PHONE_ID);
        camera = CameraStandIn.get();
        // Every test starts outside the camera's hotspot; a test that needs it calls
        // PhoneWifi.inReach itself or through connect.
        CameraStandIn.leaveHotspot();
    }

    @After
    public void closeScreens() {
        // Only the start test sets this property; clearing it here keeps its value out of the
        // tests that follow.
        System.clearProperty("isLoginRequired");
        // Works from the end of the list, so a screen opened on top of another, such as the file
        // browser over the home, is torn down first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // the screen already closed itself
            }
        }
        // Disconnects only a camera that is still connected, so the next test finds the camera
        // free.
        if (dev != null && dev.isConnected) {
            sdk.settingsManager.disconnect(dev);
        }
    }

    /** As the app stands when it starts again after the phone joined the camera once. */
    private void bootWithSavedCamera() {
        // joinedBefore is given the SDK that bootSdk returns and yields the saved device. sdk is
        // read only after the boot.
        dev = CameraStandIn.joinedBefore(StandInCloud.bootSdk());
        sdk = SdkManager.getInstance();
    }

    /** Joins the camera's hotspot and logs in, as the app's connector does. */
    private void connect(DeviceInfo device) {
        // the phone comes in reach of the camera's hotspot
        PhoneWifi.inReach(app, camera);
        // A bare host activity gives DeviceConnector a context; it is not added to opened, so
        // closeScreens never destroys it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Integer.MIN_VALUE means that no result has come yet; the callback stores whatever code
        // arrives, so an error code also ends the wait, and the assert below then requires 0.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        DeviceConnector.connectDevice(host, device, (value, isLast) -> {
            code.set((Integer) value);
            return true;
        }, false, true);
        waitFor(() -> code.get() != Integer.MIN_VALUE, 40000);
        assertEquals(0, code.get());
    }

    /**
     * A null intent becomes an empty one, and setClass always sets the target, so an intent taken
     * from getNextStartedActivity can be passed straight in. setup() takes the screen through
     * create, start and resume, and the idle runs the work those steps posted.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(app, cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private MainActivity4Car openHome() {
        MainActivity4Car main = open(MainActivity4Car.class, null).get();
        // Moves the looper clock 500 ms on, so work the home posts with a delay of up to that long
        // has run before the test reads its views.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return main;
    }

    /** Shows the tab at position, as a swipe does, and waits until its view is built. */
    private static void showTab(MainActivity4Car main, int position) {
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(position, false);
        // Switches the page without a smooth scroll, then gives the looper 400 ms before waiting
        // on the fragment's isCreated flag.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> main.fragments[position].isCreated(), 10000);
    }

    /**
     * The timeout is measured in wall-clock time. The condition is checked first, so one that
     * already holds returns without idling. Each round runs 20 ms of looper time and sleeps 20 ms
     * of real time, which lets background threads such as camera I/O move on. A 5000 ms timeout
     * thus allows at most 250 rounds before the "timed out" assert fails the test.
     */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test as an AssertionError rather than
                // being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog confirmDialog() {
        // The latest dialog shown by any screen in the process, not only the screen the caller
        // just used; it must exist and be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void startInTheCarEditionOpensTheCarHomeWithItsThreeTabs() throws Exception {
        System.setProperty("isLoginRequired", "false");
        // the intro of this version was already seen
        Prefs.put("app_last_version_tagstring", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        StandInCloud.endVersionCheck();
        SdkManager.getInstance().reset();
        ActivityController<SplashActivity> splash = open(SplashActivity.class, null);

        // Polls the started activities for up to 60 s; if none starts in time, next stays null and
        // assertNotNull fails.
        Intent next = null;
        long end = System.currentTimeMillis() + 60000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertNotNull(next);
        assertEquals(MainActivity4Car.class.getName(), next.getComponent().getClassName());
        // Tests the CLEAR_TOP bit alone, so any other flags on the intent don't matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The splash is destroyed here by hand but is still in opened, so closeScreens meets a
        // destroyed controller and its catch absorbs the exception.
        splash.pause().stop().destroy();
        sdk = SdkManager.getInstance();

        MainActivity4Car main = open(MainActivity4Car.class, next).get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(3, main.pagerAdapter.getCount());
        // Child 0 of the indicator is the row that holds the tab views, one per page.
        assertEquals(3, ((ViewGroup) main.pagerIndicator.getChildAt(0)).getChildCount());
        assertTrue(main.fragments[0] instanceof CamerasFragment4Car);
        assertTrue(main.fragments[1] instanceof AlbumFragment4Car);
        assertTrue(main.fragments[2] instanceof MineFragment4Car);
        // the cameras tab shows, with its add button while it has no camera
        assertTrue(main.fragments[0].visible);
        assertEquals(View.VISIBLE, main.fragments[0].getView().getVisibility());
        // getGlobalVisibleRect returns true only when some part of the add button lies on screen.
        assertTrue(main.fragments[0].getView().findViewById(R.id.camera_add).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void introStartLandsOnTheCarHome() {
        bootWithSavedCamera();
        // The extra form_splash=1 is what the intro receives when it follows the splash.
        IntroActivity intro = open(IntroActivity.class, new Intent().putExtra("form_splash", 1)).get();

        intro.findViewById(R.id.intro_start).performClick();
        // the intro, the login and the other screens open the main screen, which hands on
        MainActivity main = open(MainActivity.class, shadowOf(app).getNextStartedActivity()).get();

        // This is the second start recorded after the intro's: MainActivity, once resumed, starts
        // the car home and finishes.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity4Car.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void camerasTabListsTheSavedCameraAndItsIconConnectsToIt() {
        bootWithSavedCamera();
        // the phone sees the camera's hotspot, as it does by the car
        PhoneWifi.inReach(app, camera);
        MainActivity4Car main = openHome();
        View tab = main.fragments[0].getView();
        ListView list = (ListView) tab.findViewById(R.id.cameras_list);

        assertEquals(1, list.getAdapter().getCount());
        // The row shows the camera's display name after DevModelRules.stripCustomPrefix has
        // processed it.
        assertEquals(DevModelRules.stripCustomPrefix(dev.getDisplayName(), dev), text(tab, R.id.text_camera_name));
        assertFalse(dev.isConnected);

        tab.findViewById(R.id.car_camera).performClick();
        // the login is done once the camera is the app's current one
        waitFor(() -> dev.isConnected && dev == sdk.settingsManager.getCurrentDevice(), 40000);

        assertEquals(PHONE_ID, camera.device.loggedInUser);
        assertEquals(dev, sdk.settingsManager.getCurrentDevice());
    }

    @Test
    public void secondTapOnTheCurrentTabAsksForARefresh() {
        bootWithSavedCamera();
        MainActivity4Car main = openHome();
        AtomicBoolean asked = new AtomicBoolean();
        // The listener only sets a flag; it returns false and is registered for the event number
        // that the tab's refresh request raises.
        sdk.userManager.register(983041, (event, data) -> {
            asked.set(true);
            return false;
        });
        View camerasTab = ((ViewGroup) main.pagerIndicator.getChildAt(0)).getChildAt(0);

        // Tab 0 is already current, so the first tap must not raise the event; only the repeated
        // tap does, and the page stays at 0.
        camerasTab.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(asked.get());
        camerasTab.performClick();
        waitFor(asked::get, 5000);

        assertEquals(0, main.currentPage);
    }

    @Test
    public void centerTabPopsUpTheShareMenuWhichOpensThePicturePicker() {
        bootWithSavedCamera();
        login("car.driver@example.com", "car-pw");
        Prefs.put("onroad_share_last_time_taglong", 0L);
        MainActivity4Car main = openHome();

        // The center tab is child 1 of the indicator row, and its child 1 is the label whose text
        // the assert reads.
        ViewGroup centerTab = (ViewGroup) ((ViewGroup) main.pagerIndicator.getChildAt(0)).getChildAt(1);
        // the center tab says what its tap does
        assertEquals(main.getString(R.string.main_tab_share), ((TextView) centerTab.getChildAt(1)).getText().toString());
        centerTab.performClick();
        assertNotNull(main.shareMenuDialog);
        assertTrue(main.shareMenuDialog.isShowing());
        // Tapping the center tab opens the share menu and leaves the pager on page 0.
        assertEquals(0, main.currentPage);

        main.shareMenuDialog.findViewById(R.id.share_menu_image).performClick();

        // After a choice the activity sets its shareMenuDialog field back to null, which this
        // assert checks.
        assertNull(main.shareMenuDialog);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(SharingImageSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("select_inter_editpage", false));
    }

    @Test
    public void cameraIconOfTheHeaderClearsTheCacheOnceConfirmed() throws Exception {
        bootWithSavedCamera();
        // A 1024-byte file in the app's cache folder; mkdirs creates the folder if the boot has
        // not already.
        File cached = new File(StoragePaths.cacheDir, "car-cached.bin");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[1024]);
        out.close();
        MainActivity4Car main = openHome();

        main.fragments[0].getView().findViewById(R.id.camera_car).performClick();
        // The clear runs only after the confirm dialog's positive button; the test then waits for
        // the file to go and for the success toast.
        confirmDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(() -> !cached.exists(), 10000);
        waitFor(() -> main.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void backKeyMovesTheAppToTheBackgroundOnceConfirmed() {
        bootWithSavedCamera();
        MainActivity4Car main = openHome();

        // The first back press only asks: the task is still in front until the dialog is
        // confirmed.
        main.onBackPressed();
        assertFalse(shadowOf(main).isTaskMovedToBack());
        confirmDialog().findViewById(R.id.positive_btn).performClick();

        assertTrue(shadowOf(main).isTaskMovedToBack());
        // Confirming moves the task to the back without finishing the home.
        assertFalse(main.isFinishing());
    }

    @Test
    public void albumTabOpensTheCameraFilesOfTheConnectedCamera() {
        bootWithSavedCamera();
        connect(dev);
        MainActivity4Car main = openHome();
        showTab(main, 1);

        // the title bar's Photos and Videos tabs side by side
        View photos = main.findViewById(R.id.photo_tab);
        View videos = main.findViewById(R.id.video_tab);
        waitFor(() -> photos.getWidth() > 0, 10000);
        assertEquals(photos.getTop(), videos.getTop());
        assertTrue(videos.getLeft() >= photos.getRight());

        main.fragments[1].getView().findViewById(R.id.album_capture_photo_layout).performClick();

        Intent files = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumThumbForCarActivity.class.getName(), files.getComponent().getClassName());
        // The int extra must equal EventRecord.getDeviceKey(dev); the default -1 appears when the
        // extra is missing.
        assertEquals(EventRecord.getDeviceKey(dev), files.getIntExtra("file_list_key", -1));
        // the button names the screen it opens
        View button = main.fragments[1].getView().findViewById(R.id.album_capture_photo_layout);
        // Opened through open, so closeScreens destroys the browser before the home.
        View browser = open(AlbumThumbForCarActivity.class, files).get().getWindow().getDecorView();
        assertEquals(text(browser, R.id.title_text), ((TextView) ((ViewGroup) button).getChildAt(0)).getText().toString());
        // the edit row names what a tap on it does
        assertEquals(main.getString(R.string.app_del), text(browser, R.id.edit_text));
        // the files in three columns within the screen, each cover filling its cell, a video's
        // lock icon and length over its cover
        ViewGroup grid = (ViewGroup) browser.findViewById(R.id.grid_view);
        // Waits until at least three cells exist and the first has been laid out with a width.
        waitFor(() -> grid != null && grid.getChildCount() >= 3 && grid.getChildAt(0).getWidth() > 0, 20000);
        // The grid's right edge must not pass the width of the lv_entries_thumb view.
        assertTrue(grid.getRight() <= browser.findViewById(R.id.lv_entries_thumb).getWidth());
        int clips = 0;
        for (int i = 0; i < 3; i++) {
            View cell = grid.getChildAt(i);
            ThumbHolder holder = (ThumbHolder) cell.getTag();
            assertEquals(cell.getWidth(), holder.coverImage.getWidth());
            // Every one of the first three cells shares the first cell's top, so all three sit in
            // one row.
            assertEquals(grid.getChildAt(0).getTop(), cell.getTop());
            if (holder.file.isVideo()) {
                clips++;
                // Each video cell's lock icon and duration text must end no lower than its cover.
                assertTrue(holder.lockIcon.getBottom() <= holder.coverImage.getBottom());
                assertTrue(holder.durationText.getBottom() <= holder.coverImage.getBottom());
            }
        }
        // At least one of the first three files must be a video, or the checks on the icons would
        // never run.
        assertTrue(clips > 0);
        assertTrue(grid.getChildAt(1).getLeft() >= grid.getChildAt(0).getRight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumsPhotosAndVideosTabsKeepTheAlbumInSightAndReadOnTheirGround() {
        bootWithSavedCamera();
        MainActivity4Car main = openHome();
        showTab(main, 1);
        TextView photos = main.findViewById(R.id.photo_tab);
        TextView videos = main.findViewById(R.id.video_tab);
        View album = ((ViewGroup) main.fragments[1].getView().findViewById(R.id.tab_content)).getChildAt(0);
        waitFor(() -> photos.getWidth() > 0, 10000);

        // Taps videos and then photos; after each tap the album and the bottom tab bar must stay
        // shown and both labels must reach a contrast of 3 or more.
        for (TextView tab : new TextView[] {videos, photos}) {
            tab.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(album.isShown());
            assertTrue(main.findViewById(R.id.main_tab_bar).isShown());
            for (TextView t : new TextView[] {photos, videos}) {
                assertTrue(FeedFixtures.contrast(t) >= 3);
            }
        }
    }

    @Test
    public void albumSlotsAndASlotsPageShowEachCoverInItsCellWithItsMarksOverIt() throws Exception {
        // The card is restored before the boot, so the album grid has slots to show.
        CameraStandIn.restoreCard();
        bootWithSavedCamera();
        connect(dev);
        MainActivity4Car main = openHome();
        showTab(main, 1);
        ViewGroup slots = main.fragments[1].getView().findViewById(R.id.photos_grid_view);
        waitFor(() -> slots.getChildCount() > 0 && slots.getChildAt(0).getWidth() > 0, 60000);
        View slot = slots.getChildAt(0);
        // The car package's ViewHolder, named in full; its thumbnail must fill the slot's width
        // and height.
        com.bririrex.app.ui.handlerview.car.ViewHolder cover = (com.bririrex.app.ui.handlerview.car.ViewHolder) slot.getTag();
        assertEquals(slot.getWidth(), cover.thumbView.getWidth());
        assertEquals(slot.getHeight(), cover.thumbView.getHeight());
        Rect title = new Rect();
        Rect cell = new Rect();
        cover.countView.getGlobalVisibleRect(title);
        slot.getGlobalVisibleRect(cell);
        // The count label's visible rect must lie wholly inside the slot's visible rect.
        assertTrue(cell.contains(title));

        slot.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumThumbActivity.class.getName(), page.getComponent().getClassName());
        ListView sections = open(AlbumThumbActivity.class, page).get().findViewById(R.id.thumbnails);
        // Waits until the first section row exists and its grid has at least one thumbnail.
        waitFor(() -> sections.getChildCount() > 0 && ((ViewGroup) sections.getChildAt(0)
                .findViewById(R.id.album_section_grid_view)).getChildCount() > 0, 20000);
        ViewGroup grid = sections.getChildAt(0).findViewById(R.id.album_section_grid_view);
        // Each thumbnail's image fills its cell, its progress wheel takes the cell's height, and
        // the cell ends within the grid's height.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View thumb = grid.getChildAt(i);
            ThumbViewHolder holder = (ThumbViewHolder) thumb.getTag();
            assertEquals(thumb.getWidth(), holder.thumbView.getWidth());
            assertEquals(thumb.getHeight(), holder.thumbView.getHeight());
            assertEquals(thumb.getHeight(), holder.progressWheel.getHeight());
            assertTrue(thumb.getBottom() <= grid.getHeight());
        }
    }

    @Test
    public void theCardOfTheJoinedCameraShowsItsDriveDial() {
        bootWithSavedCamera();
        connect(dev);
        View tab = openHome().fragments[0].getView();

        // The dial is checked only once the watermark view exists and is shown, which happens
        // after the card has been filled.
        waitFor(() -> tab.findViewById(R.id.watermarkView) != null && tab.findViewById(R.id.watermarkView).isShown(), 10000);
        assertNotNull(((ImageView) tab.findViewById(R.id.dial)).getDrawable());
    }

    @Test
    public void meHeaderOpensTheLoginThenShowsTheUserAndOpensTheirProfile() {
        bootWithSavedCamera();
        // Logs out first, so the header's first tap opens the login screen whatever state an
        // earlier test left.
        if (sdk.userManager.isLogon()) {
            sdk.userManager.logout();
        }
        MainActivity4Car main = openHome();
        showTab(main, 2);
        View header = main.fragments[2].getView().findViewById(R.id.mine_car_content_layout);

        header.performClick();
        assertEquals(LogonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("car.driver@example.com", "car-pw");
        TextView name = (TextView) header.findViewById(R.id.nick_name_view);
        // After login the nickname view must be shown and read "car.driver", the part of the
        // account name before the at sign.
        waitFor(() -> name.isShown() && "car.driver".equals(name.getText().toString()), 10000);
        header.performClick();
        assertEquals(PersonalHomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabOpensTheAboutPageOfTheCameraAndTheSettings() {
        bootWithSavedCamera();
        connect(dev);
        MainActivity4Car main = openHome();
        showTab(main, 2);
        View mine = main.fragments[2].getView();

        mine.findViewById(R.id.about_layout_4car).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(CarAboutActivity.class.getName(), about.getComponent().getClassName());
        // The about page gets the camera's uuid and bssid as string extras.
        assertEquals(dev.uuid, about.getStringExtra("extra_uuid"));
        assertEquals(dev.bssid, about.getStringExtra("extra_bssid"));

        mine.findViewById(R.id.mine_settings_entry_car).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SlideSettingActivity.class.getName(), settings.getComponent().getClassName());

        // About the app shows its logo
        mine.findViewById(R.id.mine_about_entry).performClick();
        Intent aboutApp = shadowOf(app).getNextStartedActivity();
        ImageView logo = open(SlideAboutActivity.class, aboutApp).get().findViewById(R.id.logo_image);
        // The logo counts only when it has a drawable with a width above zero.
        assertTrue(logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() > 0);
    }

    @Test
    public void mineTabOfAConnectedCameraShowsEachRowOnce() {
        bootWithSavedCamera();
        connect(dev);
        MainActivity4Car main = openHome();
        showTab(main, 2);

        List<String> rows = new ArrayList<String>();
        // Collects every shown text in the Mine tab, so a row that is drawn twice counts twice.
        collectShownTexts(main.fragments[2].getView(), rows);
        for (String row : new String[]{main.getString(R.string.lbl_mine_works_entry),
                main.getString(R.string.lbl_mine_collect_entry), main.getString(R.string.lbl_mine_extra_web_entry_car),
                main.getString(R.string.lbl_mine_about_entry), main.getString(R.string.lbl_about_layout_4car)}) {
            // Each of the five labels must occur exactly once; the label itself is the failure
            // message.
            assertEquals(row, 1, java.util.Collections.frequency(rows, row));
        }
    }

    /**
     * Walks the tree depth-first and adds a TextView's text, buttons included, before its
     * children.
     */
    private static void collectShownTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden or detached, so the whole
        // hidden subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void baseSettingsLabelEachRowOnceAndShowTheCamerasQuality() {
        // Seeded before the boot, so the settings screen reads "high" from the camera when it
        // loads.
        camera.settings.put("image_quality", "high");
        bootWithSavedCamera();
        connect(dev);
        DeviceBaseSettingActivity settings = open(DeviceBaseSettingActivity.class,
                new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();
        TextView quality = (TextView) settings.findViewById(R.id.autorecord_spec);
        waitFor(() -> quality.length() > 0, 10000);

        // the camera's highest quality, in the row that names it
        assertEquals("Quad HD", quality.getText().toString());
        assertEquals(R.id.item_quality, ((View) quality.getParent()).getId());
        assertEquals(R.id.item_display_mode_row, ((View) settings.findViewById(R.id.autorecord_mode).getParent()).getId());
        List<String> rows = new ArrayList<String>();
        collectShownTexts(settings.getWindow().getDecorView(), rows);
        // Each of the two row labels must occur exactly once among the shown texts.
        for (int row : new int[]{R.string.lbl_item_quality, R.string.lbl_item_display_mode_row}) {
            assertEquals(1, java.util.Collections.frequency(rows, settings.getString(row)));
        }
        settings.findViewById(R.id.item_graphicQC_2).performClick();
        // The second quality choice must write "low" to the camera.
        waitFor(() -> "low".equals(camera.settings.get("image_quality")), 10000);
    }

    @Test
    public void gsensorPickerShowsItsFourLevelsWholeOnTheScreen() {
        bootWithSavedCamera();
        connect(dev);
        DeviceAdvancedSettingActivity advanced = open(DeviceAdvancedSettingActivity.class,
                new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();
        View level = advanced.findViewById(R.id.device_gsensor_level_text);
        waitFor(() -> ((TextView) level).length() > 0, 10000);

        // Opens the picker; 200 ms of looper time lets the dialog show before confirmDialog reads
        // it.
        level.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        ViewGroup levels = (ViewGroup) confirmDialog().findViewById(R.id.gsensor_list);

        assertEquals(4, levels.getChildCount());
        int screenWidth = advanced.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < levels.getChildCount(); i++) {
            TextView name = (TextView) levels.getChildAt(i).findViewById(R.id.item_text);
            Rect shown = new Rect();
            assertTrue(name.getGlobalVisibleRect(shown));
            // one line each, all of it in sight
            assertEquals(1, name.getLineCount());
            // The measured text width must fit within the view's width minus its total left and
            // right padding.
            assertTrue(name.getPaint().measureText(name.getText().toString())
                    <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
            // The whole width is visible when the visible rect is as wide as the view, and the
            // right edge must stay within the screen's pixel width.
            assertEquals(name.getWidth(), shown.width());
            assertTrue(shown.right <= screenWidth);
        }
    }

    @Test
    public void aboutPageShowsTheCameraModelFirmwareAndAppVersionAndCloses() {
        bootWithSavedCamera();
        connect(dev);
        Intent intent = new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid);
        CarAboutActivity about = open(CarAboutActivity.class, intent).get();

        assertEquals(camera.device.model, text(about.getWindow().getDecorView(), R.id.car_about_model));
        assertEquals(dev.version, text(about.getWindow().getDecorView(), R.id.car_about_version));
        // The third line must equal sdk.tag, the value this page shows as its app version.
        assertEquals(sdk.tag, text(about.getWindow().getDecorView(), R.id.car_sys_version));

        about.findViewById(R.id.car_about_close).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void accountRowAsksALoggedOutUserToLogInAndOpensMyEventsForALoggedInOne() {
        bootWithSavedCamera();
        // Logs out first, so the first tap on the Account row asks for a login.
        if (sdk.userManager.isLogon()) {
            sdk.userManager.logout();
        }
        MainActivity4Car main = openHome();
        showTab(main, 2);
        View account = main.fragments[2].getView().findViewById(R.id.mine_account_entry);

        account.performClick();
        assertEquals(LogonActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("car.driver@example.com", "car-pw");
        account.performClick();
        assertEquals(ActiveMyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formatInAdvancedSettingsAsksThenEmptiesTheCardAndTheUsedSpaceDrops() throws Exception {
        // A 4000-byte clip in the camera's sd folder, written before the boot, so the used space
        // shows above "0B" before the format.
        File clip = new File(camera.sd, "video/20240102_120000_F.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[4000]);
        bootWithSavedCamera();
        connect(dev);
        DeviceAdvancedSettingActivity advanced = open(DeviceAdvancedSettingActivity.class,
                new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)).get();
        TextView used = (TextView) advanced.findViewById(R.id.sdcard_use_space_text);
        waitFor(() -> !"0B".equals(used.getText().toString()), 10000);

        advanced.findViewById(R.id.sdcard_format_text).performClick();
        View confirm = confirmDialog().getWindow().getDecorView();
        // The confirm dialog must contain the formatting tip; its OK button is found by the text
        // of android.R.string.ok.
        assertNotNull(withText(confirm, advanced.getString(R.string.device_formating_tips)));
        withText(confirm, advanced.getString(android.R.string.ok)).performClick();

        waitFor(() -> !clip.exists(), 10000);
        waitFor(() -> "0B".equals(used.getText().toString()), 10000);
        // The wait dialog is still showing after the card is empty and the used space reads "0B".
        assertTrue(advanced.formatWaitDialog.isShowing());
        assertEquals(advanced.getString(R.string.alert_reset_user_success), ShadowToast.getTextOfLatestToast());
        // the wait spans the screen's width, its bar moving with the percentage
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, advanced.formatWaitDialog.getWindow().getAttributes().width);
        ProgressBar bar = (ProgressBar) advanced.formatWaitDialog.findViewById(R.id.progress);
        // The bar must be determinate, and its progress must rise above 0 within the wait.
        assertFalse(bar.isIndeterminate());
        waitFor(() -> bar.getProgress() > 0, 10000);
    }

    /**
     * Returns the first view in depth-first order whose text matches exactly, or null if none
     * does. Unlike collectShownTexts, it also searches hidden views.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
