/*
 * Drives the account screens through Robolectric against a local cloud server and camera server,
 * checking toasts, field errors, started intents, the SDK's login state and the cloud's request
 * log. The static cloud is started once for the class, and every account added to it stays there
 * for later tests, so numbers and emails are made fresh each time. Before each test, bootApp puts
 * the camera in WiFi reach, boots the SDK and registers the SMS inbox. Log checks take the log's
 * size before an action and scan only the lines after it, so earlier requests don't count.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshGridView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.cloud.CloudServer;
import stub.phone.PhoneWifi;
import stub.phone.SmsInbox;

/**
 * Sign-up, log-on, the login gate, password reset, phone binding, log-out and the camera's WiFi
 * password as the app opens those screens, against the cloud and camera stand-ins; texted codes
 * reach the screens through the phone's SMS inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class AccountScreensTest {
    /**
     * Added to the clock-derived value so two numbers made in the same microsecond still differ.
     */
    private static final AtomicInteger numbers = new AtomicInteger();
    /**
     * Set once in startStandIns and shared by all tests.
     */
    private static CloudServer cloud;
    /**
     * The SDK's user manager from the boot in bootApp, made again before each test.
     */
    private AccountService accounts;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = StandInCloud.start();
        CameraStandIn.get();
    }

    /**
     * Runs before each test: the camera comes into the phone's WiFi reach and the phone-state
     * permission is granted, then the SDK boots (FeedFixtures.boot waits up to 20 s for it to be
     * ready), then SmsInbox answers queries to the "sms" authority, where the screens read texted
     * codes.
     */
    @Before
    public void bootApp() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        accounts = FeedFixtures.boot().userManager;
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    /** A Chinese mobile number no test used yet. */
    private static String newNumber() {
        // nanoTime/1000 gives microseconds; with the counter added, the remainder mod 100000000
        // keeps eight digits and %08d zero-pads them, so a remainder of 4521 gives "13800004521",
        // eleven digits in all.
        return String.format("138%08d", (System.nanoTime() / 1000 + numbers.incrementAndGet()) % 100000000L);
    }

    /** An account on the cloud whose login name is its phone number, "86-<number>"; the number. */
    private static String addPhoneUser(String password) {
        String number = newNumber();
        // Same fields as FeedFixtures.addUser, but the login name and phoneNo are both "86-" plus
        // the number and the nickname is the bare number; the id from insert is dropped because
        // callers log in by number.
        ObjectNode user = CloudServer.JSON.createObjectNode();
        user.put("loginName", "86-" + number);
        user.put("phoneNo", "86-" + number);
        user.put("nickName", number);
        user.put("plainPassword", password);
        user.put("authType", -1);
        user.put("active", true);
        user.putArray("designation");
        user.putArray("roles");
        user.set("grade", CloudServer.JSON.createObjectNode().put("level", 1).put("experience", 0));
        cloud.insert("user", user);
        return number;
    }

    /**
     * Only sets the text; the screens read their fields when a button is tapped.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        // performClick returns true only when the view has a click listener, so a wrong id or an
        // unwired button fails here.
        assertTrue(screen.findViewById(id).performClick());
    }

    private static String toast() {
        // Null if no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The country code is typed with its plus sign and the number bare; the tests then expect the
     * login name "86-" plus the number.
     */
    private static void logIn(LogonActivity logon, String number, String password) {
        type(logon, R.id.phoneCodeEdit, "+86");
        type(logon, R.id.account_edit, number);
        type(logon, R.id.pwd_edit, password);
        click(logon, R.id.sign_confirm);
    }

    private static boolean requested(int from, String path) {
        List<String> seen;
        // Copied under the log's lock because the cloud's threads append to it, and subList is
        // only a view of the list; a match is any line containing the path.
        synchronized (cloud.log) {
            seen = new ArrayList<>(cloud.log.subList(from, cloud.log.size()));
        }
        for (String line : seen) {
            if (line.contains(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signUpWithAPhoneNumberAndTheTextedCode() {
        String number = newNumber();
        AccountRegistActivity signUp = open(AccountRegistActivity.class, null).get();
        type(signUp, R.id.country_code, "+86");
        type(signUp, R.id.edit_account, number);
        type(signUp, R.id.edit_password, "secret1");

        // Sending the code starts the cloud's SMS for "86-" plus the number and the button's
        // countdown.
        click(signUp, R.id.send_code_btn);
        TextView sendCode = (TextView) signUp.findViewById(R.id.send_code_btn);
        // the button counts down, a tick at a time, until another code may be asked for
        waitFor(() -> cloud.accounts.smsCodes.containsKey("86-" + number)
                && sendCode.getText().toString().endsWith(signUp.getString(R.string.configcenter_second)), 20000);
        // The code as the cloud recorded it, to compare with what the screen reads from the inbox.
        String code = cloud.accounts.smsCodes.get("86-" + number);
        // During the countdown the button does not take taps.
        assertFalse(sendCode.isClickable());
        // The phone receives the text; the screen reads the code from the inbox.
        SmsInbox.receive(signUp, cloud);
        EditText codeEdit = (EditText) signUp.findViewById(R.id.edit_vcode);
        // The field reaches four characters once the screen has taken the code from the received
        // text.
        waitFor(() -> codeEdit.length() == 4, 5000);
        assertEquals(code, codeEdit.getText().toString());

        click(signUp, R.id.submit_btn);
        waitFor(signUp::isFinishing, 20000);
        assertEquals(signUp.getString(2131165285), toast());
        // The account made on the screen now logs in through the SDK with its password; login
        // asserts a result of 0.
        login("86-" + number, "secret1");
    }

    /** Whether the own page's Stories grid lists the story. */
    private static boolean listed(PersonalHomePageActivity page, long storyId) {
        // getRefreshableView gives the inner grid, whose adapter items are stories; they are
        // matched by id.
        Adapter stories = ((PullToRefreshGridView) page.findViewById(R.id.share_grid_view))
                .getRefreshableView().getAdapter();
        for (int i = 0; i < stories.getCount(); i++) {
            if (storyId == ((Resfrag) stories.getItem(i)).id) {
                return true;
            }
        }
        return false;
    }

    /** Logs in with an email account on the login screen's email mode. */
    private static LogonActivity logInByEmail(String email, String password) {
        // Mode 1 is the email mode, so no country code is typed.
        LogonActivity logon = open(LogonActivity.class, new Intent().putExtra("extras_login_mode", 1)).get();
        type(logon, R.id.account_edit, email);
        type(logon, R.id.pwd_edit, password);
        click(logon, R.id.sign_confirm);
        waitFor(logon::isFinishing, 20000);
        return logon;
    }

    @Test
    public void aNewUserSeesOnlyTheirOwnStoriesAfterTheLastUserLeft() {
        // A static flag that switches sign-up to email accounts; the finally block puts it back so
        // later tests in the same run see phone sign-up again.
        SdkConfig.useEmailAccount = true;
        try {
            // the first user publishes a story, sees it on the own page and logs out there
            String first = "first" + newNumber() + "@example.com";
            addUser(cloud, first, "secret7");
            logInByEmail(first, "secret7");
            Resfrag theirs = FeedFixtures.publish("The first user's drive", 0);
            // The signed-in user is passed as the shown user, so this is the own page with the
            // log-out button.
            ActivityController<PersonalHomePageActivity> controller = open(PersonalHomePageActivity.class,
                    new Intent().putExtra("show_user", (Parcelable) accounts.getCurrentUser()));
            PersonalHomePageActivity page = controller.get();
            waitFor(() -> listed(page, theirs.id), 20000);
            // The button opens a confirm dialog whose positive button logs out.
            click(page, R.id.func_btn_icon);
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
            waitFor(page::isFinishing, 20000);
            // Takes the page through the end of its lifecycle before the second user appears.
            controller.pause().stop().destroy();

            // a new user signs up by email, then logs in
            String second = "second" + newNumber() + "@example.com";
            // Email sign-up: no country code and no texted code are needed.
            AccountRegistActivity signUp = open(AccountRegistActivity.class, null).get();
            type(signUp, R.id.edit_account, second);
            type(signUp, R.id.edit_password, "secret8");
            click(signUp, R.id.submit_btn);
            waitFor(signUp::isFinishing, 20000);
            logInByEmail(second, "secret8");

            PersonalHomePageActivity own = open(PersonalHomePageActivity.class,
                    new Intent().putExtra("show_user", (Parcelable) accounts.getCurrentUser())).get();
            assertEquals(second, accounts.getCurrentUser().loginName);
            // The second user's own page must not list the first user's story.
            assertFalse(listed(own, theirs.id));
        } finally {
            SdkConfig.useEmailAccount = false;
        }
    }

    @Test
    public void logInFromTheIntroLandsOnTheMainScreen() {
        String number = addPhoneUser("secret3");
        AtomicBoolean backToMain = new AtomicBoolean();
        // A listener under that event key records that the event fired; the test waits for it at
        // the end.
        accounts.register(987139, (event, data) -> {
            backToMain.set(true);
            return false;
        });
        // With isJumpIntro set, the logon screen starts the main screen when it is done.
        LogonActivity logon = open(LogonActivity.class, new Intent().putExtra("isJumpIntro", true)).get();

        logIn(logon, number, "secret3");
        waitFor(logon::isFinishing, 20000);

        assertEquals(logon.getString(R.string.login_succeed), toast());
        assertTrue(accounts.isLogon());
        assertEquals("86-" + number, accounts.getCurrentUser().loginName);
        // The next screen the logon screen started.
        Intent next = shadowOf(logon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        waitFor(backToMain::get, 5000);
    }

    @Test
    public void thePlazaShowsItsHeaderAndStoriesAfterALogIn() throws Exception {
        String number = addPhoneUser("secret9");
        MainActivity main = open(MainActivity.class, null).get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_pager);
        // Reading from index 0: any category request since the main screen opened.
        waitFor(() -> categoriesAsked(0), 20000);
        // logged in from the Me tab: the log-in empties the cache, and the Plaza's page is built
        // again on the way back
        tabs.setCurrentItem(4, false);
        LogonActivity logon = open(LogonActivity.class, null).get();
        logIn(logon, number, "secret9");
        waitFor(logon::isFinishing, 20000);
        // Taken after the login, so categoriesAsked(before) sees only requests from the Plaza's
        // rebuilt page.
        int before = cloud.log.size();
        ShadowLooper phone = shadowOf(Looper.getMainLooper());
        // The cloud's monitor is held while the main looper runs tasks one at a time.
        synchronized (cloud) {
            // the cloud is slow: the Plaza's load waits while its page is built and its cache read
            // starts and answers
            tabs.setCurrentItem(0, false);
            AtomicBoolean built = new AtomicBoolean();
            // The marker runs after every task queued before it, so the loop ends once the tab
            // switch's work has run.
            new Handler(Looper.getMainLooper()).post(() -> built.set(true));
            while (!built.get()) {
                phone.runOneTask();
            }
            // Waits, with nothing run, until another thread queues a task on the main looper.
            holdMainThreadUntil(() -> !phone.isIdle());
        }
        // the main thread, busy drawing, then runs the cache's answer with the load's waiting
        // behind it
        ThreadPoolExecutor loads = (ThreadPoolExecutor) TaskExecutor.executor;
        // Only the monitor is released; main-thread tasks stay unrun until the categories request
        // is logged and no pool task is active, then idle() runs all of them in queue order.
        holdMainThreadUntil(() -> categoriesAsked(before) && loads.getActiveCount() == 0);
        phone.idle();

        waitFor(() -> plazaShown(main), 20000);
    }

    /** Waits, running none of the main thread's tasks, until the condition holds. */
    private static void holdMainThreadUntil(BooleanSupplier done) throws InterruptedException {
        // Unlike FeedFixtures.waitFor, this never idles the main looper; it checks every 10 ms and
        // fails after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Whether the Plaza's categories were asked of the cloud after its first from log lines. */
    private static boolean categoriesAsked(int from) {
        // Locked because subList is a view, and an append from the cloud's threads during the loop
        // could break the iteration; endsWith keeps only requests whose path ends in
        // /res/category.
        synchronized (cloud.log) {
            for (String line : cloud.log.subList(from, cloud.log.size())) {
                if (line.endsWith("/res/category")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the Plaza's header (Events, Nearby, My cars) and its stories are on the screen. */
    private static boolean plazaShown(MainActivity main) {
        View nearby = main.findViewById(R.id.nearby_entry);
        ViewGroup stories = (ViewGroup) main.findViewById(R.id.banner_flow);
        // isShown and a non-zero height mean the header is visible and laid out; at least one
        // child means stories were added.
        return nearby != null && nearby.isShown() && nearby.getHeight() > 0
                && stories != null && stories.isShown() && stories.getChildCount() > 0;
    }

    @Test
    public void aWrongPasswordIsToldAndNobodyLogsOn() {
        String number = addPhoneUser("secret5");
        LogonActivity logon = open(LogonActivity.class, null).get();

        logIn(logon, number, "not-secret5");
        // The wrong-password answer arrives asynchronously, so the test waits for its toast.
        waitFor(() -> logon.getString(R.string.login_password_dismatch).equals(toast()), 20000);

        assertFalse(logon.isFinishing());
        assertFalse(accounts.isLogon());
    }

    @Test
    public void anEmptyFieldIsRefusedWithItsMessage() {
        // Taken before the screen opens, so any request from opening it would count too; the
        // checks at the end show that validation stops before login or sign-up reach the cloud.
        int before = cloud.log.size();
        LogonActivity logon = open(LogonActivity.class, null).get();
        type(logon, R.id.phoneCodeEdit, "+86");

        // With the account field empty, the phone-number message is set as that field's error.
        click(logon, R.id.sign_confirm);
        assertEquals(logon.getString(R.string.validator_phone),
                ((EditText) logon.findViewById(R.id.account_edit)).getError().toString());

        type(logon, R.id.account_edit, newNumber());
        click(logon, R.id.sign_confirm);
        // The password message is formatted with 6.
        assertEquals(MessageFormat.format(logon.getString(R.string.input_error_pwd_hint), 6),
                ((EditText) logon.findViewById(R.id.pwd_edit)).getError().toString());

        AccountRegistActivity signUp = open(AccountRegistActivity.class, null).get();
        type(signUp, R.id.country_code, "+86");
        type(signUp, R.id.edit_account, newNumber());
        type(signUp, R.id.edit_password, "secret6");
        // Sign-up without a code puts the error on the code field.
        click(signUp, R.id.submit_btn);
        assertEquals(signUp.getString(R.string.verification_code_error),
                ((EditText) signUp.findViewById(R.id.edit_vcode)).getError().toString());

        assertFalse(requested(before, "/account/login"));
        assertFalse(requested(before, "/account/user"));
    }

    @Test
    public void aScreenBehindTheLoginGateGetsItsTurnAfterTheLogin() {
        String number = addPhoneUser("secret4");
        FeedBackActivity feedback = open(FeedBackActivity.class, null).get();
        // Opening the feedback screen while logged out starts the logon screen with a callback
        // key.
        Intent toLogon = shadowOf(feedback).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), toLogon.getComponent().getClassName());
        assertNotNull(toLogon.getStringExtra("extras_login_call_back_key"));
        int before = cloud.log.size();

        // The same intent is passed on, so the callback key reaches the logon screen.
        LogonActivity logon = open(LogonActivity.class, toLogon).get();
        logIn(logon, number, "secret4");
        waitFor(logon::isFinishing, 20000);

        // The feedback screen's own load runs once the login is through, and it stays open.
        waitFor(() -> requested(before, "/feedback/all"), 20000);
        assertFalse(feedback.isFinishing());
        // The logon screen starts nothing else; the waiting feedback screen goes on.
        assertNull(shadowOf(logon).getNextStartedActivity());
    }

    @Test
    public void resetThePasswordByPhoneThenItLogsOnWithTheNewOne() {
        String number = addPhoneUser("old-pass");
        SignResetActivity reset = open(SignResetActivity.class, null).get();
        type(reset, R.id.signreset_pcine, "+86");
        type(reset, R.id.signreset_account_input, number);
        type(reset, R.id.signreset_password_input, "new-pass");

        click(reset, R.id.signreset_send);
        waitFor(() -> cloud.accounts.smsCodes.containsKey("86-" + number), 20000);
        TextView send = (TextView) reset.findViewById(R.id.signreset_send);
        // Not clickable once the code is sent, while the countdown runs.
        assertFalse(send.isClickable());
        waitFor(() -> send.getText().toString().endsWith(reset.getString(R.string.sign_reset_timer)), 5000);
        type(reset, R.id.signreset_authcode_input, cloud.accounts.smsCodes.get("86-" + number));
        // This button submits the reset with the typed code and new password.
        click(reset, R.id.signreset_timer);
        waitFor(reset::isFinishing, 20000);

        // The reset signs the user in with the new password.
        assertTrue(accounts.isLogon());
        assertEquals("86-" + number, accounts.getCurrentUser().loginName);
        User old = new User();
        old.loginName = "86-" + number;
        old.plainPassword = "old-pass";
        // A login with the old password no longer returns 0.
        assertEquals(65540, accounts.login(old));
    }

    @Test
    public void anAccountRegisteredByPhoneHasItsPhoneBoundInTheTasks() {
        String number = addPhoneUser("secret5");
        login("86-" + number, "secret5");
        UserTaskActivity tasks = open(UserTaskActivity.class, null).get();
        // The list on the right holds the tasks done once; group 0's view is built straight from
        // the adapter, with no view to reuse.
        ExpandableListView once = (ExpandableListView) tasks.findViewById(R.id.right_expand_list_view);
        // the first of the tasks done once is binding a phone
        waitFor(() -> tasks.getString(R.string.user_task_completed).equals(((TextView) once.getExpandableListAdapter()
                .getGroupView(0, false, null, once).findViewById(R.id.task_item_progress)).getText().toString()), 20000);
    }

    @Test
    public void bindAPhoneNumberWithTheTextedCode() {
        long id = addUser(cloud, "bind" + newNumber() + "@example.com", "pw");
        // The email account has no phone yet; its login name is read back from the cloud's user
        // row.
        login(cloud.table("user").get(id).get("loginName").asText(), "pw");
        String number = newNumber();
        // Type 3 with empty number and area code.
        Intent intent = new Intent().putExtra("extra_number", "").putExtra("extra_area_code", "")
                .putExtra("extra_bind_phone_type", 3);
        VerfyPhoneActivity bind = open(VerfyPhoneActivity.class, intent).get();
        type(bind, R.id.area_code_edit, "+86");
        type(bind, R.id.phone_edit, number);

        click(bind, R.id.verfy_phone_button);
        waitFor(() -> cloud.accounts.smsCodes.containsKey("86-" + number), 20000);
        SmsInbox.receive(bind, cloud);
        EditText code = (EditText) bind.findViewById(R.id.code_edit);
        waitFor(() -> code.length() == 4, 5000);
        // Once the code is filled in, this button submits it and the screen finishes.
        click(bind, R.id.resend_phone_button);
        waitFor(bind::isFinishing, 20000);

        assertEquals(bind.getString(R.string.bind_success), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals(number, shadowOf(bind).getResultIntent().getStringExtra("extra_number"));
        // The bound number is stored as the temporary contact, both in the cloud's user row and on
        // the SDK's current user.
        assertEquals("86-" + number, cloud.table("user").get(id).get("temporaryContact").asText());
        assertEquals("86-" + number, accounts.getCurrentUser().getTemporaryContact());
    }

    @Test
    public void aNumberWithASpecialPrefixIsTextedForBinding() {
        long id = addUser(cloud, "prefix" + newNumber() + "@example.com", "pw");
        login(cloud.table("user").get(id).get("loginName").asText(), "pw");
        // 179 is one of the prefixes taken without the number library's check
        String number = "179" + newNumber().substring(3);
        VerfyPhoneActivity bind = open(VerfyPhoneActivity.class,
                new Intent().putExtra("extra_bind_phone_type", 3)).get();
        type(bind, R.id.area_code_edit, "+86");
        type(bind, R.id.phone_edit, number);

        click(bind, R.id.verfy_phone_button);
        waitFor(() -> cloud.accounts.smsCodes.containsKey("86-" + number), 20000);
    }

    @Test
    public void leavingAForcedPhoneBindingLogsOutOnThePhone() {
        long id = addUser(cloud, "forced" + newNumber() + "@example.com", "pw");
        login(cloud.table("user").get(id).get("loginName").asText(), "pw");
        // Type 2 makes the binding forced.
        VerfyPhoneActivity bind = open(VerfyPhoneActivity.class,
                new Intent().putExtra("extra_bind_phone_type", 2)).get();

        // Back is handled, returning true: the screen finishes, logs out and starts the main
        // screen.
        assertTrue(bind.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        assertTrue(bind.isFinishing());
        assertFalse(accounts.isLogon());
        assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeVerifiedBeforeOneIsSentLeavesTheButtonsToSendOne() {
        long id = addUser(cloud, "early" + newNumber() + "@example.com", "pw");
        login(cloud.table("user").get(id).get("loginName").asText(), "pw");
        VerfyPhoneActivity bind = open(VerfyPhoneActivity.class,
                new Intent().putExtra("extra_number", "").putExtra("extra_bind_phone_type", 2)).get();
        type(bind, R.id.area_code_edit, "+86");
        type(bind, R.id.phone_edit, newNumber());
        // A code is typed although none was sent.
        type(bind, R.id.code_edit, "1234");

        click(bind, R.id.resend_phone_button);
        // no code was sent, so nothing is checked: both buttons still take a tap
        assertTrue(bind.findViewById(R.id.resend_phone_button).isEnabled());
        assertTrue(bind.findViewById(R.id.verfy_phone_button).isClickable());
    }

    @Test
    public void logOutFromThePersonalPage() {
        long id = addUser(cloud, "leave" + newNumber() + "@example.com", "pw");
        login(cloud.table("user").get(id).get("loginName").asText(), "pw");
        // The log-out should remove one session from this count.
        int sessions = cloud.sessions.size();
        User me = accounts.getCurrentUser();
        PersonalHomePageActivity page = open(PersonalHomePageActivity.class,
                new Intent().putExtra("show_user", (Parcelable) me)).get();

        click(page, R.id.func_btn_icon);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        waitFor(page::isFinishing, 20000);

        assertEquals(page.getString(R.string.setting_logoutsuccess), toast());
        assertFalse(accounts.isLogon());
        // The user object stays, marked as logged out by hand.
        assertTrue(accounts.getCurrentUser().isManualLogout);
        // the logout's request to the cloud may still be on its way
        waitFor(() -> cloud.sessions.size() == sessions - 1, 20000);
    }

    @Test
    public void theCameraWifiPasswordTypedConnectsTheCamera() throws Exception {
        CameraServer camera = CameraStandIn.get();
        // A camera device the SDK joined earlier, with its uuid and bssid.
        DeviceInfo dev = CameraStandIn.joinedBefore(SdkManager.getInstance());
        // the camera's hotspot has had a new password since
        camera.device.password = "a-new-password";
        Intent intent = new Intent().putExtra("extra_uuid", dev.uuid).putExtra("extra_bssid", dev.bssid)
                .putExtra("key_into_view", 0);
        PwdInputActivity screen = open(PwdInputActivity.class, intent).get();
        // The tip begins with the camera hotspot's SSID.
        assertTrue(((TextView) screen.findViewById(R.id.tip_tv)).getText().toString().startsWith(camera.device.ssid));

        // Five characters, below the minimum of 8 in the error message.
        type(screen, R.id.op_et, "short");
        click(screen, R.id.confirm_bn);
        assertEquals(MessageFormat.format(screen.getString(R.string.password_min_length_format), 8),
                ((EditText) screen.findViewById(R.id.op_et)).getError().toString());

        type(screen, R.id.op_et, camera.device.password);
        click(screen, R.id.confirm_bn);
        // Up to 40 s for the camera to reconnect with the typed password.
        waitFor(screen::isFinishing, 40000);

        assertTrue(dev.isConnected);
        // The settings store keeps the new password under the device's uuid and bssid.
        assertEquals(camera.device.password,
                SdkManager.getInstance().settingsManager.getDevice(dev.uuid, dev.bssid).password);
    }
}
