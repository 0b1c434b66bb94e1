package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.find;
import static com.bririrex.app.ui.FeedFixtures.imageUrl;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.paiyouq;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragCategory;
import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.OnRoadFramgent;
import com.bririrex.app.ui.widget.emojicon.EmojiconsFragment;
import com.bririrex.app.ui.widget.emojicon.emoji.Emojicon;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stub.cloud.CloudServer;

/**
 * The story screens as the app opens them, against the cloud stand-in: the category list, the
 * story detail (media, comments, like, comment with an emoji, collect, follow), the comment
 * editor, the image pager, my shares with delete, and the story messages.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private static CloudServer cloud;
    private static long authorId;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        authorId = addUser(cloud, "feed.author@example.com", "author-pw");
        addUser(cloud, "feed.reader@example.com", "reader-pw");
    }

    @Before
    public void bootApp() {
        FeedFixtures.boot();
    }

    @Test
    public void categoryScreenListsTheStoriesOfItsCategory() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Ring road at dawn", 3, imageUrl("dawn.png"));
        ResfragCategory traffic = null;
        for (ResfragCategory category : paiyouq().resfragApi.queryCategories()) {
            if (category.type == 3) {
                traffic = category;
            }
        }
        assertNotNull(traffic);
        OnRoadFramgent.currentCategory = traffic;

        ActivityController<OnRoadCategoryActivity> screen = open(OnRoadCategoryActivity.class, null);
        screen.get().categoryView.getListView().setRefreshing();

        waitFor(() -> find(screen.get().categoryView.getMFragList(), story.id) != null, 20000);
        assertEquals(traffic.title, screen.get().getSupportActionBar().getTitle());
    }

    @Test
    public void storyOpensWithItsMediaAndComments() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Tunnel lights", 0, imageUrl("tunnel-1.png"), imageUrl("tunnel-2.png"));
        login("feed.reader@example.com", "reader-pw");
        ResComment comment = new ResComment();
        comment.fragId = story.id;
        comment.comment = "Nice tunnel";
        assertEquals(0, paiyouq().addComment(comment));

        OnroadDetailActivity2New detail = openStory(story).get();

        waitFor(() -> detail.comments.size() == 1, 20000);
        assertEquals("Nice tunnel", detail.comments.get(0).comment);
        assertEquals("feed.reader", detail.comments.get(0).user.nickName);
        View header = detail.findViewById(R.id.detail2_media);
        assertEquals(2, ((android.view.ViewGroup) header).getChildCount());
        assertEquals("Tunnel lights", ((TextView) detail.findViewById(R.id.detail2_title)).getText().toString());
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
        waitFor(() -> detail.followView.getVisibility() == View.VISIBLE, 20000);

        detail.findViewById(R.id.detail2_fav_layout).performClick();
        waitFor(() -> stored(story.id).path("favCount").asInt() == 1, 20000);
        waitFor(() -> detail.resFrag.favByMe, 20000);
        assertEquals("1", detail.favCountText.getText().toString());

        detail.findViewById(R.id.detail2_enshrine_layout).performClick();
        waitFor(() -> stored(story.id).path("enshrineCount").asInt() == 1, 20000);
        waitFor(() -> detail.resFrag.enshrineByMe, 20000);

        detail.followView.performClick();
        waitFor(() -> followsAuthor(), 20000);

        // The comment is written in the emoji editor, which hands its text back to the story.
        detail.findViewById(R.id.detail2_comment_action).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(EmojiconEditTextActivity.class.getName(), editor.getComponent().getClassName());
        Intent typed = new Intent();
        typed.putExtra("extra_submit", true);
        typed.putExtra("extra_spannable", "Drive safe [[128515]]");
        shadowOf(detail).receiveResult(editor, Activity.RESULT_OK, typed);

        waitFor(() -> findComment(detail.comments, "Drive safe [[128515]]") != null, 20000);
        assertEquals(1, stored(story.id).path("commentCount").asInt());
        waitFor(() -> detail.resFrag.commentCount == 1, 20000);
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("Quiet street", 0, imageUrl("street.png"));
        login("feed.reader@example.com", "reader-pw");
        OnroadDetailActivity2New detail = openStory(story).get();
        waitFor(() -> detail.followView.getVisibility() == View.VISIBLE, 20000);

        detail.findViewById(R.id.detail2_send_btn).performClick();
        Intent editor = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<EmojiconEditTextActivity> input = open(EmojiconEditTextActivity.class, editor);
        View send = input.get().findViewById(R.id.send_btn);
        assertFalse(send.isEnabled());
        input.get().editText.setText("   ");
        assertFalse(send.isEnabled());

        Intent blank = new Intent();
        blank.putExtra("extra_submit", true);
        blank.putExtra("extra_spannable", "   ");
        shadowOf(detail).receiveResult(editor, Activity.RESULT_OK, blank);
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, stored(story.id).path("commentCount").asInt());
        assertTrue(detail.comments.isEmpty());
    }

    @Test
    public void commentEditorSendsTextWithAnEmoji() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("extra_max_length", 110L);
        intent.putExtra("extra_commentId", 42L);
        ActivityController<EmojiconEditTextActivity> screen = open(EmojiconEditTextActivity.class, intent);
        EmojiconEditTextActivity input = screen.get();

        input.editText.append("Hi ");
        EmojiconsFragment.input(input.editText, Emojicon.fromCodePoint(0x1f603));
        View send = input.findViewById(R.id.send_btn);
        assertTrue(send.isEnabled());
        assertEquals(String.valueOf(110 - input.editText.length()), input.countText.getText().toString());
        send.performClick();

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
        intent.putExtra("img_pos", 1);
        OnroadImagesPagerActivity pager = open(OnroadImagesPagerActivity.class, intent).get();

        assertEquals(2, pager.viewPager.getAdapter().getCount());
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals("2/2", pager.getSupportActionBar().getTitle().toString());
        pager.viewPager.setCurrentItem(0);
        assertEquals("1/2", pager.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void myStoryIsInMySharesAndCanBeDeleted() throws Exception {
        login("feed.author@example.com", "author-pw");
        Resfrag story = publish("My first clip", 0, imageUrl("first.png"));

        MineShareActivity shares = open(MineShareActivity.class, null).get();
        waitFor(() -> find(shares.resfrags, story.id) != null, 20000);

        new MineShareMenuItemListener(shares).onMenuItemClick(shares.resfrags.indexOf(story), null, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();

        waitFor(() -> find(shares.resfrags, story.id) == null, 20000);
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
        login("feed.author@example.com", "author-pw");

        Intent intent = new Intent();
        intent.putExtra("extra_msg_list", new Parcelable[0]);
        MsgListActivity messages = open(MsgListActivity.class, intent).get();
        messages.refreshView.setRefreshing();

        waitFor(() -> findMsg(messages, story.id) != null, 20000);
        ResfragMsg msg = findMsg(messages, story.id);
        assertTrue(msg.msg.contains("Lovely lights"));
        assertEquals("feed.reader@example.com", msg.occurUser.loginName);
    }

    private static ActivityController<OnroadDetailActivity2New> openStory(Resfrag story) {
        Intent intent = new Intent();
        intent.putExtra("extra_resfrag", (Parcelable) story);
        ActivityController<OnroadDetailActivity2New> screen = open(OnroadDetailActivity2New.class, intent);
        // The page loads once the network is reported up.
        screen.get().onNetStateChanged(true);
        return screen;
    }

    private static ObjectNode stored(long storyId) {
        return cloud.table("resfrag").get(storyId);
    }

    private static boolean followsAuthor() {
        for (ObjectNode row : cloud.table("attention").values()) {
            if (row.path("byAttentionId").asLong() == authorId) {
                return true;
            }
        }
        return false;
    }

    private static ResComment findComment(java.util.List<ResComment> comments, String text) {
        for (ResComment c : comments) {
            if (text.equals(c.comment)) {
                return c;
            }
        }
        return null;
    }

    private static ResfragMsg findMsg(MsgListActivity activity, long storyId) {
        for (ResfragMsg msg : activity.msgList) {
            if (msg.fragId == storyId) {
                return msg;
            }
        }
        return null;
    }
}
