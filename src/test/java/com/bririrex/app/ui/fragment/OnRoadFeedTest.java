package com.bririrex.app.ui.fragment;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.find;
import static com.bririrex.app.ui.FeedFixtures.imageUrl;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.paiyouq;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.AddCarInfoActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.activity.MineCollectActivity;
import com.bririrex.app.ui.activity.MsgListActivity;
import com.bririrex.app.ui.activity.PersonalHomePageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;

/**
 * The feed tabs as the app opens them, against the cloud stand-in: the on-road tab of the main
 * screen (categories, banner, unread messages), my collections and the profile's shares.
 */
@RunWith(RobolectricTestRunner.class)
public class OnRoadFeedTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        addUser(cloud, "road.author@example.com", "author-pw");
        addUser(cloud, "road.reader@example.com", "reader-pw");
    }

    @Before
    public void bootApp() {
        FeedFixtures.boot();
    }

    @Test
    public void onRoadTabListsTheStoriesAndTellsOfNewMessages() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag banner = publish("Top of the day", 1, imageUrl("top.png"));
        Resfrag travel = publish("Coast road", 2, imageUrl("coast.png"));
        login("road.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = travel.id;
        comment.comment = "Take me there";
        assertEquals(0, paiyouq().addComment(comment));
        login("road.author@example.com", "author-pw");

        MainActivity main = open(MainActivity.class, null).get();
        OnRoadFramgent road = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                road = (OnRoadFramgent) f;
            }
        }
        assertNotNull(road);
        // the tab loads itself when shown; a second load would find the messages read by the first
        OnRoadFramgent tab = road;

        waitFor(() -> categoryWith(tab, travel.id) != null, 20000);
        assertEquals("Travel", categoryWith(tab, travel.id).title);
        assertNotNull(find(tab.topCategory.topResFrag, banner.id));
        assertTrue(tab.listAdapter.getCount() > 0);
        waitFor(() -> tab.msgEntry.getVisibility() == View.VISIBLE, 20000);

        tab.msgEntry.performClick();
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
        Parcelable[] msgs = opened.getParcelableArrayExtra("extra_msg_list");
        assertEquals(travel.id, ((ResfragMsg) msgs[0]).fragId);
    }

    @Test
    public void plazaShowsItsEntriesAgainAfterNewsOnceTheTabIsMadeAgain() throws Exception {
        login("road.author@example.com", "author-pw");
        publish("Ring road at night", 1, imageUrl("ring.png"));

        MainActivity main = open(MainActivity.class, null).get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_pager);
        // to the Me tab and back: the on-road tab makes its views again
        tabs.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        tabs.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        OnRoadFramgent road = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                road = (OnRoadFramgent) f;
            }
        }
        OnRoadFramgent tab = road;
        View plazaEntry = tab.listContainer.findViewById(R.id.nearby_entry);
        waitFor(plazaEntry::isShown, 20000);

        tab.getTabMenuView().findViewById(R.id.title_news).performClick();
        tab.getTabMenuView().findViewById(R.id.title_plaza).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(plazaEntry.isShown());
        assertEquals(3, ((ViewPager) tab.listContainer.getParent()).getAdapter().getCount());
    }

    @Test
    public void newsShowsATwoPhotoStoryAgainWhenTheScreenComesBack() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag story = publish("Two lanes", 0, imageUrl("lane-1.png"), imageUrl("lane-2.png"));

        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        OnRoadFramgent road = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                road = (OnRoadFramgent) f;
            }
        }
        OnRoadFramgent tab = road;
        tab.getTabMenuView().findViewById(R.id.title_news).performClick();
        // pulled down, News loads the newest stories
        tab.categoryView.getListView().setRefreshing();
        waitFor(() -> find(tab.categoryView.getMFragList(), story.id) != null, 20000);
        ShadowLooper.idleMainLooper();

        // the rows are bound again when the screen comes back
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(tab.categoryView.getListView().getRefreshableView().getChildCount() > 0);
    }

    @Test
    public void collectedStoryIsInMyCollections() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag story = publish("Mountain pass", 0, imageUrl("pass.png"));
        login("road.reader@example.com", "reader-pw");
        ResEnshrine collect = new ResEnshrine();
        collect.fragId = story.id;
        assertEquals(0, paiyouq().enshrine(collect, true, story.id));

        FragmentActivity mine = open(MineCollectActivity.class, null).get();
        CollectOnroadFragment collections = null;
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollectOnroadFragment) {
                collections = (CollectOnroadFragment) f;
            }
        }
        assertNotNull(collections);
        CollectOnroadFragment list = collections;

        waitFor(() -> find(list.visibleResfrags, story.id) != null, 20000);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void profileShowsTheUsersShares() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag story = publish("Old town square", 0, imageUrl("square.png"));
        login("road.reader@example.com", "reader-pw");

        Intent intent = new Intent();
        intent.putExtra("show_user", (Parcelable) story.user);
        FragmentActivity profile = open(PersonalHomePageActivity.class, intent).get();
        ShareFragment shares = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareFragment) {
                shares = (ShareFragment) f;
            }
        }
        assertNotNull(shares);
        ShareFragment grid = shares;

        waitFor(() -> find(grid.shareList, story.id) != null, 20000);
        assertTrue(grid.adapter.getCount() > 0);
    }

    @Test
    public void newMessagesStayNewWhenTheTabLoadsAgain() throws Exception {
        addUser(cloud, "road.host@example.com", "host-pw");
        login("road.host@example.com", "host-pw");
        Resfrag story = publish("Harbour lights", 2, imageUrl("harbour.png"));
        login("road.reader@example.com", "reader-pw");
        ResFav like = new ResFav();
        like.fragId = story.id;
        assertEquals(0, paiyouq().fav(like, true, story.id));
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Lovely";
        assertEquals(0, paiyouq().addComment(comment));
        login("road.host@example.com", "host-pw");
        MainActivity main = open(MainActivity.class, null).get();
        OnRoadFramgent road = roadTab(main);
        waitFor(() -> road.msgEntry.getVisibility() == View.VISIBLE, 20000);

        // the messages were listed; the tab pulled down loads again and still counts them new
        int loads = Collections.frequency(cloud.log, "GET /api/v1/storage/res/category");
        road.refreshListView.setRefreshing();
        waitFor(() -> Collections.frequency(cloud.log, "GET /api/v1/storage/res/category") > loads, 20000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> road.msgEntry.getVisibility() == View.VISIBLE, 20000);
        assertEquals(main.getString(R.string.py_page_msg_tip, "2"), road.headerTitle.getText().toString());
        assertEquals(2, road.messages.size());
    }

    @Test
    public void theFreshCloudsPlazaShowsTheSportEntryWhichLeadsToTheCarScreens() throws Exception {
        login("road.reader@example.com", "reader-pw");
        MainActivity main = open(MainActivity.class, null).get();
        View sport = roadTab(main).listContainer.findViewById(R.id.sport_entry);
        waitFor(sport::isShown, 20000);

        sport.performClick();
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> {
            next.set(shadowOf(main).getNextStartedActivity());
            return next.get() != null;
        }, 20000);
        assertEquals(AddCarInfoActivity.class.getName(), next.get().getComponent().getClassName());
    }

    private static OnRoadFramgent roadTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                return (OnRoadFramgent) f;
            }
        }
        return null;
    }

    private static ResfragCategory categoryWith(OnRoadFramgent tab, long storyId) {
        for (ResfragCategory category : tab.categories) {
            if (category.topResFrag != null && find(category.topResFrag, storyId) != null) {
                return category;
            }
        }
        return null;
    }
}
