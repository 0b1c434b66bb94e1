package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.openForResult;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.social.InstagramMgr;

import com.facebook.FacebookActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fennera.kpt_860.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;
import stub.phone.PhoneResults;
import stub.phone.PhoneWebView;

/**
 * Logging in with WeChat, Weibo, Facebook, Twitter and Instagram from the log-on screen, and the
 * third-party accounts bound to one's own account, against the cloud stand-in (also the sign-in
 * services' servers) and the sign-in SDKs (stand-ins for WeChat, Weibo and Twitter, signed in as
 * the phone's user; Facebook's real SDK, whose servers are not reached).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWebView.class)
public class ThirdAccountScreensTest {
    private static CloudServer cloud;
    private Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    @Before
    public void bootApp() {
        app = VApplication.getInstance();
        // the phone is online, which the log-on screen asks before any of its buttons acts
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
        FeedFixtures.boot();
        StandInCloud.quietPool();
    }

    private static boolean logon() {
        return SdkManager.getInstance().userManager.isLogon();
    }

    private LogonActivity logonScreen() {
        return open(LogonActivity.class, null).get();
    }

    /** The screen the app, or a sign-in service's app on the phone, started next. */
    private Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20000);
        return next[0];
    }

    private static User me() {
        return SdkManager.getInstance().userManager.getCurrentUser();
    }

    /** Waits until the phone's user at the service is signed in, under the name the service gave it. */
    private static void waitForSignIn(int authType, String service) {
        waitFor(() -> logon() && cloud.table("user").get(me().id).path("nickName").asText().startsWith(service + " user "), 20000);
        assertEquals(authType, me().authType);
        assertEquals(cloud.table("user").get(me().id).path("nickName").asText(), me().nickName);
    }

    @Test
    public void weChatSignsInThePhonesWeChatUser() {
        LogonActivity logon = logonScreen();

        logon.findViewById(R.id.ac_gg_login).performClick();
        // WeChat answers on the app's WXEntryActivity
        open(WXEntryActivity.class, nextScreen());

        waitForSignIn(1, "WeChat");
    }

    @Test
    public void weiboSignsInThePhonesWeiboUser() {
        LogonActivity logon = logonScreen();

        logon.findViewById(R.id.weibo_login).performClick();

        waitForSignIn(2, "Weibo");
    }

    @Test
    public void twitterSignsInThePhonesTwitterUser() {
        LogonActivity logon = logonScreen();

        logon.findViewById(R.id.ac_tt_login).performClick();

        waitForSignIn(5, "Twitter");
    }

    @Test
    public void facebookLoginCancelledOnTheFacebookScreenLogsNobodyOn() {
        LogonActivity logon = logonScreen();

        logon.findViewById(R.id.ac_fb_login).performClick();
        // the user goes back from the Facebook screen
        FacebookActivity facebook = openForResult(logon, FacebookActivity.class);
        facebook.onBackPressed();
        PhoneResults.finished(facebook);
        ShadowLooper.idleMainLooper();

        assertFalse(logon.isFinishing());
        assertFalse(logon());
    }

    @Test
    public void instagramSignsInThroughItsSignInPageFromTheSettings() {
        ProductType product = SdkConfig.productType;
        SdkConfig.productType = ProductType.Custom_roadeyes;
        try {
            LogonActivity logon = logonScreen();
            assertEquals(View.VISIBLE, logon.findViewById(R.id.ac_ins_login).getVisibility());

            logon.findViewById(R.id.ac_ins_login).performClick();
            Intent page = nextScreen();
            String url = page.getStringExtra("web_url");
            assertTrue(url, url.startsWith(Constants.instagramApiPre + "/oauth/authorize/?client_id="));
            // the sign-in page sends the browser back with a code, and the page offers to go on with it
            WebActivity web = open(WebActivity.class, page).get();
            waitFor(() -> web.findViewById(R.id.imageView1) != null, 20000);
            web.findViewById(R.id.imageView1).performClick();
            // the login starts a moment after the page closed, through the manager, which ends its login in progress
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertFalse((Boolean) ReflectionHelpers.getField(InstagramMgr.getInstance(), "loginInProgress"));

            waitForSignIn(4, "Instagram");
        } finally {
            SdkConfig.productType = product;
        }
    }

    private static long bindThird(long userId, int authType, String uid) {
        ObjectNode row = CloudServer.JSON.createObjectNode().put("userId", userId).put("authType", authType)
                .put("uid", uid);
        return cloud.insert("thirdbind", row).get("id").asLong();
    }

    private static List<Integer> boundOnTheCloud(long userId) {
        List<Integer> types = new ArrayList<Integer>();
        for (ObjectNode row : cloud.table("thirdbind").values()) {
            if (row.get("userId").asLong() == userId) {
                types.add(row.get("authType").asInt());
            }
        }
        return types;
    }

    /** The row of the bound accounts list for a type: its label and button. */
    private static View row(ListView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Integer) list.getAdapter().getItem(i)) == type) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private static String button(ListView list, int type) {
        return ((Button) row(list, type).findViewById(R.id.action_button)).getText().toString();
    }

    @Test
    public void boundAccountsLoadFromTheCloudAndOneIsUnbound() {
        String name = "bound" + System.nanoTime() % 100000 + "@example.com";
        long me = addUser(cloud, name, "pw");
        bindThird(me, 2, "weibo-" + me);
        login(name, "pw");
        assertEquals(List.of(2), SdkManager.getInstance().userManager.getCurrentUser().thirdAuthInfos);

        ActivityController<UserInfoActivity> infoScreen = open(UserInfoActivity.class, null);
        UserInfoActivity info = infoScreen.get();
        info.findViewById(R.id.user_loginname).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView list = (ListView) info.findViewById(R.id.third_bind_list);

        // the bound Weibo account comes first, then WeChat, which is not bound
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItem(0));
        assertEquals(info.getString(R.string.third_bind_action_unbind), button(list, 2));
        assertEquals(info.getString(R.string.third_bind_action_bind), button(list, 1));

        row(list, 2).findViewById(R.id.action_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        waitFor(() -> boundOnTheCloud(me).isEmpty(), 20000);
        waitFor(() -> SdkManager.getInstance().userManager.getCurrentUser().thirdAuthInfos.isEmpty(), 20000);
        assertEquals(info.getString(R.string.third_bind_action_bind), button(list, 2));

        // binding WeChat goes through WeChat, whose account here (the phone's user's) is bound to no
        // other account yet; back on the list, it shows bound
        synchronized (cloud) {
            cloud.table("thirdbind").values().removeIf(b -> b.get("authType").asInt() == 1);
        }
        row(list, 1).findViewById(R.id.action_button).performClick();
        WXEntryActivity weChat = open(WXEntryActivity.class, nextScreen()).get();
        waitFor(weChat::isFinishing, 20000);
        infoScreen.pause().resume();
        assertEquals(List.of(1), boundOnTheCloud(me));
        assertEquals(info.getString(R.string.third_bind_action_unbind), button(list, 1));
    }
}
