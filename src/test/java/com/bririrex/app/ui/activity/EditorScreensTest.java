package com.bririrex.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.StandInCloud;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.device.CameraStandIn;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.video.VideoCacheInfo;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.CropVideoView;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;
import com.bririrex.app.ui.widget.seekbar.VideoCoverSelSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.camera.CameraServer;
import stub.camera.MediaFiles;
import stub.phone.PhoneSurface;
import stub.phone.PhoneVideoFrames;
import stub.phone.PhoneWifi;

/**
 * The video editing screens as the app opens them: cutting a clip from the camera's recordings
 * into the album, trimming and muting a clip for the share editor, picking its cover frame, the
 * subtitle editor and the camera's record region, against the camera and cloud stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneWifi.class, PhoneSurface.class, PhoneVideoFrames.class})
public class EditorScreensTest {
    private SdkManager sdk;
    private CameraServer camera;
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInCloud.start();
        CameraStandIn.get();
    }

    @Before
    public void startApp() throws Exception {
        PhoneWifi.inReach(VApplication.getInstance(), CameraStandIn.get());
        shadowOf(VApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The phone's storage is mounted before the app starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's start hands all its modules to its thread pool at once; the previous test's
        // idle pool threads are let go first (the pool keeps them for a second).
        Thread.sleep(1500);
        sdk = StandInCloud.bootSdk();
        shadowOf((TelephonyManager) sdk.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-0023");
        camera = CameraStandIn.get();
        camera.settings.put("default_user", "null");
        camera.settings.remove("clip_region");
    }

    @After
    public void closeScreens() {
        CameraStandIn.leave();
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
    }

    @Test
    public void tenSecondsCutFromTheCameraRecordingLandInTheAlbum() throws Exception {
        // The heartbeat service the live view starts asks the camera for its recordings.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        waitFor(() -> sdk.userTracker.getPlaybackFiles(dev).size() == MediaFiles.LOOP.length, 20000);
        // The camera's event clips come into the album first, as while the user watches live.
        String event = MediaFiles.EVENTS[MediaFiles.EVENTS.length - 1] + "_F.mp4";
        waitFor(() -> inAlbum(event) && sdk.configManager.downloadManager.isTaskFinished(dev), 60000);
        long last = MediaFiles.seconds(MediaFiles.LOOP[MediaFiles.LOOP.length - 1]);
        // What the phone's player reads from the camera's recordings: 640x360, a minute each.
        for (String loop : MediaFiles.LOOP) {
            String url = dev.getFileUrl(loop + "_F.mp4");
            ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(MediaFiles.LOOP_LENGTH * 1000));
            ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        }

        // The live view's cut button opens the cut screen, which shows the recordings on its time bar.
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        VideoCropActivity crop = open(VideoCropActivity.class, intent);
        PlaybackFile lastSpan = sdk.userTracker.getPlaybackList(dev).get(1);
        assertEquals(last, lastSpan.startTime);
        waitFor(() -> {
            drawScreen(crop);
            return lastSpan.startPixel > 0;
        }, 20000);

        // The user drags the bar to the start of the last recording, drawn half a thumb in (the
        // track is the bar less the thumb); five seconds later it plays.
        TimeCropSeekBar bar = crop.timeCropSeekBar;
        int at = lastSpan.startPixel + (bar.getWidth() - bar.getMax()) / 2;
        touch(bar, MotionEvent.ACTION_DOWN, at, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, at, bar.getHeight() / 4f);
        assertEquals(last, crop.playbackDate);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        CropVideoView preview = (CropVideoView) crop.findViewById(R.id.local_crop_player);
        waitFor(() -> crop.handlerView.isPlaying() && preview.player != null
                && preview.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        assertEquals(dev.getFileUrl(MediaFiles.LOOP[MediaFiles.LOOP.length - 1] + "_F.mp4"), preview.getPlayingUrl());

        // The user watches until ten seconds are left, and cuts from there.
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        crop.findViewById(R.id.local_crop_download_layout).performClick();

        // The clip asked of the camera: from 10:10:50 for 10 s, in the camera's container.
        String type = dev.isMp4Supported() ? ".mp4" : ".flv";
        String clipName = "L_20240501101050_10" + type;
        File album = new File(StoragePaths.getDeviceDir(dev, 0));
        waitFor(() -> crop.handlerView.isDowned(), 30000);
        File[] clips = album.listFiles((d, name) -> name.startsWith("L_20240501101050_10_") && name.endsWith(type));
        assertNotNull(clips);
        assertEquals(1, clips.length);
        assertArrayEquals(fetch(dev.getFileUrl(clipName)), Files.readAllBytes(clips[0].toPath()));
        VideoFile inAlbum = sdk.configManager.videoDao.find(clips[0].getAbsolutePath(), false);
        assertNotNull(inAlbum);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.result_actions).getVisibility());
        // its Share, Report and Save buttons and the back icon show pictures, each its own
        List<Drawable.ConstantState> pictures = new ArrayList<Drawable.ConstantState>();
        for (int id : new int[] {R.id.btn_share, R.id.btn_report, R.id.btn_save, R.id.crop_back_icon}) {
            Drawable picture = ((ImageView) crop.findViewById(id)).getDrawable();
            assertTrue(picture != null && picture.getIntrinsicWidth() > 0);
            assertFalse(pictures.contains(picture.getConstantState()));
            pictures.add(picture.getConstantState());
        }
        // The hint is gone and the round thumbnail opens the clip in the phone's player.
        assertEquals(View.GONE, crop.findViewById(R.id.down_file_hint).getVisibility());
        ShadowLooper.idleMainLooper();
        crop.findViewById(R.id.crop_local_video_thumb).performClick();
        Intent player = shadowOf(crop).getNextStartedActivity();
        assertEquals(LocalPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clips[0].getAbsolutePath(), player.getStringArrayExtra("extra")[0]);

        // The user leaves the cut screen; the app asks the camera for its files again, and the clip
        // and the event clip stay in the album.
        int queries = eventQueries();
        crop.onBackPressed();
        crop.onBackPressed();
        opened.get(opened.size() - 1).pause().stop().destroy();
        waitFor(() -> eventQueries() > queries, 20000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull(sdk.configManager.videoDao.find(clips[0].getAbsolutePath(), false));
        assertTrue(clips[0].isFile());
        assertTrue(inAlbum(event));
    }

    @Test
    public void aPausedCutClipPlaysOnFromWhereItsBarIsLetGo() throws Exception {
        // The camera's recordings, a minute each, on the cut screen's time bar.
        DeviceInfo dev = CameraStandIn.connect(sdk);
        waitFor(() -> sdk.userTracker.getPlaybackFiles(dev).size() == MediaFiles.LOOP.length, 20000);
        for (String loop : MediaFiles.LOOP) {
            String url = dev.getFileUrl(loop + "_F.mp4");
            ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(MediaFiles.LOOP_LENGTH * 1000));
        }
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        VideoCropActivity crop = open(VideoCropActivity.class, intent);
        PlaybackFile lastSpan = sdk.userTracker.getPlaybackList(dev).get(1);
        waitFor(() -> {
            drawScreen(crop);
            return lastSpan.startPixel > 0;
        }, 20000);
        // The last ten seconds of the last recording are cut, and the clip plays.
        TimeCropSeekBar bar = crop.timeCropSeekBar;
        int x = lastSpan.startPixel + (bar.getWidth() - bar.getMax()) / 2;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 4f);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        CropVideoView preview = (CropVideoView) crop.findViewById(R.id.local_crop_player);
        waitFor(() -> crop.handlerView.isPlaying() && preview.player != null
                && preview.player.getState() == PlayerState.PLAYER_PLAYING, 20000);
        ShadowLooper.idleMainLooper(50500, TimeUnit.MILLISECONDS);
        crop.findViewById(R.id.local_crop_download_layout).performClick();
        waitFor(() -> crop.handlerView.isDowned(), 30000);
        waitFor(() -> preview.player.getState() == PlayerState.PLAYER_PLAYING, 20000);

        // The user taps the cut clip to pause it, drags its bar back to the start and lets go: it
        // plays on from there.
        crop.findViewById(R.id.play_ll).performClick();
        assertEquals(PlayerState.PLAYER_PAUSE, preview.player.getState());
        SeekBar clipBar = crop.findViewById(R.id.playing_progress);
        slide(clipBar, MotionEvent.ACTION_DOWN, clipBar.getWidth() / 2f);
        slide(clipBar, MotionEvent.ACTION_UP, clipBar.getPaddingLeft());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(PlayerState.PLAYER_PLAYING, preview.player.getState());
        long at = preview.player.getCurrentPosition();
        assertTrue(at >= 1500 && at < 3000 && clipBar.getProgress() >= 1000);
        assertEquals(View.GONE, preview.playButton.getVisibility());
    }

    @Test
    public void aRunningCutShowsItsProgressOnTheTimeBar() {
        DeviceInfo dev = CameraStandIn.connect(sdk);
        Intent intent = new Intent();
        intent.putExtra("extra_uuid", dev.uuid);
        intent.putExtra("extra_bssid", dev.bssid);
        VideoCropActivity crop = open(VideoCropActivity.class, intent);

        // The download manager tells the cut screen its clip is 42 % in, still running.
        FileTransfer cut = new FileTransfer(new File(StoragePaths.getDeviceDir(dev, 0), "L_20240501101050_10.mp4").getPath(),
                "L_20240501101050_10.mp4");
        cut.totalSize = 1000;
        cut.loadSize = 420;
        cut.isDownloading = true;
        new DownloadTaskListener(crop).onProgress(cut);
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        for (int i = 0; i < crop.timeCropSeekBar.getChildCount(); i++) {
            View child = crop.timeCropSeekBar.getChildAt(i);
            shown |= child instanceof TextView && "42%".equals(((TextView) child).getText().toString());
        }
        assertTrue(shown);
    }

    private boolean inAlbum(String name) {
        VideoFile video = sdk.configManager.videoDao.query(name, false);
        return video != null && video.downloaded;
    }

    private int eventQueries() {
        synchronized (camera.log) {
            return Collections.frequency(camera.log, "POST /cmd/RES_EVENT_QUERY");
        }
    }

    @Test
    public void trimmedAndMutedClipReachesTheShareEditor() throws Exception {
        File clip = localClip("20240502_080000_F.mp4", 25000);
        ShareVideoCropActivity editor = openEditor(clip, 25000);
        // the clip's length reads light on the video's dark cover
        assertEquals("00:25", ((TextView) editor.findViewById(R.id.videoTitle)).getText().toString());
        assertTrue(Color.luminance(((TextView) editor.findViewById(R.id.videoTitle)).getCurrentTextColor()) > 0.5f);

        // The user drags the end of the range from the clip's end to 60 % of it and keeps that part.
        View bar = editor.cropSeekBar;
        View strip = editor.cropSeekBar.getCropThumbnailView();
        float y = strip.getTop() + strip.getHeight() / 2f;
        float endX = strip.getLeft() + strip.getWidth() - 1;
        float toX = strip.getLeft() + strip.getWidth() * 0.6f;
        touch(bar, MotionEvent.ACTION_DOWN, endX, y);
        touch(bar, MotionEvent.ACTION_MOVE, (endX + toX) / 2, y);
        touch(bar, MotionEvent.ACTION_MOVE, toX, y);
        touch(bar, MotionEvent.ACTION_UP, toX, y);
        long kept = editor.cropEndTime - editor.cropStartTime;
        assertTrue("kept " + kept, kept >= 14000 && kept <= 16000);
        editor.findViewById(R.id.share_video_publish_ly).performClick();
        // the controls come back once the kept part's thumbnail pass has ended
        waitFor(() -> editor.useTempVideo && editor.startButton.isEnabled(), 120000);
        assertEquals(kept, editor.duration);
        assertTrue(new File(editor.tempVideoPath).isFile());

        // Mute, then on to the share editor.
        editor.findViewById(R.id.share_video_crop_mute_ly).performClick();
        assertEquals(getString(R.string.share_mute_hint), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.share_video_start_ly).performClick();

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(editor.tempVideoPath, next.getStringExtra("extra_src_video_path"));
        assertEquals(kept, next.getLongExtra("extra_video_duration", 0));
        String zipped = next.getStringExtra("extra_zip_video_path");
        VideoCacheInfo edit = VideoOperateMgr.getInstance().getInfo("file://" + next.getStringExtra("extra_bak_video_path"));
        assertNotNull(edit);
        assertTrue("muted", edit.visible);
        waitFor(() -> new File(zipped).isFile(), 20000);
        assertTrue(editor.isFinishing());

        // the share editor shows the video in a cell as wide as it is high, as a photo's is
        ShareEditActivity share = open(ShareEditActivity.class, next);
        ViewGroup grid = share.findViewById(R.id.share_image_grid);
        waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(0).getHeight() > 0, 20000);
        View cell = grid.getChildAt(0).findViewById(R.id.item_share_image);
        assertEquals(share.gridItemWidth, cell.getHeight());
        assertEquals(cell.getHeight(), cell.getWidth());
    }

    @Test
    public void coverFramePickedInThePickerGoesBackToTheShareEditor() throws Exception {
        File clip = localClip("20240502_090000_F.mp4", 20000);
        ShareVideoCropActivity editor = openEditor(clip, 20000);
        editor.findViewById(R.id.share_video_start_ly).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();

        // The share editor's cover button opens the picker with its video.
        Intent intent = new Intent();
        intent.putExtra("share_src_video_path", share.getStringExtra("extra_src_video_path"));
        intent.putExtra("share_zip_video_path", share.getStringExtra("extra_zip_video_path"));
        intent.putExtra("share_video_duration", share.getLongExtra("extra_video_duration", 0));
        intent.putExtra("share_video_cover", share.getStringExtra("extra_video_cover"));
        ShareVideoSettingCoverActivity picker = open(ShareVideoSettingCoverActivity.class, intent);
        // Once its frames are in the strip, the user drags the selector to the middle of it.
        VideoCoverSelSeekBar bar = picker.coverSeekBar;
        waitFor(() -> picker.saveLayout.isEnabled() && !picker.processing
                && bar.findViewById(R.id.progress).getVisibility() == View.GONE, 20000);
        View selector = bar.findViewById(R.id.vedio_cover_selector_layout);
        int[] at = new int[2];
        selector.getLocationInWindow(at);
        int[] barAt = new int[2];
        bar.getLocationInWindow(barAt);
        float x = at[0] - barAt[0] + selector.getWidth() / 2f;
        float y = at[1] - barAt[1] + selector.getHeight() / 2f;
        float to = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            touch(bar, MotionEvent.ACTION_MOVE, x + (to - x) * i / 5, y);
        }
        touch(bar, MotionEvent.ACTION_UP, to, y);
        waitFor(() -> picker.coverTime > 0 && !picker.saving && new File(picker.coverPath).isFile(), 20000);
        assertEquals(VideoOperateService.getCover2Path(share.getStringExtra("extra_src_video_path")), picker.coverPath);

        picker.findViewById(R.id.share_cover_save_ly).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(picker.coverPath, shadowOf(picker).getResultIntent().getStringExtra("share_video_cover"));
    }

    @Test
    public void subtitlesAreSuggestedTranslatedAndReturned() {
        Intent intent = new Intent();
        intent.putExtra("cn", "");
        SubtitlesActivity subtitles = open(SubtitlesActivity.class, intent);

        // The suggestions come from the cloud, a page of six.
        ListView list = (ListView) subtitles.findViewById(R.id.listview_suggestion);
        waitFor(() -> subtitles.subtitles.size() == 6 && subtitles.loadingView.getVisibility() == View.GONE, 20000);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(2, subtitles.pageIndex);

        // A suggestion fills both lines.
        list.performItemClick(null, 1, 1);
        assertEquals("早高峰堵车", subtitles.cnEditText.getString());
        assertEquals("Morning rush hour traffic jam", subtitles.enEditText.getString());

        // The user writes their own Chinese line and has it translated.
        subtitles.cnEditText.setString("今天下雨");
        subtitles.findViewById(R.id.button_trans).performClick();
        waitFor(() -> "today rain".equals(subtitles.enEditText.getString()), 20000);

        shadowOf(subtitles).clickMenuItem(R.id.sure_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(subtitles).getResultCode());
        Intent result = shadowOf(subtitles).getResultIntent();
        assertTrue(result.getBooleanExtra("hasSubtitle", false));
        assertEquals("今天下雨", result.getStringExtra("cn"));
        assertEquals("today rain", result.getStringExtra("en"));
    }

    @Test
    public void recordRegionChosenOnThePreviewIsKeptByTheCamera() {
        CameraStandIn.connect(sdk);
        // The advanced settings pass the camera's current region, in parts per ten thousand.
        Intent intent = new Intent();
        intent.putExtra("video_region_default_px", 2000);
        intent.putExtra("video_region_default_py", 1000);
        intent.putExtra("video_region_default_w", 6000);
        intent.putExtra("video_region_default_h", 6000);
        VideoRegionChooseActivity chooser = open(VideoRegionChooseActivity.class, intent);
        waitFor(() -> chooser.videoWidth > 0 && chooser.backView.isClickable(), 10000);

        chooser.findViewById(R.id.region_bottom_confirm_img).performClick();
        waitFor(() -> chooser.isFinishing(), 20000);
        assertEquals(getString(R.string.region_save_success), ShadowToast.getTextOfLatestToast());
        String[] kept = camera.settings.get("clip_region").split(",");
        int[] expected = {2000, 1000, 6000, 6000};
        for (int i = 0; i < expected.length; i++) {
            assertTrue(kept[i] + " for " + expected[i], Math.abs(Integer.parseInt(kept[i]) - expected[i]) <= 2);
        }
        assertEquals(Integer.parseInt(kept[0]), VideoRegionChooseActivity.defaultPx);
        assertEquals(Integer.parseInt(kept[3]), VideoRegionChooseActivity.defaultH);
    }

    // ---- support ----

    /** A clip downloaded into the album earlier, an MP4 of 640x360. */
    private static File localClip(String name, long durationMs) throws Exception {
        File dir = new File(StoragePaths.getDeviceDir((DeviceInfo) null, 0));
        dir.mkdirs();
        File clip = new File(dir, name);
        byte[] data = new byte[32 * 1024];
        new Random(23).nextBytes(data);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        Files.write(clip.toPath(), data);
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        return clip;
    }

    /** The video editor as the album's share opens it, once its crop strip is ready. */
    private ShareVideoCropActivity openEditor(File clip, long durationMs) {
        Intent intent = new Intent();
        intent.putExtra("all_res_list", new String[]{clip.getAbsolutePath()});
        intent.putExtra("all_duration_list", new long[]{durationMs});
        ShareVideoCropActivity editor = open(ShareVideoCropActivity.class, intent);
        waitFor(() -> editor.startButton.isEnabled() && editor.cropSeekBar.getCropThumbnailView().getChildCount() > 0, 20000);
        // all of the clip's frames are out before the user edits it
        waitFor(() -> editor.videoTaskManager.getOperateState(clip.getAbsolutePath()) == 2, 20000);
        assertEquals(clip.getAbsolutePath(), editor.getEditVideoPath());
        return editor;
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(VApplication.getAppContext(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** A finger on the screen at a point of the view (its own coordinates). */
    private static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** A finger on a bar at x, the event handed to the bar itself (the test lays it out with no height). */
    private static void slide(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Draws the screen, as the phone does after each layout. */
    private static void drawScreen(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        ShadowLooper.idleMainLooper();
    }

    private static String getString(int id) {
        return VApplication.getAppContext().getString(id);
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setReadTimeout(20000);
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    /** Runs the main looper, where the screens' tasks report back, until the condition holds. */
    private static void waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
