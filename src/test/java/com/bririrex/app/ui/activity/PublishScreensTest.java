/*
 * Drives the app's publishing screens under Robolectric against a CloudServer that is started once
 * for the whole class, so its tables keep rows from earlier tests. A test signs in through
 * FeedFixtures.login and opens activities with open or openForResult. It hands a child screen's
 * answer back with PhoneResults.finished, then checks the outcome either on the screen or through
 * the SDK's paiyouq() APIs and the server's tables. Background work is awaited by polling:
 * waitFor, settle, nextStarted and phoneFix each run the main looper in a loop against a
 * wall-clock deadline. Screens that need an account, and createEventOnScreen, expect a login call
 * before them.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.addUser;
import static com.bririrex.app.ui.FeedFixtures.find;
import static com.bririrex.app.ui.FeedFixtures.login;
import static com.bririrex.app.ui.FeedFixtures.open;
import static com.bririrex.app.ui.FeedFixtures.openForResult;
import static com.bririrex.app.ui.FeedFixtures.paiyouq;
import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.FeedFixtures;
import com.bririrex.app.ui.handlerview.NearbyProbe;
import com.bririrex.app.ui.handlerview.OnRoadNearbyHandlerView;
import com.bririrex.app.ui.handlerview.SharePanelHandler;
import com.bririrex.app.ui.widget.emojicon.EmojiconEditText;
import com.bririrex.app.ui.widget.pulltorefresh.PullToRefreshAndSwipeMenu;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.cloud.CloudServer;
import stub.phone.PhoneGallery;
import stub.phone.PhoneResults;

/**
 * The publishing screens as the app opens them, against the cloud stand-in: events (create, list,
 * mine, join and quit), picking album photos and publishing a story with them, sharing a story's
 * link, the push centre opening a story, the nearby map and a cloud camera's events.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishScreensTest {
    /**
     * The two accounts every test shares; startCloud registers them once, and each test signs in
     * with the literal password that matches.
     */
    private static final String ORGANISER = "publish.organiser@example.com";
    private static final String MEMBER = "publish.member@example.com";
    /**
     * Static because startCloud fills it once; later tests see the users, stories and events of
     * earlier ones, so they look rows up by id or a distinct title.
     */
    private static CloudServer cloud;
    /**
     * Ids that addUser returns: memberId is checked against the joined users of an event, and
     * organiserId owns the camera row inserted in cloudCameraEventsAreListed.
     */
    private static long organiserId;
    private static long memberId;
    /**
     * Runs once before any test: starts the server, then adds both users and writes a contact
     * number straight into each user row.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = StandInCloud.start();
        organiserId = addUser(cloud, ORGANISER, "organiser-pw");
        // The event form takes its contact from this field, and the join dialog prefills the
        // member's own number from it, as the join test asserts.
        cloud.table("user").get(organiserId).put("temporaryContact", "86-13800001111");
        memberId = addUser(cloud, MEMBER, "member-pw");
        cloud.table("user").get(memberId).put("temporaryContact", "86-13800002222");
    }

    /**
     * Runs before every test. Permissions and the GPS provider are set up before FeedFixtures.boot
     * starts the app, and the gallery and location fix are ready before any test body runs.
     */
    @Before
    public void bootApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions cover phoneFix and the create form's place; READ_EXTERNAL_STORAGE
        // covers the album picker's gallery query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Marks GPS as on, so the simulated fixes from phoneFix go out on a provider the location
        // service reports as enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // each test's phone starts the app, whose splash screen boots the SDK
        FeedFixtures.boot();
        // Registers PhoneGallery under the "media" authority, which is the authority of MediaStore
        // URIs, so the picker's and the tests' MediaStore queries reach it.
        Robolectric.setupContentProvider(PhoneGallery.class, "media");
        // Called only to wait until the SDK holds a location; the returned value is dropped here.
        phoneFix();
    }

    // ---- helpers ----

    private static String photo(String name, int color) throws Exception {
        // Writes a 64 by 48 JPEG filled with one opaque ARGB colour into a DCIM folder in the
        // app's files directory and returns its absolute path, the form ShareEditActivity takes in
        // select_result_list. Reusing a name overwrites the earlier file.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 90 of 100; the pixel content matters only as a decodable image for the upload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Keeps draining the main looper for ms of wall-clock time, sleeping 20 ms between passes so
     * background threads can post results; settle(1100) makes about 55 passes.
     */
    private static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Polls the application's queue of started activities until one targets cls, and fails after
     * timeoutMs. getNextStartedActivity removes each intent it returns, so intents for other
     * classes seen while waiting are consumed and lost.
     */
    private static Intent nextStarted(Class<? extends Activity> cls, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Compares the component's class name, so an intent with no explicit component never
            // matches.
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the wait is turned into a test failure instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /**
     * Depth-first search, in child order, for the first TextView whose whole text equals text. The
     * root itself counts, and null means no match anywhere in the tree.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The phone's fix as the app has it, once the location service has taken it. */
    private static LocationInfo phoneFix() throws InterruptedException {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        LocationInfo here = null;
        // Up to 20 seconds at about 50 ms a pass, roughly 400 tries; each pass posts a fix with
        // the same coordinates and a fresh time, then asks the SDK for its location.
        long end = System.currentTimeMillis() + 20000;
        while (here == null && System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(22.5431);
            fix.setLongitude(113.9298);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
            // Stops as soon as the SDK's media sync manager holds a location; its value is what
            // the create form and the nearby map work from.
            here = SdkManager.getInstance().mediaSyncManager.getLocation(0);
            Thread.sleep(50);
        }
        assertNotNull(here);
        return here;
    }

    /**
     * Linear scan for the first event with this id; null when the list does not hold it yet, which
     * the waitFor callers poll on.
     */
    private static EventInfo findEvent(List<EventInfo> events, long id) {
        for (EventInfo e : events) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches on the story title inside each event and skips events that have no resfrag. With a
     * shared server the first match wins, so each test gives its events a distinct title.
     */
    private static EventInfo findEvent(List<EventInfo> events, String title) {
        for (EventInfo e : events) {
            if (e.resfrag != null && title.equals(e.resfrag.title)) {
                return e;
            }
        }
        return null;
    }

    /** A public story of the signed-in user at the given place, with one image. */
    private static Resfrag publishAt(String title, double latitude, double longitude, int gpsType) {
        // Builds a story through the SDK, not the screens; its title is also its description, and
        // its cover is an image address built by FeedFixtures.imageUrl.
        Resfrag story = new Resfrag();
        story.title = title;
        story.des = title;
        story.latitude = latitude;
        story.longitude = longitude;
        story.gpsType = gpsType;
        // Spaces become hyphens in the file name: "Bay bridge" gives "Bay-bridge.png".
        story.coverPath = FeedFixtures.imageUrl(title.replace(' ', '-') + ".png");
        ResObj image = new ResObj();
        // A resource object of type 1 pointing at the cover, so the story carries exactly one
        // image.
        image.type = 1;
        image.name = "cover.png";
        image.remotePath = story.coverPath;
        story.resobjs.add(image);
        // Code 0 is success, and the value holds the new story's id as a decimal string.
        ValueHolder<String> added = paiyouq().addResfrag(story);
        assertEquals(0, added.code);
        // Reads the story back, so the caller gets the server's copy with its assigned id rather
        // than the local draft.
        return paiyouq().queryResfrag(Long.parseLong(added.value)).value;
    }

    /** The organiser's event made through the create screen, as the list shows it. */
    private EventInfo createEventOnScreen(String title) throws Exception {
        // Needs the organiser signed in. Fills the two-step create form as a user would, waits for
        // it to close after publishing, then polls the event list until the new title shows there.
        ActivityController<CreatEventActivity> controller = open(CreatEventActivity.class, null);
        CreatEventActivity form = controller.get();
        // step one: the place comes from the phone's fix, the contact from the account
        waitFor(() -> form.eventInfo.areaCode != null, 20000);
        // Ticks the agreement; the toolbar action only leads to step two after this, as the next
        // assertion checks.
        form.findViewById(R.id.layout_agree).performClick();
        View action = form.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_action);
        action.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_step_two).getVisibility());

        // step two: title, cover picked from the album, description
        ((EmojiconEditText) form.findViewById(R.id.editText_activity_title)).setText(title);
        form.findViewById(R.id.img_vhandlerview_cover).performClick();
        // The form launched the picker for a result; openForResult builds that picker with the
        // form as its caller.
        SharingImageSelectActivity picker = openForResult(form, SharingImageSelectActivity.class);
        // The cover picker allows a single photo.
        assertEquals(1, picker.getIntent().getIntExtra("select_max_num", 0));
        // the gallery's newest photo, after the cell that takes one
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // More than one cell means at least one gallery photo is loaded besides the camera cell at
        // position 0.
        waitFor(() -> grid.getAdapter().getCount() > 1, 20000);
        // Ticks position 1, the first gallery photo; position 0 would start the camera.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_item_check).performClick();
        picker.getSupportActionBar().getCustomView().findViewById(R.id.done_button).performClick();
        // Closes the picker and delivers its result to the form, which sets the chosen cover.
        PhoneResults.finished(picker);
        ((EmojiconEditText) form.findViewById(R.id.editText_des)).setText("Meet at the gate at nine");
        // the publisher takes one submission a second
        settle(1100);
        action.performClick();
        // The form finishes only after a successful submission, so a failed upload ends here with
        // a timeout.
        waitFor(form::isFinishing, 30000);

        ActivityController<ActiveMainActivity> list = open(ActiveMainActivity.class, null);
        // Lists load in the background; the event is found by title because the server may hold
        // events from other tests.
        waitFor(() -> findEvent(list.get().events, title) != null, 20000);
        return findEvent(list.get().events, title);
    }

    // ---- jobs ----

    @Test
    public void eventCreatedOnTheFormIsInTheListAndInMine() throws Exception {
        login(ORGANISER, "organiser-pw");

        EventInfo event = createEventOnScreen("Harbour night drive");

        // The stored status value 8 is what the server keeps for an event created through this
        // form.
        assertEquals(8, event.resfrag.status);
        assertEquals("Meet at the gate at nine", event.resfrag.des);
        // An http address shows the picked album photo was uploaded, not kept as a local path.
        assertTrue(event.resfrag.coverPath.startsWith("http"));
        // The contact comes from the organiser's temporaryContact set in startCloud, not from
        // typing.
        assertTrue(event.contactInfo.contains("13800001111"));
        ActiveMyActivity mine = open(ActiveMyActivity.class, null).get();
        waitFor(() -> findEvent(mine.events, event.id) != null, 20000);
        // Builds the row for the event's own position in the "mine" list; the adapter renders it
        // without a parent view.
        View row = mine.adapter.getView(mine.events.indexOf(findEvent(mine.events, event.id)), null, null);
        assertEquals("Harbour night drive", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        // an open event, not an ended one
        assertEquals(mine.getString(R.string.active_status_onlist),
                ((TextView) row.findViewById(R.id.text_remain_days_label)).getText().toString());
    }

    @Test
    public void eventFormRefusesAnEventWithoutACover() throws Exception {
        login(ORGANISER, "organiser-pw");
        CreatEventActivity form = open(CreatEventActivity.class, null).get();
        waitFor(() -> form.eventInfo.areaCode != null, 20000);
        // the agreement box shows unticked before the tap and ticked after it
        ImageView box = (ImageView) form.findViewById(R.id.agreement_img);
        assertNotNull(box.getDrawable());
        // The drawable's constant state identifies the image itself, so a different state after
        // the tap means the tick image changed.
        Object unticked = box.getDrawable().getConstantState();
        form.findViewById(R.id.layout_agree).performClick();
        assertNotEquals(unticked, box.getDrawable().getConstantState());
        View action = form.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_action);
        // With the agreement ticked, this first tap moves to step two.
        action.performClick();
        ((EmojiconEditText) form.findViewById(R.id.editText_activity_title)).setText("No cover yet");
        ((EmojiconEditText) form.findViewById(R.id.editText_des)).setText("Forgot the picture");

        // The second tap tries to submit with a title and description but no cover; the form shows
        // the cover warning and stays open.
        action.performClick();

        assertEquals(form.getString(R.string.activity_tag_create_warn_cover), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void eventFormKeepsATypedPhoneWhenTheUserComesBack() throws Exception {
        login(ORGANISER, "organiser-pw");
        ActivityController<CreatEventActivity> controller = open(CreatEventActivity.class, null);
        CreatEventActivity form = controller.get();
        waitFor(() -> form.eventInfo.areaCode != null, 20000);
        EditText phone = (EditText) form.findViewById(R.id.editText_people_phone);
        phone.setText("13912345678");

        // the user leaves the screen for a moment and comes back
        controller.pause().stop().restart().resume();

        assertEquals("13912345678", phone.getText().toString());
    }

    @Test
    public void eventTypesArePickedInThreeColumns() {
        login(ORGANISER, "organiser-pw");
        CreatEventActivity form = open(CreatEventActivity.class, null).get();
        form.findViewById(R.id.layout_select_activity).performClick();
        // The type picker is a popup window; the application shadow keeps the latest one shown.
        waitFor(() -> shadowOf(form.getApplication()).getLatestPopupWindow() != null, 10000);
        GridView types = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dc_type_gv);
        // Waits instead of asserting at once, because the grid's column count may settle only
        // after layout.
        waitFor(() -> types.getNumColumns() == 3, 10000);
    }

    @Test
    public void secondUserJoinsTheEventWithTheirPhoneAndQuitsWithAReason() throws Exception {
        login(ORGANISER, "organiser-pw");
        EventInfo created = createEventOnScreen("Mountain loop");
        login(MEMBER, "member-pw");
        // Reads the event again while signed in as the member, so the copy passed to the detail
        // screen is the member's view of it.
        EventInfo event = paiyouq().eventApi.getEvent(created.id).value;

        EventDetailActivity detail = open(EventDetailActivity.class,
                new Intent().putExtra("bundle_data_info", (android.os.Parcelable) event)).get();
        detail.findViewById(R.id.tv_event_join).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping join raises a dialog prefilled with the member's account contact number.
        Dialog phoneDialog = ShadowDialog.getLatestDialog();
        assertEquals("13800002222", ((EditText) phoneDialog.findViewById(R.id.message)).getText().toString());
        // its hint, shown while it is empty, tells what the field takes
        assertEquals(detail.getString(R.string.event_join_phone_hint),
                ((EditText) phoneDialog.findViewById(R.id.message)).getHint().toString());
        // title, number, the tick row, then Cancel and OK side by side
        View ok = phoneDialog.findViewById(R.id.positive_btn);
        // Positions are only meaningful after layout, so this waits until OK has a width.
        waitFor(() -> ok.getWidth() > 0, 10000);
        int[] t = new int[2], n = new int[2], r = new int[2], c = new int[2], o = new int[2];
        phoneDialog.findViewById(R.id.edit_dialog_title_view).getLocationInWindow(t);
        phoneDialog.findViewById(R.id.message).getLocationInWindow(n);
        phoneDialog.findViewById(R.id.check_row).getLocationInWindow(r);
        phoneDialog.findViewById(R.id.negative_btn).getLocationInWindow(c);
        ok.getLocationInWindow(o);
        // Title, number, tick row and buttons stack from top to bottom; Cancel and OK share a row,
        // with Cancel on the left.
        assertTrue(t[1] < n[1] && n[1] < r[1] && r[1] < c[1]);
        assertEquals(c[1], o[1]);
        assertTrue(c[0] < o[0]);
        phoneDialog.findViewById(R.id.positive_btn).performClick();

        // The screen marks the event as applied and lists its joined users once the join round
        // trip is done.
        waitFor(() -> detail.eventInfo.apply == 1 && !detail.joinedUsers.isEmpty(), 20000);
        assertEquals(1, paiyouq().eventApi.getEvent(created.id).value.hasJoinUser);
        assertEquals(memberId, detail.joinedUsers.get(0).id);

        // the action menu of a member: leave the event, giving a reason
        shadowOf(detail).clickMenuItem(R.id.menu_event_action);
        // Item 0 of the member's action list is the leave entry, which opens a dialog asking for a
        // reason.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog reasonDialog = ShadowDialog.getLatestDialog();
        View root = reasonDialog.getWindow().getDecorView();
        EditText reason = null;
        List<View> all = new ArrayList<View>();
        collect(root, all);
        // Keeps the last EditText in the dialog's view tree; assertNotNull then confirms there is
        // one.
        for (View v : all) {
            if (v instanceof EditText) {
                reason = (EditText) v;
            }
        }
        assertNotNull(reason);
        reason.setText("The car is in the garage");
        // Presses the button whose text equals the platform's OK string, found anywhere in the
        // dialog.
        findText(root, reasonDialog.getContext().getString(android.R.string.ok)).performClick();

        // Leaving clears both the applied flag and the joined users on the screen, and the server
        // then reports no joined user.
        waitFor(() -> detail.eventInfo.apply == 0 && detail.joinedUsers.isEmpty(), 20000);
        EventInfo after = paiyouq().eventApi.getEvent(created.id).value;
        assertEquals(0, after.hasJoinUser);
        assertTrue(detail.joinedUsers.isEmpty());
    }

    /**
     * Pre-order walk that appends the view and then all its descendants, in child order, to out.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void twoAlbumPhotosArePickedForTheShareEditor() throws Exception {
        List<String> gallery = new ArrayList<String>();
        // Reads the gallery in the provider's default order; the picker is expected to show it in
        // the same order.
        Cursor photos = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                null, null);
        while (photos.moveToNext()) {
            gallery.add(photos.getString(0));
        }
        photos.close();
        SharingImageSelectActivity picker = open(SharingImageSelectActivity.class,
                new Intent().putExtra("select_inter_editpage", true)).get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        // One cell per photo plus the camera cell at position 0: three photos give four cells.
        waitFor(() -> grid.getAdapter().getCount() == gallery.size() + 1, 20000);

        // cell 0 takes a photo; the gallery's photos follow
        for (int position = 1; position <= 2; position++) {
            View cell = grid.getAdapter().getView(position, null, grid);
            cell.findViewById(R.id.image_item_check).performClick();
        }
        picker.getSupportActionBar().getCustomView().findViewById(R.id.done_button).performClick();

        // With select_inter_editpage set, finishing the picker starts the share editor with the
        // chosen paths.
        Intent edit = nextStarted(ShareEditActivity.class, 2000);
        String[] chosen = edit.getStringArrayExtra("select_result_list");
        assertEquals(2, chosen.length);
        assertEquals(gallery.get(0), chosen[0]);
        assertEquals(gallery.get(1), chosen[1]);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void photoChosenInTheImagePagerGoesOnToTheEditor() throws Exception {
        SharingImageSelectActivity picker = open(SharingImageSelectActivity.class,
                new Intent().putExtra("select_inter_editpage", true)).get();
        GridView grid = (GridView) picker.findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() > 1, 20000);
        View cell = grid.getAdapter().getView(1, null, grid);
        // A tap on the photo cell itself, not its check box, opens the pager preview for that
        // photo.
        grid.performItemClick(cell, 1, grid.getAdapter().getItemId(1));

        // the phone opens the pager the picker asked for, and hands its answer back once it closes
        ImagePagerSelectActivity pager = openForResult(picker, ImagePagerSelectActivity.class);
        // Checks the previewed photo and confirms; the pager then closes with its answer.
        pager.findViewById(R.id.select_check).performClick();
        pager.findViewById(R.id.select_confirm_btn).performClick();
        assertTrue(pager.isFinishing());
        // Delivering the pager's result lets the picker go on to the editor and finish.
        PhoneResults.finished(pager);

        Intent edit = nextStarted(ShareEditActivity.class, 2000);
        assertEquals(1, edit.getStringArrayExtra("select_result_list").length);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void storyWithTwoPhotosIsPublishedAndOnTheFeed() throws Exception {
        login(ORGANISER, "organiser-pw");
        String first = photo("publish-1.jpg", 0xffaa5500);
        String second = photo("publish-2.jpg", 0xff0055aa);
        // Opens the editor directly with local paths, in the same form the picker would hand over.
        ActivityController<ShareEditActivity> controller = open(ShareEditActivity.class,
                new Intent().putExtra("select_result_list", new String[]{first, second}));
        ShareEditActivity editor = controller.get();
        // The editor turns each path into its own resource object.
        assertEquals(2, editor.resObjs.size());
        ((EmojiconEditText) editor.findViewById(R.id.cover)).setText("Two photos from the coast road");
        // the publisher takes one submission a second
        settle(1100);
        shadowOf(editor).clickMenuItem(R.id.menu_publish);

        waitFor(editor::isFinishing, 30000);
        // Finds the story in the hot list by its description; if several stories match, the last
        // one wins.
        List<Resfrag> feed = paiyouq().resfragApi.queryHotList(0, 1, 20);
        Resfrag published = null;
        for (Resfrag story : feed) {
            if ("Two photos from the coast road".equals(story.des)) {
                published = story;
            }
        }
        assertNotNull(published);
        // The list entry may be partial, so the full story is read again by id.
        Resfrag full = paiyouq().queryResfrag(published.id).value;
        assertEquals(2, full.resobjs.size());
        for (ResObj obj : full.resobjs) {
            assertTrue(obj.remotePath.startsWith("http"));
        }
        // 0 is the public permission type; linkOfAPrivateStory sets 1 on the server row to make a
        // story private.
        assertEquals(0, full.permissionType);
    }

    @Test
    public void storyPublishedSignedOutLeavesNoLoadingDialogUp() throws Exception {
        // No login call in this test, so the publish is expected to be refused.
        String photo = photo("signed-out.jpg", 0xff55aa00);
        ShareEditActivity editor = open(ShareEditActivity.class,
                new Intent().putExtra("select_result_list", new String[]{photo})).get();
        ((EmojiconEditText) editor.findViewById(R.id.cover)).setText("Nobody signed in");
        settle(1100);
        shadowOf(editor).clickMenuItem(R.id.menu_publish);

        // the upload is refused and its loading dialog closed; it stays closed afterwards
        waitFor(() -> editor.getString(R.string.network_not_available).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Advances the looper a further second, so anything posted with a delay to show the dialog
        // again would have run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Dialog latest = ShadowDialog.getLatestDialog();
        // No dialog at all also passes; only a showing one fails.
        assertFalse("the closed loading dialog shows again", latest != null && latest.isShowing());
    }

    @Test
    public void shareLinkOfAStoryIsCopiedAfterTheServerCheck() throws Exception {
        login(ORGANISER, "organiser-pw");
        Resfrag story = publishAt("Bay bridge", 22.5431, 113.9298, 0);
        ActiveMainActivity host = open(ActiveMainActivity.class, null).get();
        // A share panel for the list screen; the null second argument is passed as it stands.
        SharePanelHandler share = new SharePanelHandler(host, null);
        final List<Object> checked = new ArrayList<Object>();
        // The callback gets the server check's outcome, recorded for the wait and assertion below.
        share.showResfragShareDefault(story, host.refreshListView, new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                checked.add(result);
                return null;
            }
        });
        // Runs the posted work that shows the share popup.
        ShadowLooper.idleMainLooper();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.popup_grid_view);
        // the sheet stands on a solid ground, nothing of the page through it, its entries in columns
        android.graphics.drawable.Drawable ground = popup.getContentView().getBackground();
        // A ColorDrawable with alpha 255 is fully opaque, so nothing of the page shows through.
        assertTrue(ground instanceof android.graphics.drawable.ColorDrawable && ground.getAlpha() == 255);
        // More than one column, and the first two cells have the same top, so they sit on one row.
        assertTrue(grid.getNumColumns() > 1 && grid.getChildAt(0).getTop() == grid.getChildAt(1).getTop());
        // The copy label is whatever string this raw resource id resolves to; the loop keeps the
        // last cell whose view tree shows it.
        String copyLabel = host.getString(2131165822);
        int copyAt = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (findText(grid.getAdapter().getView(i, null, grid), copyLabel) != null) {
                copyAt = i;
            }
        }
        assertTrue(copyAt >= 0);
        // the names read light on the sheet's dark ground
        TextView copy = (TextView) findText(grid.getAdapter().getView(copyAt, null, grid), copyLabel);
        // A luminance above 0.5 is a light colour, read against the dark sheet.
        assertTrue(Color.luminance(copy.getCurrentTextColor()) > 0.5f);
        // An item click with no view, passing the position as both position and id, is enough for
        // the grid's listener.
        grid.performItemClick(null, copyAt, copyAt);

        waitFor(() -> !checked.isEmpty(), 20000);
        // TRUE means the server allowed the share; only then does the link reach the clipboard.
        assertEquals(Boolean.TRUE, checked.get(0));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(story.getWebLink(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void linkOfAPrivateStoryIsNotCopied() throws Exception {
        login(ORGANISER, "organiser-pw");
        Resfrag story = publishAt("Only for me", 22.5431, 113.9298, 0);
        // Makes the story private on the server row only; the story object in hand was read before
        // the change, so any refusal has to come from the server check.
        ObjectNode row = cloud.table("resfrag").get(story.id);
        row.put("permissionType", 1);
        ActiveMainActivity host = open(ActiveMainActivity.class, null).get();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Seeds the clipboard, so an unchanged clip proves nothing was copied.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("before", "nothing copied"));
        SharePanelHandler share = new SharePanelHandler(host, null);
        final List<Object> checked = new ArrayList<Object>();
        share.showResfragShareDefault(story, host.refreshListView, new ResultCallback() {
            @Override
            public Object onResult(Object result) {
                checked.add(result);
                return null;
            }
        });
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.popup_grid_view);
        // The copy entry is taken to be the last cell of the sheet.
        int copyAt = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, copyAt, copyAt);

        waitFor(() -> !checked.isEmpty(), 20000);
        // FALSE from the check leaves the seeded clip in place.
        assertEquals(Boolean.FALSE, checked.get(0));
        assertEquals("nothing copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void pushMessageOpensItsStory() throws Exception {
        login(ORGANISER, "organiser-pw");
        Resfrag story = publishAt("Rain on the ring road", 22.5431, 113.9298, 0);
        // Built with an arrival time and the message text, then given the fields that route it.
        VPushMsg msg = new VPushMsg(System.currentTimeMillis(), "A story you may like");
        // a type 1 push with a story's link is the story, not a feedback reply
        msg.msgType = 1;
        msg.msgTheme = "Story of the day";
        msg.msgLink = story.getWebLink();
        msg.msgCreatTime = System.currentTimeMillis();
        // Hands the message to the push manager as if it had just arrived; the centre lists it.
        SdkManager.getInstance().pushManager.onPushMsgArrive(msg, false);

        PushMulitMsgNewShowActivity centre = open(PushMulitMsgNewShowActivity.class, null).get();
        ListView list = ((PullToRefreshAndSwipeMenu) centre.findViewById(R.id.pull_refresh_new_swipe_list))
                .getRefreshableView();
        // Locates the row by the message's position in the centre's list.
        int row = centre.msgList.indexOf(msg);
        assertTrue(row >= 0);
        // list rows come after the pull-to-refresh header
        list.performItemClick(null, row + 1, row + 1);

        Intent detail = nextStarted(OnroadDetailActivity2New.class, 20000);
        // The detail screen receives the story as a parcelable under extra_resfrag.
        Resfrag opened = detail.getParcelableExtra("extra_resfrag");
        assertEquals(story.id, opened.id);
        assertEquals("Rain on the ring road", opened.title);
    }

    @Test
    public void violationPushRowOpensTheViolationDetail() throws Exception {
        login(ORGANISER, "organiser-pw");
        // An empty message text; this type carries its data in extend instead.
        VPushMsg msg = new VPushMsg(System.currentTimeMillis() + 2, "");
        msg.msgType = 12;
        msg.msgTheme = "Violation";
        // The JSON in extend holds the violation's fields; the detail screen gets them as a
        // ViolationInfo whose decision number must match.
        msg.extend = "{\"decisionNumber\":\"D-2026-7\",\"jkze\":200,\"violationPoints\":3,"
                + "\"violationLocation\":\"Ring road\",\"violationBehavior\":\"Speeding\",\"msgType\":0}";
        msg.msgCreatTime = System.currentTimeMillis();
        SdkManager.getInstance().pushManager.onPushMsgArrive(msg, false);

        PushMulitMsgNewShowActivity centre = open(PushMulitMsgNewShowActivity.class, null).get();
        ListView list = ((PullToRefreshAndSwipeMenu) centre.findViewById(R.id.pull_refresh_new_swipe_list))
                .getRefreshableView();
        int row = centre.msgList.indexOf(msg);
        assertTrue(row >= 0);
        // The same one-row header offset as in the story push test.
        list.performItemClick(null, row + 1, row + 1);

        Intent detail = nextStarted(ViolationDetailActivity.class, 20000);
        ViolationInfo shown = detail.getParcelableExtra("bundle_data_info");
        assertEquals("D-2026-7", shown.decisionNumber);
    }

    @Test
    public void pushMessageDetailShowsTheMessageAndItsLinkOpensTheStory() throws Exception {
        login(ORGANISER, "organiser-pw");
        Resfrag story = publishAt("Sunset over the toll gate", 22.5431, 113.9298, 0);
        VPushMsg msg = new VPushMsg(System.currentTimeMillis() + 1, "Have a look at this one");
        msg.msgType = 2;
        msg.msgTheme = "Picked for you";
        msg.msgLink = story.getWebLink();
        msg.msgCreatTime = System.currentTimeMillis();
        // The detail screen takes the message as a serializable extra under extra_vPushMsg.
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("extra_vPushMsg", msg);

        PushMsgDetailActivity detail = open(PushMsgDetailActivity.class, new Intent().putExtras(extras)).get();
        View root = detail.getWindow().getDecorView();
        assertNotNull(findText(root, "Picked for you"));
        assertNotNull(findText(root, "Have a look at this one"));
        // The link row shows because the message carries msgLink.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.link).getVisibility());
        detail.findViewById(R.id.link).performClick();

        Intent opened = nextStarted(OnroadDetailActivity2New.class, 20000);
        assertEquals(story.id, ((Resfrag) opened.getParcelableExtra("extra_resfrag")).id);
        // Once the story has opened, the screen's loading view is hidden again.
        assertEquals(View.GONE, detail.loadingView.getVisibility());
    }

    @Test
    public void nearbyMapShowsTheStoriesNearThePhonesFix() throws Exception {
        login(ORGANISER, "organiser-pw");
        // Takes the SDK's own location, so the near story sits exactly where the app thinks the
        // phone is.
        LocationInfo here = phoneFix();
        Resfrag near = publishAt("Corner cafe", here.latitude, here.longitude, here.gpsType);
        // Five degrees further in both latitude and longitude, hundreds of kilometres away, so it
        // must not count as nearby.
        Resfrag far = publishAt("Far away hill", here.latitude + 5, here.longitude + 5, here.gpsType);

        NearByActivity screen = open(NearByActivity.class, null).get();
        // The nearby handler view is the only content the screen puts in its content frame.
        OnRoadNearbyHandlerView nearby = (OnRoadNearbyHandlerView) ((ViewGroup) screen
                .findViewById(android.R.id.content)).getChildAt(0);
        // NearbyProbe reads the handler's loaded items and story ids.
        waitFor(() -> !NearbyProbe.items(nearby).isEmpty(), 30000);

        List<Long> shown = NearbyProbe.storyIds(nearby);
        assertTrue(shown.contains(near.id));
        assertFalse(shown.contains(far.id));
    }

    @Test
    public void cloudCameraEventsAreListed() throws Exception {
        // a camera of the organiser's on the cloud, which the app takes into its cameras at the login
        ObjectNode device = CloudServer.JSON.createObjectNode().put("uuid", "remote-cam-1")
                .put("bssid", "02:00:00:00:ee:01").put("ownerId", organiserId);
        ArrayNode events = device.putArray("events");
        // Two events with different record types and times a minute apart, the time given in
        // seconds.
        events.add(CloudServer.JSON.createObjectNode().put("recordType", 2).put("eventType", 1)
                .put("time", System.currentTimeMillis() / 1000));
        events.add(CloudServer.JSON.createObjectNode().put("recordType", 1).put("curStatus", 1)
                .put("time", System.currentTimeMillis() / 1000 - 60));
        // Inserted before the login, which is when the app fetches the account's cameras.
        cloud.insert("device", device);
        login(ORGANISER, "organiser-pw");
        // Fetching cameras runs in the background, so this waits until the settings manager knows
        // the camera by uuid and bssid.
        waitFor(() -> SdkManager.getInstance().settingsManager.getDevice("remote-cam-1", "02:00:00:00:ee:01") != null,
                20000);
        DeviceInfo camera = SdkManager.getInstance().settingsManager.getDevice("remote-cam-1", "02:00:00:00:ee:01");

        DevRemoteEventDetailShowActivity screen = open(DevRemoteEventDetailShowActivity.class,
                new Intent().putExtra("extra_uuid", camera.uuid).putExtra("extra_bssid", camera.bssid)).get();

        // Both cloud events become rows; the list shows and the empty view hides.
        waitFor(() -> screen.eventAdapter.getCount() == 2, 20000);
        assertEquals(View.VISIBLE, screen.eventList.getVisibility());
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
    }

    @Test
    public void joinBarOfAnEventStaysOnTheScreenUnderItsComments() throws Exception {
        login(ORGANISER, "organiser-pw");
        EventInfo created = createEventOnScreen("Lake road");
        login(MEMBER, "member-pw");
        EventInfo event = paiyouq().eventApi.getEvent(created.id).value;

        EventDetailActivity detail = open(EventDetailActivity.class,
                new Intent().putExtra("bundle_data_info", (android.os.Parcelable) event)).get();
        ShadowLooper.idleMainLooper();

        View join = detail.findViewById(R.id.tv_event_join);
        android.graphics.Rect shown = new android.graphics.Rect();
        // True plus a visible height equal to the full height means the join bar is wholly on
        // screen, not cut off.
        assertTrue(join.getGlobalVisibleRect(shown));
        assertEquals(join.getHeight(), shown.height());
        // no name or reply label of a comment row at the page's foot (no comment yet)
        assertNull(detail.findViewById(R.id.person_nameTextView));
        assertNull(detail.findViewById(R.id.replyCommentContainer));
        // the comment and share buttons at the foot show pictures that tell them apart
        ImageView comment = detail.findViewById(R.id.iv_event_comment), share = detail.findViewById(R.id.iv_event_share);
        assertTrue(comment.getDrawable().getIntrinsicWidth() > 0 && share.getDrawable().getIntrinsicWidth() > 0);
        // Both icons have real sizes and different images.
        assertNotEquals(comment.getDrawable().getConstantState(), share.getDrawable().getConstantState());
    }

    @Test
    public void titleTypedWithTheCoverIsPublishedWithTheCoverPicked() throws Exception {
        login(ORGANISER, "organiser-pw");
        String picture = photo("cover-story.jpg", 0xff33aa66);
        ShareEditActivity editor = open(ShareEditActivity.class,
                new Intent().putExtra("select_result_list", new String[]{picture})).get();
        // The title field belongs to cover mode and starts hidden.
        View title = editor.findViewById(R.id.cover_title);
        // the title goes with a cover, offered by the panel below the form, which scrolls to it
        assertFalse(title.isShown());
        View trigger = editor.findViewById(R.id.share_panel_trigger);
        // Walks up the parents until the editor's scroll view; reaching null means the trigger
        // lies outside it.
        View parent = trigger;
        while (parent != null && parent != editor.scrollView) {
            parent = (View) parent.getParent();
        }
        assertNotNull(parent);
        trigger.performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView entry = (TextView) panel.getContentView().findViewById(R.id.switch_to_image_text);
        assertEquals(editor.getString(R.string.lbl_switch_to_image_text), entry.getText().toString());
        // Switching to the image-and-text mode shows the title field.
        entry.performClick();
        assertTrue(title.isShown());
        ((EmojiconEditText) title).setText("Cliffs at noon");

        // the cover picker answers with the cover chosen
        editor.findViewById(R.id.cover_img).performClick();
        // The cover tap opens the pager for a result; confirming without ticking returns its
        // default choice.
        ImagePagerSelectActivity pager = openForResult(editor, ImagePagerSelectActivity.class);
        pager.findViewById(R.id.select_confirm_btn).performClick();
        PhoneResults.finished(pager);
        // the publisher takes one submission a second
        settle(1100);
        // Publishes at least a second after any earlier submission, as settle above ensures.
        shadowOf(editor).clickMenuItem(R.id.menu_publish);

        waitFor(editor::isFinishing, 30000);
        Resfrag published = null;
        for (Resfrag story : paiyouq().resfragApi.queryHotList(0, 1, 20)) {
            if ("Cliffs at noon".equals(story.title)) {
                published = story;
            }
        }
        assertNotNull(published);
        Resfrag full = paiyouq().queryResfrag(published.id).value;
        // 2 is the show type of a story published with a cover title.
        assertEquals(2, full.storyShowType);
        // The cover is the first uploaded photo.
        assertEquals(full.resobjs.get(0).remotePath, full.coverPath);
    }

    @Test
    public void coverStoryShowsItsBarAndCommentFieldAndTakesTwoComments() throws Exception {
        login(ORGANISER, "organiser-pw");
        // Builds a show-type 2 story directly, with a cover uploaded to the server's storage and a
        // single image.
        Resfrag story = new Resfrag();
        story.title = "Harbour at dusk";
        story.storyShowType = 2;
        story.coverPath = uploaded("harbour-cover.png");
        ResObj image = new ResObj();
        image.type = 1;
        image.remotePath = story.coverPath;
        story.resobjs.add(image);
        long id = Long.parseLong(paiyouq().addResfrag(story).value);
        // a reader new to the cloud, who does not follow its author yet, on a phone in touch mode, as a finger leaves it
        String reader = "publish.reader" + System.nanoTime() + "@example.com";
        addUser(cloud, reader, "reader-pw");
        login(reader, "reader-pw");
        // Touch mode matches a finger on the screen rather than a keyboard.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        OnroadTravelDetailActivity detail = open(OnroadTravelDetailActivity.class, new Intent()
                .putExtra("extra_resfrag", (android.os.Parcelable) paiyouq().queryResfrag(id).value)).get();
        TextView title = (TextView) detail.findViewById(R.id.travel_title_text);
        waitFor(() -> "Harbour at dusk".equals(title.getText().toString()), 20000);
        ShadowLooper.idleMainLooper();

        // like, comment and share side by side, the comment field and Send below them, whole on the screen
        int[] ids = { R.id.like_btn, R.id.comment_btn, R.id.travel_share_btn, R.id.comment_input, R.id.comment_send_btn };
        android.graphics.Rect[] seen = new android.graphics.Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            seen[i] = new android.graphics.Rect();
            View view = detail.findViewById(ids[i]);
            // Each must be visible and not cut, with a visible height equal to its full height.
            assertTrue(view.getGlobalVisibleRect(seen[i]) && seen[i].height() == view.getHeight());
        }
        // Like, comment and share run left to right, and the comment field starts below share.
        assertTrue(seen[0].right <= seen[1].left && seen[1].right <= seen[2].left && seen[2].bottom <= seen[3].top);
        // Like and share overlap vertically, so they sit on one line, and Send is right of the
        // field.
        assertTrue(seen[0].top < seen[2].bottom && seen[2].top < seen[0].bottom && seen[3].right <= seen[4].left);

        // the cover and the story's photo show, as loaded pictures
        ListView list = detail.refreshListView.getRefreshableView();
        waitFor(() -> {
            // the image loader hands out its answers in batches, 100 ms after they come
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            List<View> pictures = new ArrayList<>();
            collect(detail.refreshListView.getRefreshableView().getHeadListView(), pictures);
            // Keeps only shown ImageViews whose drawable is a BitmapDrawable holding a bitmap,
            // which means a picture has loaded.
            pictures.removeIf(view -> !view.isShown() || !(view instanceof ImageView) || !(((ImageView) view).getDrawable() instanceof android.graphics.drawable.BitmapDrawable)
                    || ((android.graphics.drawable.BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() == null);
            return pictures.stream().anyMatch(view -> view.getId() == R.id.travel_cover_image)
                    && pictures.stream().anyMatch(view -> view.getId() == R.id.v_photo);
        }, 30000);
        // the story's part reads its date and right below it its photo: no blank box, video player or thumbnail label between
        List<View> part = new ArrayList<>();
        collect(detail.refreshListView.getRefreshableView().getHeadListView(), part);
        part.removeIf(view -> !view.isShown());
        View date = part.stream().filter(view -> view.getId() == R.id.tv_date).findFirst().get();
        View photo = part.stream().filter(view -> view.getId() == R.id.v_photo).findFirst().get();
        int[] dateAt = new int[2];
        int[] photoAt = new int[2];
        date.getLocationOnScreen(dateAt);
        photo.getLocationOnScreen(photoAt);
        // The space between the date's bottom and the photo's top: a date at y 400 with height 40
        // and a photo at y 450 gives 10, which must not exceed the divider height.
        int gap = photoAt[1] - dateAt[1] - date.getHeight();
        assertTrue("gap " + gap, gap >= 0 && gap <= detail.refreshListView.getRefreshableView().getHeadListView().getDividerHeight());
        assertTrue(part.stream().noneMatch(view -> view.getId() == R.id.v_video || view.getId() == R.id.tv_right));
        // the cover and the photo centred on the page, a margin on each side
        for (View media : part) {
            if (media.getId() == R.id.travel_cover_image || media.getId() == R.id.v_photo) {
                int[] at = new int[2];
                media.getLocationOnScreen(at);
                // The right margin is the window width minus the left edge and the width; equal,
                // positive margins mean centred.
                int right = detail.getWindow().getDecorView().getWidth() - at[0] - media.getWidth();
                assertTrue(at[0] + " left, " + right + " right", at[0] > 0 && at[0] == right);
            }
        }
        // the author's one Follow label reads "Following" once tapped
        View follow = detail.findViewById(R.id.travel_attention_layout);
        waitFor(() -> findText(follow, detail.getString(R.string.action_follow)) != null, 20000);
        follow.performClick();
        waitFor(() -> findText(follow, detail.getString(R.string.action_followed)) != null, 20000);
        // After the tap no Follow label is left anywhere in the window, only the followed state.
        assertNull(findText(detail.getWindow().getDecorView(), detail.getString(R.string.action_follow)));
        // the page's controls show their pictures
        for (int icon : new int[] { R.id.back_to_top_btn, R.id.comment_input_icon, R.id.fav_users_icon }) {
            assertNotNull(((ImageView) detail.findViewById(icon)).getDrawable());
        }

        // each view in sight on the empty list's row takes a tap
        int first = list.getHeaderViewsCount();
        list.setSelection(first);
        waitFor(() -> list.getLastVisiblePosition() >= first, 20000);
        List<View> row = new ArrayList<>();
        // The child index is the adapter position minus the first visible position.
        collect(list.getChildAt(first - list.getFirstVisiblePosition()), row);
        for (View view : row) {
            // Taps each shown view that has a click listener; the test fails on any exception.
            if (view.isShown() && view.hasOnClickListeners()) {
                view.performClick();
            }
        }

        // comments posted with their rows out of sight: the list's foot counts them
        list.setSelection(0);
        for (String text : new String[] { "Calm water", "Lights on the pier" }) {
            // Each pass expects exactly one more comment and a footer reading "Comments: " with
            // the new count.
            int before = detail.commentList.size();
            detail.findViewById(R.id.comment_input).performClick();
            EmojiconEditTextActivity input = openForResult(detail, EmojiconEditTextActivity.class);
            input.editText.append(text);
            input.findViewById(R.id.send_btn).performClick();
            // Returns the typed text to the detail screen, which posts it.
            PhoneResults.finished(input);
            waitFor(() -> detail.commentList.size() == before + 1, 20000);
            waitFor(() -> ((TextView) detail.findViewById(R.id.no_comment_text)).getText().toString()
                    .equals("Comments: " + (before + 1)), 20000);
        }
        // the newest comment first
        String[] shown = { "Lights on the pier", "Calm water" };
        for (int i = 0; i < shown.length; i++) {
            String text = shown[i];
            list.setSelection(first + i);
            waitFor(() -> findText(list, text) != null && findText(list, text).isShown(), 20000);
            View comment = findText(list, text);
            // Climbs from the text view up to its comment row container.
            while (comment.getId() != R.id.comment) {
                comment = (View) comment.getParent();
            }
            assertNotNull(((ImageView) comment.findViewById(R.id.menu_iv)).getDrawable());
            // its name and text right of its avatar, the name on the avatar's line; the first comment is floor #1
            View avatar = comment.findViewById(R.id.avatar_civ);
            int[] avatarAt = new int[2];
            int[] nameAt = new int[2];
            int[] textAt = new int[2];
            avatar.getLocationOnScreen(avatarAt);
            comment.findViewById(R.id.nickname_tv).getLocationOnScreen(nameAt);
            findText(list, text).getLocationOnScreen(textAt);
            assertTrue(nameAt[0] >= avatarAt[0] + avatar.getWidth() && nameAt[1] < avatarAt[1] + avatar.getHeight());
            assertTrue(textAt[0] >= avatarAt[0] + avatar.getWidth());
            // Floors count from the oldest: index 0, the newest, is #2 and index 1 is #1.
            assertEquals("#" + (shown.length - i), ((TextView) comment.findViewById(R.id.floor_iv)).getText().toString());
        }
    }

    /** A picture on the cloud's storage, where the app's upload leaves it; its address. */
    private static String uploaded(String name) throws Exception {
        // PUTs a blank 64 by 48 PNG to the server's image path on its local port.
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + cloud.port()
                + "/image/feed/" + name).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (java.io.OutputStream out = put.getOutputStream()) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        // Anything but 200 fails here, before a story points at a missing image.
        assertEquals(200, put.getResponseCode());
        // The returned address joins the STANDARD_UPLOAD_BNA system property with the same feed
        // path.
        return System.getProperty("STANDARD_UPLOAD_BNA") + "/feed/" + name;
    }
}
