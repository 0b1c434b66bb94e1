/*
 * Drives the gold shop, order, order-complete, order-list and coupon screens under Robolectric
 * against one cloud server started for the whole class, so its tables and the buyer's rows carry
 * over from test to test. Before each test the app boots, the phone joins its home WiFi, the buyer
 * logs in and a default receiver address is created if none exists yet. Tests write the buyer's
 * gold straight into the cloud's user row, open screens with the intents the app itself would
 * build, and then check both the screens and the cloud's tables. Helpers poll for the next started
 * screen, read text views and fetch served pages over plain HTTP.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.goodsmgr.service.GoodsManager;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stub.cloud.CloudServer;
import stub.phone.PhoneWebView;
import stub.phone.PhoneWifi;

/**
 * The gold shop, its orders and the coupons as the app opens them, signed in with gold against
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    /**
     * One server for every test in the class, so rows added by one test, such as orders and
     * coupons, are still there in the next.
     */
    private static CloudServer cloud;
    /**
     * Key of the buyer's row in the user table and owner id given to inserted coupons.
     */
    private static long buyerId;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        // Created once, so each test logs in to the same account.
        buyerId = addUser(cloud, "shop.buyer@example.com", "shop-pw");
    }

    @Before
    public void logInWithAnAddress() {
        // Must run before VApplication.getInstance() and any SDK call below.
        FeedFixtures.boot();
        Application app = VApplication.getInstance();
        // the phone is on its home WiFi
        PhoneWifi.inReach(app, null);
        PhoneWifi.join(app, PhoneWifi.HOME);
        // Gives the SDK a current user; the goods manager calls below act for this account.
        login("shop.buyer@example.com", "shop-pw");
        GoodsManager goods = SdkManager.getInstance().goodsManager;
        // Fills goods.receiverAddrs from the cloud; since the cloud persists across tests, the
        // address is added only on the first run and never duplicated.
        goods.queryReceiverAddrs();
        if (goods.receiverAddrs.isEmpty()) {
            ReceiverAddr home = new ReceiverAddr();
            home.recipient = "Li Lei";
            home.phoneNo = "13800000000";
            home.location = "Shenzhen-Keyuan Road 1";
            // Marked as default; the order test expects the address layout to be visible.
            home.isDefaultLoc = 1;
            // A null result would mean the cloud refused the address.
            assertNotNull(goods.updateReceiverAddr(home));
        }
    }

    /**
     * The row the tests edit to set the buyer's gold and read back to check what an order took.
     */
    private static ObjectNode buyer() {
        return cloud.table("user").get(buyerId);
    }

    /**
     * Returns the first goods row whose prize array starts with the given amount; rows without a
     * prize read as 0 through Jackson's missing nodes. goodsCosting(300) gives the memory card's
     * id; no match fails the test with a message.
     */
    private static long goodsCosting(int gold) {
        for (ObjectNode row : cloud.table("goods").values()) {
            if (row.path("prize").path(0).asInt() == gold) {
                return row.path("id").asLong();
            }
        }
        throw new AssertionError("no goods costing " + gold);
    }

    /**
     * Polls up to 20 seconds, idling the main looper 20 ms per round, because a screen may start
     * only after background work posts back; then checks the started class by name.
     */
    private static Intent nextScreen(Activity from, Class<?> expected) {
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Throws if the id is absent or not a TextView, which fails the test at that point.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the server answers 200, then reads the body in 4 KB chunks until end of stream
     * and decodes it as UTF-8.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The order screen as the shop page opens it for one goods (enterOrderView(id, 1)). */
    private static Intent orderFor(long goodsId) {
        // Loads the goods from the cloud; the intent carries a one-item list and the flag 102 that
        // the bridge path is asserted to send.
        GoodsInfo item = SdkManager.getInstance().goodsManager.queryGoods(goodsId);
        ArrayList<GoodsInfo> list = new ArrayList<GoodsInfo>();
        list.add(item);
        return new Intent().putExtra("extra_flag", 102).putParcelableArrayListExtra("extra_goods_list", list);
    }

    @Test
    public void goodsOrderedWithGoldFromTheShopOnMineIsDoneAndListed() throws Exception {
        // The buyer logged in before this change, so logging in again makes the app read 500 gold.
        buyer().put("gold", 500);
        login("shop.buyer@example.com", "shop-pw");
        MainActivity main = open(MainActivity.class, null).get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The last pager page holds the Mine fragment; idling lets it be created and attached.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        MineFragment mine = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = (MineFragment) fragment;
            }
        }
        assertNotNull(mine);
        mine.getView().findViewById(R.id.mine_extra_entry).performClick();
        // The shop screen is started with the shop URL and the user's 500 gold as extras.
        Intent toShop = nextScreen(main, GoldWebActivity.class);
        String shopUrl = UserApiUrls.webBaseUrl + "/appweb/shopping/index.html";
        assertEquals(shopUrl, toShop.getStringExtra("web_url"));
        assertEquals(500, toShop.getIntExtra("gold", 0));

        GoldWebActivity shop = open(GoldWebActivity.class, toShop).get();
        // Waits until the web view has actually been asked to load the shop page.
        waitFor(() -> shopUrl.equals(shadowOf(shop.webView).getLastLoadedUrl()), 20000);
        // the page the cloud serves lists the goods and buys through the app's bridge
        String page = get(shopUrl);
        assertTrue(page.contains("32 GB memory card, 300 gold"));
        assertTrue(page.contains("javascript:control.enterOrderView("));
        // The bridge is registered under "control", the name the page's javascript: links call.
        GoldJsBridge control = (GoldJsBridge) shadowOf(shop.webView).getJavascriptInterface("control");
        assertEquals(500, new org.json.JSONObject(control.getUserInfoFromApp()).getInt("gold"));

        long card = goodsCosting(300);
        // Called as the page would call it: goods id, quantity 1.
        control.enterOrderView(card, 1);
        Intent toOrder = nextScreen(shop, OrderActivity.class);
        assertEquals(102, toOrder.getIntExtra("extra_flag", 0));

        OrderActivity order = open(OrderActivity.class, toOrder).get();
        // One card at 300 gold gives a total of 300.
        assertEquals("300", text(order.getWindow().getDecorView(), R.id.order_total_price));
        assertEquals(View.VISIBLE, order.findViewById(R.id.address_layout).getVisibility());
        order.findViewById(R.id.submit_order).performClick();
        Intent toDone = nextScreen(order, OrderCompleteActivity.class);

        // 500 - 300 = 200, both in the cloud's row and in the app's current user.
        assertEquals(200, buyer().path("gold").asInt());
        assertEquals(200, SdkManager.getInstance().userManager.getCurrentUser().grade.gold);
        OrderInfo saved = toDone.getParcelableExtra("extra_order");
        OrderCompleteActivity done = open(OrderCompleteActivity.class, toDone).get();
        assertEquals(saved.code, text(done.getWindow().getDecorView(), R.id.order_code));
        assertTrue(saved.code.length() > 0);

        OrderListActivity orders = open(OrderListActivity.class, null).get();
        // Exactly one order is expected: the refused-order test adds none, so the count holds in
        // any test order.
        waitFor(() -> orders.adapter.getCount() == 1, 20000);
        View row = orders.adapter.getView(0, null, null);
        assertEquals("32 GB memory card", text(row, R.id.goods_title));
        // The row's order_status view shows the order code.
        assertEquals(saved.code, text(row, R.id.order_status));
    }

    @Test
    @Config(shadows = PhoneWebView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShopPageSetsTheScreensTitleThroughTheBridge() throws Exception {
        // Opened directly with a URL and a short title; the page is then made to replace that
        // title.
        Intent toShop = new Intent().putExtra("web_url", UserApiUrls.webBaseUrl + "/appweb/shopping/index.html")
                .putExtra("title", "Shop");
        GoldWebActivity shop = open(GoldWebActivity.class, toShop).get();
        String pageTitle = "Gold shop: goods, coupons and prizes for the gold of your drives";

        // the page calls control.updateTitle on the bridge's own thread, with a title taking two lines
        ((PhoneWebView) shadowOf(shop.webView)).tap("javascript:control.updateTitle('" + pageTitle + "')");

        TextView title = (TextView) shop.getSupportActionBar().getCustomView().findViewById(R.id.title);
        // Polled because the title reaches the action bar only after being posted to the main
        // thread.
        waitFor(() -> pageTitle.equals(title.getText().toString()), 20000);
    }

    @Test
    public void orderingWithTooLittleGoldIsRefused() {
        // 100 gold is less than the 300 the card costs.
        buyer().put("gold", 100);
        // Order count before, to prove the refusal adds no row.
        int orders = cloud.table("order").size();
        OrderActivity order = open(OrderActivity.class, orderFor(goodsCosting(300))).get();

        order.findViewById(R.id.submit_order).performClick();

        // The refusal ends in a toast with the create-order failure text.
        waitFor(() -> order.getString(R.string.date_create_order_fail).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // No completion screen, no gold taken and no order row added.
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(100, buyer().path("gold").asInt());
        assertEquals(orders, cloud.table("order").size());
    }

    @Test
    public void theDailyLoginDoneGivesACouponWorthItsPoints() {
        CouponListActivity coupons = open(CouponListActivity.class, null).get();

        // the login before each test finished today's login task, worth 5 points: its coupon is listed
        waitFor(() -> coupons.coupons.stream().anyMatch(c -> c.worth == 5 && c.usedStatus == 0), 20000);
    }

    @Test
    public void couponsListCanBeUsedAndTheRulesPageComesFromTheCloud() throws Exception {
        // Two unused coupons of 50 valid for ten days: 10 × 24 × 3600 × 1000 = 864,000,000 ms
        // after now, computed in long.
        long now = System.currentTimeMillis();
        for (String code : new String[]{"GOLD-50-A", "GOLD-50-B"}) {
            ObjectNode coupon = CloudServer.JSON.createObjectNode();
            coupon.put("userId", buyerId);
            coupon.put("code", code);
            coupon.put("worth", 50);
            coupon.put("usedStatus", 0);
            coupon.put("startTime", now);
            coupon.put("endTime", now + 10L * 24 * 3600 * 1000);
            cloud.insert("coupon", coupon);
        }
        CouponListActivity coupons = open(CouponListActivity.class, null).get();

        // At least two, since the daily-login coupon may also be listed.
        waitFor(() -> coupons.couponAdapter.getCount() >= 2, 20000);
        View row = coupons.couponAdapter.getView(0, null, null);
        // The first row is expected to be one of the inserted codes; which one depends on the list
        // order.
        assertTrue(text(row, R.id.codeView).startsWith("GOLD-50-"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unusedLayer).getVisibility());

        // Using the coupon; rebinding with the same row as convertView shows the used layer.
        row.findViewById(R.id.clickLayer).performClick();
        View used = coupons.couponAdapter.getView(0, row, null);
        assertEquals(View.VISIBLE, used.findViewById(R.id.usedLayer).getVisibility());
        assertEquals(View.GONE, used.findViewById(R.id.unusedLayer).getVisibility());

        coupons.findViewById(R.id.link_button).performClick();
        // The rules link opens a plain WebActivity on the cloud's rules page, whose content is
        // then fetched.
        Intent rules = nextScreen(coupons, WebActivity.class);
        String rulesUrl = UserApiUrls.webBaseUrl + "/appweb/shopping/integration.html";
        assertEquals(rulesUrl, rules.getStringExtra("web_url"));
        assertTrue(get(rulesUrl).contains("Coupon rules"));
    }
}
