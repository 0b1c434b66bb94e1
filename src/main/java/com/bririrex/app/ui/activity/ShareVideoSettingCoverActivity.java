/*
 * Lets the user pick a cover frame for a video and returns its path to the caller. readIntent
 * takes the source, duration, cover and zip paths from the extras, and setupPreview shows the
 * current cover at screen width in a 16:9 box. setupSeekBar checks the service's state for the
 * source. For state 2 it loads the frame strip and binds the seek listener at once; otherwise it
 * shows a waiting bar and registers a callback keyed by the zip path. Save returns coverPath as a
 * result, close cancels, and onPause drops the zip-path callback when the activity is finishing.
 * runQueuedTask coalesces cover-load requests so only the newest runs.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.seekbar.VideoCoverSelSeekBar;

import java.util.LinkedList;
import java.util.Queue;

public class ShareVideoSettingCoverActivity extends AbsActionbarActivity implements View.OnClickListener, EventListener {
    String sourceVideoPath;
    String coverPath;
    String coverUrl;
    long coverTime;
    private long videoDuration;
    private String zipVideoPath;

    boolean processing;
    boolean saving;
    boolean saved;
    boolean keepResolution;
    boolean finishing;
    private boolean thumbnailExists;
    private String videoTitle = "";

    private ActionBar actionBar;
    private View actionBarView;

    private DisplayMetrics displayMetrics;
    ImageView coverImageView;
    ViewGroup.LayoutParams coverLayoutParams;

    VideoCoverSelSeekBar coverSeekBar;
    View saveLayout;

    private VideoOperateService videoTaskManager;

    /**
     * Must run before setupSeekBar and setupPreview, which use these views.
     */
    private void initViews() {
        coverImageView = (ImageView) findViewById(R.id.share_video_cover_preview);
        coverSeekBar = (VideoCoverSelSeekBar) findViewById(R.id.custom_range_bar_pos);
    }

    final void setupSeekBar() {
        // State 2 for the source means frames can be listed. With no crop images and no MC
        // support, the source state is set back to 1.
        if(videoTaskManager.getOperateState(sourceVideoPath) == 2) {
            thumbnailExists =VideoOperateService.listCropImgs(sourceVideoPath)!=null;
            if (!thumbnailExists && !VideoOperateService.isMcSupported(sourceVideoPath)) {
                videoTaskManager.setOperateState(sourceVideoPath, 1);
            }
            coverSeekBar.setVideo(sourceVideoPath, videoDuration);
            // While the zip file's state is 1, saving stays disabled and CoverSettingCallback is
            // registered on the zip path.
            if (videoTaskManager.getOperateState(zipVideoPath) == 1) {
                processing = true;
                saveLayout.setEnabled(false);
                videoTaskManager.registerCallback(zipVideoPath, new CoverSettingCallback(this));
            }
            bindSeekListener();
        } else {
            coverSeekBar.setWaiting(true);
            saveLayout.setEnabled(false);
            // The save button stays disabled and CoverSaveCallback is registered on the zip path.
            // onPause removes it only when the activity finishes.
            videoTaskManager.registerCallback(zipVideoPath, new CoverSaveCallback(this));
        }
    }

    final void bindSeekListener() {
        coverSeekBar.setSeekListener(new CoverSeekListener(this));
    }

    private void setupPreview() {
        coverLayoutParams = coverImageView.getLayoutParams();
        coverLayoutParams.width = displayMetrics.widthPixels;
        // The box has a 16:9 height with integer division. For example, a width of 1080 gives a
        // height of 607.
        coverLayoutParams.height = displayMetrics.widthPixels * 9 / 16;
        coverImageView.setLayoutParams(coverLayoutParams);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bitmap is decoded for the box size, and CENTER_CROP fills the 16:9 box.
        coverImageView.setImageBitmap(ImageUtils.decodeBitmap(coverPath, coverLayoutParams.width,
                coverLayoutParams.height));
    }

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        displayMetrics = DisplayUtil.getDisplayMetrics(this);
        videoTaskManager = SdkManager.getInstance().statsManager;
    }

    private void readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Requires the launching intent to carry extras, since b is used without a null check. If
        // absent, thumbnailExists defaults to true and keepResolution to false.
        sourceVideoPath = b.getString("share_src_video_path");
        videoDuration = b.getLong("share_video_duration");
        coverPath = b.getString("share_video_cover");
        zipVideoPath = b.getString("share_zip_video_path");
        keepResolution = b.getBoolean("share_video_keep+resolution",false);
        thumbnailExists = b.getBoolean("share_video_exsit_thumail", true);
        videoTitle = b.getString("share_video_title");
        Logger.debug("ShareVideoSettingCoverActivity", "cover path = " + coverPath + ":" + videoTitle);
    }

    private AsyncTask<Object, Boolean, Integer> loadTask;
    AsyncTask<Object, Boolean, Integer> currentTask = null;
    Queue<AsyncTask<Object, Boolean, Integer>> taskQueue = new LinkedList<AsyncTask<Object, Boolean, Integer>>();

    /**
     * Queues a new CoverLoadTask. If no task is running, it discards every queued task except the
     * newest and runs that one. While one runs, the new task waits for a later call. Example:
     * three calls during a run leave three queued, and the next call after it ends runs only the
     * fourth.
     */
    final void runQueuedTask() {
        loadTask = new CoverLoadTask(this);
        taskQueue.offer(loadTask);
        if (currentTask != null) {
            Logger.debug("ShareVideoSettingCoverActivity", " taskQuene size = " + taskQueue.size() + " status = "+ currentTask.getStatus());
        }
        // 优化：只保留最新的任务
        boolean canRun = (taskQueue.size() > 0) && (currentTask == null || currentTask.getStatus() != AsyncTask.Status.RUNNING);
        if (canRun) {
            while (taskQueue.size() > 1) {
                taskQueue.remove();
            }
            currentTask = taskQueue.poll();
            Logger.debug("ShareVideoSettingCoverActivity", " runTask taskQuene size = " + taskQueue.size());
            TaskExecutor.execute(currentTask);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_video_select_cover);
        // setupActionBar provides displayMetrics and videoTaskManager. readIntent must precede
        // setupPreview (coverPath). onHidden assigns saveLayout before setupSeekBar
        // disables it.
        setupActionBar();
        initViews();
        readIntent(savedInstanceState);
        setupPreview();
        onHidden();
        setupSeekBar();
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
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBarView = getLayoutInflater().inflate(R.layout.share_actionbar_slect_cover, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setCustomView(actionBarView, lp);
        ViewParent parent = actionBarView.getParent();
        if (parent instanceof Toolbar) {
            ((Toolbar) parent).setPadding(0, 0,0, 0);
            ((Toolbar) parent).setContentInsetsAbsolute(0, 0);
        }
        findViewById(R.id.share_video_crop_close).setOnClickListener(this);
        // saveLayout must be found here, before setupSeekBar disables it.
        saveLayout = findViewById(R.id.share_cover_save_ly);
        saveLayout.setOnClickListener(this);
        setBackgroundColor(R.color.black);
        if(!StringUtils.isEmpty(videoTitle)){
            actionBar.setTitle(videoTitle);
            TextView tex = (TextView) findViewById(R.id.action_bar_title);
            tex.setText(videoTitle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

   

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        finishing = isFinishing();
        // The callback survives a temporary pause and is removed only when the activity is going
        // away.
        if (finishing) {
            videoTaskManager.removeCallback(zipVideoPath);
        }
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
    }

    @Override
    public boolean onEvent(int what, Object obj) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_cover_save_ly:
            // Taps are ignored while saving. Otherwise the current coverPath is returned under
            // "share_video_cover" with RESULT_OK.
            if (!saving) {
                Intent intent = new Intent();
                intent.putExtra("share_video_cover", coverPath);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        case R.id.share_video_crop_close:
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

}
