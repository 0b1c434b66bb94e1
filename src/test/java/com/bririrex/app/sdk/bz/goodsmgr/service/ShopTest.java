/*
 * Exercises GoodsManager's points shop against the cloud server: buying with gold, refusal when
 * gold is short, and the receiver address list. Each test boots the SDK and waits for the account
 * service to finish restoring its stored user. It then registers a new unique account, logs in,
 * and keeps the cloud's own row for that user, so the test can set the user's gold directly. Goods
 * are picked by price from the cloud's goods table and fetched through GoodsManager.
 */
package com.bririrex.app.sdk.bz.goodsmgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.GoodsInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.bz.goodsmgr.model.ReceiverAddr;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The points shop jobs of GoodsManager against the cloud stand-in, as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopTest {
    private AccountService accounts;
    private GoodsManager goods;
    /**
     * The cloud's row for the logged-in user; writing gold here changes the balance the shop sees
     * without going through the app.
     */
    private ObjectNode cloudUser;

    @BeforeClass
    public static void startCloud() throws Exception {
        StandInCloud.start();
    }

    @Before
    public void logIn() throws Exception {
        // What VApplication.onCreate does first: read the settings.
        SdkConfig.init(RuntimeEnvironment.getApplication());
        SdkManager sdk = StandInCloud.bootSdk();
        accounts = sdk.userManager;
        goods = sdk.goodsManager;
        // The account service restores its stored user when it starts, on its own thread.
        long end = System.currentTimeMillis() + 10000;
        // Restoring counts as finished once messageTypes holds at least two entries; after 10
        // seconds the loop gives up without failing, and setup goes on.
        while ((accounts.messageTypes == null || accounts.messageTypes.size() < 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // nanoTime keeps the login name unique across tests on the same cloud, so registerUser can
        // return 0 each time.
        String name = "shopper" + System.nanoTime() + "@example.com";
        User user = new User();
        user.loginName = name;
        user.email = name;
        user.plainPassword = "secret123";
        assertEquals(0, accounts.registerUser(user));
        User login = new User();
        login.loginName = name;
        login.plainPassword = "secret123";
        assertEquals(0, accounts.login(login));
        // Keyed by the server user id that the login set on the current user.
        cloudUser = StandInCloud.server.table("user").get(accounts.getCurrentUser().serverUserId);
    }

    /** The stand-in's goods of this price in gold. */
    private GoodsInfo goodsCosting(int gold) {
        // Returns the first goods row whose first price entry equals gold, fetched again through
        // queryGoods so the test holds the app's GoodsInfo rather than the raw row.
        for (ObjectNode row : StandInCloud.server.table("goods").values()) {
            // For a row without prize, path gives a missing node instead of null and asInt turns
            // it into 0, so such rows never match a positive price.
            if (row.path("prize").path(0).asInt() == gold) {
                return goods.queryGoods(row.path("id").asLong());
            }
        }
        throw new AssertionError("no goods costing " + gold);
    }

    /**
     * Builds a submitted order of type 1 for a single gold item, with a filled-in receiver
     * address.
     */
    private OrderInfo orderOf(GoodsInfo item) {
        OrderInfo order = new OrderInfo();
        order.type = 1;
        order.status = OrderInfo.STATUS_SUBMITTED;
        order.goldItem.add(item);
        order.receiverAddr = new ReceiverAddr();
        order.receiverAddr.recipient = "Li Lei";
        order.receiverAddr.phoneNo = "13800000000";
        order.receiverAddr.location = "Shenzhen-Keyuan Road 1";
        return order;
    }

    @Test
    public void orderPaidWithGoldIsListedAndGoldDrops() {
        // 500 gold against a 300-gold item, so the balance after the order must read 500 - 300 =
        // 200.
        cloudUser.put("gold", 500);
        GoodsInfo card = goodsCosting(300);
        assertEquals(300, card.getPrize()[0]);

        ValueHolder<OrderInfo> saved = goods.submitOrder(orderOf(card));
        assertEquals(0, saved.code);
        assertNotNull(saved.value);
        assertFalse(saved.value.code.isEmpty());

        // The new order is found in page 1 (10 per page) by equals, and the item name is checked
        // on the listed copy.
        List<OrderInfo> orders = goods.queryOrders(1, 10, -1);
        assertTrue(orders.contains(saved.value));
        assertEquals(card.name, orders.get(orders.indexOf(saved.value)).goldItem.get(0).name);
        assertEquals(200, accounts.fetchGoldAndCoupon()[0]);
    }

    @Test
    public void orderWithTooLittleGoldIsRefused() {
        // 100 gold against a 300-gold item: the order must be refused with code 589825 and no
        // value, no order may be listed, and the balance must stay 100.
        cloudUser.put("gold", 100);
        ValueHolder<OrderInfo> saved = goods.submitOrder(orderOf(goodsCosting(300)));
        assertNull(saved.value);
        assertEquals(589825, saved.code);
        assertTrue(goods.queryOrders(1, 10, -1).isEmpty());
        assertEquals(100, accounts.fetchGoldAndCoupon()[0]);
    }

    @Test
    public void receiverAddressAddedMadeDefaultAndDeleted() {
        ReceiverAddr home = new ReceiverAddr();
        home.recipient = "Han Meimei";
        home.phoneNo = "13900000000";
        home.location = "Guangzhou-Huacheng Avenue 8";
        // A new address is sent without an id; the returned copy carries the id the cloud gave and
        // isDefaultLoc 0.
        home = goods.updateReceiverAddr(home);
        assertNotNull(home);
        assertNotEquals(0, home.id);
        assertEquals(0, home.isDefaultLoc);

        home.isDefaultLoc = 1;
        // Sending the same id again with isDefaultLoc 1 makes it the default.
        assertEquals(1, goods.updateReceiverAddr(home).isDefaultLoc);
        // queryReceiverAddrs returns a code and fills goods.receiverAddrs, which must then hold
        // this one address marked as default.
        assertEquals(0, goods.queryReceiverAddrs());
        assertEquals(1, goods.receiverAddrs.size());
        assertEquals(1, goods.receiverAddrs.get(0).isDefaultLoc);

        // Deleting empties the cached receiverAddrs at once; the query after it checks that the
        // cloud no longer lists it either.
        assertEquals(0, goods.deleteReceiverAddr(home.id));
        assertTrue(goods.receiverAddrs.isEmpty());
        assertEquals(0, goods.queryReceiverAddrs());
        assertTrue(goods.receiverAddrs.isEmpty());
    }
}
