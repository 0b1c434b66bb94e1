/*
 * Drives the app's story screens under Robolectric against a cloud server started once for the
 * whole class, and checks both what each screen shows and what rows the server ends up storing.
 * Each test boots the app again, logs in through FeedFixtures, seeds data through the paiyouq
 * client or straight into a server table, then opens an activity and polls with waitFor until
 * background loads land. Assertions read the activity's public fields and views, or the server's
 * tables and request log through the private helpers at the bottom. Server data outlives each
 * test, so every check looks up its own story, comment or follow row by id or text.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.contrast;
import static com.bririrex.app.ui.FeedFixtures.find;
import static com.bririrex.app.ui.FeedFixtures.imageUrl;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.openForResult;
import static com.bririrex.app.ui.FeedFixtures.paiyouq;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.OnRoadFramgent;
import com.bririrex.app.ui.handlerview.ItemViewHolder;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.emojicon.EmojiconsFragment;
import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stub.cloud.CloudServer;
import stub.phone.PhoneResults;

/**
 * The story screens as the app opens them, against the cloud stand-in: the category list, the
 * story detail (media, comments, like, comment with an emoji, collect, follow), the comment
 * editor, the image pager, my shares with delete, and the story messages.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    /**
     * Shared by every test and never reset between them, so stories, comments and follows from
     * earlier tests stay in its tables.
     */
    private static CloudServer cloud;
    /**
     * Id returned by addUser for the author account; followsAuthor and the delete test's
     * queryUserList use it.
     */
    private static long authorId;
    /**
     * Id of the reader account; the reply test expects a reply to the reader's comment to be
     * stored with this id.
     */
    private static long readerId;

    /**
     * Runs once for the class, so the two accounts exist before any test logs in with them.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        authorId = addUser(cloud, "feed.author@example.com", "author-pw");
        readerId = addUser(cloud, "feed.reader@example.com", "reader-pw");
    }

    /**
     * Runs before each test. Logging in happens inside each test after this step.
     */
    @Before
    public void bootApp() {
        FeedFixtures.boot();
    }

    @Test
    public void categoryScreenListsTheStoriesOfItsCategory() throws Exception {
        // The story is published with 3, the same value the loop below matches against
        // category.type. If several categories match, the last one is kept.
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Ring road at dawn", 3, imageUrl("dawn.png"));
        ResfragCategory traffic = null;
        for (ResfragCategory category : paiyouq().resfragApi.queryCategories()) {
            if (category.type == 3) {
                traffic = category;
            }
        }
        // Fails early if the server offers no category of that type, before any screen opens.
        assertNotNull(traffic);
        // Set before the activity is created, so the screen opens on this category. The title
        // assertion below depends on it.
        OnRoadFramgent.currentCategory = traffic;

        ActivityController<OnRoadCategoryActivity> screen = open(OnRoadCategoryActivity.class, null);
        // Starts the pull-to-refresh load. Each waitFor in this file polls its condition with a
        // limit of 20000.
        screen.get().categoryView.getListView().setRefreshing();

        waitFor(() -> find(screen.get().categoryView.getMFragList(), story.id) != null, 20000);
        assertEquals(traffic.title, screen.get().getSupportActionBar().getTitle());
    }

    @Test
    public void categoryScreenStopsItsListVideoWhenItPauses() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = new Resfrag();
        story.title = "Bridge clip";
        story.typeId = 3;
        ResObj clip = new ResObj();
        clip.type = 2;
        clip.name = "bridge.mp4";
        clip.remotePath = imageUrl("bridge.mp4");
        story.resobjs.add(clip);
        // addResfrag hands back the new id as text in value, so it is parsed here.
        long id = Long.parseLong(paiyouq().addResfrag(story).value);
        for (ResfragCategory category : paiyouq().resfragApi.queryCategories()) {
            if (category.type == 3) {
                OnRoadFramgent.currentCategory = category;
            }
        }
        ActivityController<OnRoadCategoryActivity> screen = open(OnRoadCategoryActivity.class, null);
        screen.get().categoryView.getListView().setRefreshing();
        // rowVideo only sees rows that are laid out on screen, so the test waits until the story's
        // row is among them.
        waitFor(() -> rowVideo(screen.get(), id) != null, 20000);

        // the story's video is played in its row, then the screen pauses
        VVideoView video = rowVideo(screen.get(), id);
        // Tapping play makes this row's video the current one held by the VideoOperateMgr
        // singleton, as the next line checks.
        video.findViewById(R.id.loadPlay).performClick();
        assertEquals(video, VideoOperateMgr.getInstance().getCurrentBean().videoView);
        // Pausing the screen must clear the current video and bring the cover image back over the
        // row.
        screen.pause();
        assertNull(VideoOperateMgr.getInstance().getCurrentBean());
        assertEquals(View.VISIBLE, video.coverImage.getVisibility());
    }

    @Test
    public void storyOpensWithItsMediaAndComments() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Tunnel lights", 0, imageUrl("tunnel-1.png"), imageUrl("tunnel-2.png"));
        login("feed.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Nice tunnel";
        // addComment returns 0 on success. The comment is posted before the detail opens, so it
        // must arrive with the detail's first load.
        assertEquals(0, paiyouq().addComment(comment));

        OnroadDetailActivity2New detail = openStory(story).get();

        waitFor(() -> detail.comments.size() == 1, 20000);
        assertEquals("Nice tunnel", detail.comments.get(0).comment);
        // Expects the reader's nickname to equal the part of its login name before the at sign.
        assertEquals("feed.reader", detail.comments.get(0).user.nickName);
        View header = detail.findViewById(R.id.detail2_media);
        // Two images were published, so the media header must hold exactly two children.
        assertEquals(2, ((android.view.ViewGroup) header).getChildCount());
        assertEquals("Tunnel lights", ((TextView) detail.findViewById(R.id.detail2_title)).getText().toString());
        // Only the first four characters of the nickname line are compared.
        assertEquals("feed", ((TextView) detail.findViewById(R.id.detail2_nickname)).getText().toString()
                .substring(0, 4));
    }

    @Test
    public void readerLikesCommentsWithAnEmojiCollectsAndFollows() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Bridge in the fog", 0, imageUrl("bridge.png"));
        login("feed.reader@example.com", "reader-pw");
        ActivityController<OnroadDetailActivity2New> screen = openStory(story);
        OnroadDetailActivity2New detail = screen.get();
        // The follow button turns visible once the detail has loaded, so the taps below wait for
        // it.
        waitFor(() -> detail.followView.getVisibility() == View.VISIBLE, 20000);

        // For the like, the collect and the follow, the test waits for the server count or row
        // first, then for the screen's own flag, so it checks both the request and the screen's
        // update.
        detail.findViewById(R.id.detail2_fav_layout).performClick();
        waitFor(() -> stored(story.id).path("favCount").asInt() == 1, 20000);
        waitFor(() -> detail.resFrag.favByMe, 20000);
        assertEquals("1", detail.favCountText.getText().toString());

        detail.findViewById(R.id.detail2_enshrine_layout).performClick();
        waitFor(() -> stored(story.id).path("enshrineCount").asInt() == 1, 20000);
        waitFor(() -> detail.resFrag.enshrineByMe, 20000);

        detail.followView.performClick();
        waitFor(() -> followsAuthor(), 20000);

        // the "No comments yet" row in sight
        ListView list = detail.refreshListView.getRefreshableView();
        // setSelection with the header count scrolls to the first row after the headers, which is
        // where the first comment will appear.
        list.setSelection(list.getHeaderViewsCount());
        // The comment is written in the emoji editor, which hands its text back to the story.
        detail.findViewById(R.id.detail2_comment_action).performClick();
        // openForResult gives back the editor the detail started. PhoneResults.finished below
        // returns the editor's result to the detail, which is how the comment text gets back to
        // the story.
        EmojiconEditTextActivity input = openForResult(detail, EmojiconEditTextActivity.class);
        input.editText.append("Drive safe ");
        EmojiconsFragment.input(input.editText, Emojicon.fromCodePoint(0x1f603));
        input.findViewById(R.id.send_btn).performClick();
        PhoneResults.finished(input);

        // The editor stores the emoji as its decimal code point in double brackets (0x1f603 is
        // 128515). The list row below shows it as the UTF-16 surrogate pair for that same code
        // point.
        waitFor(() -> findComment(detail.comments, "Drive safe [[128515]]") != null, 20000);
        // the first comment takes that row and shows the commenter's avatar
        waitFor(() -> commentText(list, "Drive safe \uD83D\uDE03") != null, 20000);
        View row = (View) commentText(list, "Drive safe \uD83D\uDE03").getParent();
        // A height above zero shows that the avatar view was laid out in the row that took the
        // comment.
        assertTrue(row.findViewById(R.id.comment_photo_ccnv).getHeight() > 0);
        assertEquals(1, stored(story.id).path("commentCount").asInt());
        waitFor(() -> detail.resFrag.commentCount == 1, 20000);
    }

    @Test
    public void tapOnACommentsTextOpensTheReplyAndTheReplyPosts() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Mountain pass", 0, imageUrl("mountain.png"));
        login("feed.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Which pass is it?";
        assertEquals(0, paiyouq().addComment(comment));
        // The author opens the story, so replying to the reader's comment must address the reader.
        login("feed.author@example.com", "author-pw");
        OnroadDetailActivity2New detail = openStory(story).get();
        waitFor(() -> detail.comments.size() == 1, 20000);

        // a finger on the comment's text, its row brought into sight
        ListView list = detail.refreshListView.getRefreshableView();
        // Scrolls to the first comment row. The wait below also needs a visible rectangle for the
        // text, so the touch lands on screen.
        list.setSelection(list.getHeaderViewsCount());
        Rect text = new Rect();
        waitFor(() -> commentText(list, "Which pass is it?") != null
                && commentText(list, "Which pass is it?").getGlobalVisibleRect(text), 20000);
        // Both events share one down time and hit the centre of the text's visible rectangle. They
        // are sent through the decor view, so the list's own touch handling decides what the tap
        // opens.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent touch = MotionEvent.obtain(down, down, action, text.exactCenterX(), text.exactCenterY(), 0);
            detail.getWindow().getDecorView().dispatchTouchEvent(touch);
            // MotionEvent.obtain takes events from a shared pool, so each is recycled after it is
            // dispatched.
            touch.recycle();
        }
        // Runs the click the touch posted, so the editor has been started before openForResult
        // looks for it.
        ShadowLooper.idleMainLooper();
        EmojiconEditTextActivity input = openForResult(detail, EmojiconEditTextActivity.class);
        input.editText.append("The old one");
        input.findViewById(R.id.send_btn).performClick();
        PhoneResults.finished(input);

        // storedReply returns -1 until a comment with this text exists, so the wait also covers
        // the upload.
        waitFor(() -> storedReply("The old one") == readerId, 20000);
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Quiet street", 0, imageUrl("street.png"));
        login("feed.reader@example.com", "reader-pw");
        OnroadDetailActivity2New detail = openStory(story).get();
        waitFor(() -> detail.followView.getVisibility() == View.VISIBLE, 20000);

        detail.findViewById(R.id.detail2_send_btn).performClick();
        EmojiconEditTextActivity input = openForResult(detail, EmojiconEditTextActivity.class);
        View send = input.findViewById(R.id.send_btn);
        // With no text, and again with only spaces, the send button stays disabled.
        assertFalse(send.isEnabled());
        input.editText.setText("   ");
        assertFalse(send.isEnabled());

        // the send button takes no tap: the user goes back with the blank text
        input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PhoneResults.finished(input);
        // Idles the looper, sleeps, then idles again, so that any load or upload the return
        // started has had time to land before the test checks that nothing was stored.
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // path gives a missing node when the field is absent, and asInt then reads 0, so an absent
        // count also passes.
        assertEquals(0, stored(story.id).path("commentCount").asInt());
        assertTrue(detail.comments.isEmpty());
    }

    @Test
    public void commentEditorSendsTextWithAnEmoji() throws Exception {
        // Opens the editor on its own, with a maximum length of 110 and a comment id that the
        // result must hand back unchanged.
        Intent intent = new Intent();
        intent.putExtra("extra_max_length", 110L);
        intent.putExtra("extra_commentId", 42L);
        ActivityController<EmojiconEditTextActivity> screen = open(EmojiconEditTextActivity.class, intent);
        EmojiconEditTextActivity input = screen.get();

        input.editText.append("Hi ");
        EmojiconsFragment.input(input.editText, Emojicon.fromCodePoint(0x1f603));
        View send = input.findViewById(R.id.send_btn);
        assertTrue(send.isEnabled());
        // The counter shows what is left of the maximum, that is 110 minus the editor's current
        // length.
        assertEquals(String.valueOf(110 - input.editText.length()), input.countText.getText().toString());
        send.performClick();

        // A send finishes the editor with the submit flag set, the text in code point form, and
        // the comment id it was given.
        assertTrue(input.isFinishing());
        Intent result = shadowOf(input).getResultIntent();
        assertTrue(result.getBooleanExtra("extra_submit", false));
        assertEquals("Hi [[128515]]", result.getStringExtra("extra_spannable"));
        assertEquals(42L, result.getLongExtra("extra_commentId", -1));
    }

    @Test
    public void imagePagerShowsEachImageOfTheStory() throws Exception {
        ArrayList<ResObj> images = new ArrayList<ResObj>();
        for (String name : new String[]{"one.png", "two.png"}) {
            ResObj image = new ResObj();
            image.type = 1;
            image.remotePath = imageUrl(name);
            image.des = name;
            images.add(image);
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("imgs_extr", images);
        // Position 1 opens on the second image, so the title reads position plus one over the
        // count, "2/2".
        intent.putExtra("img_pos", 1);
        OnroadImagesPagerActivity pager = open(OnroadImagesPagerActivity.class, intent).get();

        assertEquals(2, pager.viewPager.getAdapter().getCount());
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals("2/2", pager.getSupportActionBar().getTitle().toString());
        // Moving to page 0 must update the title to "1/2".
        pager.viewPager.setCurrentItem(0);
        assertEquals("1/2", pager.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void myStoryIsInMySharesAndCanBeDeleted() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("My first clip", 0, imageUrl("first.png"));

        MineShareActivity shares = open(MineShareActivity.class, null).get();
        // The list loads in the background, so the test waits for the published story by id.
        waitFor(() -> find(shares.resfrags, story.id) != null, 20000);

        // Calls the menu listener directly with the story's row index, which opens a confirmation
        // dialog instead of deleting at once.
        new MineShareMenuItemListener(shares).onMenuItemClick(shares.resfrags.indexOf(story), null, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();

        waitFor(() -> find(shares.resfrags, story.id) == null, 20000);
        // The server row stays in the table with isDeleted set, while the author's list query no
        // longer returns it. queryUserList is called with -1 as the id to start after, that is,
        // from the top.
        assertTrue(stored(story.id).path("isDeleted").asBoolean());
        assertNull(find(paiyouq().resfragApi.queryUserList(-1, 1, 10, authorId), story.id));
    }

    @Test
    public void commentOnMyStoryShowsInMyMessages() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Harbour at night", 0, imageUrl("harbour.png"));
        login("feed.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Lovely lights";
        assertEquals(0, paiyouq().addComment(comment));
        ResFav like = new ResFav();
        like.fragId = story.id;
        // Adds a like beside the comment, so the author's messages must hold one of each kind.
        assertEquals(0, paiyouq().fav(like, true, story.id));
        login("feed.author@example.com", "author-pw");

        Intent intent = new Intent();
        // An empty message list in the extra means the screen starts with nothing, and the refresh
        // below has to load the messages from the server.
        intent.putExtra("extra_msg_list", new Parcelable[0]);
        MsgListActivity messages = open(MsgListActivity.class, intent).get();
        messages.refreshView.setRefreshing();

        // findMsg matches by story id and by a part of the message text, since the full message
        // text may carry more than the comment.
        waitFor(() -> findMsg(messages, story.id, "liked it") != null, 20000);
        ResfragMsg msg = findMsg(messages, story.id, "Lovely lights");
        assertEquals("feed.reader@example.com", msg.occurUser.loginName);
        // the comment and the like each read as what they are
        assertEquals("On \"Harbour at night\": Lovely lights", msgText(messages, msg));
        assertEquals("On \"Harbour at night\": liked it", msgText(messages, findMsg(messages, story.id, "liked it")));
        // the reader has no avatar: the row shows the placeholder in its place
        assertTrue(msg.occurUser.coverPath == null || msg.occurUser.coverPath.isEmpty());
        // Builds a fresh row with no view to reuse and no parent, so it can be checked without the
        // list being on screen.
        View row = messages.adapter.getView(messages.msgList.indexOf(msg), null, null);
        assertNotNull(row.findViewById(R.id.item_iv_avatar).getBackground());
    }

    @Test
    public void myMessagesPulledAgainShowEachMessageOnce() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Pier at noon", 0, imageUrl("pier.png"));
        login("feed.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Bright pier";
        assertEquals(0, paiyouq().addComment(comment));
        login("feed.author@example.com", "author-pw");

        Intent intent = new Intent();
        intent.putExtra("extra_msg_list", new Parcelable[0]);
        MsgListActivity messages = open(MsgListActivity.class, intent).get();
        messages.refreshView.setRefreshing();
        waitFor(() -> findMsg(messages, story.id, "Bright pier") != null, 20000);
        // Records the count after the first load, because messages from earlier tests may also be
        // in the list.
        int shown = messages.msgList.size();

        // the list pulled once more, as its refresh listener loads it
        MsgListLoadTask again = new MsgListLoadTask(new MsgListRefreshListener(messages));
        again.onMessagesLoaded(again.loadMessages());
        // Loading the same messages again must not add duplicates.
        assertEquals(shown, messages.msgList.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void followingPageListsTheStoriesOfThePeopleFollowed() throws Exception {
        long driver = addUser(cloud, "feed.driver@example.com", "driver-pw");
        long fan = addUser(cloud, "feed.fan@example.com", "fan-pw");
        login("feed.driver@example.com", "driver-pw");
        Resfrag followed = publish("Pass road in the snow", 0, imageUrl("pass.png"));
        login("feed.fan@example.com", "fan-pw");
        Resfrag own = publish("My own drive", 0, imageUrl("own.png"));

        MainActivity main = open(MainActivity.class, null).get();
        OnRoadFramgent road = null;
        // Takes the main screen's OnRoadFramgent. If there are several, the last one in the
        // manager's list is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OnRoadFramgent) {
                road = (OnRoadFramgent) f;
            }
        }
        OnRoadFramgent tab = road;
        // the title of the page sits whole in the title bar
        TextView title = (TextView) tab.getTabMenuView().findViewById(R.id.title_attention);
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown));
        // The title is whole on screen only if its visible rectangle is as tall as the view
        // itself.
        assertEquals(title.getHeight(), shown.height());
        // the three titles share the title bar's width, not only their texts' width
        View header = tab.getTabMenuView();
        // The bar must take more than half its parent's width, so the three titles are spread over
        // the bar rather than packed to their text width.
        assertTrue(header.getWidth() * 2 > ((View) header.getParent()).getWidth());
        // followed after the page was first loaded: picking its title asks again
        long loaded = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > loaded, 5000);
        // Writes the follow straight into the server table: the fan follows the driver.
        cloud.insert("attention", CloudServer.JSON.createObjectNode().put("atentionId", fan).put("byAttentionId", driver));
        title.performClick();
        // the picked title and the two others read on the bar
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.title_plaza, R.id.title_news, R.id.title_attention}) {
            // Each of the three titles, the picked one included, must have a contrast of at least
            // 3 as FeedFixtures.contrast measures it.
            assertTrue(contrast((TextView) header.findViewById(id)) >= 3);
        }

        waitFor(() -> find(tab.attentionView.getMFragList(), followed.id) != null, 20000);
        // The fan's own story must not be in the following list, only stories of the people
        // followed.
        assertNull(find(tab.attentionView.getMFragList(), own.id));
    }

    @Test
    public void followedStoriesComeNewestFirstAcrossThePeopleFollowedAPageAtATime() throws Exception {
        long first = addUser(cloud, "feed.first@example.com", "first-pw");
        long second = addUser(cloud, "feed.second@example.com", "second-pw");
        addUser(cloud, "feed.stranger@example.com", "stranger-pw");
        long follower = addUser(cloud, "feed.follower@example.com", "follower-pw");
        login("feed.first@example.com", "first-pw");
        // Publish order is First one, Second one, Not followed, First again, so newest first
        // across both followed users gives First again, Second one, First one.
        Resfrag oldest = publish("First one", 0);
        login("feed.second@example.com", "second-pw");
        Resfrag middle = publish("Second one", 0);
        login("feed.stranger@example.com", "stranger-pw");
        Resfrag strangers = publish("Not followed", 0);
        login("feed.first@example.com", "first-pw");
        Resfrag newest = publish("First again", 0);
        for (long followedId : new long[]{first, second}) {
            cloud.insert("attention", CloudServer.JSON.createObjectNode().put("atentionId", follower)
                    .put("byAttentionId", followedId));
        }
        login("feed.follower@example.com", "follower-pw");

        // Page size 2 from the top (-1) returns First again and Second one. Passing Second one's
        // id as the first argument then starts after it and returns First one alone.
        java.util.List<Resfrag> page = paiyouq().resfragApi.queryAttentionList(-1, 1, 2, follower);
        assertEquals(2, page.size());
        assertEquals(newest.id, page.get(0).id);
        assertEquals(middle.id, page.get(1).id);
        // the next page starts after the last story shown
        java.util.List<Resfrag> next = paiyouq().resfragApi.queryAttentionList(middle.id, 1, 2, follower);
        assertEquals(1, next.size());
        assertEquals(oldest.id, next.get(0).id);
        // The unfollowed user's story is absent even with a page size of 10.
        assertNull(find(paiyouq().resfragApi.queryAttentionList(-1, 1, 10, follower), strangers.id));
    }

    @Test
    public void storyPhotoIsFetchedFromTheCloudForTheDetail() throws Exception {
        login("feed.author@example.com", "author-pw");
        // a photo on the cloud's own host, whose address has no domain name
        Resfrag story = publish("Bridge lights", 0, imageUrl("detail-photo.png"));

        OnroadDetailActivity2New detail = openStory(story).get();

        ViewGroup media = (ViewGroup) detail.findViewById(R.id.detail2_media);
        // Waits until the single photo's view is in the media area and the server log shows a GET
        // for the photo's path.
        waitFor(() -> media.getChildCount() == 1 && fetched("/cdn/feed/detail-photo.png"), 20000);
    }

    @Test
    public void titledStoryOpensAndTakesBackTheAuthorsPage() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = new Resfrag();
        story.title = "Coast road in three parts";
        story.des = "Part one";
        // Show type 2 is the type this test opens in OnroadTravelDetailActivity, not in the plain
        // story detail.
        story.storyShowType = 2;
        story.coverPath = imageUrl("coast-cover.png");
        ResObj image = new ResObj();
        image.type = 1;
        image.remotePath = story.coverPath;
        story.resobjs.add(image);
        long id = Long.parseLong(paiyouq().addResfrag(story).value);
        login("feed.reader@example.com", "reader-pw");

        Intent intent = new Intent();
        // The story is read back from the server, so the screen gets it as the server stores it.
        intent.putExtra("extra_resfrag", (Parcelable) paiyouq().queryResfrag(id).value);
        OnroadTravelDetailActivity detail = open(OnroadTravelDetailActivity.class, intent).get();
        TextView title = (TextView) detail.findViewById(R.id.travel_title_text);
        waitFor(() -> "Coast road in three parts".equals(title.getText().toString()), 20000);
        ShadowLooper.idleMainLooper();

        detail.findViewById(R.id.author_avatar).performClick();
        // Tapping the avatar starts the author's page for a result. Going back from there must
        // leave the story open.
        PersonalHomePageActivity page = openForResult(detail, PersonalHomePageActivity.class);
        // back on the author's page hands the user back to the story
        page.onBackPressed();
        PhoneResults.finished(page);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void eventShowsEachOfTwoPhotosWithTheSameCaption() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = new Resfrag();
        story.title = "Two views of the bay";
        // Both photos carry the same caption. The check below counts caption items and expects one
        // for each photo, not one for the shared caption.
        story.storyShowType = 2;
        story.coverPath = imageUrl("bay-cover.png");
        for (String name : new String[] { "bay-1.png", "bay-2.png" }) {
            ResObj image = new ResObj();
            image.type = 1;
            image.des = "The bay";
            image.remotePath = imageUrl(name);
            story.resobjs.add(image);
        }
        long id = Long.parseLong(paiyouq().addResfrag(story).value);

        Intent intent = new Intent();
        intent.putExtra("extra_resfrag", (Parcelable) paiyouq().queryResfrag(id).value);
        OnroadTravelDetailActivity detail = open(OnroadTravelDetailActivity.class, intent).get();
        // both photos have their row under their caption
        waitFor(() -> detail.itemList.stream().filter(item -> "The bay".equals(item.captionText)).count() == 2, 20000);
    }

    /**
     * Opens the story detail with the story as a parcelable extra. The caller gets the controller
     * so it can still drive the screen's lifecycle.
     */
    private static ActivityController<OnroadDetailActivity2New> openStory(Resfrag story) {
        Intent intent = new Intent();
        intent.putExtra("extra_resfrag", (Parcelable) story);
        ActivityController<OnroadDetailActivity2New> screen = open(OnroadDetailActivity2New.class, intent);
        // The page loads once the network is reported up.
        screen.get().onNetStateChanged(true);
        return screen;
    }

    /**
     * Reports whether the server has logged a GET whose request line starts with this path. The
     * log is scanned while holding its monitor, the same object the block synchronizes on.
     */
    private static boolean fetched(String path) {
        synchronized (cloud.log) {
            for (String line : cloud.log) {
                if (line.startsWith("GET " + path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The video view of the category list's row that shows the story, once the row is laid out. */
    private static VVideoView rowVideo(OnRoadCategoryActivity screen, long storyId) {
        ListView list = screen.categoryView.getListView().getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object holder = list.getChildAt(i).getTag();
            if (holder instanceof ItemViewHolder
                    && screen.categoryView.getMFragList().get(((ItemViewHolder) holder).position).id == storyId) {
                return ((ItemViewHolder) holder).videoView;
            }
        }
        return null;
    }

    /**
     * Returns the server's raw row for the story, with fields as the server stores them, such as
     * favCount, enshrineCount, commentCount and isDeleted.
     */
    private static ObjectNode stored(long storyId) {
        return cloud.table("resfrag").get(storyId);
    }

    /**
     * True once any follow row points at the author, whoever the follower is. Since server data
     * persists across tests, a follow of the author made in an earlier test would also count.
     */
    private static boolean followsAuthor() {
        for (ObjectNode row : cloud.table("attention").values()) {
            if (row.path("byAttentionId").asLong() == authorId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at laid-out rows and compares the displayed text exactly. Rows without a comment
     * text view, such as headers, are skipped.
     */
    private static View commentText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(R.id.user_comment_tv);
            if (view != null && text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns the replyToUserId of the first stored comment with exactly this text, -1 if that
     * field is absent, or -1 if no such comment exists.
     */
    private static long storedReply(String text) {
        for (ObjectNode row : cloud.table("rescomment").values()) {
            if (text.equals(row.path("comment").asText())) {
                return row.path("replyToUserId").asLong(-1);
            }
        }
        return -1;
    }

    /**
     * Returns the first comment in the list whose text matches exactly, or null.
     */
    private static ResComment findComment(java.util.List<ResComment> comments, String text) {
        for (ResComment c : comments) {
            if (text.equals(c.comment)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the first message for the story whose text contains the given words, or null.
     * Because it matches on part of the text, the caller should pass words specific to one
     * message.
     */
    private static ResfragMsg findMsg(MsgListActivity activity, long storyId, String text) {
        for (ResfragMsg msg : activity.msgList) {
            if (msg.fragId == storyId && msg.msg.contains(text)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Builds the message's row through the adapter and returns the text shown in its content view.
     */
    private static String msgText(MsgListActivity activity, ResfragMsg msg) {
        View row = activity.adapter.getView(activity.msgList.indexOf(msg), null, null);
        return ((TextView) row.findViewById(R.id.item_tv_content)).getText().toString();
    }
}
