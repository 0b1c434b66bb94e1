package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.ui.fragment.AbsTabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;

/**
 * The start: the launcher screen boots the SDK and routes to the intro or the main screen, the
 * intro leads on, the main screen shows its tabs, the splash ad can be skipped or opened and the
 * web page loads its address; against the cloud and camera stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static CloudServer cloud;
    private Application app;
    /**
     * Controllers made by open(), in opening order, kept so that closeScreens can drive any
     * still-live screen through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void preparePhone() throws InterruptedException {
        StandInCloud.endVersionCheck();
        // A content provider that the last test's background work asked for between two tests was
        // made without an application; the providers are made again for this one.
        ShadowContentResolver.reset();
        app = VApplication.getInstance();
        // Granting phone-state and location permissions on the shadow application means the app's
        // permission checks pass without any prompt screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fixed device id, so any code reading it from TelephonyManager gets the same value in
        // every test.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0003");
        // the phone is on its home WiFi
        PhoneWifi.inReach(app, null);
        // The phone first has its in-reach networks set through inReach(app, null), then joins the
        // home network.
        PhoneWifi.join(app, PhoneWifi.HOME);
    }

    @After
    public void closeScreens() {
        // Only startWithoutLoginRequired sets this property; clearing it keeps later tests on the
        // default.
        System.clearProperty("isLoginRequired");
        // Walks backwards so later screens close before earlier ones. A RuntimeException from a
        // controller that a test already destroyed itself is ignored, which keeps the loop going.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // the screen already closed itself
            }
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() drives create, start, postCreate and resume and makes the window visible. Idling
        // the main looper afterwards runs whatever the screen posted while it came up.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The screen the app starts next, letting the main looper and background work run meanwhile. */
    private Intent nextScreen(long timeoutMs) throws InterruptedException {
        // Polls in steps of about 20 ms of looper time plus 20 ms of real sleep.
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // started screen, not this one.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        // A timeout fails the test here instead of handing a null intent to the caller's
        // assertions.
        throw new AssertionError("no screen was started");
    }

    /** As the SDK stands once the splash screen has run, which also marks the app alive. */
    private void bootSdk() {
        StandInCloud.bootSdk();
    }

    /**
     * Collects TextViews depth-first, each parent before its children, by recursing into every
     * child of a ViewGroup, and returns the same list it was given.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Lets the main looper and background work run for ms. */
    private static void idle(long ms) throws InterruptedException {
        // The length is measured in wall-clock time, so idle(500) makes about a dozen passes of
        // looper idling and sleeping.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static boolean asked(String request) {
        // Iterates while holding the log's own monitor. A plain substring match means a request
        // counts if any logged line contains it anywhere.
        synchronized (cloud.log) {
            for (String line : cloud.log) {
                if (line.contains(request)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitForInit(SplashActivity splash) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        // Waits up to 60 s of real time for the splash's isInitOk flag, then asserts it, so a
        // timeout fails the test.
        while (!splash.isInitOk && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(splash.isInitOk);
    }

    @Test
    public void firstStartBootsTheSdkAndOpensTheIntro() throws Exception {
        // No intro-version preference is stored, which makes this a first start.
        ActivityController<SplashActivity> splash = open(SplashActivity.class, null);

        // The 180 s limit leaves room for the SDK to boot completely before the splash routes on.
        Intent next = nextScreen(180000);

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The extra value 1 marks the intro as opened from the splash; introLeadsToLogon... sends
        // the same extra to reach the logon-and-start behaviour.
        assertEquals(1, next.getIntExtra("form_splash", 0));
        assertTrue(SdkManager.getInstance().isReady());
        assertTrue(VApplication.getInstance().appAlive);
        assertNotNull(SdkManager.getInstance().userManager);
        // Once it has routed, the splash finishes itself.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aSecondLaunchDuringTheSplashLeavesTheFirstTheOnlyOne() throws Exception {
        ActivityController<SplashActivity> first = open(SplashActivity.class, null);
        // a launch while the splash runs closes at once, and so does one after it has gone
        ActivityController<SplashActivity> second = open(SplashActivity.class, null);
        // The second launch is already finishing straight after setup, while the first splash is
        // still running.
        assertTrue(second.get().isFinishing());
        // It is destroyed before the third launch so that only the first splash is live when the
        // third one opens.
        second.pause().stop().destroy();
        ActivityController<SplashActivity> third = open(SplashActivity.class, null);
        assertTrue(third.get().isFinishing());
        // The test does not end until the first splash has finished its init.
        waitForInit(first.get());
    }

    @Test
    public void startWithoutLoginRequiredOpensTheMainScreenWithItsTabs() throws Exception {
        // Set so that the splash skips login; closeScreens clears it afterwards.
        System.setProperty("isLoginRequired", "false");
        // the intro of this version was already seen
        Prefs.put("app_last_version_tagstring", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        // A stored last-seen version equal to the installed versionName makes the splash go to the
        // main screen instead of the intro.
        ActivityController<SplashActivity> splash = open(SplashActivity.class, null);

        Intent next = nextScreen(180000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_need_query_ad", false));
        // The test masks the flags so that CLEAR_TOP is checked whatever other flags are set on
        // the intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The splash is destroyed before the main screen opens.
        splash.pause().stop().destroy();

        // The main screen opens with the very intent the splash built, so its extras, such as
        // is_need_query_ad, reach it.
        MainActivity main = open(MainActivity.class, next).get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The tab bar's first child holds one view per page, so both it and the fragment manager
        // must count exactly pageCount.
        assertEquals(MainActivity.pageCount, ((ViewGroup) main.tabBar.getChildAt(0)).getChildCount());
        assertEquals(MainActivity.pageCount, main.fragmentMgr.getCount());
        List<String> titles = new ArrayList<String>();
        for (TextView text : texts(main.tabBar, new ArrayList<TextView>())) {
            titles.add(text.getText().toString());
        }
        assertTrue(titles.contains(main.getString(R.string.main_tab_cameras)));
        assertTrue(titles.contains(main.getString(R.string.main_tab_mine)));
        // The fragment shown for the current tab index must be created and marked visible.
        AbsTabFragment current = main.tabFragments[main.currentTab];
        assertTrue(current.visible);
        assertTrue(current.isCreated());
        // the on-road tab asks whom a logged-out user (user -1) follows, for their stories: nobody,
        // and no failure
        for (int waited = 0; waited < 20000 && !asked("attention/follow"); waited += 100) {
            // Polls in 100 ms steps for up to 20 s until the cloud has logged the follow request.
            idle(100);
        }
        assertTrue(asked("attention/follow"));
        // The extra second gives a failed request time to show its toast before the toast is
        // checked.
        idle(1000);
        assertNotEquals(main.getString(R.string.navi_request_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introLeadsToLogonOnItsLastPageAndToTheMainScreenOnStart() throws Exception {
        // Stands in for a splash run, so the SDK is ready and the app is marked alive without
        // opening the splash.
        bootSdk();
        Intent fromSplash = new Intent(app, IntroActivity.class).putExtra("form_splash", 1);
        IntroActivity intro = open(IntroActivity.class, fromSplash).get();
        ViewPager pager = intro.findViewById(R.id.intro_pager);

        // There is one page dot per intro page, and the Log in / Register bar starts hidden.
        assertEquals(intro.pageCount, intro.dotsLayout.getChildCount());
        assertEquals(View.GONE, intro.accountLayout.getVisibility());
        // the page dots stand at the foot, also on a page without the Log in / Register bar
        assertTrue(intro.dotsLayout.getTop() > pager.getHeight() * 3 / 4);
        // Moving to the last page is what makes the account bar visible.
        pager.setCurrentItem(intro.pageCount - 1);
        assertEquals(View.VISIBLE, intro.accountLayout.getVisibility());

        intro.findViewById(R.id.intro_logon).performClick();
        Intent logon = shadowOf(app).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), logon.getComponent().getClassName());
        assertTrue(logon.getBooleanExtra("isJumpIntro", false));
        // Logon opens on top of the intro, so the intro stays open beneath it.
        assertFalse(intro.isFinishing());

        intro.findViewById(R.id.intro_start).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Start opens the main screen with CLEAR_TOP and also finishes the intro.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introOpenedFromAboutOnlyClosesOnStart() throws Exception {
        bootSdk();
        // Without the form_splash extra the intro counts as opened from somewhere else, so Start
        // only closes it.
        IntroActivity intro = open(IntroActivity.class, new Intent(app, IntroActivity.class)).get();

        intro.findViewById(R.id.intro_start).performClick();

        assertTrue(intro.isFinishing());
        // A null result means no screen at all was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guideShowsItsImagesATapAtATimeAndClosesAfterTheLast() throws Exception {
        bootSdk();
        // A two-image guide: the first tap moves to the second image and the second tap closes the
        // screen.
        ArrayList<Integer> images = new ArrayList<Integer>(Arrays.asList(R.drawable.intro_page_1, R.drawable.intro_page_2));
        GuideActivity guide = open(GuideActivity.class, new Intent(app, GuideActivity.class)
                .putIntegerArrayListExtra("guide_img_ids", images)).get();
        ImageView image = (ImageView) guide.findViewById(R.id.img_big);
        // The image must actually be on screen, with a visible rectangle, not merely present in
        // the layout.
        assertTrue(image.getGlobalVisibleRect(new Rect()));
        Drawable first = image.getDrawable();
        assertNotNull(first);

        // The touch is an ACTION_DOWN at (10, 10) with times and meta state all 0.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + 10000;
        // The image may change after a delay, so the loop waits up to 10 s and compares the
        // drawable by identity against the first one.
        while (image.getDrawable() == first && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotSame(first, image.getDrawable());
        assertFalse(guide.isFinishing());

        // On the last image a tap closes the guide at once, without waiting.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void webPageLoadsItsAddressWithTheSchemeAdded() throws Exception {
        bootSdk();
        String address = "127.0.0.1:" + cloud.port() + "/help";
        Intent intent = new Intent(app, WebActivity.class).putExtra("web_url", address).putExtra("title", "Help");
        WebActivity web = open(WebActivity.class, intent).get();

        // The WebView is the first child of the container.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.web_container)).getChildAt(0);
        long end = System.currentTimeMillis() + 20000;
        // The page may load after a delay, so the loop waits up to 20 s for a URL to be recorded.
        while (shadowOf(page).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertEquals("http://" + address, shadowOf(page).getLastLoadedUrl());
        TextView title = (TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        assertEquals("Help", title.getText().toString());
    }

    @Test
    public void webPageAskedToReturnToTheMainScreenOpensItWhenClosed() throws Exception {
        bootSdk();
        Intent intent = new Intent(app, WebActivity.class).putExtra("web_url", "http://127.0.0.1:" + cloud.port() + "/")
                .putExtra("extra_jumpInto_main", true);
        // extra_jumpInto_main asks the page to open the main screen when it is closed.
        WebActivity web = open(WebActivity.class, intent).get();

        // The back button sits in the action bar's custom view, not in the page layout.
        web.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void splashAdCanBeSkippedOrOpened() throws Exception {
        bootSdk();
        // the boot-screen ad the cloud hands out, fetched and cached as the main screen does
        cloud.app.setBootScreen(30, "https://www.example.com/ad", cloud.app.files.get("/files/bootscreen/ad.png"));
        // The quality module is initialised before the refresh that fetches the boot-screen ad.
        SdkManager.getInstance().initQualityModule();
        SdkManager.getInstance().qualityManager.refreshFromServer();
        long end = System.currentTimeMillis() + 20000;
        // This loop only sleeps and never idles the main looper, so the fetch must finish on
        // background work.
        while (!SdkManager.getInstance().qualityManager.isShowable() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(SdkManager.getInstance().qualityManager.isShowable());

        ActivityController<SplashActivity> splash = open(SplashActivity.class, null);
        // With a showable ad cached, the splash shows its ad layout as soon as it opens.
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.splash_ad_layout).getVisibility());
        waitForInit(splash.get());
        // skipping goes on at once, before the ad's time is up
        assertFalse(splash.get().countdownDone);
        // The skip area goes on to the intro right away. The intro is chosen because no last-seen
        // version is stored.
        splash.get().findViewById(R.id.rl_click).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The first splash is destroyed before a second one opens to test tapping the ad.
        splash.pause().stop().destroy();

        ActivityController<SplashActivity> again = open(SplashActivity.class, null);
        waitForInit(again.get());
        // Tapping the ad image opens the web page at the ad's link and flags it as coming from the
        // splash.
        again.get().findViewById(R.id.splash_ad_img).performClick();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(SdkManager.getInstance().qualityManager.screen.adLink, ad.getStringExtra("web_url"));
        assertTrue(ad.getBooleanExtra("is_from_splashactivity_ad", false));
        // the splash closed for the ad page goes no further, before or after it is gone: the page
        // stays until closed
        idle(500);
        // The splash is destroyed after the ad page opens, with idling both before and after. The
        // final null check then shows the splash started nothing further at either point.
        again.pause().stop().destroy();
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
