/*
 * Robolectric tests that sign in an account seeded into the cloud server from StandInCloud, then
 * drive the Me tab, the points screen, the level and level-rules screens and the task screen. They
 * check the figures shown, how rows and labels are laid out, and which screen each tap starts.
 * startCloud seeds two accounts and one attention row once for the class, and every number
 * asserted later comes from that seed. FeedFixtures.boot runs before each test, so each test logs
 * in again before opening its screen, except the logged-out one. Screen figures are awaited with
 * waitFor, up to 20 s, since they appear only after the screens load them.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.MineFragment;
import com.bririrex.app.ui.fragment.UserPointFragment;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;

/**
 * The Me tab, the points pages, the level page and the experience tasks as the app opens them,
 * signed in against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    /**
     * Cloud server shared by every test in the class; it is started once in startCloud and its
     * tables are edited there directly.
     */
    private static CloudServer cloud;
    /**
     * Id that addUser returns for the signed-in account; startCloud uses it to edit that account's
     * row and as the target of the attention row.
     */
    private static long meId;
    /**
     * Id of the second account; the points test compares it with the User that a tap on the first
     * row of the weekly top carries to the profile screen.
     */
    private static long fanId;

    /**
     * Runs once before any test, so the accounts and their figures exist for every test in the
     * class.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        meId = addUser(cloud, "mine.me@example.com", "me-pw");
        fanId = addUser(cloud, "mine.fan@example.com", "fan-pw");
        // Edits the stored row of the first account in place. The description, gold 7, points (120
        // total, 30 this week, 12 last week) and grade (level 3, 450 experience) are the exact
        // figures the tests later expect on screen.
        ObjectNode me = cloud.table("user").get(meId);
        me.put("des", "Night driver");
        me.put("gold", 7);
        me.set("point", CloudServer.JSON.createObjectNode().put("totalPoints", 120).put("curWeekPoints", 30)
                .put("lastWeekPoints", 12));
        me.set("grade", CloudServer.JSON.createObjectNode().put("level", 3).put("experience", 450));
        // The second account gets 50 points this week against the first's 30, so it heads the
        // weekly top list that the points test reads.
        cloud.table("user").get(fanId).set("point", CloudServer.JSON.createObjectNode().put("totalPoints", 500)
                .put("curWeekPoints", 50).put("lastWeekPoints", 40));
        // One attention row, from the second account to the first. The Me tab test expects the
        // fans count to read 1 and the attention count 0, so this row counts as a fan of the
        // signed-in account.
        cloud.insert("attention", CloudServer.JSON.createObjectNode().put("atentionId", fanId).put("byAttentionId", meId)
                .put("createDate", System.currentTimeMillis()));
    }

    @Before
    public void bootApp() {
        // Resets the app before each test, which is why every test that needs an account calls
        // login first.
        FeedFixtures.boot();
    }

    @Test
    public void meTabShowsTheUserAndTheCountsFromTheCloud() {
        login("mine.me@example.com", "me-pw");
        // showMeTab pages the main screen to its last tab; the fragment's own view is the root for
        // every lookup below.
        View root = showMeTab(open(MainActivity.class, null).get()).getView();

        // The fans count is awaited first because the counts arrive after the tab opens; contains
        // allows the view to hold the number among other text.
        waitFor(() -> text(root, R.id.preview_txt_fans).contains("1"), 20000);
        assertTrue(text(root, R.id.preview_txt_attention).contains("0"));
        // The nickname matches the part of the seeded sign-in address before the @.
        assertEquals("mine.me", text(root, R.id.nick_name_view));
        assertEquals("Night driver", text(root, R.id.description_view));
        assertEquals(View.VISIBLE, root.findViewById(R.id.user_avatar_view).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsPageShowsThisWeekAndTheWeeklyTopLeadsToAProfile() {
        login("mine.me@example.com", "me-pw");
        ActivityController<UserPointActivity> screen = open(UserPointActivity.class, null);
        UserPointActivity points = screen.get();
        // the page's title reads whole
        ViewGroup bar = points.findViewById(R.id.action_bar);
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                title = (TextView) bar.getChildAt(i);
            }
        }
        assertEquals(0, title.getLayout().getEllipsisCount(0));
        // pages[0] is the first page of the points screen, which holds this week's, the total and
        // the rank figures.
        View info = points.pages[0].getView();

        // Waits for this week's seeded 30 before the count-up of the total is checked.
        waitFor(() -> "30".equals(text(info, R.id.point_count_tv)), 20000);
        // The total counts up in ten steps, 100 ms apart.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("120", text(info, R.id.point_name_tv));
        // Each of the three figures must sit on its label's line, to the right of the label; see
        // assertAfterItsLabel.
        assertAfterItsLabel(info, R.id.point_name_tv, R.id.point_count_tv, R.id.point_rank_tv);
        // The history list sits inside a pull-to-refresh wrapper, so its adapter is taken from the
        // wrapped ListView.
        ListAdapter history = ((ListView) ((PullToRefreshListView) info.findViewById(R.id.points_listview))
                .getRefreshableView()).getAdapter();
        // The indicator and header rows, then this week's and last week's points.
        assertEquals("12", text(history.getView(3, null, null), R.id.points_history_value));

        // pages[1] is the weekly top list.
        PullToRefreshListView top = (PullToRefreshListView) points.pages[1].getView().findViewById(R.id.pull_refresh_list);
        ListView list = (ListView) top.getRefreshableView();
        // The ListView's adapter count includes header and footer rows, so this waits for at least
        // two data rows, one for each seeded account.
        waitFor(() -> list.getAdapter().getCount() >= 2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), 20000);
        // Position getHeaderViewsCount is the first data row. The second account, with 50 this
        // week, must come before the first, with 30.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("mine.fan", text(first, R.id.nick_name_text));
        assertEquals("50", text(first, R.id.points_text));

        // A tap on the row's plan_layout starts the profile screen, and the intent carries the
        // tapped User under "show_user".
        first.findViewById(R.id.plan_layout).performClick();
        Intent next = shadowOf(points).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fanId, ((User) next.getParcelableExtra("show_user")).id);
    }

    @Test
    public void pointsFragmentResumesOnThePointsScreen() {
        login("mine.me@example.com", "me-pw");
        UserPointActivity points = open(UserPointActivity.class, null).get();
        UserPointFragment fragment = new UserPointFragment();

        // commitNow adds the headless fragment at once; idling the main looper then runs its
        // posted work, after which it must be resumed along with its already resumed activity.
        points.getSupportFragmentManager().beginTransaction().add(fragment, "points").commitNow();
        ShadowLooper.idleMainLooper();

        assertTrue(fragment.isResumed());
    }

    @Test
    public void levelPageShowsTheLevelAndPrivilegesAndItsRules() {
        login("mine.me@example.com", "me-pw");
        MyLevelActivity level = open(MyLevelActivity.class, null).get();

        // The seeded experience of 450 must appear in the experience line.
        assertTrue(text(level.getWindow().getDecorView(), R.id.level_exp).contains("450"));
        GridView grid = (GridView) level.findViewById(R.id.my_level_privilege);
        // Two privileges: the first, titled "Custom cover", has its arrow hidden, and the second
        // has its arrow shown.
        assertEquals(2, grid.getAdapter().getCount());
        View unlocked = grid.getAdapter().getView(0, null, grid);
        View locked = grid.getAdapter().getView(1, null, grid);
        assertEquals("Custom cover", text(unlocked, R.id.item_tv_title));
        assertEquals(View.INVISIBLE, unlocked.findViewById(R.id.item_iv_arrow).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.item_iv_arrow).getVisibility());

        // A tap on the level title starts LevelTipActivity; that very intent then opens the rules
        // screen.
        level.findViewById(R.id.level_title).performClick();
        Intent rules = shadowOf(level).getNextStartedActivity();
        assertEquals(LevelTipActivity.class.getName(), rules.getComponent().getClassName());
        LevelTipActivity tip = open(LevelTipActivity.class, rules).get();
        // The level-3 line of the rules must mention both 301 and 600.
        assertTrue(text(tip.getWindow().getDecorView(), R.id.txt_level3).contains("301"));
        assertTrue(text(tip.getWindow().getDecorView(), R.id.txt_level3).contains("600"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void taskButtonOpensItsScreen() {
        login("mine.me@example.com", "me-pw");
        UserTaskActivity tasks = open(UserTaskActivity.class, null).get();
        // Gold comes from the seeded 7 and sits to the right of its label.
        waitFor(() -> "7".equals(text(tasks.getWindow().getDecorView(), R.id.gold_text_view)), 20000);
        assertAfterItsLabel(tasks.getWindow().getDecorView(), R.id.gold_text_view);
        // each task reads in one row, its points beside its name, and the last daily task shows whole
        ExpandableListView daily = (ExpandableListView) tasks.findViewById(R.id.left_expand_list_view);
        // Waits until the daily list has laid out at least one row.
        waitFor(() -> daily.getChildCount() > 0, 20000);
        View first = daily.getChildAt(0);
        // Same top and a left edge at or past the name's right edge put the points on the name's
        // row, beside it.
        assertEquals(first.findViewById(R.id.task_item_detail).getTop(), first.findViewById(R.id.task_item_integral).getTop());
        assertTrue(first.findViewById(R.id.task_item_integral).getLeft() >= first.findViewById(R.id.task_item_detail).getRight());
        // As many laid-out rows as groups means no group row is off screen, and the last row must
        // end inside the list's height.
        assertEquals(daily.getExpandableListAdapter().getGroupCount(), daily.getChildCount());
        assertTrue(daily.getChildAt(daily.getChildCount() - 1).getBottom() <= daily.getHeight());

        ExpandableListView once = (ExpandableListView) tasks.findViewById(R.id.right_expand_list_view);
        // with every daily task open, every once task still shows whole
        for (int g = 0; g < daily.getExpandableListAdapter().getGroupCount(); g++) {
            daily.expandGroup(g);
        }
        waitFor(() -> !daily.isLayoutRequested() && !once.isLayoutRequested(), 20000);
        assertEquals(once.getExpandableListAdapter().getGroupCount(), once.getChildCount());
        assertTrue(once.getChildAt(once.getChildCount() - 1).getBottom() <= once.getHeight());
        ExpandableListAdapter adapter = once.getExpandableListAdapter();
        // 2024 bind a phone (not done), then 2025 avatar (not done) and 2026 nickname (done).
        assertEquals(4, adapter.getGroupCount());
        // Group views are built straight from the adapter with no recycled view, so their text can
        // be read without scrolling.
        View nickname = adapter.getGroupView(2, false, null, once);
        assertEquals("Set a nickname", text(nickname, R.id.task_item_detail));
        assertEquals(tasks.getString(R.string.user_task_completed), text(nickname, R.id.task_item_progress));
        View avatarTask = adapter.getGroupView(1, false, null, once);
        // An unfinished task shows the progress format filled with 0 of 1.
        assertEquals(String.format(tasks.getString(R.string.user_task_progress), 0, 1), text(avatarTask, R.id.task_item_progress));

        // Expanding group 0 lets its child view be built; a tap on its reward button starts phone
        // verification with a bind type extra of 3.
        once.expandGroup(0);
        View bindPhone = adapter.getChildView(0, 0, true, null, once);
        bindPhone.findViewById(R.id.task_reward_options).performClick();
        Intent next = shadowOf(tasks).getNextStartedActivity();
        assertEquals(VerfyPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("extra_bind_phone_type", 0));

        // The avatar task's reward button starts the user info screen.
        View avatar = adapter.getChildView(1, 0, true, null, once);
        avatar.findViewById(R.id.task_reward_options).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent()
                .getClassName());

        // the daily task of publishing a video opens the video picker, which goes on to the share editor
        assertEquals("Publish a video", text(daily.getExpandableListAdapter().getGroupView(2, false, null, daily),
                R.id.task_item_detail));
        // Daily group 2 is the video task; its first child's reward button starts the video
        // picker.
        daily.expandGroup(2);
        daily.getExpandableListAdapter().getChildView(2, 0, true, null, daily)
                .findViewById(R.id.task_reward_options).performClick();
        Intent picker = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SharingVedioSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is asked to go on to the edit page once a video is chosen.
        assertTrue(picker.getBooleanExtra("select_inter_editpage", false));
        // its bar is a row: Cancel, then OK beside it
        SharingVedioSelectActivity videos = open(SharingVedioSelectActivity.class, picker).get();
        View cancel = videos.findViewById(R.id.reselect_cancel);
        // Same top and a left edge at or past Cancel's right edge put OK beside Cancel on one row.
        assertEquals(cancel.getTop(), videos.findViewById(R.id.reselect_ok).getTop());
        assertTrue(videos.findViewById(R.id.reselect_ok).getLeft() >= cancel.getRight());
        // its left part is its title, in words
        assertEquals(videos.getString(R.string.lbl_image_select_container),
                ((TextView) videos.findViewById(R.id.back)).getText().toString());
    }

    @Test
    public void meTabsBarReadsThePointsInOneRow() {
        login("mine.me@example.com", "me-pw");
        // The points value and label live in the main activity's own views, so they are found
        // after the Me tab is shown.
        MainActivity main = open(MainActivity.class, null).get();
        showMeTab(main);
        TextView value = main.findViewById(R.id.points_value_text);
        TextView label = main.findViewById(R.id.points_label_text);
        // Waits until the value is on screen and reads the seeded total of 120.
        waitFor(() -> value.isShown() && "120".equals(value.getText().toString()), 20000);
        int[] v = new int[2], l = new int[2];
        value.getLocationInWindow(v);
        label.getLocationInWindow(l);
        // Equal window y puts both on one row, and the label must start at or past the value's
        // right edge.
        assertEquals(v[1], l[1]);
        assertTrue(l[0] >= v[0] + value.getWidth());
        // light on the bar, as its titles are
        float bar = Color.luminance(main.getResources().getColor(R.color.theme_primary));
        // Both text colours must be lighter than the theme's primary colour.
        assertTrue(Color.luminance(value.getCurrentTextColor()) > bar && Color.luminance(label.getCurrentTextColor()) > bar);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goldTasksDrawNothingOverTheirRows() {
        login("mine.me@example.com", "me-pw");
        UserTaskActivity tasks = open(UserTaskActivity.class, null).get();
        ExpandableListView daily = tasks.findViewById(R.id.left_expand_list_view);
        waitFor(() -> daily.getChildCount() > 0, 20000);
        // the list draws its rows as they draw themselves (its scroll bar aside): no arrow over the "+N points"
        Bitmap seen = Bitmap.createBitmap(daily.getWidth(), daily.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole list is drawn into seen and its first row alone into own. Pixels are compared
        // over the row's area, minus the scroll bar's width at the right, so any mark the list
        // draws over the row fails the test.
        daily.draw(new Canvas(seen));
        View row = daily.getChildAt(0);
        Bitmap own = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(own));
        for (int y = 0; y < row.getHeight(); y++) {
            for (int x = 0; x < row.getWidth() - daily.getVerticalScrollbarWidth(); x++) {
                assertEquals(own.getPixel(x, y), seen.getPixel(row.getLeft() + x, row.getTop() + y));
            }
        }
    }

    @Test
    public void meTabAsksToLogInWhenLoggedOut() {
        // No login after boot, so the Me tab opens logged out.
        MainActivity main = open(MainActivity.class, null).get();
        ViewGroup header = (ViewGroup) showMeTab(main).getView().findViewById(R.id.mine_content_layout);

        // The header's views are hidden and the login prompt is added last.
        assertEquals(View.INVISIBLE, header.getChildAt(0).getVisibility());
        // The prompt is the header's last child, and a tap on it starts the logon screen.
        View prompt = header.getChildAt(header.getChildCount() - 1);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(LogonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each figure on its line, its label (the first text of that line) left of it. */
    private static void assertAfterItsLabel(View root, int... ids) {
        for (int id : ids) {
            View value = root.findViewById(id);
            View label = ((ViewGroup) value.getParent()).getChildAt(0);
            assertTrue(label != value && ((TextView) label).getText().length() > 0);
            assertTrue(label.getTop() == value.getTop() && label.getRight() <= value.getLeft());
        }
    }

    /** Selects the Me tab, the last one of the main screen. */
    private static MineFragment showMeTab(MainActivity main) {
        // Jumps to the last page without a smooth scroll, then idles 400 ms so the page's fragment
        // is attached before it is searched for.
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        MineFragment tab = null;
        // Keeps the last MineFragment among the attached fragments, and fails if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                tab = (MineFragment) fragment;
            }
        }
        assertNotNull(tab);
        return tab;
    }

    private static String text(View root, int id) {
        // Casts the found view to TextView; an id absent from root throws a NullPointerException
        // here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
