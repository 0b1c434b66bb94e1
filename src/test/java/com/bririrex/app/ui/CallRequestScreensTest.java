package com.bririrex.app.ui;

import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.vod.topvdn.TopvdnMsgHandler;
import com.bririrex.app.ui.activity.UpdateHelpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.camera.CameraServer;
import stub.phone.PhoneWifi;

/**
 * The app-wide answers to SDK events (CallRequestManager, started with the app): a request to
 * watch a camera live is offered over whatever screen is open and answered to the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class CallRequestScreensTest {
    private static CameraServer camera;

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        camera = CameraStandIn.get();
    }

    /** The SDK and the app's event answers, as the splash screen starts them, with the 4G camera joined. */
    private static void boot() {
        SdkManager sdk = FeedFixtures.boot();
        StandInCloud.quietPool();
        VApplication.getInstance().initUiHelper();
        CameraStandIn.connect(sdk);
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aLiveCallRequestIsOfferedAndTheRejectionReachesTheCamera() {
        boot();
        open(UpdateHelpActivity.class, new Intent().putExtra("extra_help_index", 0));
        int answered = camera.calls.answers.size();

        // the request for the joined camera, as the cloud's message channel hands it to the SDK
        new TopvdnMsgHandler(SdkManager.getInstance().vodManager).handleMessage("{\"Message\":"
                + "\"{\\\"action\\\":\\\"call\\\",\\\"cid\\\":\\\"" + camera.cloud.cid + "\\\",\\\"msgid\\\":\\\"41\\\","
                + "\\\"userid\\\":12,\\\"nick\\\":\\\"Night Rider\\\",\\\"fname\\\":\\\"rider\\\"}\"}");
        waitFor(() -> showing() != null, 10000);
        Dialog call = showing();
        assertEquals("Night Rider", ((TextView) call.findViewById(R.id.nick_view)).getText().toString());

        call.findViewById(R.id.reject_button).performClick();
        waitFor(() -> camera.calls.answers.size() > answered, 10000);
        waitFor(() -> !call.isShowing(), 10000);

        String answer = camera.calls.answers.get(answered);
        assertTrue(answer, answer.contains("\"rejuct\""));
        assertTrue(answer, answer.contains("\"41\""));
        assertFalse(call.isShowing());
    }
}
