/*
 * Signs one driver in against a cloud server and opens this edition's screens, checking what each
 * shows and which screen each button starts. The edition is chosen through system properties set
 * before the first boot of the class and cleared after it. Every test boots the app and signs in
 * before it runs, and every screen it opens through open() is taken down afterwards. The profile
 * test also reads the driver's row in the cloud to see that the chosen value was stored there.
 */
package com.bririrex.app.ui.third.roadeyes;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.DeviceSearchActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.third.roadeyes.activity.AboutActivityRE;
import com.bririrex.app.ui.third.roadeyes.activity.AddDeviceIntroActivityRE;
import com.bririrex.app.ui.third.roadeyes.activity.HelpActivityRE;
import com.bririrex.app.ui.third.roadeyes.activity.UserInfoActivityRE;
import com.bririrex.app.ui.third.roadeyes.fragment.MineFragmentRE;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;

/**
 * The RoadEyes edition as the settings file chooses it (productType=Custom_roadeyes): its Me tab,
 * the profile, help, about and the add-camera intro, signed in against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadEyesJobsTest {
    private static CloudServer cloud;
    /**
     * The id addUser returns, used to read the driver's row from the cloud's user table.
     */
    private static long driverId;
    /**
     * The SDK handle from this test's boot; tests read the signed-in user, the logon state and the
     * tag shown as version from it.
     */
    private SdkManager sdk;
    /**
     * Every controller open() builds, kept so closeScreens can take each one down after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void chooseRoadEyes() throws Exception {
        cloud = StandInCloud.start();
        driverId = addUser(cloud, "re.driver@example.com", "re-pw");
        // read by the application when it starts, as the settings file's productType
        System.setProperty("productType", "Custom_roadeyes");
        // a RoadEyes phone without the community tabs: cameras, album and Me
        System.setProperty("isCommunityEnabled", "false");
    }

    @AfterClass
    public static void leaveRoadEyes() {
        System.clearProperty("productType");
        System.clearProperty("isCommunityEnabled");
    }

    @Before
    public void signIn() {
        sdk = FeedFixtures.boot();
        login("re.driver@example.com", "re-pw");
    }

    @After
    public void closeScreens() {
        // Screens are taken down newest first. A controller whose activity already finished may
        // throw, and that is ignored so the rest still close.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // the screen already closed itself
            }
        }
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // An intent that is passed in is reused and only has its class set, so any extras on it
        // reach the screen.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        // setup() takes the activity through create, start and resume and makes it visible; idling
        // then runs what the screen posted while starting.
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String nextScreen() {
        // Each call takes the next started intent off the application's queue, so clicks made one
        // after another are checked in their order.
        Intent next = shadowOf(VApplication.getInstance()).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void meTabOpensTheProfileHelpAndAbout() {
        MainActivity main = open(MainActivity.class, null).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The last page of the pager is the Me tab; 400 ms of looper time lets its fragment be
        // made and laid out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        MineFragmentRE tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragmentRE) {
                tab = (MineFragmentRE) fragment;
            }
        }
        assertNotNull(tab);
        View root = tab.getView();
        assertEquals("re.driver", text(root, R.id.mine_nickname));

        root.findViewById(R.id.mine_avatar_name).performClick();
        assertEquals(UserInfoActivityRE.class.getName(), nextScreen());
        root.findViewById(R.id.mine_help).performClick();
        assertEquals(HelpActivityRE.class.getName(), nextScreen());
        root.findViewById(R.id.mine_about).performClick();
        assertEquals(AboutActivityRE.class.getName(), nextScreen());
    }

    @Test
    public void profileShowsTheUserAndKeepsTheChosenSexInTheCloud() {
        UserInfoActivityRE profile = open(UserInfoActivityRE.class, null).get();
        View root = profile.getWindow().getDecorView();
        assertEquals("re.driver", text(root, R.id.nick_text));
        // the user's values are on the screen, not below rows of another screen
        for (int id : new int[] {R.id.nick_text, R.id.account_text, R.id.sex_text, R.id.location_text}) {
            // getGlobalVisibleRect is true only when part of the view is visible, so a value
            // clipped or scrolled out of the window fails here.
            assertTrue(root.findViewById(id).getGlobalVisibleRect(new Rect()));
        }

        root.findViewById(R.id.user_sex).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choice);
        // Item 2 of the choice dialog; the same index picks the expected label from sex_options
        // and is the value checked in the cloud and on the current user.
        shadowOf(choice).clickOnItem(2);

        String[] sexes = profile.getResources().getStringArray(R.array.sex_options);
        assertEquals(sexes[2], text(root, R.id.sex_text));
        // The cloud row is polled, as the save reaches the cloud after the click; the local user
        // must then hold the same value.
        waitFor(() -> cloud.table("user").get(driverId).path("sex").asInt() == 2, 20000);
        assertEquals(2, sdk.userManager.getCurrentUser().sex);
    }

    @Test
    public void profileLogsOutAndCloses() {
        UserInfoActivityRE profile = open(UserInfoActivityRE.class, null).get();

        profile.findViewById(R.id.logout_btn).performClick();
        // Logging out finishes the screen; the sign-in state is checked only once isFinishing
        // turns true.
        waitFor(profile::isFinishing, 20000);

        assertFalse(sdk.userManager.isLogon());
    }

    @Test
    public void helpShowsTheAppVersion() {
        HelpActivityRE help = open(HelpActivityRE.class, null).get();

        // The version label must equal sdk.tag exactly.
        assertEquals(sdk.tag, text(help.getWindow().getDecorView(), R.id.ver));
    }

    @Test
    public void aboutShowsTheAppVersionAndGoesBack() {
        AboutActivityRE about = open(AboutActivityRE.class, null).get();

        assertEquals(about.getString(R.string.about), about.getSupportActionBar().getTitle().toString());
        assertEquals(sdk.tag, text(about.getWindow().getDecorView(), R.id.about_version_label));
        // A menu item with android.R.id.home is what the action bar's up button sends, and it must
        // finish the screen.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void addCameraIntroStepsThroughItsPagesToTheSearch() {
        AddDeviceIntroActivityRE intro = open(AddDeviceIntroActivityRE.class, null).get();
        View bar = intro.getSupportActionBar().getCustomView();
        View skip = intro.findViewById(R.id.skip_btn);
        // The skip button stays hidden until the last intro page.
        assertEquals(View.GONE, skip.getVisibility());

        // After three clicks on next the intro is on its last page, where next hides and skip
        // appears.
        for (int i = 0; i < 3; i++) {
            bar.findViewById(R.id.next_btn).performClick();
        }
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.next_btn).getVisibility());

        skip.performClick();
        Intent search = shadowOf(intro).getNextStartedActivity();
        assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of true makes a missing extra fail, so the intent must carry isjumpHome set
        // to false.
        assertFalse(search.getBooleanExtra("isjumpHome", true));
        assertTrue(intro.isFinishing());
    }
}
