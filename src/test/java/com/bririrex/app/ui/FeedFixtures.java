package com.bririrex.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.tracks.PaiyouqManager;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.cloud.CloudServer;
import stub.phone.PhoneResults;

/**
 * Users and stories on the cloud stand-in for the feed screen tests, made through the app's SDK.
 */
public final class FeedFixtures {
    private FeedFixtures() {
    }

    public static long addUser(CloudServer cloud, String loginName, String password) {
        ObjectNode user = CloudServer.JSON.createObjectNode();
        user.put("loginName", loginName);
        user.put("nickName", loginName.substring(0, loginName.indexOf('@')));
        user.put("plainPassword", password);
        user.put("authType", -1);
        user.put("active", true);
        user.putArray("designation");
        user.putArray("roles");
        user.set("grade", CloudServer.JSON.createObjectNode().put("level", 1).put("experience", 0));
        return cloud.insert("user", user).get("id").asLong();
    }

    public static SdkManager boot() {
        SdkManager sdk = StandInCloud.bootSdk();
        waitFor(sdk::isReady, 20000);
        return sdk;
    }

    public static void login(String name, String password) {
        User user = new User();
        user.loginName = name;
        user.plainPassword = password;
        assertEquals(0, SdkManager.getInstance().userManager.login(user));
    }

    public static PaiyouqManager paiyouq() {
        return SdkManager.getInstance().userManager.paiyouqManager;
    }

    /**
     * A public story of the signed-in user in category typeId, with one image per path.
     */
    public static Resfrag publish(String title, int typeId, String... imageUrls) {
        Resfrag story = new Resfrag();
        story.title = title;
        story.des = title + " (text)";
        story.typeId = typeId;
        for (String url : imageUrls) {
            ResObj image = new ResObj();
            image.type = 1;
            image.name = url.substring(url.lastIndexOf('/') + 1);
            image.remotePath = url;
            story.resobjs.add(image);
        }
        ValueHolder<String> added = paiyouq().addResfrag(story);
        assertEquals(0, added.code);
        return paiyouq().queryResfrag(Long.parseLong(added.value)).value;
    }

    public static Resfrag find(List<Resfrag> stories, long id) {
        for (Resfrag story : stories) {
            if (story.id == id) {
                return story;
            }
        }
        return null;
    }

    public static String imageUrl(String name) {
        return System.getProperty("serverHttpPre") + "/cdn/feed/" + name;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Opens the screen the caller started for a result, as the phone does; once it is gone,
     * PhoneResults.finished(screen) hands its result back to the caller.
     */
    public static <T extends Activity> T openForResult(Activity caller, Class<T> cls) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        T screen = open(cls, request.intent).get();
        PhoneResults.started(caller, request, request.intent, screen);
        return screen;
    }

    /**
     * The contrast of a text's colour on its ground as the screen draws it (the colour drawn most
     * in the text's box); needs the native graphics mode.
     */
    public static double contrast(TextView text) {
        View root = text.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        Rect box = new Rect();
        assertTrue(text.getGlobalVisibleRect(box));
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int ground = 0;
        for (int x = box.left; x < box.right; x++) {
            for (int y = box.top; y < box.bottom; y++) {
                int pixel = drawn.getPixel(x, y);
                counts.merge(pixel, 1, Integer::sum);
                if (counts.get(pixel) > counts.getOrDefault(ground, 0)) {
                    ground = pixel;
                }
            }
        }
        float a = Color.luminance(ground), b = Color.luminance(text.getCurrentTextColor());
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    /** Runs the main looper, where the screens' tasks report back, until the condition holds. */
    public static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's tasks that the test's screens started on its task pool end before the test's app goes. */
    public static void waitForTheAppsTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) TaskExecutor.executor;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 20000);
        // what the tasks hand back to the screens when they end
        ShadowLooper.idleMainLooper();
    }
}
