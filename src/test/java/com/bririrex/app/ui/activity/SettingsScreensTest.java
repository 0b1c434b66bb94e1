package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.config.db.ConfigContract;
import com.bririrex.app.sdk.bz.feedback.model.FeedbackMsg;
import com.bririrex.app.sdk.core.config.LanguageItem;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.locale.common.RegionManager;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.fragment.MineFragment;
import com.bririrex.app.ui.helper.ErrorCodes;
import com.bririrex.app.ui.third.roadeyes.activity.HelpActivityRE;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.cloud.CloudServer;
import stub.cloud.SocialRoutes;
import stub.phone.PhoneDownloads;

/**
 * The app settings hub and its pages, About, Help, feedback and the UUID tool, as the app opens
 * them, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneDownloads.class)
public class SettingsScreensTest {
    private static CloudServer cloud;
    /**
     * The signed-in user's id, used to insert a feedback row that this user owns.
     */
    private static long meId;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        // Added once, since the cloud keeps its tables for the whole class.
        meId = addUser(cloud, "settings.me@example.com", "me-pw");
    }

    @Before
    public void signIn() {
        // Boots the SDK afresh, so each test signs in on a new SdkManager.
        FeedFixtures.boot();
        login("settings.me@example.com", "me-pw");
    }

    /**
     * Follows the path from the main screen to settings and returns the recorded intent, so tests
     * can launch settings exactly as the Me tab does.
     */
    private static Intent settingsFromMe() {
        MainActivity main = open(MainActivity.class, null).get();
        // The Me tab is the last page; the pager builds it once it is selected.
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // The last pager index, selected without animation. The Me tab's fragment exists only
        // after this selection.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Runs the pager's pending work, so the fragment is created and attached.
        ShadowLooper.idleMainLooper();
        MineFragment tab = null;
        // Scans the attached fragments and keeps the last MineFragment found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                tab = (MineFragment) fragment;
            }
        }
        assertNotNull(tab);
        // The Me tab's settings row.
        tab.getView().findViewById(2131624907).performClick();
        // The shadow records the launch instead of starting the activity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideSettingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The settings screen as the Me tab opens it. */
    private static SlideSettingActivity openSettings() {
        // FLAG_ACTIVITY_CLEAR_TOP, as in the intent the Me tab builds.
        Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return open(SlideSettingActivity.class, intent).get();
    }

    /**
     * Taps a hub entry, runs the fragment transaction, and returns the page's root view, the
     * container's first child. It fails if the container did not become visible.
     */
    private static View openPage(SlideSettingActivity settings, int entry) {
        settings.findViewById(entry).performClick();
        // Without idling, the page fragment is not yet in the container.
        ShadowLooper.idleMainLooper();
        ViewGroup container = (ViewGroup) settings.findViewById(R.id.link_fragment_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        return container.getChildAt(0);
    }

    private static String title(AbsActionbarActivity activity) {
        // String.valueOf turns a null title into "null", so a missing title fails the comparison
        // instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsFromMeKeepAFlippedSwitchAfterReopening() {
        Intent toSettings = settingsFromMe();
        // Copies the intent, so the recorded one can be reused for the second launch.
        ActivityController<SlideSettingActivity> first = open(SlideSettingActivity.class, new Intent(toSettings));
        SlideSettingActivity settings = first.get();
        // Reads the current state, so the test works whichever value earlier tests left stored.
        boolean locked = settings.switchThree.isChecked();

        settings.switchThree.performClick();
        // The click alone writes the new value to the stored config as autoLock.
        assertEquals(!locked, new ConfigContract(RuntimeEnvironment.getApplication()).load().autoLock);
        // Runs the activity to destroy, so the second screen must read the value back from
        // storage.
        first.pause().stop().destroy();

        SlideSettingActivity again = open(SlideSettingActivity.class, new Intent(toSettings)).get();
        assertEquals(!locked, again.switchThree.isChecked());
        // No camera is connected.
        assertEquals(again.getString(R.string.txt_disconnected), again.statusText.getText().toString());
    }

    @Test
    public void storagePageDrawsThePieAndKeepsTheSizeLimit() {
        // The phone's storage: 8 GiB, half of it free.
        ShadowStatFs.registerStats(StoragePaths.getStorageRoot(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        SlideSettingActivity settings = openSettings();
        View page = openPage(settings, R.id.app_storage);
        assertEquals(settings.getString(R.string.app_section_storage), title(settings));

        ViewGroup chart = (ViewGroup) page.findViewById(R.id.pie_chart_layout);
        // The pie is added to the layout after the sizes are worked out, so the test waits for
        // more than one child.
        waitFor(() -> chart.getChildCount() > 1, 10000);
        assertTrue(chart.getChildAt(chart.getChildCount() - 1) instanceof GraphicalView);
        assertEquals(View.GONE, page.findViewById(R.id.detail_loading).getVisibility());
        assertEquals(StoragePaths.rootDir, text(page, R.id.path_value));

        ((EditText) page.findViewById(R.id.size_limit_input)).setText("30");
        // Saving goes through the options menu item.
        shadowOf(settings).clickMenuItem(R.id.app_save_storage_limit);
        // Below 50 MB is refused and nothing is kept.
        assertEquals(String.format(settings.getString(R.string.app_storage_limit_too_small), 50),
                text(page, R.id.hint_size_text));
        // The stored limit stays at 2048, the value in force before the refused save.
        assertEquals(2048, new ConfigContract(RuntimeEnvironment.getApplication()).load().sizeLimit);

        ((EditText) page.findViewById(R.id.size_limit_input)).setText("100");
        shadowOf(settings).clickMenuItem(R.id.app_save_storage_limit);
        // A value of 100 is at or above the minimum, so it is stored and a toast confirms it.
        assertEquals(100, new ConfigContract(RuntimeEnvironment.getApplication()).load().sizeLimit);
        assertEquals(settings.getString(R.string.app_value_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalPageSwitchesThePreviewAndTellsTheApp() {
        SlideSettingActivity settings = openSettings();
        View page = openPage(settings, R.id.app_pic);
        assertEquals(settings.getString(R.string.app_section_general), title(settings));
        // Collects the data of every event the listener receives.
        List<Object> told = new ArrayList<Object>();
        EventListener listener = new EventListener() {
            @Override
            public boolean onEvent(int event, Object data) {
                told.add(data);
                return false;
            }
        };
        // Listens on the file manager for the event the general page sends when the preview switch
        // changes.
        SdkManager.getInstance().fileManager.register(393473, listener);

        View display = page.findViewById(R.id.display_switch);
        boolean shown = ((Switch) display).isChecked();
        display.performClick();
        // Flipping the switch stores the new displayPreview value.
        assertEquals(!shown, new ConfigContract(RuntimeEnvironment.getApplication()).load().displayPreview);
        // The first event's data is the new switch value as a Boolean.
        assertEquals(!shown, told.get(0));
        // Unregistered so the listener does not outlive this test.
        SdkManager.getInstance().fileManager.unregister(listener);
    }

    @Test
    public void languagePageRestartsTheMainScreenInTheChosenLanguage() {
        SlideSettingActivity settings = openSettings();
        View page = openPage(settings, R.id.app_lan);
        ListView list = (ListView) page.findViewById(R.id.app_language_list);
        // Stays at -1 if no de_DE entry exists. The loop keeps the last match.
        int german = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("de_DE".equals(((LanguageItem) list.getAdapter().getItem(i)).code)) {
                german = i;
            }
        }
        // The finally block restores English and reloads the error strings, since the locale is
        // kept in the config and would otherwise carry into later tests.
        try {
            // Clicks the row by position and id only, with no row view.
            list.performItemClick(null, german, german);
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
            // The main screen is restarted with CLEAR_TOP, so it comes up again in the new
            // language.
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertEquals("de_DE", new ConfigContract(RuntimeEnvironment.getApplication()).load().locale);
            // The error tables are reloaded at once in the chosen language.
            assertEquals("Geschwindigkeitsüberschreitung", ErrorCodes.getErrorMessage(0x111, 8));

            MainActivity main = open(MainActivity.class, restart).get();
            // The restarted main screen has German tab titles.
            assertTrue(Arrays.asList(main.tabTitles).contains("Kameras"));
        } finally {
            SdkManager.getInstance().fileManager.setLocale(Locale.ENGLISH);
            ErrorCodes.loadErrorStrings(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void advancedPageKeepsTheRegionAndClearsTheCache() throws Exception {
        SlideSettingActivity settings = openSettings();
        View page = openPage(settings, R.id.app_advanced);
        List<Object> told = new ArrayList<Object>();
        EventListener listener = new EventListener() {
            @Override
            public boolean onEvent(int event, Object data) {
                told.add(data);
                return false;
            }
        };
        // Listens on the message center for the event sent when the region changes.
        MessageCenter.getInstance().register(65538, listener);

        Spinner regions = (Spinner) page.findViewById(R.id.region_spinner);
        // Spinner positions run one ahead of RegionManager's list. If France is at index 3 there,
        // the spinner position is 4. If France is absent, indexOf gives -1 and the position is 0.
        int france = RegionManager.getRegions().indexOf("France") + 1;
        regions.setSelection(france);
        // Spinner selection callbacks are posted, so the looper must run before the region
        // changes.
        ShadowLooper.idleMainLooper();
        assertEquals("France", RegionManager.getCurrentRegion());
        // The last event's data is the new region name.
        assertEquals("France", told.get(told.size() - 1));
        MessageCenter.getInstance().unregister(listener);

        // A 4 KiB file in the cache directory, so clearing has something to remove.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings-test.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        page.findViewById(R.id.debug_uploaded_layout).performClick();
        // The confirmation dialog opened by the clear-cache row.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // the question, then Cancel and OK side by side under it
        View question = confirm.findViewById(R.id.message), cancel = confirm.findViewById(R.id.negative_btn);
        View ok = confirm.findViewById(R.id.positive_btn);
        // Waits until the dialog is laid out, so positions and widths are real.
        waitFor(() -> ok.getWidth() > 0, 10000);
        // Each array receives a view's x and y in the window.
        int[] q = new int[2], c = new int[2], o = new int[2];
        question.getLocationInWindow(q);
        cancel.getLocationInWindow(c);
        ok.getLocationInWindow(o);
        // The top of Cancel is at or below the bottom of the question.
        assertTrue(c[1] >= q[1] + question.getHeight());
        // Cancel and OK share one row.
        assertEquals(c[1], o[1]);
        // OK starts at or right of the end of Cancel.
        assertTrue(o[0] >= c[0] + cancel.getWidth());
        confirm.findViewById(R.id.positive_btn).performClick();
        // Clearing runs off the main thread. It is done when the file is gone and the loading view
        // is hidden.
        waitFor(() -> !cached.exists() && page.findViewById(R.id.detail_loading).getVisibility() == View.GONE, 10000);
        // The summary then shows the formatted size of zero bytes.
        assertEquals(FileUtils.formatSize(0L), text(page, R.id.summary_label));
    }

    @Test
    public void trafficPageShowsItsTitle() {
        SlideSettingActivity settings = openSettings();
        openPage(settings, R.id.app_traffic);
        assertEquals(settings.getString(R.string.app_section_traffic), title(settings));
        // Back from a page returns to the hub's own list instead of closing the screen.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.main_content).getVisibility());
        // The hub's own title comes back with it.
        assertEquals(settings.getString(R.string.setting_title), title(settings));
    }

    @Test
    public void feedbackIsSentListedAnsweredAndReplied() {
        SlideFeedbackActivity compose = open(SlideFeedbackActivity.class, null).get();
        ((EditText) compose.findViewById(R.id.msgInput)).setText("   ");
        // Input of only spaces is refused, with a toast and no cloud row.
        compose.findViewById(R.id.submit).performClick();
        // Only spaces: refused, nothing sent.
        assertEquals(compose.getString(R.string.feedback_content_null), ShadowToast.getTextOfLatestToast());
        // The size after the refusal, so the next send must add exactly one row.
        int before = cloud.table("feedback").size();

        ((EditText) compose.findViewById(R.id.msgInput)).setText("The album loads slowly");
        compose.findViewById(R.id.submit).performClick();
        // The screen closes only after the cloud has accepted the feedback.
        waitFor(compose::isFinishing, 20000);
        assertEquals(compose.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, cloud.table("feedback").size());
        // Stays at -1 if no row has this text. The loop keeps the last match.
        long feedbackId = -1;
        for (ObjectNode row : cloud.table("feedback").values()) {
            if ("The album loads slowly".equals(row.path("feedbackDes").asText())) {
                feedbackId = row.get("id").asLong();
            }
        }

        FeedBackActivity list = open(FeedBackActivity.class, null).get();
        // Waits until loading ends and the list is filled.
        waitFor(() -> list.progressBar.getVisibility() == View.GONE && !list.feedbacks.isEmpty(), 20000);
        // The feedback just sent is at index 0 of the list.
        assertEquals(feedbackId, list.feedbacks.get(0).id);
        // Builds the first row directly through the adapter to read its text.
        View row = list.adapter.getView(0, null, list.listView);
        assertEquals("The album loads slowly", text(row, R.id.desc));

        // The list's rows start after its header row.
        ((ListView) list.listView.getRefreshableView()).performItemClick(null, 1, 1);
        Intent toThread = shadowOf(list).getNextStartedActivity();
        // The thread screen receives the feedback's id.
        assertEquals(feedbackId, toThread.getLongExtra("extra_feedback_theme_id", -1));

        // The reply is put in the cloud before the thread opens, so the thread loads both
        // messages.
        SocialRoutes.replyFeedback(cloud, feedbackId, "Thanks, fixed in the next version");
        FeedBackInteractActivity thread = open(FeedBackInteractActivity.class, toThread).get();
        // More than one message means both the original and the reply have loaded.
        waitFor(() -> thread.messages.size() > 1, 20000);
        List<String> texts = new ArrayList<String>();
        for (FeedbackMsg msg : thread.messages) {
            texts.add(msg.msg);
        }
        assertTrue(texts.contains("The album loads slowly"));
        assertTrue(texts.contains("Thanks, fixed in the next version"));

        thread.inputEditText.setText("Thank you");
        thread.findViewById(R.id.publish_btn).performClick();
        // A third message appears once the reply has been sent.
        waitFor(() -> thread.messages.size() > 2, 20000);
        boolean sent = false;
        for (ObjectNode msg : cloud.table("feedbackmsg").values()) {
            // Sent only if a row has this text and belongs to this feedback.
            sent |= "Thank you".equals(msg.path("msg").asText()) && msg.path("feedbackId").asLong() == feedbackId;
        }
        assertTrue(sent);
    }

    @Test
    public void aboutShowsTheVersionAndTheUnreadReplyAndLeadsToFeedback() {
        // A feedback row owned by the signed-in user, with an empty logName.
        long feedbackId = cloud.insert("feedback", CloudServer.JSON.createObjectNode().put("userId", meId)
                .put("feedbackDes", "Where is the map?").put("feedbackDate", System.currentTimeMillis())
                .put("logName", "")).get("id").asLong();
        // The reply gives the user an unread answer, which About shows through hintLayout.
        SocialRoutes.replyFeedback(cloud, feedbackId, "In the album");

        SlideAboutActivity about = open(SlideAboutActivity.class, null).get();
        assertTrue(text(about.getWindow().getDecorView(), R.id.about_version_label).contains(SdkManager.getInstance().tag));
        // the link rows, which nothing opens, are not shown
        for (int row : new int[] {R.id.feedback_link_tv, R.id.extra_link_tv, R.id.agreement_tv, R.id.policy_tv}) {
            assertFalse(about.findViewById(row).isShown());
        }
        // The unread check is asynchronous, so the test waits for the hint to appear.
        waitFor(() -> about.hintLayout.getVisibility() == View.VISIBLE, 20000);

        about.findViewById(R.id.feedback_tv).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpDownloadsTheUserGuideFromTheCloudAndOpensIt() throws Exception {
        SlideHelpActivity staticHelp = open(SlideHelpActivity.class, null).get();
        assertEquals(staticHelp.getString(R.string.setting_help_help), title(staticHelp));

        // As on a phone, the public folders (Download) lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HelpActivityRE help = open(HelpActivityRE.class, null).get();
        assertEquals(SdkManager.getInstance().tag, text(help.getWindow().getDecorView(), R.id.ver));
        help.findViewById(R.id.open_help_online).performClick();
        // The phone's download manager fetches the guide from the cloud stand-in and tells the app,
        // which opens it.
        Intent[] view = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the result is stored for the
        // checks below.
        waitFor(() -> (view[0] = shadowOf(help).getNextStartedActivity()) != null, 20000);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertTrue(view[0].getData().getPath().endsWith("userguide.pdf"));
        byte[] pdf = new byte[4];
        try (InputStream in = help.getContentResolver().openInputStream(view[0].getData())) {
            // The first read is expected to return the full 4 bytes.
            assertEquals(4, in.read(pdf));
        }
        // The file starts with the PDF signature.
        assertEquals("%PDF", new String(pdf, "US-ASCII"));

        help.findViewById(R.id.suggest).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity();
        // The suggestion link opens a mail app through a mailto URI.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void uuidToolShowsTheStatsAndFetchesAFreeUuid() {
        UuidFetchActivity tool = open(UuidFetchActivity.class, null).get();
        // The status line reads "total:" once the stats have loaded.
        waitFor(() -> tool.statusTextView.getText().toString().startsWith("total:"), 10000);
        // Kept so the wait below can spot when the text changes after the fetch.
        String start = tool.statusTextView.getText().toString();
        int rows = cloud.table("uuid").size();

        tool.findViewById(R.id.submit_button).performClick();
        waitFor(() -> !start.equals(tool.statusTextView.getText().toString()), 20000);
        assertEquals(rows + 1, cloud.table("uuid").size());
        // The fetched UUID shows as one unused entry.
        assertTrue(tool.statusTextView.getText().toString().contains("unused:1"));

        // A UUID is at hand: a second tap fetches none.
        tool.findViewById(R.id.submit_button).performClick();
        // Only the looper is run: a second fetch would add a row, and the count below shows that
        // none was added.
        ShadowLooper.idleMainLooper();
        assertEquals(rows + 1, cloud.table("uuid").size());
    }
}
