package com.bririrex.app.sdk.bz.usermgr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.bz.vod.service.VodService;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stub.StubHttpServer;
import stub.cloud.CloudServer;

/**
 * The account jobs through the app's own AccountService against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    /**
     * Shared by every test so that each generated e-mail and phone number is distinct within a
     * run, even when nanoTime modulo 100000 repeats.
     */
    private static final AtomicInteger names = new AtomicInteger();
    private static CloudServer cloud;
    /**
     * Set again by startSdk before each test, and once more inside the feedback test, to the
     * userManager of the SDK just booted.
     */
    private AccountService accounts;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
    }

    @Before
    public void startSdk() throws Exception {
        accounts = StandInCloud.bootSdk().userManager;
        // The modules start on their own threads; the account service is started once its
        // message types are set, after it restored the stored user.
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for at most 10 seconds. On timeout it falls through without failing,
        // so a slow start shows up as a failed assertion later in the test.
        while (accounts.messageTypes.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static String newName() {
        return "user" + System.nanoTime() % 100000 + "-" + names.incrementAndGet() + "@mail.example";
    }

    /** Registers an e-mail account through the app and returns its login name. */
    private String register(String password, String nickName) {
        User user = new User();
        user.email = newName();
        user.loginName = user.email;
        user.nickName = nickName;
        user.plainPassword = password;
        // registerUser must return 0. The e-mail also serves as the login name, and the caller
        // uses it to log on.
        assertEquals(0, accounts.registerUser(user));
        return user.loginName;
    }

    private int login(String loginName, String password) {
        User user = new User();
        user.loginName = loginName;
        user.plainPassword = password;
        // Returns the service's raw code: 0 on success, and the nonzero codes that the tests below
        // expect for each failure.
        return accounts.login(user);
    }

    @Test
    public void registerByEmailMakesAnAccountThatLogsOn() {
        String name = register("secret1", "Ann");
        // Registering must not write the plain password to any AccountService log line.
        assertFalse(logged("secret1"));

        // Registration alone already gives the current user an id greater than 0, before any
        // login.
        assertTrue(accounts.getCurrentUser().id > 0);
        assertEquals(0, login(name, "secret1"));
        assertTrue(accounts.isLogon());
        assertEquals("Ann", accounts.getCurrentUser().nickName);
    }

    @Test
    public void registerByPhoneNeedsTheSmsCode() throws Exception {
        // For example, a counter value of 5 gives 86-13910000005, because 10000000 + 5 is appended
        // after the 86-139 prefix.
        String phone = "86-139" + (10000000 + names.incrementAndGet());
        User user = new User();
        user.phoneNo = phone;
        user.loginName = phone;
        user.plainPassword = "secret2";
        // An account made through registerNewUser cannot log on until it is activated. Before
        // activation its login gets 65541, the same code that unknownAccountAnswers65541 expects.
        assertEquals(0, accounts.registerNewUser(user));
        assertFalse(logged("secret2"));
        assertEquals(65541, login(phone, "secret2"));

        String code = smsCode(phone);
        // Picks a code that is certain to differ from the issued one, so the first activation must
        // fail with 65539 before the real code succeeds.
        user.vcode = code.equals("0000") ? "1111" : "0000";
        assertEquals(65539, accounts.activateAccount(user));
        user.vcode = code;
        assertEquals(0, accounts.activateAccount(user));
        assertEquals(0, login(phone, "secret2"));
    }

    @Test
    public void wrongPasswordAnswers65540() {
        String name = register("right", "Bo");

        assertEquals(65540, login(name, "wrong"));
    }

    @Test
    public void unknownAccountAnswers65541() {
        // A freshly generated name was never registered, so the cloud has no such account.
        assertEquals(65541, login(newName(), "whatever"));
    }

    @Test
    public void resetPasswordByPhoneThenLogOnWithTheNewOne() throws Exception {
        String phone = "86-137" + (10000000 + names.incrementAndGet());
        User user = new User();
        user.phoneNo = phone;
        user.loginName = phone;
        user.email = phone.substring(3) + "@mail.example";
        user.plainPassword = "old";
        assertEquals(0, accounts.registerUser(user));

        assertEquals(0, accounts.resetPasswordByPhone(phone, "new", smsCode(phone)));

        assertEquals(65540, login(phone, "old"));
        assertEquals(0, login(phone, "new"));
    }

    @Test
    public void profileIsFetchedAndUpdated() throws Exception {
        String name = register("pw-of-cy", "Cy");
        assertEquals(0, login(name, "pw-of-cy"));
        User me = accounts.getCurrentUser();

        me.nickName = "Cyrus";
        me.des = "drives at night";
        me.sex = 1;
        // The changed nickname, description and sex are sent with updateUserInfo and then read
        // back through a separate queryUserById call.
        assertEquals(0, accounts.updateUserInfo(me));
        // The update must not log the password either.
        assertFalse(logged("pw-of-cy"));

        User fetched = accounts.queryUserById(me.id);
        assertEquals("Cyrus", fetched.nickName);
        assertEquals("drives at night", fetched.des);
        assertEquals(1, fetched.sex);
        assertEquals(name, fetched.loginName);
        // The fetched user also comes back with its points object set.
        assertNotNull(fetched.point);
    }

    @Test
    public void followChangesBothCounts() {
        String star = register("pw", "Star");
        assertEquals(0, login(star, "pw"));
        User starUser = accounts.getCurrentUser();
        // The two accounts log on in turn, so the fan is the current user when doAttention runs.
        // The fan's followNum of 1 below shows that the follow went from the fan to the star.
        String fan = register("pw", "Fan");
        assertEquals(0, login(fan, "pw"));
        User fanUser = accounts.getCurrentUser();

        assertEquals(0, accounts.doAttention(starUser, true, false));

        // fetchAttentionNums returns the counts as an array and also sets followNum and inviteNum
        // on the User it is given. For the star with one follower, index 0 is 1 and index 1 is 0.
        int[] fanCounts = accounts.fetchAttentionNums(fanUser);
        int[] starCounts = accounts.fetchAttentionNums(starUser);
        assertEquals(1, fanUser.followNum);
        assertEquals(0, fanUser.inviteNum);
        assertEquals(1, starCounts[0]);
        assertEquals(0, starCounts[1]);
        assertEquals(1, starUser.inviteNum);
        List<Attention> fans = accounts.getFansList(starUser, 1, 15);
        assertEquals(1, fans.size());
        assertEquals(fanUser.id, fans.get(0).id);
        assertEquals(1, accounts.getAttention(starUser).attentionType);
        // The follow list's length is compared with the fan's own array entry, not with a fixed
        // number.
        assertEquals(fanCounts[1], accounts.getFollowList(fanUser, 1, 15).size());
    }

    @Test
    public void logoutEndsTheSession() {
        String name = register("pw", "Di");
        assertEquals(0, login(name, "pw"));
        User me = accounts.getCurrentUser();

        // After logout the kept User is marked as logged out by hand, and an update made with it
        // is refused with SESSION_INVALID instead of 0.
        assertEquals(0, accounts.logout());

        assertFalse(accounts.isLogon());
        assertTrue(me.isManualLogout);
        assertEquals(ErrorHandler.SESSION_INVALID, accounts.updateUserInfo(me));
    }

    @Test
    public void loginKeepsAnotherUsersPendingCameraOperation() throws Exception {
        String name = register("pw", "Hal");
        VodService vod = SdkManager.getInstance().vodManager;
        // another user's binding, saved on the phone while offline and not yet sent
        LocalSaveUserOptBean pending = new LocalSaveUserOptBean(987654321L, "their-camera", 1, false);
        // A saved operation for a user id other than the one logging on. It must survive the sync
        // that the login starts.
        vod.insertLocalSaveOptBean(pending);
        CountDownLatch synced = new CountDownLatch(1);
        // The listener on event 264705 releases the latch that the test waits on after logging on.
        vod.register(264705, (event, data) -> {
            synced.countDown();
            return false;
        });

        assertEquals(0, login(name, "pw"));
        // the login's device sync has dealt with the saved operations
        assertTrue(synced.await(20, TimeUnit.SECONDS));

        // The bean must remain both in the in-memory list and in the stored table.
        assertTrue(vod.localSaveOptBeans.contains(pending));
        assertTrue(vod.localSaveOptDao.queryAll().contains(pending));
    }

    @Test
    public void networkComingUpLogsTheStoredUserOnAgain() throws Exception {
        String name = register("pw", "Ed");
        assertEquals(0, login(name, "pw"));
        User me = accounts.getCurrentUser();
        String oldCookie = accounts.cookie;
        // Clearing the flag by hand means the wait below only ends when the service sets it again.
        me.isLogon = false;

        // Event 131841 is delivered with no data. The main looper then runs 2 seconds of simulated
        // time so posted work can go ahead, and the test polls for up to 10 seconds for isLogon.
        accounts.onEvent(131841, null);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 10000;
        while (!me.isLogon && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        assertTrue(me.isLogon);
        // A different cookie shows a real new login took place, not just the flag being set back.
        assertNotEquals(oldCookie, accounts.cookie);
    }

    @Test
    public void pointsAndWeeklyTopsAndGrades() {
        String name = register("pw", "Fay");
        assertEquals(0, login(name, "pw"));
        User me = accounts.getCurrentUser();

        // syncPoints fills me.point, and the point record's id must equal the user's id.
        assertEquals(0, accounts.syncPoints(me));
        assertEquals(me.id, me.point.id);
        assertTrue(accounts.getTopPoints(10, 2).size() > 0);
        accounts.cloudManager.initData();
        assertEquals(10, accounts.cloudManager.getLevels().size());
        assertEquals(0, accounts.cloudManager.taskApi.queryAllUserTask().code);
    }

    @Test
    public void feedbackAfterLoginReachesTheCloudWithoutThePassword() throws Exception {
        String name = register("pw-kept-off-reports", "Gil");
        assertEquals(0, login(name, "pw-kept-off-reports"));
        // the app starts again and logs the stored user on by itself
        startSdk();
        // Waits up to 20 seconds, idling the main looper 100 ms at a time so the automatic logon
        // can make progress.
        long end = System.currentTimeMillis() + 20000;
        while ((accounts.getCurrentUser() == null || !accounts.getCurrentUser().isLogon) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(accounts.isLogon());

        assertEquals(0, SdkManager.getInstance().feedbackManager.submitFeedbackNow("The map loads slowly"));

        ObjectNode received = null;
        synchronized (cloud) {
            for (ObjectNode f : cloud.table("feedback").values()) {
                if ("The map loads slowly".equals(f.path("feedbackDes").asText())) {
                    received = f;
                }
            }
        }
        assertNotNull(received);
        // the phone's report names the user who sends it, without the password
        assertEquals(name, received.path("terminalClient").path("user").path("loginName").asText());
        // The whole received JSON is searched for the password, not only the user field.
        assertFalse(received.toString(), received.toString().contains("pw-kept-off-reports"));
    }

    @Test
    public void bankCardLookupSendsNoSessionAndLogsNoCardNumber() throws Exception {
        String name = register("pw", "Jo");
        assertEquals(0, login(name, "pw"));
        // the card lookup service, another company's, answers with the card it looked up
        AtomicReference<String> cookie = new AtomicReference<>("no request");
        StubHttpServer lookup = new StubHttpServer();
        lookup.route("GET", "/validateAndCacheCardInfo.json", req -> {
            cookie.set(req.header("cookie"));
            // The stub echoes the cardNo parameter it received, along with a fixed bank and card
            // type.
            return Map.of("cardNo", req.param("cardNo"), "validated", true, "bank", "ICBC", "cardType", "DC", "stat", "ok");
        });
        String pre = Constants.alipayApiPre;
        // Swaps the static base address to the local stub. The finally block puts the previous
        // value back, so later tests see it unchanged.
        Constants.alipayApiPre = "http://127.0.0.1:" + lookup.start(0);
        try {
            // The bank name in the stub's answer is the one the test expects back from
            // queryBankCard.
            assertEquals("ICBC", accounts.queryBankCard("6222021234567894").bank);
        } finally {
            Constants.alipayApiPre = pre;
            lookup.stop();
        }

        assertNull(cookie.get());
        // The full card number must not appear in any AccountService log line.
        assertFalse(logged("6222021234567894"));
    }

    /** Whether the account service logged the text. */
    private static boolean logged(String text) {
        // Scans only entries logged under the AccountService tag, skipping entries whose message
        // is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccountService")) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The code the stand-in texts to the phone (it also answers it). */
    private static String smsCode(String phone) throws Exception {
        URL url = new URL("http://127.0.0.1:" + cloud.port() + "/api/v1/account/vcode/" + phone);
        try (InputStream in = url.openStream()) {
            return CloudServer.JSON.readTree(in).get("vcode").asText();
        }
    }
}
