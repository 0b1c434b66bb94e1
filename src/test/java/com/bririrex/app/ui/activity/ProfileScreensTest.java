/*
 * Robolectric tests drive the app's profile screens and check both what each screen shows and what
 * lands in the tables of a CloudServer that the whole class shares. startCloud runs once before
 * any test and bootApp before each one. Each test then creates its own accounts with newName and
 * addUser, signs in with login, and opens an activity. Because rows from earlier tests stay in the
 * shared tables, tests look rows up only by the ids they created. The helpers read the server's
 * "user" row, write or scan the "attention" table for follows, and count logged requests so
 * openHomePage can wait for the page's loads.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.paiyouq;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.cloud.CloudServer;
import stub.phone.PhoneApps;
import stub.phone.PhoneGallery;

/**
 * The profile, nick and signature, avatar, real-name and bank info, personal home pages, fans and
 * follow lists, follow from a story, likers and event members, as the app opens those screens,
 * against the cloud stand-in; pictures come from the phone's gallery and crop screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * One password for every account the tests create; accounts differ only by their login name.
     */
    private static final String PW = "profile-pw";
    /**
     * Static counter shared by every test in the class; each newName call takes the next value, so
     * names made in one run never repeat.
     */
    private static final AtomicInteger names = new AtomicInteger();
    /**
     * Static, so one server and its tables outlive each test; later tests see rows earlier tests
     * wrote.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Started once for the class; every test and helper below talks to this same instance.
        cloud = StandInCloud.start();
    }

    @Before
    public void bootApp() {
        // Boots a fresh SdkManager before each test; its fileManager is set next, before any
        // screen opens.
        SdkManager sdk = FeedFixtures.boot();
        // As the splash screen does: the app's folders on the phone's storage.
        sdk.fileManager.setStoragePath(sdk.fileManager.getDefaultStoragePath());
        // Registers PhoneGallery under "media", the authority MediaStore uses, so the gallery pick
        // in the avatar test reads from it.
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
    }

    /** A new account on the cloud; its nick is the part of the login name before the '@'. */
    private static String newName(String tag) {
        return tag + System.nanoTime() % 100000 + "n" + names.incrementAndGet() + "@example.com";
    }

    private static String nick(String name) {
        return name.substring(0, name.indexOf('@'));
    }

    private static ObjectNode stored(long userId) {
        // The male-icon test writes "sex" into this node before logging in, so it relies on this
        // being the table's own row rather than a copy.
        return cloud.table("user").get(userId);
    }

    private static User me() {
        // Whoever the last login signed in; fields such as localCoverPath and secrecyInfo are read
        // from it after the screens save.
        return SdkManager.getInstance().userManager.getCurrentUser();
    }

    private static void follow(long from, long to) {
        // Seeds a follow straight into the table, bypassing the app. "atentionId" is the follower
        // and "byAttentionId" the followed, spelled as the table spells them.
        cloud.insert("attention", CloudServer.JSON.createObjectNode().put("atentionId", from).put("byAttentionId", to)
                .put("createDate", System.currentTimeMillis()));
    }

    private static boolean follows(long from, long to) {
        // Linear scan over every row; direction matters, so a row for to→from does not count as
        // from→to.
        for (ObjectNode row : cloud.table("attention").values()) {
            if (row.get("atentionId").asLong() == from && row.get("byAttentionId").asLong() == to) {
                return true;
            }
        }
        return false;
    }

    private static Intent with(String key, User user) {
        // The cast picks the putExtra(String, Parcelable) overload; it would throw
        // ClassCastException if User were not Parcelable. The keys used are "show_user" and
        // "extra_user".
        return new Intent().putExtra(key, (Parcelable) user);
    }

    private static String text(View root, int id) {
        // The id must exist under root and be a TextView, or this throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, dialogs' own windows excepted.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Row n of a list, as the list's adapter builds it. */
    private static View row(ListView list, int n) {
        // Adapter positions count header views first, so data row n sits at headers + n. A null
        // convertView builds a fresh row on every call, which is why tests fetch the row again to
        // see updated text.
        return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
    }

    /** How many times the cloud was asked for this path (method and path, e.g. "GET /api/v1/..."). */
    private static int asked(String request) {
        int n = 0;
        // Locked because server threads append to the log while the test reads it; only exact
        // matches of method and path count.
        synchronized (cloud.log) {
            for (String line : cloud.log) {
                if (line.equals(request)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Opens a user's home page once it has read the user and the follow state from the cloud. */
    private static PersonalHomePageActivity openHomePage(User user) {
        String request = "GET /api/v1/account/user/" + user.id;
        // Counted before opening, so only requests this page makes are compared.
        int before = asked(request);
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class, with("show_user", user)).get();
        // For a user whose isPhoneSelfLogon() is true the wait is skipped. Otherwise two new GETs
        // of this path must arrive within the 20000 given.
        if (!user.isPhoneSelfLogon()) {
            waitFor(() -> asked(request) >= before + 2, 20000);
        }
        // Settles the page's animations once its data has arrived, so later layout and text checks
        // see the final state.
        settle();
        return page;
    }

    /** Lets the screens' slide animations run to their end. */
    private static void settle() {
        // Runs main-looper tasks due within one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        // Depth-first, checking the view itself before its children. Returns the first match or
        // null. The dialog and toolbar searches rely on the first match being the wanted view.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nickAndSignatureReachTheCloudAndTheMeTab() {
        String name = newName("nick");
        // addUser returns the new row's id, which the assertions later use to read the server row.
        long me = addUser(cloud, name, PW);
        login(name, PW);
        UserInfoActivity info = open(UserInfoActivity.class, null).get();
        assertEquals(nick(name), text(info, R.id.user_nickname));
        // no avatar yet: the picture spot shows a placeholder
        View portrait = info.findViewById(R.id.user_portrait);
        // NATIVE graphics mode, set above, makes drawing produce real pixels. createBitmap throws
        // if the portrait has not been laid out to a non-zero size.
        Bitmap drawn = Bitmap.createBitmap(portrait.getWidth(), portrait.getHeight(), Bitmap.Config.ARGB_8888);
        portrait.draw(new Canvas(drawn));
        // A non-transparent centre pixel shows something was drawn where no avatar exists.
        assertNotEquals(Color.TRANSPARENT, drawn.getPixel(portrait.getWidth() / 2, portrait.getHeight() / 2));
        // the points icon and the rows' edit arrows show
        for (int id : new int[] {R.id.user_points_image, R.id.user_portrait_edit_image, R.id.user_nickname_edit_image,
                R.id.user_sex_edit_image, R.id.user_location_edit_image, R.id.user_desc_edit_image}) {
            ImageView icon = info.findViewById(id);
            // isShown needs the icon and every ancestor visible; a positive intrinsic width rules
            // out an empty drawable.
            assertTrue(icon.isShown() && icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        }

        info.findViewById(R.id.user_nickname_layout).performClick();
        settle();
        ((EditText) info.findViewById(R.id.nick_edit)).setText("Road Runner");
        shadowOf(info).clickMenuItem(R.id.action_done);
        // Waits on the server's row rather than the screen, proving the edit was sent to the
        // cloud.
        waitFor(() -> "Road Runner".equals(stored(me).path("nickName").asText()), 20000);
        settle();
        // The info container showing again means the nick editor has closed after the save.
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_info_container).getVisibility());
        assertEquals("Road Runner", text(info, R.id.user_nickname));

        info.findViewById(R.id.user_desc_layout).performClick();
        settle();
        ((EditText) info.findViewById(R.id.et_input_sign)).setText("Night driver");
        shadowOf(info).clickMenuItem(R.id.action_complete);
        waitFor(() -> "Night driver".equals(stored(me).path("des").asText()), 20000);
        settle();
        assertEquals("Night driver", text(info, R.id.user_desc_value));

        MainActivity main = open(MainActivity.class, null).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // Jumps straight to the last page, the Me tab, with no smooth scroll.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle();
        View mine = null;
        // If no MineFragment is attached, mine stays null and the text lookup below throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = fragment.getView();
            }
        }
        // An effectively final copy, so the lambda can capture it.
        View tab = mine;
        waitFor(() -> "Road Runner".equals(text(tab, R.id.nick_name_view)), 20000);
        assertEquals("Night driver", text(tab, R.id.description_view));
    }

    @Test
    public void aNickIsCutAtTwentyFiveCharactersAndABlankOneRefused() {
        String name = newName("long");
        long me = addUser(cloud, name, PW);
        login(name, PW);
        UserInfoActivity info = open(UserInfoActivity.class, null).get();
        info.findViewById(R.id.user_nickname_layout).performClick();
        settle();
        EditText edit = (EditText) info.findViewById(R.id.nick_edit);

        // Spaces only: the field must show an error at once, and the server's nick must remain the
        // one from the login name.
        edit.setText("   ");
        shadowOf(info).clickMenuItem(R.id.action_done);
        assertNotNull(edit.getError());
        settle();
        assertEquals(nick(name), stored(me).path("nickName").asText());

        // Thirty characters are typed and the field keeps only the first 25, "a" through "y". That
        // cut text is what must reach the server.
        edit.setText("abcdefghijklmnopqrstuvwxyz0123");
        assertEquals("abcdefghijklmnopqrstuvwxy", edit.getText().toString());
        shadowOf(info).clickMenuItem(R.id.action_done);
        waitFor(() -> "abcdefghijklmnopqrstuvwxy".equals(stored(me).path("nickName").asText()), 20000);
    }

    @Test
    public void avatarFromAPhotoOnThePhoneIsCroppedAndUploaded() throws Exception {
        String name = newName("avatar");
        long me = addUser(cloud, name, PW);
        login(name, PW);
        UserInfoActivity info = open(UserInfoActivity.class, null).get();

        info.findViewById(R.id.user_portrait_layout).performClick();
        // The portrait row opens an options dialog; item 0 leads to the gallery pick checked next.
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(0);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // true means PhoneApps answered the intent with a result for the screen.
        assertTrue(PhoneApps.answer(info, pick));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop request asks for output 200 wide and aspect Y 1.
        assertEquals(200, crop.getIntExtra("outputX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        assertTrue(PhoneApps.answer(info, crop));

        // asText("") turns a missing field into an empty string, so the wait ends only once a real
        // cover path is stored.
        waitFor(() -> !stored(me).path("coverPath").asText("").isEmpty(), 20000);
        // The cropped picture must also be kept on local storage, and the local user must hold the
        // server's cover path.
        assertTrue(new File(me().localCoverPath).exists());
        assertEquals(stored(me).path("coverPath").asText(), me().coverPath);
    }

    @Test
    public void realNameAndBankCardAreCheckedLookedUpAndSaved() {
        String name = newName("bank");
        long me = addUser(cloud, name, PW);
        login(name, PW);
        UserAdvandInfoEditActivity edit = open(UserAdvandInfoEditActivity.class, null).get();

        ((EditText) edit.findViewById(R.id.real_name_edit)).setText("Li Lei");
        ((EditText) edit.findViewById(R.id.id_card_edit)).setText("11010519491231002X");
        ((EditText) edit.findViewById(R.id.bank_card_edit)).setText("6222021234567894");
        // The card's bank comes from the card lookup service.
        waitFor(() -> "ICBC".equals(text(edit, R.id.bank_info_edit)), 20000);

        edit.findViewById(R.id.submit_btn).performClick();
        // Waits on the nested secrecyInfo.bankCardNo, then for the screen to close itself after
        // the save.
        waitFor(() -> "6222021234567894".equals(stored(me).path("secrecyInfo").path("bankCardNo").asText()), 20000);
        waitFor(edit::isFinishing, 20000);
        assertEquals("ICBC", stored(me).path("secrecyInfo").path("bankInfo").asText());
        // The local user must carry the saved ID number without a fresh login.
        assertEquals("11010519491231002X", me().secrecyInfo.idCardNo);
        // the card number is kept out of the app's log
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccountService")) {
            // The log line itself is the failure message, so a failing run shows which line held
            // the card number.
            assertFalse(item.msg, item.msg.contains("6222021234567894"));
        }
    }

    @Test
    public void anIdNumberWithAWrongCheckDigitIsRefused() {
        String name = newName("idno");
        long me = addUser(cloud, name, PW);
        login(name, PW);
        UserAdvandInfoEditActivity edit = open(UserAdvandInfoEditActivity.class, null).get();
        ((EditText) edit.findViewById(R.id.real_name_edit)).setText("Li Lei");
        ((EditText) edit.findViewById(R.id.id_card_edit)).setText("110105194912310021");
        ((EditText) edit.findViewById(R.id.bank_card_edit)).setText("6222021234567894");
        waitFor(() -> "ICBC".equals(text(edit, R.id.bank_info_edit)), 20000);

        edit.findViewById(R.id.submit_btn).performClick();
        // Checked right after the click with no wait, so the ID number is refused before any
        // request is made.
        assertEquals(edit.getString(R.string.advandinfo_id_card_err), ShadowToast.getTextOfLatestToast());
        // the letter O typed for a zero is refused the same way
        ShadowToast.reset();
        ((EditText) edit.findViewById(R.id.id_card_edit)).setText("11010519491231O02X");
        edit.findViewById(R.id.submit_btn).performClick();
        assertEquals(edit.getString(R.string.advandinfo_id_card_err), ShadowToast.getTextOfLatestToast());
        // After the looper runs, the screen is still open, and path() on the absent field gives
        // Jackson's MissingNode, so nothing was saved.
        settle();
        assertFalse(edit.isFinishing());
        assertTrue(stored(me).path("secrecyInfo").isMissingNode());
    }

    @Test
    public void ownPageShowsTheUserAndAnotherUsersPageFollowsThem() {
        String name = newName("home");
        String otherName = newName("other");
        long me = addUser(cloud, name, PW);
        long other = addUser(cloud, otherName, PW);
        login(name, PW);

        // Opened directly rather than through openHomePage, since one's own page is not waited on
        // for follow-state requests.
        PersonalHomePageActivity own = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        assertEquals(nick(name), text(own, R.id.nickname));
        // One's own page hides the follow button; tapping the avatar opens AvataActivity instead.
        assertEquals(View.GONE, own.findViewById(R.id.attention_layout).getVisibility());
        own.findViewById(R.id.user_avatar).performClick();
        assertEquals(AvataActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        // The other account is read through the SDK, so the page gets a full User to show.
        User shown = SdkManager.getInstance().userManager.queryUserById(other);
        PersonalHomePageActivity theirs = openHomePage(shown);
        assertEquals(nick(otherName), text(theirs, R.id.nickname));
        View followButton = theirs.findViewById(R.id.attention_layout);
        assertEquals(View.VISIBLE, followButton.getVisibility());
        assertEquals(theirs.getString(R.string.follow), text(theirs, R.id.attention_text));

        followButton.performClick();
        waitFor(() -> follows(me, other), 20000);
        waitFor(() -> theirs.getString(R.string.already_follow).equals(text(theirs, R.id.attention_text)), 20000);
        // A loose check; the fans text may carry more than the bare count.
        assertTrue(text(theirs, R.id.fans_count).contains("1"));
    }

    @Test
    public void aCancelledCropOfACameraPhotoLeavesTheBackgroundAsItWas() throws Exception {
        String name = newName("bgcancel");
        addUser(cloud, name, PW);
        login(name, PW);
        PersonalHomePageActivity own = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        // the camera's photo waits in the crop's file; the user backs out of the crop screen
        File shot = new File(PersonalHomePageActivity.personBgPath);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers a cancelled result with no data for request code 3. The background path must
        // stay unset and the waiting file must be deleted.
        own.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertNull(me().localBackGroundPath);
        assertFalse(shot.exists());
    }

    @Test
    public void aMaleUsersPageShowsTheMaleIcon() {
        String name = newName("male");
        // Written onto the server row before login, so the signed-in user reads sex 1.
        stored(addUser(cloud, name, PW)).put("sex", 1);
        login(name, PW);
        PersonalHomePageActivity own = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        assertEquals(own.getString(R.string.man), text(own, R.id.gender_text));
        ImageView icon = own.findViewById(R.id.gender_icon);
        // Robolectric's drawable shadow records which resource the drawable came from.
        assertEquals(R.drawable.ic_male, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void secondFollowsTheFirstWhoSeesThemInFansAndFollowsBack() {
        String first = newName("first");
        String second = newName("second");
        long firstId = addUser(cloud, first, PW);
        long secondId = addUser(cloud, second, PW);

        // The second account follows the first through the page's own button, not through a seeded
        // row.
        login(second, PW);
        User firstUser = SdkManager.getInstance().userManager.queryUserById(firstId);
        PersonalHomePageActivity page = openHomePage(firstUser);
        page.findViewById(R.id.attention_layout).performClick();
        waitFor(() -> follows(secondId, firstId), 20000);

        // Signing in as the first account makes me() the followed user.
        login(first, PW);
        PersonalHomePageActivity own = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        assertTrue(text(own, R.id.fans_count).contains("1"));
        own.findViewById(R.id.fans_count).performClick();
        Intent fansIntent = shadowOf(own).getNextStartedActivity();
        assertEquals(UserFansActivity.class.getName(), fansIntent.getComponent().getClassName());
        // Opened with the very intent the page started, so it gets the page's extras.
        UserFansActivity fans = open(UserFansActivity.class, fansIntent).get();
        // The list sits inside a pull-to-refresh wrapper; rows come from its inner ListView.
        ListView list = (ListView) fans.listView.getRefreshableView();
        waitFor(() -> fans.attentions.size() == 1, 20000);
        assertEquals(secondId, fans.attentions.get(0).id);
        View row = row(list, 0);
        assertEquals(nick(second), text(row, R.id.fan_nick_name));

        row.findViewById(R.id.fan_action_layout).performClick();
        waitFor(() -> follows(firstId, secondId), 20000);
        // Following back must reach the server and change the row's attentionType to 2.
        waitFor(() -> fans.attentions.get(0).attentionType == 2, 20000);
        // The row is built again, since the one taken earlier holds the old text.
        assertEquals(fans.getString(R.string.action_followed), text(row(list, 0), R.id.action_text));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unfollowFromTheFollowListAsksFirst() {
        String name = newName("follower");
        String starName = newName("star");
        long me = addUser(cloud, name, PW);
        long star = addUser(cloud, starName, PW);
        // Seeded directly, so the follow list starts with exactly one entry.
        follow(me, star);
        login(name, PW);

        UserFollowActivity following = open(UserFollowActivity.class, with("extra_user", me())).get();
        ListView list = (ListView) following.listView.getRefreshableView();
        waitFor(() -> following.attentions.size() == 1, 20000);
        View row = row(list, 0);
        assertEquals(nick(starName), text(row, R.id.nick_name));
        // the name, without a title badge, reads on the row's ground
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount(), 20000);
        // 4.5:1 is the WCAG AA minimum contrast for normal text.
        assertTrue(FeedFixtures.contrast((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.nick_name)) >= 4.5);

        row.findViewById(R.id.follow_layout).performClick();
        // The follow must still exist while the confirm dialog shows; only its positive button
        // removes it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(follows(me, star));
        confirm.findViewById(R.id.positive_btn).performClick();
        waitFor(() -> !follows(me, star), 20000);
        waitFor(() -> following.attentions.isEmpty(), 20000);
    }

    @Test
    public void likersOfAStoryAreListedAndCanBeFollowed() {
        String authorName = newName("liked");
        String likerName = newName("liker");
        long author = addUser(cloud, authorName, PW);
        long liker = addUser(cloud, likerName, PW);
        login(authorName, PW);
        // Published by the author, so the likes list is opened later as that author.
        Resfrag story = publish("Sunset on the ring road", 0, FeedFixtures.imageUrl("sunset.png"));
        login(likerName, PW);
        ResFav fav = new ResFav();
        fav.fragId = story.id;
        // The liker favs the story through the SDK; 0 is the success code expected.
        assertEquals(0, paiyouq().fav(fav, true, story.id));
        login(authorName, PW);

        // Only max_fav_num and frag_id are given, which the test uses for the likers list; the
        // event test adds more extras.
        Intent intent = new Intent().putExtra("max_fav_num", 1).putExtra("frag_id", story.id);
        FavDetailUserActivity likers = open(FavDetailUserActivity.class, intent).get();
        waitFor(() -> likers.users.size() == 1, 20000);
        assertEquals(liker, likers.users.get(0).id);
        View row = row(likers.pullRefreshList.getRefreshableView(), 0);
        assertEquals(nick(likerName), text(row, R.id.user_name));

        row.findViewById(R.id.attention_container).performClick();
        waitFor(() -> follows(author, liker), 20000);
        // Following a liker from this list must set that row's attentionType to 1.
        waitFor(() -> likers.users.get(0).attentionType == 1, 20000);
    }

    @Test
    public void convenorRemovesAMemberFromTheEvent() throws Exception {
        String convenorName = newName("convenor");
        String memberName = newName("member");
        long convenor = addUser(cloud, convenorName, PW);
        long member = addUser(cloud, memberName, PW);
        login(convenorName, PW);
        EventInfo event = new EventInfo();
        event.resfrag = new Resfrag();
        // The convenor's id in the title makes it unique on the shared server, so the scan below
        // finds this event.
        event.resfrag.title = "Night drive " + convenor;
        event.resfrag.des = event.resfrag.title;
        event.userLimitNum = 10;
        // 86400000 ms is 24 hours, so the event ends a day from now.
        event.endTime = System.currentTimeMillis() + 86400000L;
        event.type = 1;
        assertEquals(0, paiyouq().addEvent(event));
        EventInfo created = null;
        // Only the first page, (1, 10), of the convenor's events is searched; the last title match
        // wins.
        for (EventInfo e : paiyouq().eventApi.queryMyEvents(convenor, 1, 10)) {
            if (event.resfrag.title.equals(e.resfrag.title)) {
                created = e;
            }
        }
        assertNotNull(created);
        login(memberName, PW);
        // The member applies through the SDK with a contact phone string; 0 means success.
        assertEquals(0, paiyouq().applyEvent(paiyouq().eventApi.getEvent(created.id).value, "138-0000-0000"));
        login(convenorName, PW);

        // These extras put the screen in member mode, with the convenor's id and one application.
        Intent intent = new Intent().putExtra("max_fav_num", 10).putExtra("frag_id", created.id)
                .putExtra("data_type_flag", 1).putExtra("data_event_convenor_id", convenor)
                .putExtra("data_event_apply_num", 1);
        FavDetailUserActivity members = open(FavDetailUserActivity.class, intent).get();
        waitFor(() -> members.users.size() == 1, 20000);
        assertEquals(member, members.users.get(0).id);

        // The row's swipe menu holds one item: remove.
        ViewGroup row = (ViewGroup) row(members.pullRefreshList.getRefreshableView(), 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The remove click opens a dialog asking for a reason, and the latest dialog is that one.
        Dialog reason = ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), EditText.class).setText("Cannot come");
        Button ok = null;
        // Finds OK by its text among touchable views; if none matches, ok stays null and the click
        // throws.
        for (View v : reason.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && members.getString(android.R.string.ok).contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        ok.performClick();
        waitFor(() -> members.users.isEmpty(), 20000);
        // The server's event and its first page of 15 joined users must both show the member gone.
        assertEquals(0, paiyouq().eventApi.getEvent(created.id).value.hasJoinUser);
        assertNull(findMember(paiyouq().eventApi.queryJoinedUsers(created.id, 1, 15), member));
    }

    private static User findMember(List<User> users, long id) {
        // Linear search by id; null when the user is absent.
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aHomePageIsTitledAsTheProfileWhicheverTabItShows() {
        String name = newName("titled");
        addUser(cloud, name, PW);
        login(name, PW);

        PersonalHomePageActivity own = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        // the page's own bar; no window bar takes a tab's title, such as the favorites' "My collections"
        assertNull(own.getSupportActionBar());
        assertEquals(own.getString(R.string.personal_info_base_info), text(own, R.id.simple_title));
        // the bar is a row: back, the title, then the icons; the edit icon shows and opens the editor
        View title = own.findViewById(R.id.simple_title);
        ImageView edit = own.findViewById(R.id.exit_btn_icon);
        // Left-to-right order is checked through edges: back, then the title, then the edit icon.
        assertTrue(title.getLeft() >= own.findViewById(R.id.container_back).getRight());
        assertTrue(edit.getLeft() >= title.getRight());
        assertNotNull(edit.getDrawable());
        edit.performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        // its empty Stories tab: the empty text in sight, no "Pull to refresh" before a pull
        Rect seen = new Rect();
        // getGlobalVisibleRect is true once any part of the empty text is on screen.
        waitFor(() -> own.findViewById(R.id.empty_text).getGlobalVisibleRect(seen), 20000);
        ViewGroup grid = own.findViewById(R.id.share_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A TextView child of the grid in sight would be the pull hint, which must not show
            // before a pull.
            assertFalse(grid.getChildAt(i) instanceof TextView && grid.getChildAt(i).getGlobalVisibleRect(seen));
        }
    }

    @Test
    public void aHomePageDraggedUpKeepsItsTabRowUnderTheBar() {
        String name = newName("dragged");
        addUser(cloud, name, PW);
        login(name, PW);
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class, with("show_user", me())).get();
        settle();
        // the signature lies on the header's picture
        assertTrue(windowRect(page.findViewById(R.id.description)).bottom <= windowRect(page.findViewById(R.id.usercenter_bg2)).bottom);

        // a finger drags the page up, from the foot of the screen to its top
        View screen = page.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Twelve events 50 ms apart: DOWN at 0.9 of the height, ten MOVEs each 0.09 higher, then
        // UP. min(i, 10) keeps UP at the top. On a 1000 px screen, y runs 900, 810, … 0, 0.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent touch = MotionEvent.obtain(down, down + i * 50, action, screen.getWidth() / 2f,
                    screen.getHeight() * (0.9f - Math.min(i, 10) * 0.09f), 0);
            screen.dispatchTouchEvent(touch);
            // Each event goes back to the pool once dispatched.
            touch.recycle();
        }
        settle();
        // the tab row stops right under the bar
        Rect tabs = windowRect((View) page.findViewById(R.id.divide_end).getParent());
        assertEquals(windowRect(page.findViewById(R.id.user_home_action_bar)).bottom, tabs.top);
    }

    private static Rect windowRect(View view) {
        int[] at = new int[2];
        // Fills at with x, then y, relative to the window, so rects from different parents
        // compare.
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowedDriverSharesEachRankTabUnderTheTabsOwnLabel() {
        String name = newName("ranked");
        long user = addUser(cloud, name, PW);
        long friend = addUser(cloud, newName("friend"), PW);
        // two drives today, scored 88 and 91
        for (int score : new int[] {88, 91}) {
            // Two of today's tracks for the user, scored 88 and 91, so each rank tab has data.
            cloud.insert("track", CloudServer.JSON.createObjectNode().put("userId", user).put("createTime", System.currentTimeMillis())
                    .put("totalTime", 600).put("totalMileage", 1200).put("score", score).put("sensorStatus", 1));
        }
        login(name, PW);
        // The user follows the friend through the SDK; 0 is the success code.
        assertEquals(0, SdkManager.getInstance().userManager.doAttention(
                SdkManager.getInstance().userManager.queryUserById(friend), true, false));

        TrackRankActivity screen = open(TrackRankActivity.class, null).get();
        // The pager gets its adapter only after the ranking loads.
        waitFor(() -> screen.viewPager.getAdapter() != null, 20000);
        // the bar is titled; the headings stand once, above the rows
        TextView title = find(screen.findViewById(R.id.anim_toolbar), TextView.class);
        assertEquals("Track ranking", title.getText().toString());
        assertTrue(title.isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.subtitle_view).getVisibility());
        assertTrue(screen.findViewById(R.id.subtitle_view_bottom).getBottom() <= screen.viewPager.getTop());
        // Expected labels in tab order: score, mileage, time.
        int[] labels = {R.string.ranking_score, R.string.ranking_mileage_km, R.string.ranking_time_hour};
        String ranked = null;
        for (int tab = 0; tab < labels.length; tab++) {
            screen.viewPager.setCurrentItem(tab, false);
            // Lets the selected page attach and lay out before its rows are read.
            ShadowLooper.idleMainLooper();
            Fragment page = ((FragmentPagerAdapter) screen.viewPager.getAdapter()).getItem(tab);
            RecyclerView rows = (RecyclerView) ((ViewGroup) page.getView()).getChildAt(0);
            // the user's own row, then the user and the driver they follow, each row as tall as its content
            assertEquals(3, rows.getAdapter().getItemCount());
            assertTrue(rows.getChildAt(0).getHeight() < rows.getHeight());
            assertEquals(screen.getString(labels[tab]),
                    ((TextView) rows.getChildAt(0).findViewById(R.id.rank_label_text)).getText().toString());
            // a driver's row: rank, avatar, name and value in one line, the value at the right under "Result"
            ViewGroup row = (ViewGroup) rows.getChildAt(1);
            View rank = row.findViewById(R.id.rank_text), avatar = row.findViewById(R.id.user_cover);
            View nick = row.findViewById(R.id.user_nick), value = row.findViewById(R.id.rank_value_text);
            assertTrue(rank.getRight() <= avatar.getLeft() && avatar.getRight() <= nick.getLeft() && nick.getRight() <= value.getLeft());
            for (View v : new View[] {avatar, nick, value}) {
                // Each view's vertical span overlaps the rank's, meaning they share one line.
                assertTrue(v.getTop() < rank.getBottom() && rank.getTop() < v.getBottom());
            }
            // The value ends in the row's right quarter; on a 1080 px row its right edge is past
            // 810.
            assertTrue(value.getRight() > row.getWidth() * 3 / 4);
            // the user's own row likewise: rank, name and value in one line
            ViewGroup own = (ViewGroup) rows.getChildAt(0);
            View ownRank = own.findViewById(R.id.rank_item_text), ownNick = own.findViewById(R.id.user_nick);
            View ownValue = own.findViewById(R.id.rank_value_text);
            assertTrue(ownRank.getRight() <= ownNick.getLeft() && ownNick.getRight() <= ownValue.getLeft());
            assertTrue(ownValue.getTop() < ownNick.getBottom() && ownNick.getTop() < ownValue.getBottom());
            // Keeps only the first tab's value, the score, to compare with the profile card.
            ranked = tab == 0 ? ((TextView) value).getText().toString() : ranked;
        }

        // the profile's Driving tab gives the ranking's score, and its chart marks the month's one driving day
        waitFor(() -> TrackManager.getDefault().totalInfo.isValid(), 20000);
        // fragments[0] is taken as the Driving tab's card.
        View card = open(PersonalHomePageActivity.class, with("show_user", me())).get().fragments[0].getView();
        waitFor(() -> text(card, R.id.driver_validday).endsWith(": 1"), 20000);
        assertEquals(ranked, text(card, R.id.driver_score));
        List<RectF> marks = new ArrayList<>();
        // A canvas that records the bounds of each circle and path the chart draws, so marks can
        // be checked without pixels.
        card.findViewById(R.id.drive_chart_view).draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                marks.add(new RectF(x - radius, y - radius, x + radius, y + radius));
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                marks.add(bounds);
            }
        });
        // At least one mark must have a positive width and height.
        assertTrue(marks.stream().anyMatch(mark -> mark.width() > 0 && mark.height() > 0));
    }
}
