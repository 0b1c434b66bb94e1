/*
 * Drives the feed screens end to end against a cloud server started once for the class. Each test
 * signs in with login and opens an activity. It finds the fragment it needs in the support
 * fragment manager, then polls with waitFor until the fragment's fields hold the expected data.
 * Most tests first publish or react to stories through paiyouq. The server and its two users are
 * shared by every test and never reset, so stories from other tests may be present, and most
 * assertions look stories up by id instead of counting them. Helpers upload single-colour photos,
 * gather the shown image views of one row and compare a decoded pixel with an expected colour.
 */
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.bririrex.app.ui.handlerview.ItemViewHolder;
import com.beltetix.filecache.widget.VNetworkImageView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stub.cloud.CloudServer;

/**
 * The feed tabs as the app opens them, against the cloud stand-in: the on-road tab of the main
 * screen (categories, banner, unread messages), my collections and the profile's shares.
 */
@RunWith(RobolectricTestRunner.class)
public class OnRoadFeedTest {
    /**
     * Pixel colours as 0xRRGGBB with no alpha byte. The two differ in every channel, so shows()
     * can tell the two photos of one story apart and check their order.
     */
    private static final int RED = 0xcc2200;
    private static final int BLUE = 0x0044cc;
    /**
     * Set once in startCloud and kept for the whole class; photo() builds upload addresses from
     * its port, and categoryLoads() reads its request log.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        // Both accounts exist before any test runs; whoever is signed in when a screen opens
        // decides whose feed and messages that screen loads.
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
        // The author publishes, the reader comments on the travel story, and the author signs back
        // in, so the main screen opens as the owner of the commented story.
        Resfrag banner = publish("Top of the day", 1, imageUrl("top.png"));
        Resfrag travel = publish("Coast road", 2, imageUrl("coast.png"));
        login("road.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = travel.id;
        comment.comment = "Take me there";
        // A result other than 0 stops the test here, before any screen is opened.
        assertEquals(0, paiyouq().addComment(comment));
        login("road.author@example.com", "author-pw");

        MainActivity main = open(MainActivity.class, null).get();
        OnRoadFramgent road = null;
        // The manager holds the fragment of every tab; the loop keeps the last OnRoadFramgent it
        // meets, and assertNotNull fails the test when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                road = (OnRoadFramgent) f;
            }
        }
        assertNotNull(road);
        // the tab loads itself when shown; a second load would find the messages read by the first
        OnRoadFramgent tab = road;

        // waitFor polls until the condition holds or 20000 ms pass; the category is found by which
        // one lists the travel story among its top stories.
        waitFor(() -> categoryWith(tab, travel.id) != null, 20000);
        assertEquals("Travel", categoryWith(tab, travel.id).title);
        // The banner story is looked up by id among the top category's stories, since stories from
        // other tests may sit there too.
        assertNotNull(find(tab.topCategory.topResFrag, banner.id));
        assertTrue(tab.listAdapter.getCount() > 0);
        waitFor(() -> tab.msgEntry.getVisibility() == View.VISIBLE, 20000);

        tab.msgEntry.performClick();
        // The message entry starts its screen for a result, so the intent is taken from the
        // started-for-result queue, not the plain one.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MsgListActivity.class.getName(), opened.getComponent().getClassName());
        Parcelable[] msgs = opened.getParcelableArrayExtra("extra_msg_list");
        // The first message handed to the list screen names the travel story, the one the reader
        // commented on.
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
        // Each switch is made without animation, and idling runs the fragment work the switch
        // posts before the next step.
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
        // The entry view is taken once and checked again after the menu clicks, so the assertion
        // is about this same view being shown again.
        View plazaEntry = tab.listContainer.findViewById(R.id.nearby_entry);
        waitFor(plazaEntry::isShown, 20000);

        tab.getTabMenuView().findViewById(R.id.title_news).performClick();
        tab.getTabMenuView().findViewById(R.id.title_plaza).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(plazaEntry.isShown());
        // The pager that holds listContainer must still have its three pages after the switches.
        assertEquals(3, ((ViewPager) tab.listContainer.getParent()).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newsShowsATwoPhotoStoryAgainWhenTheScreenComesBack() throws Exception {
        login("road.author@example.com", "author-pw");
        // Two uploaded photos of different colours, so each image view can be matched to the photo
        // it shows.
        Resfrag story = publish("Two lanes", 0, photo("lane-1.png", RED), photo("lane-2.png", BLUE));

        // The controller is kept, not just its activity, so the screen can be paused and resumed
        // later.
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
        // getMFragList is the list the News rows are bound from; photosOf later maps a row's
        // position back to a story through it.
        waitFor(() -> find(tab.categoryView.getMFragList(), story.id) != null, 20000);
        ShadowLooper.idleMainLooper();

        // the rows are bound again when the screen comes back: the story's row shows its two
        // photos, in their order
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        // Only rows currently laid out are searched, so the story's row must be on screen after
        // the resume.
        List<VNetworkImageView> photos = photosOf(tab, story.id);
        assertEquals(2, photos.size());
        // A 20000 ms real-time deadline. Each pass advances the main looper 100 ms of its clock,
        // then sleeps 50 ms so the loader's background work can finish.
        long end = System.currentTimeMillis() + 20000;
        // The first view in layout order must show red and the second blue, the order the photos
        // were published in.
        while (!(shows(photos.get(0), RED) && shows(photos.get(1), BLUE))) {
            assertTrue("the story's photos do not show", System.currentTimeMillis() < end);
            // the image loader hands out its answers in batches, 100 ms after they come
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** A photo of one colour on the cloud's storage, as an upload leaves it; its address. */
    private static String photo(String name, int rgb) throws Exception {
        // A 64 by 48 image filled with one colour, so whichever pixel the decoder returns can be
        // compared; shows() reads the centre one.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        // The PUT goes to the cloud's image path on the loopback address; the address returned
        // comes from imageUrl(name), the one the story refers to.
        HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.port() + "/image/feed/" + name)
                .openConnection();
        upload.setRequestMethod("PUT");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            ImageIO.write(image, "png", out);
        }
        // getResponseCode sends the request and waits for the answer; anything but 200 fails
        // before a story can refer to the image.
        assertEquals(200, upload.getResponseCode());
        return imageUrl(name);
    }

    /** The image views of the row of the list that shows the story. */
    private static List<VNetworkImageView> photosOf(OnRoadFramgent tab, long storyId) {
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper; its children
        // are only the rows laid out at this moment.
        ListView list = tab.categoryView.getListView().getRefreshableView();
        List<VNetworkImageView> photos = new ArrayList<VNetworkImageView>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows carry their ItemViewHolder as tag; children without one are skipped, and
            // holder.position indexes getMFragList.
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof ItemViewHolder
                    && tab.categoryView.getMFragList().get(((ItemViewHolder) holder).position).id == storyId) {
                collect(((ItemViewHolder) holder).actionBar, photos);
            }
        }
        return photos;
    }

    /**
     * Depth first, with children in index order, so photos come out in layout order; image views
     * that are not shown are not collected.
     */
    private static void collect(View view, List<VNetworkImageView> photos) {
        if (view instanceof VNetworkImageView && view.isShown()) {
            photos.add((VNetworkImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), photos);
            }
        }
    }

    /** Whether the view shows a picture of that colour (as the decoder gives it, within a few steps). */
    private static boolean shows(VNetworkImageView view, int rgb) {
        // No drawable, a drawable that is not a BitmapDrawable, or one without a bitmap all count
        // as not showing the colour, so the caller keeps waiting.
        Drawable shown = view.getDrawable();
        if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() == null) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Only the centre pixel is read. getPixel returns ARGB; shifts 0, 8 and 16 compare blue,
        // green and red, and the alpha byte is ignored.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            // Each channel may be off by up to 8. For RED, 0xffc92605 passes (off by 3, 4 and 5),
            // while 0xffb82200 fails on red, off by 20.
            if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void collectedStoryIsInMyCollections() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag story = publish("Mountain pass", 0, imageUrl("pass.png"));
        login("road.reader@example.com", "reader-pw");
        ResEnshrine collect = new ResEnshrine();
        collect.fragId = story.id;
        // The reader collects the author's story, and the collections screen then opens signed in
        // as the reader.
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

        // The story is polled for by id in visibleResfrags; once it is there, the empty view must
        // be gone.
        waitFor(() -> find(list.visibleResfrags, story.id) != null, 20000);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test
    public void profileShowsTheUsersShares() throws Exception {
        login("road.author@example.com", "author-pw");
        Resfrag story = publish("Old town square", 0, imageUrl("square.png"));
        login("road.reader@example.com", "reader-pw");

        Intent intent = new Intent();
        // The cast picks the Parcelable overload of putExtra; the profile shown is the story's
        // author while the reader is signed in.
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
        // A user of its own, so only this test's like and comment reach its messages and the count
        // below is 2.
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
        // The first load lists the messages, which shows the entry.
        waitFor(() -> road.msgEntry.getVisibility() == View.VISIBLE, 20000);

        // the messages were listed; the tab pulled down loads again and still counts them new
        int loads = categoryLoads();
        // The request count taken just before is the baseline; waitFor needs it to grow, which
        // shows the pull caused a new category load.
        road.refreshListView.setRefreshing();
        waitFor(() -> categoryLoads() > loads, 20000);
        // One second of main-looper time lets the answers of the new load reach the views before
        // the entry is checked again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> road.msgEntry.getVisibility() == View.VISIBLE, 20000);
        // The header is py_page_msg_tip formatted with "2", for the like and the comment.
        assertEquals(main.getString(R.string.py_page_msg_tip, "2"), road.headerTitle.getText().toString());
        assertEquals(2, road.messages.size());
    }

    private static int categoryLoads() {
        // Server threads add to the log as requests arrive, so it is read while holding its lock;
        // each category load adds one line equal to this text.
        synchronized (cloud.log) {
            return Collections.frequency(cloud.log, "GET /api/v1/storage/res/category");
        }
    }

    @Test
    public void theFreshCloudsPlazaShowsTheSportEntryWhichLeadsToTheCarScreens() throws Exception {
        login("road.reader@example.com", "reader-pw");
        MainActivity main = open(MainActivity.class, null).get();
        View sport = roadTab(main).listContainer.findViewById(R.id.sport_entry);
        waitFor(sport::isShown, 20000);

        sport.performClick();
        // A lambda can only write to an effectively final holder, so the intent it takes off the
        // queue is kept here for the assertion after waitFor.
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> {
            next.set(shadowOf(main).getNextStartedActivity());
            return next.get() != null;
        }, 20000);
        assertEquals(AddCarInfoActivity.class.getName(), next.get().getComponent().getClassName());
    }

    private static OnRoadFramgent roadTab(MainActivity main) {
        // Returns the first OnRoadFramgent in the manager's list, or null when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                return (OnRoadFramgent) f;
            }
        }
        return null;
    }

    private static ResfragCategory categoryWith(OnRoadFramgent tab, long storyId) {
        // Categories without top stories are skipped. The first category whose top stories hold
        // the id is returned; null keeps waitFor polling.
        for (ResfragCategory category : tab.categories) {
            if (category.topResFrag != null && find(category.topResFrag, storyId) != null) {
                return category;
            }
        }
        return null;
    }
}
