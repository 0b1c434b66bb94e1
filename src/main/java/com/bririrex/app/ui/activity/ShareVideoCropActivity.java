/*
 * Lets the user trim one video, add a background audio track or mute it, and choose whether to
 * keep the original resolution, then hands the result to ShareEditActivity or ReportEditActivity.
 * readIntent takes the first path, duration and resolution from the extras and derives the
 * zip-copy and keep-original flags. onCreate wires the views in a fixed order, and prepareEditor
 * then disables the controls while the service's conversion is stopped. Trimming goes through
 * startCrop into a background VideoCropTask. Publishing goes through publishVideo.
 * getEditVideoPath decides which file every playback, crop and export call acts on. The helper
 * listeners and tasks are all handed this activity.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.video.VideoOperateBean;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.LinearLayoutForListView.LinearLayoutForListView;
import com.bririrex.app.ui.widget.LinearLayoutForListView.ListAdapter;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.seekbar.VideoCropSeekBar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ShareVideoCropActivity extends AbsActionbarActivity implements View.OnClickListener, EventListener {
    private static String musicAssetPath = "file:///android_asset/music/";
    String sourcePath;
    String zipVideoPath;
    String coverPath;
    String resolution;
    String bakVideoPath;
    long duration;
    /**
     * Crop window bounds, in the same unit as duration (milliseconds, going by the 5000 checks).
     * resetCropRange sets them to 0 and duration, and startCrop treats a window whose span equals
     * duration as nothing to crop.
     */
    long cropStartTime;
    long cropEndTime;
    /**
     * When true, isUsingZipVideo is false, so editing uses the source file. readIntent forces it
     * on when the screen is entered from the sharing selection or when the source is itself a zip
     * video.
     */
    boolean keepOriginal;
    /**
     * True only when a zip copy path exists and the keep-original option is hidden. When the
     * option is shown, readIntent clears it so the source is edited.
     */
    boolean hasZipVideo;
    boolean muted;
    boolean muteChanged;
    boolean exporting;
    boolean paused;
    boolean finishing;
    /**
     * When set, tempVideoPath takes priority over both the zip copy and the source in
     * getEditVideoPath.
     */
    boolean useTempVideo;
    String tempVideoPath;
    PhotoItem coverInfo;

    AsyncTask<Object, Boolean, Object> pendingTask;
    AsyncTask<Object, Boolean, Object> runningTask = null;
    Queue<AsyncTask<Object, Boolean, Object>> taskQueue = new LinkedList<AsyncTask<Object, Boolean, Object>>();
    VideoOperateService videoTaskManager;

    private ActionBar actionBar;
    private View actionBarView;

    private FrameLayout playerContainer;
    ViewGroup.LayoutParams playerLayoutParams;
    VVideoView videoView;
    private DisplayMetrics displayMetrics;
    VideoCropSeekBar cropSeekBar;
    private ImageView previewImage;

    private TextView limitText;

    View publishLayout;
    View startButton;
    View endButton;

    private ImageView muteIcon;
    private LinearLayout muteLayout;

    private LinearLayoutForListView audioListView;
    private ListAdapter<ShareTypeItem> audioListAdapter;
    private View selectedAudioView;

    /**
     * Index of the chosen audio row. Row 0 means no added audio, and audioPath is then null. The
     * field starts at 0, so choosing row 0 first is ignored by selectAudio's early return.
     */
    int audioIndex;
    String audioPath;
    /**
     * Set when the last audio change or mute change found no current VideoOperateBean to apply it
     * to.
     */
    boolean audioFailed;
    boolean muteFailed;

    boolean fromSharingSelect = false; // 是否从SharingExposureSelectActivity进入
    /**
     * Level computed from the resolution string. A value of 4 or more shows the keep-original
     * option and can route publishing through a freshly built output path.
     */
    private int resolutionLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video_crop);
        readIntent(savedInstanceState);
        // readIntent leaves sourcePath null when the extras lack a path or a duration, and then
        // none of the views below are wired.
        if (sourcePath != null) {
            // Order matters. setupActionBar sets displayMetrics (used by setupPlayer) and
            // videoTaskManager (used by prepareEditor). onHidden finds startButton. The seek bar,
            // publish and end views are found before prepareEditor disables them. initKeepOriginal
            // assigns keepOriginalIcon before updateKeepOriginalIcon uses it.
            setupActionBar();
            initLimitText();
            onHidden();
            setupPlayer();
            setupStartEndButtons();
            setupCropSeekBar();
            initAudioList();
            initKeepOriginal();
            updateKeepOriginalIcon();
            prepareEditor();
            setBackgroundColor(R.color.video_crop_background);
        }
    }

    private void initLimitText() {
        limitText = (TextView) findViewById(R.id.share_video_crop_time_limit);
        // 20 seconds when entered from the sharing selection, otherwise 30, matching the duration
        // checks in publishVideo.
        limitText.setText(String.format(getResources().getString(R.string.share_crop_time_limit), fromSharingSelect ? 20 : 30));
    }

    private List<ShareTypeItem> audioItems = new ArrayList<ShareTypeItem>();

    private void initAudioList() {
        muteIcon = (ImageView) findViewById(R.id.mute_icon);
        muteLayout = (LinearLayout) findViewById(R.id.share_video_crop_mute_ly);
        muteLayout.setOnClickListener(this);
        audioListView = (LinearLayoutForListView) findViewById(R.id.share_video_author_yuyin_list);

        // Eight rows. The loop reads nameList and pathTemp at the same positions, so both string
        // arrays need at least eight entries or it throws ArrayIndexOutOfBoundsException.
        int[] iconList = { R.drawable.yuyin_006, R.drawable.yuyin_001,
                R.drawable.yuyin_004, R.drawable.yuyin_013, 
                R.drawable.yuyin_010,
                R.drawable.yuyin_002, R.drawable.yuyin_008,
                R.drawable.yuyin_009 };
        String[] nameList = getResources().getStringArray(R.array.authorCommentary_array);
        String[] pathTemp = getResources().getStringArray(R.array.yuyinMusicPath_array);
        for (int i = 0; i < iconList.length; i++) {
            // The path string is stored as the item's value. selectAudio later appends it to
            // StoragePaths.musicPath.
            audioItems.add(new ShareTypeItem((nameList[i]), iconList[i], pathTemp[i]));
        }
        audioListAdapter = new ShareTypeAdapter(ShareVideoCropActivity.this, audioItems);
        audioListView.setAdapter(audioListAdapter);
        audioListView.setOnItemClickListener(new VideoFrameSelectListener(this));

        //添加视频的监听监听；
        VideoOperateMgr.getInstance().registerCallback(this, new VideoPlayListener(this));
    }

    private void initKeepOriginal() {
        keepOriginalLayout = findViewById(R.id.share_video_selected_author);
        keepOriginalIcon = (ImageView) findViewById(R.id.keep_original_icon);

        keepOriginalLayout.setOnClickListener(this);
        // Shown only when shouldShowKeepOriginal holds (not from the sharing selection and
        // resolution level 4 or more).
        if (shouldShowKeepOriginal()) {
            keepOriginalLayout.setVisibility(View.VISIBLE);
        } else {
            keepOriginalLayout.setVisibility(View.GONE);
        }
    }

    private void updateKeepOriginalIcon() {
        if (keepOriginal) {
            keepOriginalIcon.setImageResource(R.drawable.publish_edit_icon_check);
        } else {
            keepOriginalIcon.setImageResource(R.drawable.publish_edit_icon_uncheck);
        }
    }

    private void toggleKeepOriginal() {
        keepOriginal = !keepOriginal;
        updateKeepOriginalIcon();
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        displayMetrics = DisplayUtil.getDisplayMetrics(this);
        videoTaskManager = SdkManager.getInstance().statsManager;
        // The service state is reset and the crop temp directories are emptied, for the source
        // and, if a zip copy is in use, for it too, before any crop can start.
        VideoOperateService.resetState();

        FileUtils.deleteFiles(VideoOperateService.getCropTempDir(sourcePath), (String[]) null);
        if (hasZipVideo) {
            FileUtils.deleteFiles(VideoOperateService.getCropTempDir(zipVideoPath), (String[]) null);
        }
    }

    private void setupCropSeekBar() {
        publishLayout = findViewById(R.id.share_video_publish_ly);
        endButton = findViewById(R.id.share_video_end_ly);
        publishLayout.setOnClickListener(this);
        endButton.setOnClickListener(this);
    }

    /**
     * Ignores a repeat of the current row. Otherwise it updates audioPath, pushes it to the
     * current bean and moves the highlight from the old row to the new one. It then restarts
     * playback of the edited file over the crop window and hides the preview image. Example:
     * choosing row 3 sets audioPath to StoragePaths.musicPath plus row 3's value.
     */
    final void selectAudio(View view, int position) {
        if (audioIndex == position) {
            return;
        }
        audioIndex = position;
        if (audioIndex == 0) {
            audioPath = null;
        }else {
            audioPath = StoragePaths.musicPath + audioListAdapter.getItem(position).value;
        }
        VideoOperateBean videoBean = VideoOperateMgr.getInstance().getCurrentBean();
        if (videoBean != null) {
            audioFailed = false;
            // With no current bean the path is only remembered, and audioFailed records that the
            // player did not receive it.
            videoBean.setCachePath(audioPath);
        }else {
            audioFailed = true;
            Logger.warn("ShareVideoCropActivity", "set audiopath faild:" + audioPath);
        }
        
        if (selectedAudioView != null) {
            TextView nameTextView = (TextView) selectedAudioView.findViewById(R.id.share_select_item_name);
            nameTextView.setTextColor(getResources().getColor(R.color.white));
            ImageView selectedTick = (ImageView) selectedAudioView.findViewById(R.id.share_select_check);
            selectedTick.setImageBitmap(null);
        }
        // A null view, as passed from the unmute branch of onClick, clears the old highlight but
        // leaves selectedAudioView pointing at that row.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.share_select_item_name);
            textView.setTextColor(getResources().getColor(R.color.accent_color));
            ImageView check = (ImageView) view.findViewById(R.id.share_select_check);
            check.setImageResource(R.drawable.check_select);
            selectedAudioView = view;
        }
        
        try {
            // A failure to restart playback is only logged, so the selection and highlight changes
            // still stand and the preview is still hidden.
            VideoOperateMgr.getInstance().playVideoUrl(videoView,getEditVideoPath(),cropStartTime,cropEndTime);
        } catch (Exception e) {
            Logger.error("ShareVideoCropActivity", e);
        }
        showPreview(null);
    }

    private void setupStartEndButtons() {
        cropSeekBar = (VideoCropSeekBar) findViewById(R.id.custom_range_bar);
        cropSeekBar.setSeekListener(new CropRangeListener(this));
    }

    final void showPreview(Bitmap bcover) {
        if (bcover == null) {
            previewImage.setVisibility(View.GONE);
        }else {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(bcover);
        }
    }

    private void setupPlayer() {
        playerContainer = (FrameLayout) findViewById(R.id.video_cropper_player);
        playerLayoutParams = playerContainer.getLayoutParams();
        // The shorter screen side is used so the player fits in either orientation, and the height
        // is 9/16 of it with integer division. Example: a 1080x1920 screen gives a width of 1080
        // and a height of 9720 / 16 = 607.
        playerLayoutParams.width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        playerLayoutParams.height = playerLayoutParams.width * 9 / 16;
        playerContainer.setLayoutParams(playerLayoutParams);

        previewImage = (ImageView) findViewById(R.id.video_cropper_preview);

        videoView = (VVideoView) findViewById(R.id.video);
        videoView.setCoverImage(R.drawable.bg_loading_media);
        VideoOperateMgr.getInstance().addBean(this, videoView);
        VideoOperateMgr.getInstance().setVideo(videoView, "file://" + getEditVideoPath(),-1,false,duration, coverPath,null,playerLayoutParams.width,playerLayoutParams.height);

        videoView.setSupportPause(true);
        videoView.setSupportFullPlay(false);
        videoView.setSurfaceViewEnable(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Up navigation deletes the crop temp data for the source and the zip copy and
            // finishes at once. The back key and the close button ask for confirmation first
            // instead.
            videoTaskManager.deleteCropTemp(VideoOperateService.getCropTempDir(sourcePath));
            if (hasZipVideo) {
                FileUtils.deleteFiles(VideoOperateService.getCropTempDir(zipVideoPath), (String[]) null);
            }
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onHidden() {
        super.onHidden();
        // Replaces the action bar with a custom layout. Toolbar padding and content insets are
        // zeroed so that layout spans the full width. It also finds startButton, which
        // prepareEditor disables later, so it must run before that.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView = getLayoutInflater().inflate(R.layout.share_actionbar_video_crop, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setCustomView(actionBarView, lp);
        ViewParent parent = actionBarView.getParent();
        if (parent instanceof Toolbar) {
            ((Toolbar) parent).setPadding(0, 0, 0, 0);
            ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
        }

        findViewById(R.id.share_video_crop_close).setOnClickListener(this);
        startButton = findViewById(R.id.share_video_start_ly);
        startButton.setOnClickListener(this);
    }

    private void readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String[] filePath = null;
        long[] durationList = null;
        String[] relutionList = null;
        // Only the first entry of each array is used. Without a bundle, or with an empty path or
        // duration array, every field keeps its default.
        if (b != null) {
            filePath = b.getStringArray("all_res_list");
            durationList = getIntent().getLongArrayExtra("all_duration_list");
            relutionList = getIntent().getStringArrayExtra("all_relution_list");
            fromSharingSelect = b.getBoolean("is_from_SharingExposureSelectActivity",false);
        }
        if (filePath != null && filePath.length > 0 && durationList != null && durationList.length > 0) {
            sourcePath = filePath[0];
            duration = durationList[0];
            // Uses the passed resolution if one was given. Otherwise it asks the service, with
            // "1920x1080" as the fallback.
            resolution = ((relutionList != null) && (relutionList.length > 0)) ? relutionList[0] : VideoOperateService.getResolution(sourcePath, "1920x1080");
            Logger.debug("ShareVideoCropActivity", "resolution=" + resolution + ",cvideoDuration=" + duration);
            resolutionLevel = VideoOperateService.getResolutionLevel(resolution);
            // Must follow the duration assignment so the crop end equals the full length.
            resetCropRange();
            if (fromSharingSelect) {
                keepOriginal = true;
            }
            zipVideoPath = VideoFile.getZipVideoPath(sourcePath);
            // When the source already is the zip video, the source itself is the zip copy and
            // keepOriginal is forced on.
            if (VideoFile.isZipVideo(sourcePath)) {
                zipVideoPath = sourcePath;
                keepOriginal = true;
            }
            hasZipVideo = (zipVideoPath != null);
            // When the keep-original option is offered, the zip copy is ignored and editing always
            // starts from the source.
            if (shouldShowKeepOriginal()) {
                hasZipVideo = false;
            }
        }
    }

    public void setCropStart(long startTime) {
        cropStartTime = startTime;
    }

    public void setCropEnd(long endTime) {
        cropEndTime = endTime;
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded here because isFinishing is only meaningful during teardown.
        finishing = isFinishing();
        VideoOperateMgr.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoOperateMgr.getInstance().onActivityStarted(this);
    }

    @Override
    public boolean onEvent(int what, Object obj) {
        return false;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_video_crop_close:
            showExitDialog();
            break;
        case R.id.share_video_start_ly:
            Logger.debug("ShareVideoCropActivity","share_video_publish_ly onclick");
            publishVideo();
            break;
        // On mute, muteChanged is set. On unmute, if MC is supported for the edited file and a
        // track was chosen, the added audio is reset to row 0 with no row view.
        case R.id.share_video_crop_mute_ly:
            toggleMute(true);
            if (muted) {
                muteChanged = true;
            }else {
                muteChanged = false;
                if (VideoOperateService.isMcSupported(getEditVideoPath()) && audioPath != null) {
                    selectAudio(null, 0);
                }
            }
            break;
        case R.id.share_video_selected_author:
            toggleKeepOriginal();
            break;
        // Both layouts run startCrop. isStart is true only for the publish layout, which decides
        // how isCropLengthValid measures the result.
        case R.id.share_video_end_ly:case R.id.share_video_publish_ly:
            startCrop(cropStartTime, cropEndTime, duration, v.getId() == R.id.share_video_publish_ly);
            break;
        }
    }

    /**
     * With isStart, the kept span end - start must be at least 5000. Otherwise the remainder,
     * duration - (end - start), must be. Example: duration 30000 and window 0–27000 gives 27000
     * (passes) with isStart, and 3000 (fails) without it.
     */
    private boolean isCropLengthValid(long start, long end, long duration, boolean isStart) {
        if (isStart) {
            return (end - start) >= 5000;
        }else {
            return (duration - (end-start)) >= 5000;
        }
    }

    private void startCrop(long start, long end, long duration, boolean isStart) {
        // A window covering the whole duration is silently ignored, with no toast and no task.
        if (end - start != duration) {
            //对剪切后的时间进行校验
            if (isCropLengthValid(start, end, duration, isStart)) {
                // Every control and the seek bar are disabled and playback is paused, so no second
                // crop or publish can start while VideoCropTask runs.
                startButton.setEnabled(false);
                publishLayout.setEnabled(false);
                endButton.setEnabled(false);
                cropSeekBar.setSeekEnable(false);
                cropSeekBar.setWaiting(true);
                //点击裁剪之后逻辑
                VideoOperateMgr.getInstance().toggleOperate(videoView, false);
                TaskExecutor.execute(new VideoCropTask(this, start, end, duration, isStart));
            }else{
                //剪切之后的时间小于5秒
                ToastUtils.show(R.string.share_crop_length_limit);
            }
        }
    }

    private void prepareEditor() {
        // The same controls are disabled at startup while the service is asked to stop converting.
        // This needs startButton, publishLayout, endButton and cropSeekBar to be found already.
        startButton.setEnabled(false);
        publishLayout.setEnabled(false);
        endButton.setEnabled(false);
        cropSeekBar.setSeekEnable(false);
        videoTaskManager.stopConvert(new ProcessStateListener(this));
    }

    final void cleanUpInBackground(String path) {
        TaskExecutor.execute(new VideoPreviewTask(this, path));
    }

    final void generateCover(String path) {
        // The first argument is duration / 10000.0f. For example, a 30000 duration gives 3.0f.
        videoTaskManager.getVideoThumbnail(duration / 10000.0f, path, null, new ThumbnailCallback(this, path));
    }

    private void publishVideo() {
        // Upper limits are 20000 from the sharing selection and 30999 otherwise, and anything
        // under 5000 is rejected. The exporting flag then ignores repeat taps.
        if (duration > (fromSharingSelect ? 20000 : 30999)) {
            ToastUtils.show(String.format(getResources().getString(R.string.duration_issue_hint), fromSharingSelect ? 20 : 30));
            return;
        }else if (duration < 5 * 1000) {
            ToastUtils.show(R.string.duration_issue_hint2);
            return;
        }
        if (exporting) {
            return;
        }
        exporting = true;
        VideoOperateMgr.getInstance().toggleOperate(videoView, false);
        String targetPath = getEditVideoPath();
        if (fromSharingSelect) {
            coverInfo = SdkManager.getInstance().configManager.photoDao.queryByVideoPath(sourcePath, true);
            // The looked-up photo record is kept only when it exists and is marked downloaded.
            // Otherwise coverInfo is cleared.
            if (coverInfo != null && coverInfo.downloaded) {
            }else {
                coverInfo = null;
            }
            String reso = VideoOperateService.getResolution(sourcePath, "1920x1080");
            if (reso == null) {
                reso = "1920x1080";
            }
            uploadThenReport(getEditVideoPath(), reso);
        }else {

            //Add bakfile
            bakVideoPath = FileUtils.getPathWithoutExtension(VideoOperateService.buildOutputPath(getEditVideoPath(), useTempVideo)) + "_bak." + FileUtils.getExtension(sourcePath);

            //keepOriginal不压缩；muted没有静音；audioPath没有添加余音；都没有改动的情况下压缩也会生成新文件，需要剔除压缩
            if (keepOriginal && !muted && (audioIndex == 0)) {
                // With nothing changed, the edited file is passed on as is. The exception is MC
                // support at level 4 or more, which still targets a freshly built output path.
                if (VideoOperateService.isMcSupported(getEditVideoPath()) && resolutionLevel >= 4) {
                    targetPath = VideoOperateService.buildOutputPath(getEditVideoPath(), useTempVideo);
                }
            }else {
                targetPath = VideoOperateService.buildOutputPath(getEditVideoPath(), useTempVideo);
                // Keeping the original while an audio track is chosen sets muted, and that value
                // is what putInfo stores.
                if (keepOriginal && (audioIndex != 0) && !muted) {
                    muted = true;
                    Logger.warn("ShareVideoCropActivity", "force mute!");
                }
            }
            // 状态为1时注册回调，否则直接在后台处理
            if (videoTaskManager.getOperateState(getEditVideoPath()) == 1) {
                videoTaskManager.registerCallback(getEditVideoPath(), new ShareVideoCropCallback(this, targetPath));
            } else {
                compressInBackground(targetPath);
            }
            // The edit screen opens right away, whether the export was deferred to a callback or
            // started in the background.
            Intent intent = new Intent(ShareVideoCropActivity.this,ShareEditActivity.class);
            intent.putExtra("extra_video_flag", true);
            intent.putExtra("extra_video_cover", coverPath);
            intent.putExtra("extra_src_video_path", getEditVideoPath());
            intent.putExtra("extra_zip_video_path", targetPath);
            intent.putExtra("extra_video_duration", duration);
            intent.putExtra("extra_video_resolution", resolution);
            //存入bakVideoPath
            intent.putExtra("extra_bak_video_path", bakVideoPath);
            // Stores the backup URI, audio, mute, keep-original and resolution choices with
            // VideoOperateMgr for the next screen.
            VideoOperateMgr.getInstance().putInfo("file://" + bakVideoPath, audioPath, muted, keepOriginal, resolution);
            startActivity(intent);
            finish();
            exporting = false;
        }
    }

    private void uploadThenReport(String srcVideoPath, String targetResolution) {
        CropExportTask exportTask = new CropExportTask(this,srcVideoPath,targetResolution);
        // The export runs in the background while the report screen opens and this activity
        // finishes without waiting for it.
        TaskExecutor.execute(exportTask);
        openReportEdit();
    }

    private void openReportEdit() {
        Intent intent = new Intent(this, ReportEditActivity.class);
        intent.putExtra("extra_src_video_path", getEditVideoPath());
        intent.putExtra("extra_video_duration", duration);
        intent.putExtra("extra_video_resolution", resolution);
        // The three image paths are read from ReportEditActivity's static fields at this moment.
        intent.putExtra("extra_src_image_path1", ReportEditActivity.imagePath1);
        intent.putExtra("extra_src_image_path2", ReportEditActivity.imagePath2);
        intent.putExtra("extra_src_image_path3", ReportEditActivity.imagePath3);
        startActivity(intent);
        finish();
    }

    final void toggleMute(boolean hint) {
        // The flag flips first, and the new value is what the bean, the icon and the optional
        // toast all reflect.
        muted = !muted;
        VideoOperateBean videoBean = VideoOperateMgr.getInstance().getCurrentBean();
        if (videoBean != null) {
            muteFailed = false;
            videoBean.setVisible(muted);
        }else {
            muteFailed = true;
            Logger.warn("ShareVideoCropActivity", "set mute faild:" + audioPath);
        }
        if (muted) {
            muteIcon.setImageResource(R.drawable.microphone_2);
            if (hint) {
                ToastUtils.show(R.string.share_mute_hint);
            }
        } else {
            muteIcon.setImageResource(R.drawable.microphone_1);
            if (hint) {
                ToastUtils.show(R.string.share_mute_hint_stop);
            }
        }
    }

    final String getEditVideoPath() {
        // Priority is the temp file, then the zip copy (only when keepOriginal is false and
        // hasZipVideo is true), then the source. Toggling keepOriginal therefore changes which
        // file later playback and publish calls use.
        return useTempVideo ? tempVideoPath : (isUsingZipVideo() ? zipVideoPath : sourcePath);
    }

    final void compressInBackground(String targetPath) {
        TaskExecutor.execute(new VideoZipTask(this, targetPath));
    }

    private void showExitDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, this.getString(R.string.share_crop_discard_dialog));
        dialog.setConfirmListener(new DiscardClickListener(this,dialog));
        // Confirming runs DiscardClickListener. Any button closes the dialog.
        dialog.autoDismiss = true;
        dialog.show();
    }

    final void resetCropRange() {
        setCropStart(0);
        setCropEnd(duration);
    }

    final boolean isUsingZipVideo() {
        // Both conditions must hold. For example, a zip copy with keepOriginal set still edits the
        // source.
        return !keepOriginal && hasZipVideo;
    }

    private boolean shouldShowKeepOriginal() {
        return !fromSharingSelect && resolutionLevel >= 4;
    }

    /**
     * Assigned in initKeepOriginal, which onCreate runs before updateKeepOriginalIcon reads it.
     */
    private ImageView keepOriginalIcon;
    private View keepOriginalLayout;
}
