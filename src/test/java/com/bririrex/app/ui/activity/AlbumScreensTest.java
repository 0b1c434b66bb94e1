/*
 * Checks the album screens against files the app downloaded from CameraStandIn. Per-test setup
 * restores the camera's card, connects the SDK and waits up to a minute until photoDao marks the
 * first two event photos as downloaded. Tests then open activities through open() and compare
 * adapters, laid-out cells and drawn pixels with photoDao and videoDao counts, file paths and
 * favourite flags. The system properties useNewAlbum and isCommunityEnabled are set before
 * MainActivity opens and are cleared in teardown, along with every opened controller and the
 * camera connection. Waiting uses FeedFixtures.waitFor, and tests that compare pixels run with
 * native graphics.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.ui.FeedFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.event.format.SystemDateFormat;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.fragment.AlbumFragment;
import com.bririrex.app.ui.fragment.AlbumFragment2New;
import com.bririrex.app.ui.helper.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.camera.MediaFiles;
import stub.phone.PhoneApps;
import stub.phone.PhoneWifi;

/**
 * The album screens as the app opens them, after the camera's files were downloaded into the
 * album through the app's download manager: the album tab's folders, a folder's dated grid, the
 * photo viewer (favourite, delete), the favourites, the image picker and the photo filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWifi.class)
public class AlbumScreensTest {
    /**
     * Booted in each test's setup; its photoDao and videoDao are the records every check compares
     * against.
     */
    private SdkManager sdk;
    /**
     * The camera device that connect returned. Its device key selects the camera's folder and
     * files.
     */
    private DeviceInfo dev;
    /**
     * Every controller open() built, so teardown can close each one even when a test fails midway.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void downloadCameraFiles() throws Exception {
        // Granted before the SDK boots, so the phone id set on the next lines can be read.
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0021");
        // The card is restored before connecting, since the connection starts the downloads.
        CameraStandIn.restoreCard();
        // the heartbeat service the live view starts once the camera is joined downloads its files
        dev = CameraStandIn.connect(sdk);
        // Only the first two events' photos are required before any test starts; videos may still
        // be downloading when a test begins.
        waitFor(() -> downloaded(photoName(0)) && downloaded(photoName(1)), 60000);
    }

    @After
    public void closeScreens() {
        // A lifecycle step that throws on one screen is swallowed, so the remaining controllers
        // are still closed.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        CameraStandIn.leave();
        // These properties are JVM-wide, so they are cleared to keep one test's edition from
        // reaching the next.
        System.clearProperty("useNewAlbum");
        System.clearProperty("isCommunityEnabled");
    }

    @Test
    public void albumTabShowsTheCameraFolderWithItsCount() throws Exception {
        // showAlbumTab requires a tab that is an AlbumFragment; this test sets useNewAlbum to
        // false before MainActivity opens.
        System.setProperty("useNewAlbum", "false");
        // The edition without the community tabs: cameras, album, mine.
        System.setProperty("isCommunityEnabled", "false");
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        int key = EventRecord.getDeviceKey(dev);
        // The folder's count is the photos plus videos stored under the camera's event key; it is
        // at least the two photos awaited in setup.
        int expected = sdk.configManager.photoDao.countByEvent(key) + sdk.configManager.videoDao.countByEvent(key);
        assertTrue(expected >= 2);

        showAlbumTab(main);

        // The folder is found by its count text, not by its position. Its title is then awaited,
        // since the name may arrive after the count.
        View folder = findFolderCell(main.get(), expected);
        assertNotNull("no folder shows the camera's " + expected + " files", folder);
        String album = albumTitle(main.get(), key);
        waitFor(() -> album.equals(text(folder, R.id.photo_title)), 10000);

        folder.performClick();

        // Clicking the folder must open AlbumThumbActivity with the event key and the album's name
        // as extras.
        Intent opens = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AlbumThumbActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(key, opens.getIntExtra("file_list_key", 0));
        assertEquals(sdk.configManager.getAlbumName(key), opens.getStringExtra("title_key"));
    }

    @Test
    public void newAlbumTabShowsThePhotosUnderTheirDay() throws Exception {
        // The edition without the community tabs: cameras, album, mine.
        System.setProperty("isCommunityEnabled", "false");
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        MainActivity activity = main.get();
        // The last index holding an AlbumFragment2New wins; -1 means no such tab exists.
        int tab = -1;
        for (int i = 0; i < activity.tabFragments.length; i++) {
            if (activity.tabFragments[i] instanceof AlbumFragment2New) {
                tab = i;
            }
        }
        assertTrue(tab >= 0);

        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();

        // The photos tab is the pager's first page.
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        // Slots whose item is null are skipped, so only media items are collected; exactly the two
        // downloaded photos are expected.
        List<MediaItem> shown = new ArrayList<MediaItem>();
        waitFor(() -> {
            shown.clear();
            for (int slot = 0; grid.getAdapter() != null && slot < grid.getAdapter().getCount(); slot++) {
                Object item = grid.getAdapter().getItem(slot);
                if (item != null) {
                    shown.add((MediaItem) item);
                }
            }
            return shown.size() == 2;
        }, 10000);
        assertFalse(shown.get(0).isVideo());
        assertFalse(shown.get(1).isVideo());
        // The date part of SystemDateFormat's pattern (the text before its first space) is applied
        // to the time parsed from the first photo's name, giving the day header's expected label.
        String day = new java.text.SimpleDateFormat(SystemDateFormat.getPattern().split(" ")[0])
                .format(new java.util.Date(MediaItem.parseTime(photoName(0))));
        // Slot 0's view is the day header, which must have content.
        View header = grid.getAdapter().getView(0, null, grid);
        assertTrue(((ViewGroup) header).getChildCount() > 0);
        assertEquals(day, shown.get(0).headerLabel);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // the day's header over its row; its photos under it side by side, each cover filling its cell
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount() && grid.getChildAt(0).getHeight() > 0, 10000);
        // Slot 0 is the header row. Each media cell must start at or below its bottom and be
        // filled by its cover, and the first photo's left edge must be left of the second's.
        View dayRow = grid.getChildAt(0);
        List<Integer> lefts = new ArrayList<Integer>();
        for (int slot = 0; slot < grid.getChildCount(); slot++) {
            View cell = grid.getChildAt(slot);
            if (grid.getAdapter().getItem(slot) != null) {
                assertTrue(cell.getTop() >= dayRow.getBottom());
                assertEquals(cell.getWidth(), cell.findViewById(R.id.album_cover_iv).getWidth());
                lefts.add(cell.getLeft());
            }
        }
        assertEquals(2, lefts.size());
        assertTrue(lefts.get(0) < lefts.get(1));
    }

    @Test
    public void folderGridShowsDatedThumbnails() throws Exception {
        // Opens the old folder grid directly with the extras that the album tab's folder click
        // passes.
        int key = EventRecord.getDeviceKey(dev);
        int expected = sdk.configManager.photoDao.countByEvent(key) + sdk.configManager.videoDao.countByEvent(key);
        Intent opens = new Intent();
        opens.putExtra("file_list_key", key);
        opens.putExtra("title_key", "Camera files");

        ActivityController<AlbumThumbActivity> grid = open(AlbumThumbActivity.class, opens);

        // The action bar title comes from the title_key extra.
        assertEquals("Camera files", String.valueOf(grid.get().getSupportActionBar().getTitle()));
        AbsListView sections = (AbsListView) grid.get().findViewById(R.id.thumbnails);
        waitFor(() -> sections.getAdapter().getCount() > 0, 10000);
        View row = sections.getAdapter().getView(0, null, sections);
        // This grid formats its section labels with a fixed year, month and day pattern, while the
        // new grid follows SystemDateFormat.
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日")
                .format(new java.util.Date(MediaItem.parseTime(photoName(0))));
        assertEquals(day, text(row, R.id.album_section_tv));
        AbsListView thumbs = (AbsListView) row.findViewById(R.id.album_section_grid_view);
        // The first section's inner grid must hold every file of the folder, so all of them share
        // the first photo's day.
        assertEquals(expected, thumbs.getAdapter().getCount());
        View cell = thumbs.getAdapter().getView(0, null, thumbs);
        ImageView thumb = (ImageView) cell.findViewById(R.id.thumb_view);
        // The thumbnail loads asynchronously; the wait ends once the ImageView holds a bitmap
        // drawable.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void newFolderGridShowsTheFolderFiles() throws Exception {
        int key = EventRecord.getDeviceKey(dev);
        int expected = sdk.configManager.photoDao.countByEvent(key) + sdk.configManager.videoDao.countByEvent(key);
        Intent opens = new Intent();
        opens.putExtra("file_list_key", key);
        // as the live view's album button opens the camera's files
        opens.putExtra("is_from_camerasfragment", true);

        ActivityController<AlbumThumbActivity2New> grid = open(AlbumThumbActivity2New.class, opens);

        // Items are collected as in the new album tab, skipping null slots, until their number
        // equals the folder's photo and video count.
        AbsListView cells = (AbsListView) grid.get().findViewById(R.id.gridView);
        List<MediaItem> shown = new ArrayList<MediaItem>();
        waitFor(() -> {
            shown.clear();
            for (int slot = 0; cells.getAdapter() != null && slot < cells.getAdapter().getCount(); slot++) {
                Object item = cells.getAdapter().getItem(slot);
                if (item != null) {
                    shown.add((MediaItem) item);
                }
            }
            return shown.size() == expected;
        }, 10000);
        // Each shown item must belong to the camera's event key, so no other folder's files are
        // mixed in.
        for (MediaItem item : shown) {
            assertEquals(key, item.eventId);
        }
        // each cover fills its cell, with the download ring over it
        waitFor(() -> cells.getChildCount() == cells.getAdapter().getCount() && cells.getChildAt(0).getHeight() > 0, 10000);
        for (int slot = 0; slot < cells.getChildCount(); slot++) {
            View cell = cells.getChildAt(slot);
            if (cells.getAdapter().getItem(slot) != null) {
                assertEquals(cell.getWidth(), cell.findViewById(R.id.album_cover_iv).getWidth());
                // The progress text starts at the same top as the cover, so the ring lies over the
                // cover, not below it.
                assertEquals(cell.findViewById(R.id.album_cover_iv).getTop(), cell.findViewById(R.id.album_progress_tv).getTop());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void viewerFavouritesAPhotoThenDeletesIt() throws Exception {
        PhotoItem first = sdk.configManager.photoDao.query(photoName(0), false);
        // the phone's GL ES 2.0 (Filter) and the photo's video downloaded (Play): the bar's five buttons
        ConfigurationInfo gpu = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0.
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) sdk.context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
        // query is called twice because the video's record may still be missing while the download
        // is pending.
        waitFor(() -> sdk.configManager.videoDao.query(first.videoName, false) != null
                && sdk.configManager.videoDao.query(first.videoName, false).downloaded, 60000);
        PhotoItem second = sdk.configManager.photoDao.query(photoName(1), false);
        Intent intent = new Intent();
        // The viewer gets both photos' paths and starts at index 0, the first photo.
        intent.putExtra("imgs_extr", new String[]{first.filePath, second.filePath});
        intent.putExtra("img_pos", 0);
        ActivityController<ImagePagerActivity> viewer = open(ImagePagerActivity.class, intent);
        ImagePagerActivity activity = viewer.get();
        // a tap on the photo shows the bars
        activity.findViewById(R.id.image_page_photo_view).performClick();

        activity.findViewById(R.id.rl_favorite).performClick();

        // The favourite takes effect at once: photoDao flags the file and the label changes to the
        // done text.
        assertTrue(sdk.configManager.photoDao.find(first.filePath, false).favorite);
        assertEquals(activity.getString(R.string.item_favorite_done_right_text), text(activity.getWindow().getDecorView(),
                R.id.favorite_text));
        // the bar's "Favorited" on one line
        TextView favorite = activity.findViewById(R.id.favorite_text);
        // The line count is only meaningful after layout, so the wait needs a layout and no
        // pending layout request.
        waitFor(() -> favorite.getLayout() != null && !favorite.isLayoutRequested(), 5000);
        assertEquals(1, favorite.getLineCount());

        activity.findViewById(R.id.tx_more).performClick();
        // The confirmation that tx_more shows is accepted through its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();

        // The file and its record are gone, and the viewer has dropped the path, leaving the
        // second photo at index 0.
        assertFalse(new File(first.filePath).exists());
        assertNull(sdk.configManager.photoDao.find(first.filePath, false));
        assertEquals(1, activity.imageUrls.length);
        assertEquals(second.filePath, activity.imageUrls[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouritedPhotoAppearsInFavourites() throws Exception {
        PhotoItem photo = sdk.configManager.photoDao.query(photoName(1), false);
        Intent intent = new Intent();
        intent.putExtra("imgs_extr", new String[]{photo.filePath});
        intent.putExtra("img_pos", 0);
        ActivityController<ImagePagerActivity> viewer = open(ImagePagerActivity.class, intent);
        // Favouriting in the viewer alone is enough for the favourites screen opened next.
        viewer.get().findViewById(R.id.rl_favorite).performClick();

        ActivityController<MineCollectActivity> mine = open(MineCollectActivity.class, null);
        AbsListView grid = (AbsListView) mine.get().findViewById(R.id.gridView1);
        // Done once the count passes the four trailing blank cells, meaning at least one favourite
        // is listed.
        waitFor(() -> grid.getAdapter().getCount() > 4, 10000);

        // The favourites grid ends with four blank cells.
        assertEquals(1, grid.getAdapter().getCount() - 4);
        // Slot 0 holds the favourited photo's path.
        assertEquals(photo.filePath, ((MediaItem) grid.getAdapter().getItem(0)).filePath);
        View cell = grid.getAdapter().getView(0, null, grid);
        // its cover is the thumbnail the download made
        ImageView cover = (ImageView) cell.findViewById(R.id.image_cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null, 10000);
        cell.performClick();
        // Clicking the cell opens the viewer with the photo's path first in imgs_extr.
        Intent opens = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(photo.filePath, opens.getStringArrayExtra("imgs_extr")[0]);
    }

    @Test
    public void pickerReturnsTheImageSelected() throws Exception {
        // a is passed as already selected and b is shown at start_position 1. The title 2/2 is
        // that position plus one over the two images.
        String a = sdk.configManager.photoDao.query(photoName(0), false).filePath;
        String b = sdk.configManager.photoDao.query(photoName(1), false).filePath;
        Intent intent = new Intent();
        intent.putExtra("select_max_num", 1);
        intent.putExtra("external_select_list", new String[]{a});
        intent.putExtra("all_res_list", new String[]{a, b});
        intent.putExtra("start_position", 1);
        intent.putExtra("stem_from", 0);
        ActivityController<ImagePagerSelectActivity> picker = open(ImagePagerSelectActivity.class, intent);
        ImagePagerSelectActivity activity = picker.get();
        assertEquals("2/2", activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.select_check).performClick();
        // The check is ticked on b and then confirmed. The test expects RESULT_OK with b as the
        // only entry, although a came in as selected.
        activity.findViewById(R.id.select_confirm_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String[] chosen = shadowOf(activity).getResultIntent().getStringArrayExtra("select_result_list");
        assertEquals(1, chosen.length);
        assertEquals(b, chosen[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filterSavesTheFilteredPhotoAsANewPhoto() throws Exception {
        PhotoItem photo = sdk.configManager.photoDao.query(photoName(0), false);
        // Real pixels: the native graphics library is loaded here, on the main thread, before the
        // screen decodes on its worker threads.
        assertNotNull(BitmapFactory.decodeFile(photo.filePath));
        Intent intent = new Intent();
        intent.putExtra("img_url", photo.filePath);
        ActivityController<ImgFilterActivity> filter = open(ImgFilterActivity.class, intent);
        ImgFilterActivity activity = filter.get();
        // previewBitmap is set once the screen has decoded the photo on its worker thread.
        waitFor(() -> activity.previewBitmap != null, 10000);
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.filter_list_container)).getChildAt(0);
        // each filter's cell shows its picture
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView icon = list.getChildAt(i).findViewById(R.id.filter_icon_view);
                if (icon.getDrawable() == null || icon.getDrawable().getIntrinsicWidth() <= 0) {
                    return false;
                }
            }
            return list.getChildCount() > 0;
        }, 10000);

        // The second entry of the list is the black and white filter.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.filter_save_btn).performClick();

        // Saving finishes the screen and starts ImgFilterDoneActivity with the new file's path.
        waitFor(activity::isFinishing, 20000);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgFilterDoneActivity.class.getName(), done.getComponent().getClassName());
        String saved = done.getStringExtra("save_img_url");
        assertTrue(new File(saved).isFile());
        // The new file must be stored as its own downloaded photo record.
        PhotoItem stored = sdk.configManager.photoDao.find(saved, false);
        assertNotNull(stored);
        assertTrue(stored.downloaded);
        Bitmap out = BitmapFactory.decodeFile(saved);
        // The centre pixel's red, green and blue must each lie within 2 of one another, which
        // means grey, with room for rounding.
        int pixel = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) <= 2);
        assertTrue(Math.abs(Color.green(pixel) - Color.blue(pixel)) <= 2);
        // The source photo stays in place after saving.
        assertTrue(new File(photo.filePath).isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filteredPhotosDateStampIsSavedWhereAndAsLargeAsThePreviewShowsIt() throws Exception {
        // a plain dark photo on the phone: the white stamp is all that is bright in the saved one
        File plain = new File(sdk.context.getFilesDir(), "plain.jpg");
        // A 640 by 360 opaque image whose channels sum to 144, far below the 600 threshold used
        // below. It is saved as JPEG at quality 95.
        Bitmap dark = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        dark.eraseColor(0xff203040);
        try (FileOutputStream out = new FileOutputStream(plain)) {
            dark.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ImgFilterActivity activity = open(ImgFilterActivity.class, new Intent().putExtra("img_url", plain.getPath())).get();
        waitFor(() -> activity.previewBitmap != null, 10000);
        // Cool, with the date stamp on
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.filter_list_container)).getChildAt(0)).getChildAt(4).performClick();
        activity.findViewById(R.id.filter_panel_switch).performClick();
        // The locations below are only valid once both views are laid out with nonzero width.
        waitFor(() -> activity.panelView.getWidth() > 0 && activity.gpuImageView.getWidth() > 0, 10000);
        // Both positions are on screen, so subtracting the picture's from the stamp's gives the
        // stamp's rectangle in picture coordinates. For example, a picture at (0, 100) and a 200
        // by 40 stamp at (20, 400) give (20, 300, 220, 340).
        int[] picture = new int[2];
        int[] stamp = new int[2];
        activity.gpuImageView.getLocationOnScreen(picture);
        activity.panelView.getLocationOnScreen(stamp);
        Rect shown = new Rect(0, 0, activity.panelView.getWidth(), activity.panelView.getHeight());
        shown.offset(stamp[0] - picture[0], stamp[1] - picture[1]);
        int width = activity.gpuImageView.getWidth();
        int height = activity.gpuImageView.getHeight();
        // the preview shows the stamp on the picture
        assertTrue(new Rect(0, 0, width, height).contains(shown));

        activity.findViewById(R.id.filter_save_btn).performClick();
        waitFor(activity::isFinishing, 20000);
        // The saved image must be as wide as the preview, so preview coordinates map one to one
        // onto its pixels.
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("save_img_url"));
        assertEquals(width, saved.getWidth());
        // Builds the bounding box of every pixel whose channel sum exceeds 600 (out of 765). The
        // dark background stays far below that, so only the white stamp is caught.
        Rect bright = null;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int pixel = saved.getPixel(x, y);
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 600) {
                    if (bright == null) {
                        bright = new Rect(x, y, x + 1, y + 1);
                    }
                    bright.union(x, y);
                }
            }
        }
        assertNotNull(bright);
        // The bright box must lie inside where the preview showed the stamp, and be wider than
        // half of that width less 16. A 200 px stamp, for example, needs a box wider than 92 px.
        assertTrue(bright + " in " + shown, shown.contains(bright));
        assertTrue(bright.width() * 2 > shown.width() - 16);
    }

    private static String photoName(int event) {
        // The photo's file name on the camera: the event's name followed by _F.jpg.
        return MediaFiles.EVENTS[event] + "_F.jpg";
    }

    private boolean downloaded(String name) {
        // False when no record exists yet, as well as while the download is incomplete.
        PhotoItem photo = sdk.configManager.photoDao.query(name, false);
        return photo != null && photo.downloaded;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // A null intent becomes an empty one. A given intent is changed in place to target the
        // activity class.
        Intent start = intent == null ? new Intent() : intent;
        start.setClass(VApplication.getAppContext(), cls);
        // setup() brings the activity to resumed and visible. The looper is then drained so work
        // posted during those steps runs before the test looks.
        ActivityController<T> controller = Robolectric.buildActivity(cls, start).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Selects the album tab, then leaves and comes back to the app, as the user does, so the tab
     * shows the folders loaded meanwhile.
     */
    private void showAlbumTab(ActivityController<MainActivity> main) throws Exception {
        MainActivity activity = main.get();
        int tab = -1;
        for (int i = 0; i < activity.tabFragments.length; i++) {
            AbsTabFragment fragment = activity.tabFragments[i];
            if (fragment instanceof AlbumFragment) {
                tab = i;
            }
        }
        assertTrue(tab >= 0);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(tab, false);
        // The looper runs 400 ms of virtual time, then a real second passes for background
        // loading, before pause and resume refresh the tab.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        Thread.sleep(1000);
        main.pause().resume();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The name a folder of a device shows: its album's name, or the unknown title. */
    private String albumTitle(Activity activity, int key) {
        String name = sdk.configManager.getAlbumName(key);
        return name == null || name.isEmpty() ? activity.getString(R.string.unknown_title) : name;
    }

    /** The folder cell of the album tab that shows the count given. */
    private static View findFolderCell(Activity activity, int count) {
        // Each cell is built fresh from the adapter and its count text compared; null is returned
        // when no folder shows the count.
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid_view);
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            if (String.valueOf(count).equals(text(cell, R.id.photo_count))) {
                return cell;
            }
        }
        return null;
    }

    private static int drawnMiddle(View view) {
        // Draws the view into a bitmap of its own size and reads the centre pixel. This needs a
        // laid-out view with nonzero width and height.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static String text(View root, int id) {
        // The looper is drained first so pending updates reach the view before its text is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumEditBarHoldsTheTitleBarUntilTheTickedPhotosAreDeleted() throws Exception {
        // The edition without the community tabs: cameras, album, mine.
        System.setProperty("isCommunityEnabled", "false");
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        MainActivity activity = main.get();
        for (int i = 0; i < activity.tabFragments.length; i++) {
            if (activity.tabFragments[i] instanceof AlbumFragment2New) {
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(i, false);
            }
        }
        ShadowLooper.idleMainLooper();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.gridView);
        List<Integer> photos = new ArrayList<Integer>();
        waitFor(() -> {
            photos.clear();
            for (int slot = 0; grid.getAdapter() != null && slot < grid.getAdapter().getCount(); slot++) {
                if (grid.getAdapter().getItem(slot) != null) {
                    photos.add(slot);
                }
            }
            return photos.size() == 2;
        }, 10000);
        View tabBar = activity.findViewById(R.id.main_tab_bar);

        // back leaves the edit mode, not the app
        activity.getSupportActionBar().getCustomView().findViewById(R.id.album_edit_mode_button).performClick();
        // Edit mode puts cancel in the custom bar. Back must leave edit mode, restore the edit
        // button and keep the activity running.
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.cancel_new_tv));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.album_edit_mode_button));

        activity.getSupportActionBar().getCustomView().findViewById(R.id.album_edit_mode_button).performClick();
        // Entering edit mode again swaps in the edit bar with select all and hides the tab bar.
        View editBar = activity.getSupportActionBar().getCustomView();
        assertNotNull(editBar.findViewById(R.id.select_all_new_tv));
        assertEquals(View.GONE, tabBar.getVisibility());
        ShadowLooper.idleMainLooper();
        for (int slot : photos) {
            // a cell takes its own taps
            grid.getChildAt(slot - grid.getFirstVisiblePosition()).performClick();
            // the tapped photo's tick is plainly apart from the other, still unticked, photo's
            if (slot == photos.get(0)) {
                // Runs once, after only the first photo is tapped: its check button's centre pixel
                // must differ from the untapped one's by more than 100 in at least one channel.
                int ticked = drawnMiddle(grid.getChildAt(slot - grid.getFirstVisiblePosition()).findViewById(R.id.album_check_btn));
                int unticked = drawnMiddle(grid.getChildAt(photos.get(1) - grid.getFirstVisiblePosition()).findViewById(R.id.album_check_btn));
                assertTrue(Integer.toHexString(ticked) + " " + Integer.toHexString(unticked), Math.max(Math.abs(Color.red(ticked) - Color.red(unticked)),
                        Math.max(Math.abs(Color.green(ticked) - Color.green(unticked)), Math.abs(Color.blue(ticked) - Color.blue(unticked)))) > 100);
            }
        }
        // The delete label is the album_delete text with {0} replaced by the ticked count, 2.
        assertEquals(activity.getString(R.string.album_delete).replace("{0}", "2"),
                text(editBar, R.id.delete_new_tv));
        // The popup that edit mode opened holds the actions; delete is then confirmed in the
        // dialog it raises.
        View menu = shadowOf(VApplication.getInstance()).getLatestPopupWindow().getContentView();
        // one Filter: the second filter icon and label hide with doodview
        assertTrue(menu.findViewById(R.id.filter).isShown());
        assertFalse(menu.findViewById(R.id.textview).isShown());
        menu.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();

        // The deletion is done when neither photo is marked downloaded. The bar must return to its
        // tabs and the tab bar must show again.
        waitFor(() -> !downloaded(photoName(0)) && !downloaded(photoName(1)), 20000);
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.tab_layout));
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    @Test
    public void storageScreenListsTheVideosUnderVideosAndThePhotosUnderPhotos() throws Exception {
        // At least one video record must exist so that the videos list opened below is not empty.
        waitFor(() -> sdk.configManager.videoDao.queryAll().size() > 0, 60000);
        ActivityController<SlideSettingActivity> settings = open(SlideSettingActivity.class, null);
        settings.get().findViewById(R.id.app_storage).performClick();
        ShadowLooper.idleMainLooper();

        // The same checks run for the videos button and then the photos button. Each opens
        // AlbumThumbActivity2New from the intent that the settings screen started.
        for (boolean videos : new boolean[]{true, false}) {
            settings.get().findViewById(videos ? R.id.video_size_button : R.id.photo_size_button).performClick();
            Intent opens = shadowOf(settings.get()).getNextStartedActivity();
            ActivityController<AlbumThumbActivity2New> shown = open(AlbumThumbActivity2New.class, opens);
            AbsListView cells = (AbsListView) shown.get().findViewById(R.id.gridView);
            List<MediaItem> items = new ArrayList<MediaItem>();
            waitFor(() -> {
                items.clear();
                for (int slot = 0; cells.getAdapter() != null && slot < cells.getAdapter().getCount(); slot++) {
                    if (cells.getAdapter().getItem(slot) != null) {
                        items.add((MediaItem) cells.getAdapter().getItem(slot));
                    }
                }
                return !items.isEmpty();
            }, 10000);
            for (MediaItem item : items) {
                // Every listed item must be of the kind the button names.
                assertEquals(videos, item.isVideo());
            }
            View bar = shown.get().getSupportActionBar().getCustomView();
            assertEquals(shown.get().getString(videos ? R.string.title_vjourney : R.string.title_journey),
                    text(bar, R.id.title));
            // Cancel, the title and Select all in one row
            Rect cancel = new Rect(), title = new Rect(), all = new Rect();
            assertTrue(bar.findViewById(R.id.edit).getGlobalVisibleRect(cancel)
                    && bar.findViewById(R.id.title).getGlobalVisibleRect(title)
                    && bar.findViewById(R.id.select).getGlobalVisibleRect(all));
            // The three items must not overlap and must run left to right; each one's vertical
            // span must overlap the title's, which places them in one row.
            assertTrue(cancel.right <= title.left && title.right <= all.left);
            assertTrue(title.top < cancel.bottom && cancel.top < title.bottom
                    && title.top < all.bottom && all.top < title.bottom);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void albumTabMadeAgainKeepsItsThreePages() throws Exception {
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        MainActivity activity = main.get();
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager);
        int album = -1;
        for (int i = 0; i < activity.tabFragments.length; i++) {
            if (activity.tabFragments[i] instanceof AlbumFragment2New) {
                album = i;
            }
        }
        // away from the album tab and back: its view is made again
        for (int page : new int[]{album, 0, album}) {
            // Visiting the album tab, then page 0, then the album tab again makes the album tab's
            // view a second time.
            tabs.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }

        android.support.design.widget.TabLayout pages = (android.support.design.widget.TabLayout) activity
                .getSupportActionBar().getCustomView().findViewById(R.id.tab_layout);
        // The rebuilt bar must still hold three tabs.
        assertEquals(3, pages.getTabCount());
        // each tab's title whole, its lines broken only between words
        ViewGroup strip = (ViewGroup) pages.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            for (int c = 0; c < tab.getChildCount(); c++) {
                if (tab.getChildAt(c) instanceof TextView) {
                    android.text.Layout lines = ((TextView) tab.getChildAt(c)).getLayout();
                    for (int line = 0; line < lines.getLineCount(); line++) {
                        int end = lines.getLineEnd(line);
                        assertEquals(0, lines.getEllipsisCount(line));
                        assertTrue(end == lines.getText().length() || lines.getText().charAt(end - 1) == ' ');
                    }
                }
            }
        }
    }

    @Test
    public void albumVideoHeldDownOpensItsEditPanelWhoseShareReachesThePhonesVideoApp() throws Exception {
        // the phone has an app that takes a shared video, which the app lists at its start
        PhoneApps.install(VApplication.getInstance());
        // Both are initialised before MainActivity opens, since the share list is built when the
        // app starts.
        ShareSDK.initSDK(VApplication.getAppContext());
        ShareUtils.getInstance().init(VApplication.getAppContext());
        System.setProperty("isCommunityEnabled", "false");
        MainActivity activity = open(MainActivity.class, null).get();
        for (int i = 0; i < activity.tabFragments.length; i++) {
            if (activity.tabFragments[i] instanceof AlbumFragment2New) {
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(i, false);
            }
        }
        ShadowLooper.idleMainLooper();
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.vie_viewpager);
        ((android.support.v4.view.ViewPager) pages).setCurrentItem(1, false);
        // a video's row on the videos page in sight, once every file of the album is downloaded (the
        // grid is drawn again as a download goes on, which ends a press on its row, as on a phone)
        View[] row = new View[1];
        MediaItem[] video = new MediaItem[1];
        // Returns false while any item on any page is not yet downloaded. Otherwise it keeps the
        // last visible video row found in any visible grid.
        waitFor(() -> {
            row[0] = null;
            for (int i = 0; i < pages.getChildCount(); i++) {
                AbsListView grid = (AbsListView) pages.getChildAt(i).findViewById(R.id.gridView);
                for (int n = 0; n < grid.getAdapter().getCount(); n++) {
                    Object item = grid.getAdapter().getItem(n);
                    if (item instanceof MediaItem && !((MediaItem) item).downloaded) {
                        return false;
                    }
                }
                for (int slot = 0; grid.getGlobalVisibleRect(new Rect()) && slot < grid.getChildCount(); slot++) {
                    Object item = grid.getAdapter().getItem(grid.getFirstVisiblePosition() + slot);
                    if (item instanceof MediaItem && ((MediaItem) item).isVideo()) {
                        row[0] = grid.getChildAt(slot);
                        video[0] = (MediaItem) item;
                    }
                }
            }
            return row[0] != null;
        }, 60000);

        // a finger held on the row as long as a long press takes; the album's reload at the end of
        // its last download may still draw the grid again under it, which ends the press: held again
        android.widget.PopupWindow[] panel = new android.widget.PopupWindow[1];
        // A down event, then the looper advanced by the long-press timeout plus 100 ms, then an up
        // event at the same point. This repeats until the edit panel's popup shows.
        waitFor(() -> {
            long down = SystemClock.uptimeMillis();
            row[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
            row[0].dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            panel[0] = shadowOf(VApplication.getInstance()).getLatestPopupWindow();
            return panel[0] != null && panel[0].isShowing();
        }, 20000);
        panel[0].getContentView().findViewById(R.id.share).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The installed app is listed first; choosing it must start a send to
        // com.android.messaging with the video's path as the stream.
        assertEquals("Messages", share.getListView().getAdapter().getItem(0).toString());
        shadowOf(share).clickOnItem(0);
        Intent sent = shadowOf(VApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.android.messaging", sent.getComponent().getPackageName());
        assertEquals(video[0].filePath, ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
