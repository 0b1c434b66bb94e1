package com.fennera.kpt_860.getui;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.push.service.PushService;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;
import com.bririrex.app.ui.activity.PushMsgShowActivity;
import com.bririrex.app.ui.activity.PushMulitMsgNewShowActivity;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;
import stub.cloud.SocialRoutes;

/**
 * A push that links a story opens the story, or the event when the story is one, as the cloud
 * stand-in has it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    private static CloudServer cloud;
    private VApplication app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    @Before
    public void startApp() {
        app = VApplication.getInstance();
        FeedFixtures.boot();
        StandInCloud.quietPool();
    }

    /** The Getui SDK's broadcast of a message's payload. */
    private void push(String payload) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10001);
        bundle.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        bundle.putString("taskid", "task-7");
        bundle.putString("messageid", "msg-7");
        Intent intent = new Intent("com.igexin.sdk.action.kpt860push");
        intent.setPackage(app.getPackageName());
        intent.putExtras(bundle);
        // No looper draining follows the send; callers find the result by polling afterwards,
        // through nextScreen or a waitFor on PushService.
        app.sendBroadcast(intent);
    }

    private Intent nextScreen() {
        // The holder lets the lambda keep the found intent: getNextStartedActivity removes what it
        // returns, so the value seen in the last poll must be saved.
        AtomicReference<Intent> next = new AtomicReference<Intent>();
        waitFor(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        }, 20000);
        return next.get();
    }

    private static Resfrag story(String title) {
        String name = "pusher" + System.nanoTime() % 100000 + "@example.com";
        addUser(cloud, name, "pw");
        login(name, "pw");
        return publish(title, 1);
    }

    private static String link(Resfrag story) {
        // The link is the serverHttpPre system property plus /res/fragment/ and the story id; e.g.
        // id 7 gives "<prefix>/res/fragment/7".
        return System.getProperty("serverHttpPre") + "/res/fragment/" + story.id;
    }

    @Test
    public void aPushLinkingAStoryOpensTheStory() {
        Resfrag story = story("Coast road");

        push("{\"msgId\":51,\"msgType\":1,\"msgContent\":\"New story\",\"msgLink\":\"" + link(story) + "\"}");

        Intent started = nextScreen();
        assertEquals(OnroadDetailActivity2New.class.getName(), started.getComponent().getClassName());
        // The opened screen must carry the published story itself, matched by id, not just any
        // Resfrag.
        assertEquals(story.id, ((Resfrag) started.getParcelableExtra("extra_resfrag")).id);

        // its row in Messages (Me, Push messages) shows its new dot and its link badge
        ListView list = ((PullToRefreshAndSwipeMenu) FeedFixtures.open(PushMulitMsgNewShowActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).get().findViewById(R.id.pull_refresh_new_swipe_list)).getRefreshableView();
        AtomicReference<View> row = new AtomicReference<View>();
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only rows that contain a link badge view are taken; if several match, the last
                // child scanned wins.
                if (list.getChildAt(i).findViewById(R.id.link_badge_image) != null) {
                    row.set(list.getChildAt(i));
                }
            }
            return row.get() != null;
        }, 20000);
        // Both the photo and the link badge must have a drawable set, not merely exist in the row.
        for (int id : new int[] { R.id.photo_image, R.id.link_badge_image }) {
            assertNotNull(((ImageView) row.get().findViewById(id)).getDrawable());
        }
    }

    @Test
    public void aPushLinkingAnEventOpensTheEvent() {
        Resfrag story = story("Night ride");
        // Changing the stored record after publishing leaves the same link but storyShowType 2,
        // which this test expects to open the event screen instead of the story screen.
        cloud.table("resfrag").get(story.id).put("storyShowType", 2);

        push("{\"msgId\":52,\"msgType\":1,\"msgContent\":\"Join us\",\"msgLink\":\"" + link(story) + "\"}");

        Intent started = nextScreen();
        assertEquals(OnroadTravelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(story.id, ((Resfrag) started.getParcelableExtra("extra_resfrag")).id);
    }

    @Test
    public void aFeedbackReplyFetchedInTheBackgroundJoinsTheOpenMessagesLists() throws Exception {
        String name = "asker" + System.nanoTime() % 100000 + "@example.com";
        long userId = addUser(cloud, name, "pw");
        login(name, "pw");
        // The feedback record is written straight into the cloud table, and its id is read back
        // from the inserted node so the reply can target it.
        long feedbackId = cloud.insert("feedback", CloudServer.JSON.createObjectNode().put("userId", userId)
                .put("feedbackDes", "Where is the map?").put("feedbackDate", System.currentTimeMillis())
                .put("logName", "")).get("id").asLong();
        // Messages as Me opens it, and as an alarm's View opens it
        ListView[] lists = {
                ((PullToRefreshAndSwipeMenu) FeedFixtures.open(PushMulitMsgNewShowActivity.class, new Intent())
                        .get().findViewById(R.id.pull_refresh_new_swipe_list)).getRefreshableView(),
                ((PullToRefreshAndSwipeMenu) FeedFixtures.open(PushMsgShowActivity.class, new Intent())
                        .get().findViewById(R.id.branch_list)).getRefreshableView() };
        // The row counts are taken before the reply exists, as the baseline for the one new row
        // each list must gain.
        int[] shown = { lists[0].getCount(), lists[1].getCount() };

        // While they are shown, the unread count fetches the support team's reply on a worker thread.
        SocialRoutes.replyFeedback(cloud, feedbackId, "In the album");
        // refreshUnread runs on its own thread and is joined, so the background fetch has finished
        // before the adapter counts are compared.
        Thread refresh = new Thread(() -> SdkManager.getInstance().userManager.refreshUnread());
        refresh.start();
        refresh.join();
        // The rows change on the UI thread only: a list whose adapter changed behind it fails its next layout.
        assertEquals(shown[0], lists[0].getAdapter().getCount());
        assertEquals(shown[1], lists[1].getAdapter().getCount());
        // Each list must grow by exactly one row, and the first item after its header views must
        // be the reply text.
        for (int i = 0; i < lists.length; i++) {
            ListView list = lists[i];
            int before = shown[i];
            // `before` is copied into a local so the polling lambda captures a fixed value for
            // this list.
            waitFor(() -> list.getCount() == before + 1, 20000);
            assertEquals("In the album", ((VPushMsg) list.getAdapter().getItem(list.getHeaderViewsCount())).msgContent);
        }
    }

    @Test
    public void aCollisionAlarmReadsInMessagesWithItsPlaceUnderItsText() {
        // extend is itself a JSON string inside the JSON payload, so its quotes are escaped twice.
        push("{\"msgId\":61,\"msgType\":4,\"msgTheme\":\"Collision\",\"msgContent\":\"Collision\","
                + "\"extend\":\"{\\\"address\\\":\\\"Harbour Road 1\\\",\\\"time\\\":1766000000000}\"}");
        // The list is opened only after PushService holds message 61, so the row can appear once
        // the list loads.
        waitFor(() -> PushService.getInstance().getAllMsgs().stream().anyMatch(m -> m.msgId == 61), 20000);

        // Messages, as the alarm's View opens it: the row reads its text, then its place, with no
        // other type's labels between
        ListView list = ((PullToRefreshAndSwipeMenu) FeedFixtures.open(PushMsgShowActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).get().findViewById(R.id.branch_list)).getRefreshableView();
        AtomicReference<View> row = new AtomicReference<View>();
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView place = (TextView) list.getChildAt(i).findViewById(R.id.length_label);
                // The alarm's row is found by its place text in the length_label view, not by
                // position.
                if (place != null && "Harbour Road 1".equals(place.getText().toString())) {
                    row.set(list.getChildAt(i));
                }
            }
            return row.get() != null;
        }, 20000);
        int[] text = new int[2];
        int[] place = new int[2];
        View alarm = row.get().findViewById(R.id.push_msg_feedback_text);
        alarm.getLocationOnScreen(text);
        row.get().findViewById(R.id.length_label).getLocationOnScreen(place);
        float density = app.getResources().getDisplayMetrics().density;
        // The gap from the bottom of the text to the top of the place must be under 48dp; e.g. at
        // density 2, text at y 100 with height 40 and place at y 180 gives 40, under 96.
        assertTrue(place[1] - text[1] - alarm.getHeight() < 48 * density);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportRowsBadgesTellTheirStatusesApart() {
        // msgId is "7" followed by the status, so statuses 3, 4 and 1 give ids 73, 74 and 71,
        // matching `70 + status` below.
        for (int status : new int[] {3, 4, 1}) {
            push("{\"msgId\":7" + status + ",\"msgType\":3,\"msgContent\":\"Report\",\"extend\":\"{\\\"serialNum\\\":\\\"R-"
                    + status + "\\\",\\\"plate\\\":\\\"P" + status + "\\\",\\\"status\\\":" + status + "}\"}");
            int id = 70 + status;
            waitFor(() -> PushService.getInstance().getAllMsgs().stream().anyMatch(m -> m.msgId == id), 20000);
        }

        // Messages (Me): each report row's badge shows its status by its colour alone; a handled one (3, 4) shows its mark, a pending one none
        ListView list = ((PullToRefreshAndSwipeMenu) FeedFixtures.open(PushMulitMsgNewShowActivity.class,
                new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).get().findViewById(R.id.pull_refresh_new_swipe_list)).getRefreshableView();
        // Indexed by status digit, so only slots 1, 3 and 4 are used; a zero slot means that row's
        // colour has not been read yet.
        int[] colour = new int[5];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView plate = (TextView) list.getChildAt(i).findViewById(R.id.report_count);
                // The pattern matches only the three plates pushed above: P1, P3 and P4.
                if (plate != null && plate.getText().toString().matches("Plate: P[134]")) {
                    TextView badge = (TextView) list.getChildAt(i).findViewById(R.id.report_label);
                    assertEquals("", badge.getText().toString());
                    // The badge background is drawn into a 1x1 bitmap to read its colour; this
                    // needs the NATIVE graphics mode set on the test to render real pixels.
                    Bitmap drawn = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    Drawable picture = badge.getBackground();
                    picture.setBounds(0, 0, 1, 1);
                    picture.draw(new Canvas(drawn));
                    // "Plate: P" is eight characters, so charAt(8) is the status digit; e.g.
                    // "Plate: P3" stores into colour[3].
                    colour[plate.getText().charAt(8) - '0'] = drawn.getPixel(0, 0);
                    ImageView mark = (ImageView) list.getChildAt(i).findViewById(R.id.badge_image);
                    // The plate ending in 1 is the pending report, whose mark must be GONE; the
                    // handled ones must show a mark with a drawable.
                    assertTrue(plate.getText().toString().endsWith("1") ? mark.getVisibility() == View.GONE : mark.isShown() && mark.getDrawable() != null);
                }
            }
            list.setSelection(list.getCount() - 1); // three rows are more than the screen holds: on to the last one
            return colour[1] != 0 && colour[3] != 0 && colour[4] != 0;
        }, 20000);
        // The channel differences between the two handled statuses are summed; e.g. (255,0,0)
        // against (0,128,0) gives 255+128+0 = 383, above 100. Status 1's colour only has to have
        // been read.
        int apart = Math.abs(Color.red(colour[3]) - Color.red(colour[4])) + Math.abs(Color.green(colour[3]) - Color.green(colour[4]))
                + Math.abs(Color.blue(colour[3]) - Color.blue(colour[4]));
        assertTrue(apart > 100);
    }
}
