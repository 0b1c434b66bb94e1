package com.fennera.kpt_860.getui;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.publish;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.activity.OnroadDetailActivity2New;
import com.bririrex.app.ui.activity.OnroadTravelDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;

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
        app.sendBroadcast(intent);
    }

    private Intent nextScreen() {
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
        return System.getProperty("serverHttpPre") + "/res/fragment/" + story.id;
    }

    @Test
    public void aPushLinkingAStoryOpensTheStory() {
        Resfrag story = story("Coast road");

        push("{\"msgId\":51,\"msgType\":1,\"msgContent\":\"New story\",\"msgLink\":\"" + link(story) + "\"}");

        Intent started = nextScreen();
        assertEquals(OnroadDetailActivity2New.class.getName(), started.getComponent().getClassName());
        assertEquals(story.id, ((Resfrag) started.getParcelableExtra("extra_resfrag")).id);
    }

    @Test
    public void aPushLinkingAnEventOpensTheEvent() {
        Resfrag story = story("Night ride");
        cloud.table("resfrag").get(story.id).put("storyShowType", 2);

        push("{\"msgId\":52,\"msgType\":1,\"msgContent\":\"Join us\",\"msgLink\":\"" + link(story) + "\"}");

        Intent started = nextScreen();
        assertEquals(OnroadTravelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(story.id, ((Resfrag) started.getParcelableExtra("extra_resfrag")).id);
    }
}
