/*
 * Tests that a Getui-style broadcast reaching the app starts the screen or service the payload
 * calls for. `push` wraps the JSON payload in the bundle shape the receiver reads: action 10001,
 * the payload as UTF-8 bytes, and task and message ids. It sends the bundle to the app's own
 * package and drains the main looper. Each test then takes the next started activity or service
 * from the Robolectric shadow of the application and checks its class and extras.
 */
package com.fennera.kpt_860.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.ui.activity.PushMsgDetailActivity;
import com.bririrex.app.ui.activity.WebActivity;
import com.bririrex.app.ui.service.RebootService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A push as the Getui SDK broadcasts it (action 10001 with the payload) opens the screen the
 * message names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private VApplication app;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandInCloud.start();
    }

    @Before
    public void startSdk() {
        app = VApplication.getInstance();
        // The SDK is booted again before every test, so each push meets a freshly started SDK.
        StandInCloud.bootSdk();
    }

    private void push(String payload) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10001);
        bundle.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
        bundle.putString("taskid", "task-1");
        bundle.putString("messageid", "msg-1");
        Intent intent = new Intent("com.igexin.sdk.action.kpt860push");
        // Restricting the intent to the app's package means only this app's receivers get the
        // broadcast.
        intent.setPackage(app.getPackageName());
        intent.putExtras(bundle);
        app.sendBroadcast(intent);
        // Delivery is queued on the main looper; without idling it here, the receiver would not
        // have run and the next started activity would still be null.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPushWithALinkOpensTheWebPage() {
        push("{\"msgId\":41,\"msgType\":1,\"msgTheme\":\"News\",\"msgContent\":\"Read this\","
                + "\"msgLink\":\"https://www.example.com/news/41\"}");
        // getNextStartedActivity removes and returns the oldest recorded start, so each test sees
        // the first screen its push opened.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.example.com/news/41", started.getStringExtra("web_url"));
    }

    @Test
    public void aPushWithoutALinkOpensTheMessage() {
        push("{\"msgId\":42,\"msgType\":1,\"msgTheme\":\"Notice\",\"msgContent\":\"Firmware ready\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMsgDetailActivity.class.getName(), started.getComponent().getClassName());
        VPushMsg msg = (VPushMsg) started.getSerializableExtra("extra_vPushMsg");
        assertEquals(42, msg.msgId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPushWhileTheAppIsNotRunningRestartsIt() {
        // With appAlive cleared, the expected result is a RebootService start carrying start flag
        // 1 and the pushed message, not an activity.
        app.appAlive = false;
        push("{\"msgId\":43,\"msgType\":1,\"msgContent\":\"Hello\"}");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RebootService.class.getName(), service.getComponent().getClassName());
        Map<String, Object> extras = (Map<String, Object>) service.getSerializableExtra("extra_reboot_extras");
        assertEquals(1, extras.get("extra_start_from_flag"));
        assertEquals(43, ((VPushMsg) extras.get("extra_push_msg")).msgId);
    }
}
