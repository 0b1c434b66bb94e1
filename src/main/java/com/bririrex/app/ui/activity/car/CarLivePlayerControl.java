/*
 * Drives the on-screen controls over a car camera's live and recorded video, and switches them
 * between a live mode and a thumbnail playback mode. In playback mode (isPlaybackMode) the
 * cover-flow strip replaces the lower control bar. Recorded file lists reach setFileList from
 * userTracker at init, on device switch and through handler message 15; they feed the TimeSeekbar
 * and set hasFiles. Thumbnails arrive through onThumbsUpdated and are posted to handler2.
 * setTimeText and seekToTime keep the seek bar progress, the time text and the selected cover-flow
 * item pointing at the same moment. Device settings are held in currentFile, filled by
 * onDeviceMessage, and read when the bar is shown to pick icons. initLayout must run first because
 * it fills every view field, and release undoes the listener registrations made there.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.album.model.EventRecord;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbListener;
import com.bririrex.app.sdk.bz.screen.model.ScreenState;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.activity.VideoCropActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.player.LiveMediaController;
import com.bririrex.app.ui.widget.ColorListAdapter;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.widget.TimeSeekbar;
import com.bririrex.app.ui.widget.coverflow.CoverFlow;
import com.bririrex.app.ui.widget.coverflow.CoverFlowAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CarLivePlayerControl extends LiveMediaController implements ThumbListener, EventListener {
    /**
     * Last list given to setFileList. When it is null or empty the seek bar is disabled and
     * hasFiles is false, both in setFileList and again in updatePlayerStatus.
     */
    private List<PlaybackFile> fileList;
    CoverFlow coverFlow;
    CoverFlowAdapter thumbAdapter;
    /**
     * Set only by setCoverFlowVisible. While true, onRetry and startHeartbeat skip the parent,
     * scheduleHide only re-posts its message, hideWithCallback shows instead of hiding, and
     * isShowing reports true.
     */
    boolean isPlaybackMode = false;
    /** 响应周期内有等待处理的缩略图，在界面隐藏或结束响应时才处理缩略图 */
    ThumbInfo pendingThumb = null;

    private View controlBar3;
    private View topBar2;
    private View fullscreenBar;
    private View playbackSwitch;
    TextView recordText;
    private ImageView closeButton;
    /** 录像按钮，显示设备是否在录像 */
    private View recordButton;
    /** 暂停按钮，与播放按钮在新固件上按实况或回放交替显示 */
    private ImageView pauseButton;
    /**
     * True when there are recorded files or thumbnails. It gates entry to playback mode in
     * updateSeekState and the files button in onClick, and is written by setFileList,
     * updatePlayerStatus and onThumbsUpdated.
     */
    private boolean hasFiles = false;
    /**
     * Sum of all file durations, kept only for X720 devices and shown as the total in
     * setTimeText's elapsed/total text; 0 means there are no files.
     */
    private long totalDuration = 0;

    /** 录像缩放菜单 */
    ImageView displayModeIcon;
    /** 拍照分辨率菜单 */
    ImageView qualityIcon;
    private LinearLayout menuAnchor;

    public CarLivePlayerControl(AbsActionbarActivity activity, AbsMediaPlayer player, View preview) {
        super(activity, player, preview);
    }

    @Override
    protected void initLayout() {
        // Runs before the lookups below, which read rootView and other inherited fields.
        super.initLayout();

        topBar2 = rootView.findViewById(R.id.top_bar2);
        controlBar3 = rootView.findViewById(R.id.control_bar3);
        fullscreenBar = rootView.findViewById(R.id.fullscreen_bar);
        playbackSwitch = rootView.findViewById(R.id.playback_switch);
        closeButton = (ImageView) rootView.findViewById(R.id.live_close_button);
        closeButton.setOnClickListener(this);

        coverFlow = (CoverFlow) rootView.findViewById(R.id.cover_flow);
        // Runs before thumbAdapter exists. setFileList touches only fileList, totalDuration and
        // the seek bar, and it skips the seek bar part while that is null.
        setFileList(SdkManager.getInstance().userTracker.getPlaybackList(item.getCurOprDev()));
        thumbAdapter = new CoverFlowAdapter(activity);
        // Must come after the adapter is created; updateThumbSize skips the size update while
        // thumbAdapter is null.
        updateThumbSize();

        coverFlow.setAdapter(thumbAdapter);
        // Subscribes to thumbnail updates (onThumbsUpdated) for the current device. switchDevice
        // moves this subscription to the new device and release removes it.
        playInfo.addListener(this, true);
        // Both registrations route events to onEvent by the ids handled there, and release
        // unregisters both.
        SdkManager.getInstance().userTracker.register(264450, this);
        SdkManager.getInstance().settingsManager.register(265221, this);
        coverFlow.setOnItemClickListener(new SpinnerItemClickListener(this));
        coverFlow.setOnItemSelectedListener(new SpinnerSelectListener(this));
        coverFlow.callback = new CoverFlowListener(this);

        playbackSwitch.setOnClickListener(new ClickResetListener(this));

        rootView.findViewById(R.id.live_back_btn).setOnClickListener(this);
        displayModeIcon = (ImageView) rootView.findViewById(R.id.display_mode_icon);
        rootView.findViewById(R.id.live_display_mode_btn).setOnClickListener(this);

        /* 图像质量 */
        qualityIcon = (ImageView) rootView.findViewById(R.id.quality_icon);
        rootView.findViewById(R.id.live_quality_btn).setOnClickListener(this);

        rootView.findViewById(R.id.live_settings_btn).setOnClickListener(this);
        rootView.findViewById(R.id.live_hidden_bar).setVisibility(View.GONE);

        menuAnchor = (LinearLayout) rootView.findViewById(R.id.menu_anchor);
        menuAnchor.setOnClickListener(this);

        recordText = (TextView) rootView.findViewById(R.id.live_record_text);
        recordButton = rootView.findViewById(R.id.live_snapshot_btn);
        pauseButton = (ImageView) rootView.findViewById(R.id.player_bottombar_pause_imageview);
        // The other buttons handled in onClick.
        for (int id : new int[] { R.id.live_exit_btn, R.id.live_mic_btn, R.id.live_snapshot_btn, R.id.display_mode_icon, R.id.quality_icon, R.id.live_settings_icon,
                R.id.live_files_btn, R.id.live_event_btn, R.id.live_files_icon, R.id.live_files_text }) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        // Reads currentFile and item.getCurOprDev(), so both must be set before initLayout runs.
        updateControlBar();
        ((TimeSeekbar) seekBar).setAllowTouchListener(new ActionGuard(this));

        hideUnsupportedControls();
        // Returns at once; the settings load runs on TaskExecutor.
        loadDeviceSettings();
    }

    /**
     * The text follows the recordSwitch setting, while the button's selected state follows the
     * device's live recordState.recording. The two can differ.
     */
    final void updateControlBar() {
        if (currentFile.recordSwitch)
            recordText.setText(R.string.recording_on);
        else
            recordText.setText(R.string.recording_off);
        showRecordState(item.getCurOprDev().recordState.recording);
    }

    /**
     * Keeps the same moment selected across the device switch. The current progress is turned into
     * a time against the old timeline, the new file list replaces the seek bar's data source, and
     * that time is mapped back to a progress on the new timeline. For example, if progress 30
     * meant time T on the old device, progressSec becomes getProgressByTime(T) on the new one.
     */
    @Override
    public void switchDevice() {
        Logger.debug("VyLiveMediaCtrller", "switchDev");
        if (item != null) {
            // Stops receiving thumbnail updates for the previous device before the switch.
            playInfo.removeListener(this);
            playInfo = SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev());
            currentFile = item.getCurOprDev().params;
            // 更新进度时间
            long progressTime = ((TimeSeekbar) seekBar).getTimeByProgress(progressSec);
            // 更新录像文件
            setFileList(SdkManager.getInstance().userTracker.getPlaybackList(item.getCurOprDev()));
            Logger.debug("VyLiveMediaCtrller", "before update lastSetPlayedProgress = " + progressSec + ", time = " + progressTime);
            progressSec = ((TimeSeekbar) seekBar).getProgressByTime(progressTime);
            seekBar.setProgress(progressSec);
            Logger.debug("VyLiveMediaCtrller", "after update lastSetPlayedProgress = " + progressSec + ", "
                    + TimeUtils.formatTime(progressTime * 1000, false));
            playInfo = SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev());
            // Re-subscribes to the new device's thumbnail manager, so onThumbsUpdated follows the
            // switch.
            playInfo.addListener(this, true);
            loadDeviceSettings();
            if (callback != null)
                callback.onResult(playState);
            // In playback mode this shows the bar instead of hiding it, because hideWithCallback
            // does so.
            hideWithCallback(true, null);
        }
    }

    /**
     * Only the Custom_NE product type hides these two menu icons; they stay visible for every
     * other product.
     */
    private void hideUnsupportedControls() {
        if (SdkConfig.productType == ProductType.Custom_NE) {
            qualityIcon.setVisibility(View.GONE);
            displayModeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The parent handles the message first, then these cases. Case 15 replaces the file list, case
     * 16 switches to a time parsed from a string, case 17 applies a play-mode change for the
     * current device, and case 4098 sets the elapsed time for a played URL.
     */
    @Override
    protected void handleExtraMessage(Message msg) {
        super.handleExtraMessage(msg);
        switch (msg.what) {
        case 15:
            if (msg.obj != null) {
                // Copies the incoming list, so fileList is not the same list object as msg.obj.
                List<PlaybackFile> files = new ArrayList<PlaybackFile>();
                files.addAll((List<PlaybackFile>) msg.obj);
                setFileList(files);
            } else {
                setFileList(null);
            }
            break;
        case 16:
            if (msg.obj != null) {
                try {
                    // A non-numeric string throws here; the catch logs the error and the message
                    // is dropped.
                    switchTo(Long.parseLong((String) msg.obj));
                } catch (Exception e) {
                    Logger.error("VyLiveMediaCtrller", e);
                }
            }
            break;
        case 17:
            if (msg.obj != null) {
                if (item != null) {
                    Logger.debug("VyLiveMediaCtrller", "CMD_PLAYBACK_STATUS_UPDATE mdev = " + item.toString());
                } else {
                    Logger.debug("VyLiveMediaCtrller", "CMD_PLAYBACK_STATUS_UPDATE mdev == null ");
                }
                if (((PlaybackSwitchEvent) msg.obj).dev != null) {
                    Logger.debug("VyLiveMediaCtrller",
                            "CMD_PLAYBACK_STATUS_UPDATE ((PLAYBACK_STATUS) msg.obj).dev = " + ((PlaybackSwitchEvent) msg.obj).dev);
                } else {
                    Logger.debug("VyLiveMediaCtrller", "CMD_PLAYBACK_STATUS_UPDATE ((PLAYBACK_STATUS) msg.obj).dev == null ");
                }
                // Events for any device other than the one now being operated are logged and
                // ignored.
                if (item == null || !item.getCurOprDev().equals(((PlaybackSwitchEvent) msg.obj).dev)) {
                    Logger.debug("VyLiveMediaCtrller",
                            "mdev == null || !mdev.getCurOprDev().equals(((PLAYBACK_STATUS) msg.obj).dev)");
                    break;
                }
                onPlayModeChanged((PlaybackSwitchEvent) msg.obj, true);
            }
            break;
        case 4098:
            if (msg.obj != null) {
                PlaybackFileInfo fileInfo = thumbHelper.findByUrl(((Bundle) msg.obj).getString("url"));
                // No file matches the URL. 2147483647 is Integer.MAX_VALUE, the same value
                // setTimeText and the live thumbnail use to mean the live end.
                if (fileInfo == null) {
                    setupSeekBar();
                    setElapsed(2147483647L);
                } else {
                    setElapsed(fileInfo.startTime);
                }
            }
            break;

        default:
            break;
        }
    }
    
    @Override
    protected int getPlayIconRes() {
        return R.drawable.car_live_play_icon;
    }
    
    @Override
    protected int getPauseIconRes() {
        return R.drawable.car_live_pause_icon;
    }

    private void loadDeviceSettings() {
        TaskExecutor.execute(new ParamLoadTask(this));
    }

    /**
     * Copies device settings from a JSON response into currentFile; response must be a
     * JsonResponse. Missing numeric keys become 0 through optInt. image_quality maps "high" to 0,
     * "middle" to 1 and "low" to 2. wdr_enable and mic_switch are true only for the exact value
     * "on", so {"mic_switch":"off"} gives micEnabled false.
     */
    final void onDeviceMessage(BaseResponse response) {
        JSONObject json = JsonUtils.parse(((JsonResponse) response).content);
        currentFile.eventBeforeTime = json.optInt("event_before_time");
        currentFile.eventAfterTime = json.optInt("event_after_time");
        currentFile.imageQuality = JsonUtils.getMappedValue(json, "image_quality",
                new String[] { "high", "middle", "low" }, new int[] { 0, 1, 2 });

        currentFile.wdrEnable = JsonUtils.optEquals(json, "wdr_enable", "on");
        currentFile.micEnabled = JsonUtils.optEquals(json, "mic_switch", "on");
        currentFile.displayMode = json.optInt("display_mode");
    }

    @Override
    public void onSeekStarted(SeekBar bar) {
        super.onSeekStarted(bar);
        // Starting a drag enters playback mode when files and thumbnails exist, without moving the
        // cover flow to a thumbnail.
        updateSeekState(true, false);
    }

    /**
     * Seeks to where the drag ended. The last seekTo argument is false only when the device
     * supports thumbnails and the cover flow has items; otherwise it is true.
     */
    @Override
    public void onSeekStopped(SeekBar bar) {
        int trySec = bar.getProgress();
        Log.v("VyLiveMediaCtrller", "seek bar end...................." + trySec);
        if (item.getCurOprDev().capability.supportThumb && coverFlow.getCount() > 0) {
            seekTo(trySec, -1L, false);
        } else {
            seekTo(trySec, -1L, true);
        }
    }

    /**
     * After a touch, seeks to the thumbnail's time when a pending thumbnail and cover-flow items
     * exist, otherwise to the bar's current progress. A live thumbnail keeps the target at the bar
     * maximum.
     */
    final void resumeSeekAfterTouch() {
        if (pendingThumb != null && coverFlow.getCount() > 0) {
            if (Math.abs(pendingThumb.time / 1000 - lastPosition2) <= 20) {
            }
            int bestSec = seekBar.getMax();
            if (!pendingThumb.isLive) {
                // Maps lastPosition2, the last time shown by setTimeText, back to a bar position.
                // If that position is the maximum, it steps back one: with max 100 and a result of
                // 100 the seek goes to 99, keeping a recorded moment off the live end.
                bestSec = ((TimeSeekbar) seekBar).getProgressByTime(lastPosition2);
                // 这一秒没有缩略图的情况。
                if (bestSec <= 0)
                    bestSec = seekBar.getProgress();
                if (bestSec >= seekBar.getMax())
                    --bestSec;
            }
            seekTo(bestSec, lastPosition2, true);
            updateSeekState(false, false);
        } else {
            seekTo(seekBar.getProgress(), lastPosition2, true);
        }
        pendingThumb = null;
    }
    
    // 适合非Adapter数据没更新前的更新尺寸
    public void updateThumbSize() {
        DisplayMetrics metricsDisplay = DisplayUtil.getDisplayMetrics(activity);
        int wPixels = metricsDisplay.widthPixels;
        int hPixels = metricsDisplay.heightPixels;
        int orient = activity.getResources().getConfiguration().orientation;
        if (orient == Configuration.ORIENTATION_LANDSCAPE) {
            wPixels = wPixels >= hPixels ? wPixels : hPixels;
            wPixels = wPixels / 7;
        } else if (wPixels > hPixels) {
            wPixels = hPixels;
            wPixels = wPixels / 5;
        } else {
            wPixels = wPixels / 5;
        }
        int desHeight = (96 * wPixels) / 160;
        // 更新Adapter
        if (thumbAdapter != null) {
            Logger.debug("VyLiveMediaCtrller", "updateThumbImgSize,width:" + wPixels + ",desHeight:" + desHeight);
            thumbAdapter.setImageSize(wPixels, desHeight);
        }
    }

    /**
     * Shows a time and keeps the bar and cover flow in step. from == 1 moves the cover flow to the
     * time; from == 0 moves the bar to it. A sec of 0 returns without changing anything, and
     * Integer.MAX_VALUE or the bar maximum takes the live-now branch.
     */
    @Override
    protected void setTimeText(TextView textview, long sec, int from) {
        Logger.debug("VyLiveMediaCtrller", "updateTextViewWithTimeFormat totalSecond :" + sec);
        if (sec == 0)
            return;

        timeText.setVisibility(View.VISIBLE);
        // Records the last shown time; resumeSeekAfterTouch seeks back to it.
        lastPosition2 = sec;
        if (sec != Integer.MAX_VALUE && sec != seekBar.getMax()) {
            sec = Math.abs(sec);
            // X720 devices show elapsed/total instead of a clock time. Elapsed is progress times
            // the bar's date precision, clamped below the total. For example, progress 50,
            // precision 2 and total 90 give 100, clamped to 89, so durations 89 and 90 are shown.
            if (DevModelRules.isX720Device(item.getCurOprDev())) {
                if (totalDuration > 0) {
                    long trySec = seekBar.getProgress();
                    trySec *= ((TimeSeekbar) seekBar).getDatePrec();
                    trySec = trySec >= totalDuration ? totalDuration - 1 : trySec;
                    textview.setText(TimeUtils.formatDuration(trySec * 1000) + "/" + TimeUtils.formatDuration(totalDuration * 1000));
                } else {
                    textview.setText("");
                }
            } else {
                textview.setText(TimeUtils.formatTime(sec * 1000, false));
            }

            if (from == 1) {
                // Skipped while the thumbnail manager is still updating or the cover flow is
                // empty, so no index is looked up in a half-built list.
                if (!SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev()).updating && coverFlow.getCount() > 0) {
                    coverFlow.getSelectedItemPosition();
                    int realPos = 0;
                    realPos = playInfo.findIndexOfTime(sec * 1000);
                    Logger.debug("VyLiveMediaCtrller", "set thumb form bar pos is :" + realPos);

                    if (realPos == Integer.MAX_VALUE) {
                        // A time past the last thumbnail recurses with Integer.MAX_VALUE. That
                        // takes the live-now branch, so the recursion ends after one call.
                        setTimeText(textview, Integer.MAX_VALUE, from);
                    } else {
                        coverFlow.setSelection(realPos);
                    }
                }
            } else if (from == 0) {
                int syncProgress = ((TimeSeekbar) seekBar).getProgressByTime(sec);
                // getProgressByTime returns -1 when the time is not on the timeline; the bar is
                // then left where it is.
                if (syncProgress != -1)
                    seekBar.setProgress(syncProgress);
                else
                    Logger.debug("VyLiveMediaCtrller", "syncProgress == -1, not setProgress.");
            }
        } else {
            // 结束时间
            textview.setText(activity.getResources().getString(R.string.live_now));
            // The last cover-flow item is the live entry that onThumbsUpdated appends.
            coverFlow.setSelection(coverFlow.getCount() - 1);
            seekBar.setProgress(seekBar.getMax());
        }
    }

    /**
     * Moves to a time chosen from the seek bar: it selects the matching thumbnail and sets the bar
     * to the from value, which is a progress position. When no thumbnail index exists, it shows
     * live-now and jumps both the bar and the cover flow to their ends.
     */
    private void seekToTime(long sec, int from) {
        timeText.setText(TimeUtils.formatTime(sec * 1000, false));
        int realPos = 0;
        realPos = playInfo.findIndexOfTime(sec * 1000);
        if (realPos == Integer.MAX_VALUE) {
            // 结束时间
            timeText.setText(activity.getResources().getString(R.string.live_now));
            coverFlow.setSelection(coverFlow.getCount() - 1);
            seekBar.setProgress(seekBar.getMax());
        } else {
            coverFlow.setSelection(realPos);
            seekBar.setProgress(from);
        }
    }

    /**
     * The emptiness test reads the fileList field, but the sum runs over files. setFileList
     * assigns the field before calling this, so both are the same list there.
     */
    private void computeTotalDuration(List<PlaybackFile> files) {
        if (fileList == null || fileList.size() == 0) {
            totalDuration = 0;
            return;
        }
        
        totalDuration = 0;
        for(PlaybackFile p : files) {
            totalDuration += p.duration;
        }
    }

    /**
     * item must be set before this is called. While seekBar is still null, only fileList and
     * totalDuration change, and hasFiles keeps its old value.
     */
    public void setFileList(List<PlaybackFile> files) {
        this.fileList = files;

        if (DevModelRules.isX720Device(item.getCurOprDev())) {
            computeTotalDuration(files);
        }

        if (seekBar != null) {
            if (fileList == null || fileList.size() == 0) {
                seekBar.setEnabled(false);
                hasFiles = false;
            } else {
                ((TimeSeekbar) seekBar).setDataSource(fileList);
                seekBar.setEnabled(true);
                hasFiles = true;
            }

            refreshTimeline(false);
        }
    }

    @Override
    protected void onRetry() {
        // While the cover flow is shown, the parent's retry is suppressed so playback is not
        // restarted under the user.
        if (!isPlaybackMode) {
            super.onRetry();
        }
    }

    @Override
    public void startHeartbeat(long delay) {
        if (!isPlaybackMode) {
            super.startHeartbeat(delay);
        }
    }

    @Override
    protected void scheduleHide(boolean dir) {
        // In playback mode a tick only re-posts message 3 after hideDelay and leaves the bar
        // alone. Otherwise the bar advances one step per tick, capped at the maximum, unless the
        // user is seeking.
        if (isPlaybackMode) {
            handler2.sendEmptyMessageDelayed(3, hideDelay);
        } else {
            if (!seeking) {
                int currentSec = seekBar.getProgress();
                currentSec += 1;
                seekBar.setProgress(currentSec > seekBar.getMax() ? seekBar.getMax() : currentSec);
            }
            super.scheduleHide(dir);
        }
    }
    
    /**
     * After the parent updates, hasFiles is re-derived from fileList alone. This overrides the
     * value onThumbsUpdated set from the thumbnail count.
     */
    @Override
    public void updatePlayerStatus(PlayerState status) {
        super.updatePlayerStatus(status);
        
        if(fileList == null || fileList.size() == 0) {
            seekBar.setEnabled(false);
            hasFiles = false;
        } else {
            seekBar.setEnabled(true);
            hasFiles = true;
        }

        refreshTimeline(false);
    }

    @Override
    public void onClick(View v) {
        // The parent sees every click first; this switch only adds car-specific handling.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.live_exit_btn:
        case R.id.live_back_btn:
            // 再次单击才退出
            if (hideWithCallback(true, new ReplayResultCallback(this))) {
                activity.setResult(102);
                activity.finish();
            }
            break;
        case R.id.live_close_button:
            hideWithCallback(true, null);
            break;
        case R.id.live_mic_btn:
            // New-protocol devices toggle the mic in MicSwitchTask. Older ones send command 9 with
            // the opposite of the cached micEnabled, as "on" or "off".
            if (SdkConfig.isNewProtocol()) {
                if (SdkConfig.isNewProtocol()) {
                    TaskExecutor.execute(new MicSwitchTask(this));
                }
            } else {
                RequestParams opts = new RequestParams();
                opts.intParams.put("mic_switch", currentFile.micEnabled ? "off" : "on");
                sendCommand(9, 0, opts);
            }
            break;
        case R.id.live_snapshot_btn:
            takeSnapshot();
            break;
        case R.id.live_display_mode_btn:
        case R.id.display_mode_icon:
            // On new-protocol devices these buttons start recording. Older devices show the
            // display-mode menu instead.
            if (SdkConfig.isNewProtocol()) {
                if (SdkConfig.isNewProtocol()) {
                    TaskExecutor.execute(new StartRecordTask(this));
                }
            } else {
                showResolutionMenu();
            }
            break;
        case R.id.live_quality_btn:
        case R.id.quality_icon:
            // On new-protocol devices this stops recording. Older devices show the image quality
            // menu instead.
            if (SdkConfig.isNewProtocol()) {
                if (SdkConfig.isNewProtocol()) {
                    TaskExecutor.execute(new StopRecordTask(this));
                }
            } else {
                showImageQualityMenu();
            }
            break;
        case R.id.live_settings_btn:
        case R.id.live_settings_icon:
            startPlay(item.getCurOprDev());
            break;
        case R.id.live_files_btn:
        case R.id.live_files_icon:
        case R.id.live_files_text:
            // Ignored when there are no files. The crop screen opens at the seek bar's current
            // date.
            if (hasFiles) {
                hide(true);
                Intent intent = new Intent(activity, VideoCropActivity.class);
                intent.putExtra("extra_uuid", item.uuid);
                intent.putExtra("extra_bssid", item.bssid);
                intent.putExtra("VideoCropActivity_time_thumb_initial", ((TimeSeekbar) seekBar).getCurDate());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            break;
        case R.id.live_event_btn:
            RequestParams params = new RequestParams();
            // Toggles event capture. If either time is non-zero, both are set to 0; if both are 0,
            // both are set to 5. The command is sent with command id 14.
            if (currentFile.eventBeforeTime != 0 || currentFile.eventAfterTime != 0) {
                params.intParams.put("event_before_time", 0);
                params.intParams.put("event_after_time", 0);
            } else {
                params.intParams.put("event_before_time", 5);
                params.intParams.put("event_after_time", 5);
            }
            sendCommand(14, 0, params);
            break;
        case R.id.menu_anchor:
            String menuItems[] = activity.getResources().getStringArray(R.array.play_mode_items);
            SelectableListAdapter menuAdapter = new SelectableListAdapter(activity, menuItems,
                    R.layout.selectable_list_item, currentFile.recordSwitch ? 1 : 0);
            View menuView = View.inflate(activity, R.layout.list_menu_popup, null);
            ListView menuList = (ListView) menuView.findViewById(R.id.menu_list);
            menuList.setAdapter(menuAdapter);

            tipPopup = new PopupHelper().showBeside(activity, menuAnchor, menuView, 0, 10);
            menuList.setOnItemClickListener(new PlayModeItemClickListener(this, menuAdapter));
            break;
        default:
            break;
        }
    }
    
    /**
     * Opens the album for the current device. The slot argument is not used.
     */
    @Override
    protected void openAlbum(EventSlot slot) {
        Intent intent = new Intent();
        intent.putExtra("file_list_key", EventRecord.getDeviceKey(item.getCurOprDev()));
        intent.setClass(activity, AlbumThumbForCarActivity.class);
        activity.startActivity(intent);
    }

    /** 弹出显示模式选择菜单 */
    final void showResolutionMenu() {
        int[] location = null;
        String qualityItems[] = activity.getResources().getStringArray(R.array.live_resolution_items);
        Drawable[] leftDraw = new Drawable[qualityItems.length];
        Drawable[] rightDraw = new Drawable[qualityItems.length];
        leftDraw[0] = activity.getResources().getDrawable(R.drawable.display_mode0_left);
        leftDraw[1] = activity.getResources().getDrawable(R.drawable.display_mode1_left);
        rightDraw[0] = activity.getResources().getDrawable(R.drawable.display_mode0_right);
        rightDraw[1] = activity.getResources().getDrawable(R.drawable.display_mode1_right);

        ColorListAdapter adapter = new ColorListAdapter(activity, qualityItems, leftDraw, rightDraw, currentFile.displayMode);
        View view = View.inflate(activity, R.layout.grid_menu_popup, null);
        GridView gridview = (GridView) view.findViewById(R.id.live_gridview);
        gridview.setAdapter(adapter);
        TextView tip = ((TextView) view.findViewById(R.id.dialog_tip_text));// 显示提示文字
        tip.setText(R.string.resolution_menu_tip);

        // One grid column per item. The returned offsets position the dimmed popup.
        location = layoutGridColumns(gridview, qualityItems.length);

        PopupHelper helper = new PopupHelper();

        View close = view.findViewById(R.id.grid_menu_close);
        close.setOnClickListener(new DisplayModeDismissListener(this));

        tipPopup = helper.showDimmed(activity, qualityIcon, view, location, true);
        gridview.setOnItemClickListener(new DisplayModeSelectListener(this, adapter));
    }
    
    /** 弹出图像质量选择菜单 */
    final void showImageQualityMenu() {
        int[] location = null;

        String qualityItems[] = activity.getResources().getStringArray(R.array.image_quality_items);

        // Array sizes come from the default item list, before any custom list replaces it.
        Drawable[] leftDraw = new Drawable[qualityItems.length];
        Drawable[] rightDraw = new Drawable[qualityItems.length];

        leftDraw[0] = activity.getResources().getDrawable(R.drawable.quality_left_b);
        leftDraw[1] = activity.getResources().getDrawable(R.drawable.quality_left_c);
        leftDraw[2] = activity.getResources().getDrawable(R.drawable.quality_left_d);

        rightDraw[0] = activity.getResources().getDrawable(R.drawable.quality_right_b);
        rightDraw[1] = activity.getResources().getDrawable(R.drawable.quality_right_c);
        rightDraw[2] = activity.getResources().getDrawable(R.drawable.quality_right_d);

        if (item.getCurOprDev().isCustomModel()) {
            qualityItems = activity.getResources().getStringArray(R.array.image_quality_items_custom);

            leftDraw[0] = activity.getResources().getDrawable(R.drawable.quality_left_a);
            leftDraw[1] = activity.getResources().getDrawable(R.drawable.quality_left_b);
            leftDraw[2] = activity.getResources().getDrawable(R.drawable.quality_left_c);

            rightDraw[0] = activity.getResources().getDrawable(R.drawable.quality_right_a);
            rightDraw[1] = activity.getResources().getDrawable(R.drawable.quality_right_b);
            rightDraw[2] = activity.getResources().getDrawable(R.drawable.quality_right_c);
        }

        ColorListAdapter adapter = new ColorListAdapter(activity, qualityItems, leftDraw, rightDraw,
                currentFile.imageQuality);

        View view = View.inflate(activity, R.layout.grid_menu_popup, null);
        GridView gridview = (GridView) view.findViewById(R.id.live_gridview);
        gridview.setAdapter(adapter);
        TextView tip = ((TextView) view.findViewById(R.id.dialog_tip_text));// 显示提示文字
        tip.setText(R.string.image_quality_menu_tip);

        location = layoutGridColumns(gridview, qualityItems.length);

        PopupHelper helper = new PopupHelper();

        View close = view.findViewById(R.id.grid_menu_close);
        close.setOnClickListener(new DisplayModeDismissListener(this));

        tipPopup = helper.showDimmed(activity, qualityIcon, view, location, true);
        gridview.setOnItemClickListener(new QualitySelectListener(this, adapter));
    }

    /** 动态配置GridView */
    private int[] layoutGridColumns(GridView gridView, int columns) {
        int[] location = new int[2];

        int horizontalWidth = activity.getResources().getDimensionPixelSize(R.dimen.live_grid_column_width_landscape);
        int verticalWidth = activity.getResources().getDimensionPixelSize(R.dimen.live_grid_column_width_portrait);
        DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(activity);
        int minWidth = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int separatorWidth = (minWidth - horizontalWidth * columns) / (columns + 3);
        gridView.setNumColumns(columns);
        gridView.setHorizontalSpacing(separatorWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        params.leftMargin = (int) (separatorWidth * 0.8);
        params.rightMargin = (int) (separatorWidth * 0.8);
        params.width = horizontalWidth * columns + (columns - 1) * separatorWidth;
        gridView.setLayoutParams(params);
        location[0] = (int) (separatorWidth * 1.2);
        location[1] = verticalWidth;
        return location;
    }

    /**
     * Refreshes the device's default user name. It returns 0 when the device is disconnected or
     * the query succeeds, and -1 when both attempts fail; a failed first query is retried once. A
     * changed name is stored on item and announced with message 262401.
     */
    final Integer checkDefaultUser() {
        // 检查是否需要更新用户名称
        Integer ret = 0;
        if (item.isConnected) {
            String[] param = new String[] { "default_user" };
            BaseResponse response = taskManager.queryParams(item, param);
            if (response.errorCode != 0) {
                response = taskManager.queryParams(item, param);
            }

            if (response.errorCode == 0) {
                JSONObject json = JsonUtils.parse(((JsonResponse) response).content);
                // A missing key gives a single space, which differs from any stored name and so
                // triggers an update.
                String user = json.optString("default_user", " ");
                if (!user.equals(item.defaultUser)) {
                    item.defaultUser = user;
                    taskManager.notifyMessage(262401, item);
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Runs before the bar appears. It leaves playback mode and sets the mic, display-mode and
     * quality icons from the cached currentFile values.
     */
    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        updateSeekState(false, false);
        flipButton.setImageResource(currentFile.micEnabled ? R.drawable.car_mic_on : R.drawable.car_mic_off);
        boolean mode = false;
        if (currentFile.eventBeforeTime == currentFile.eventAfterTime && currentFile.eventBeforeTime == 0) {// 非最佳镜头模式
            mode = false;
        } else {
            mode = true;
        }
        if (currentFile.displayMode == 0) {
            displayModeIcon.setImageResource(R.drawable.display_mode0_icon);
        } else {
            displayModeIcon.setImageResource(R.drawable.display_mode1_icon);
        }
        // Custom models map quality 0..2 to icons 0..2. Other models map it to icons 1..3.
        // Out-of-range values fall back to each list's first icon.
        if (item.getCurOprDev().isCustomModel()) {
            int srcId = 0;
            if (currentFile.imageQuality == 0) {
                srcId = R.drawable.image_quality_icon_0;
            } else if (currentFile.imageQuality == 1) {
                srcId = R.drawable.image_quality_icon_1;
            } else if (currentFile.imageQuality == 2) {
                srcId = R.drawable.image_quality_icon_2;
            } else {
                srcId = R.drawable.image_quality_icon_0;
            }

            qualityIcon.setImageResource(srcId);
        } else {
            int srcId = 0;
            if (currentFile.imageQuality == 0) {
                srcId = R.drawable.image_quality_icon_1;
            } else if (currentFile.imageQuality == 1) {
                srcId = R.drawable.image_quality_icon_2;
            } else if (currentFile.imageQuality == 2) {
                srcId = R.drawable.image_quality_icon_3;
            } else {
                srcId = R.drawable.image_quality_icon_1;
            }

            qualityIcon.setImageResource(srcId);
        }

        frameLayout.setControlsShown(true);
    }

    /**
     * Enters playback mode only when called from a playback action and files exist. Devices
     * without thumbnail support change nothing, and an active playback mode returns early. An
     * empty cover flow is hidden instead. Any other call leaves playback mode and drops the
     * pending thumbnail.
     */
    public void updateSeekState(boolean fromPlayback, boolean allowsThumb) {
        if (fromPlayback && hasFiles) {
            if (!item.getCurOprDev().capability.supportThumb) {
                // 非支持缩略图的设备
            } else {
                if (isPlaybackMode) {
                    return;
                } else {
                    if (coverFlow.getCount() <= 0) {
                        setCoverFlowVisible(false, true);
                        return;
                    } else {
                    }
                    setCoverFlowVisible(true, true);
                }

                // Progress 0 is treated as unset and replaced by the bar's current position.
                if (progressSec == 0) {
                    progressSec = seekBar.getProgress();
                }
                seekTo(progressSec, -1L, false);

                if (allowsThumb) {
                    if (!SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev()).updating) {
                        // Integer.MAX_VALUE is replaced by the bar maximum before the time lookup,
                        // and the (int) cast truncates the looked-up time.
                        seekToTime((long) (int) ((TimeSeekbar) seekBar)
                                .getTimeByProgress(progressSec == Integer.MAX_VALUE ? seekBar.getMax() : progressSec),
                                progressSec);
                    }
                }
            }
        } else {
            setCoverFlowVisible(false, false);
            pendingThumb = null;
        }
    }

    @Override
    public void dismissPopups(boolean visible) {
        super.dismissPopups(visible);

        // Must run before setCoverFlowVisible below, which clears isPlaybackMode.
        if (pendingThumb != null && !visible && activity.isResumed() && isPlaybackMode) {
            resumeSeekAfterTouch();
        }
        setCoverFlowVisible(false, false);
        pendingThumb = null;

        frameLayout.setControlsShown(false);
    }

    /**
     * Builds the cover-flow array and posts it to handler2 to update the adapter. A non-empty list
     * gets one extra live entry with time Integer.MAX_VALUE: five thumbnails give six items, and
     * index 5 is live. An empty list yields no items and clears hasFiles.
     */
    @Override
    public void onThumbsUpdated(List<ThumbInfo> videoThumbs) {
        ThumbInfo[] thumbs;
        Logger.debug("VyLiveMediaCtrller", "updateThumb: " + videoThumbs.size() + "play seekbar max:" + seekBar.getMax());
        int count = videoThumbs.size();
        if (videoThumbs.size() > 0) {
            // 末尾追加一个实时画面的缩略图
            thumbs = new ThumbInfo[count + 1];
            videoThumbs.toArray(thumbs);
            thumbs[count] = new ThumbInfo("/assets/live_thumb.png", 2147483647L);
            thumbs[count].isLive = true;
            hasFiles = true;
        } else {
            thumbs = new ThumbInfo[] {};
            hasFiles = false;
        }
        refreshTimeline(false);
        ThumbUpdateRunnable run = new ThumbUpdateRunnable(this, thumbs);
        handler2.post(run);
    }

    /**
     * Runs the setting change on TaskExecutor and returns at once. Note that the task takes
     * trySeconds as its last argument.
     */
    void sendCommand(int cmd, int trySeconds, RequestParams params) {
        TaskExecutor.execute(new SettingUpdateTask(this, cmd, params, trySeconds));
    }

    /**
     * Opens the device settings screen for dev; a null device does nothing.
     */
    @Override
    protected void startPlay(DeviceInfo dev) {
        if (dev != null) {
            Logger.debug("VyLiveMediaCtrller", "intoSettingViewAction DeviceBaseSettingActivity");
            Intent intent = new Intent(activity, DeviceBaseSettingActivity.class);
            intent.putExtra("extra_uuid", dev.uuid);
            intent.putExtra("extra_bssid", dev.bssid);
            activity.startActivity(intent);
        }
    }

    /**
     * Takes an app snapshot. Devices not under version 2203 get a "not supported" toast, and a
     * missing SD card also aborts. Otherwise the use is recorded and SnapshotTask runs on the
     * executor.
     */
    @Override
    public void toggleFullscreen() {
        if (!DevModelRules.isVersionLowerThan2203(item.getCurOprDev())) {
            ToastUtils.showLong(R.string.snapshot_not_supported);
            return;
        }

        if (!CommonUtil.isSdCardMounted()) {
            ToastUtils.show(R.string.sdcard_not_mounted);
            return;
        }

        SdkManager.getInstance().messageManager.recordFunction("appPicture");
        TaskExecutor.execute(new SnapshotTask(this));
    }

    // 切换coverflow模式
    private void setCoverFlowVisible(boolean show, boolean callback) {
        if (!callback || !item.getCurOprDev().capability.playbackSupported) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
        }

        if (show && item.getCurOprDev().capability.playbackSupported) {
            isPlaybackMode = true;
            controlBar3.setVisibility(View.GONE);
            playbackSwitch.setVisibility(View.VISIBLE);
            if (!isLive()) {
                lastPosition2 = getHeartbeatTime();
                ((TimeSeekbar) seekBar).setProgressByDate(lastPosition2);
            }
        } else {
            isPlaybackMode = false;
            controlBar3.setVisibility(View.VISIBLE);
            playbackSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the pause icon while playing and the play icon otherwise.
     */
    public void setPlayingIcon(boolean playing) {
        playButton.setImageResource(!playing ? R.drawable.car_play_icon : R.drawable.car_pause_icon);
    }

    @Override
    public void onIdle() {
        super.onIdle();

        frameLayout.setControlsShown(isShowing());

        // On devices with this feature, playState 1 shows the play button and hides the pause
        // button; any other state does the reverse.
        if (DeviceFeatures.supportsFeatureSince30230(item.getCurOprDev())) {
            pauseButton.setVisibility(playState == 1 ? View.GONE : View.VISIBLE);
            playButton.setVisibility(playState == 1 ? View.VISIBLE : View.GONE);
        }
    }
    
    /**
     * Runs RecordToggleTask on TaskExecutor.
     */
    private void takeSnapshot() {
        TaskExecutor.execute(new RecordToggleTask(this));
    }

    /** 录像按钮按设备录像状态显示为选中 */
    final void showRecordState(boolean recording) {
        recordButton.setSelected(recording);
    }
    
    /**
     * Undoes the registrations made in initLayout and switchDevice. The controller should not be
     * used afterwards.
     */
    @Override
    public void release() {
        super.release();
        playInfo.removeListener(this);
        SdkManager.getInstance().userTracker.unregister(this);
        SdkManager.getInstance().settingsManager.unregister(this);
    }

    /**
     * Once the activity is finishing or handler2 is gone, events return true without being
     * handled. Otherwise work is moved onto handler2: event 264450 is forwarded as message 8194
     * with the same data, and 265221 reloads currentFile from the device before posting a refresh.
     */
    @Override
    public boolean onEvent(int what, Object data) {
        // 界面已结束时不处理事件
        if (activity.isFinishing() || handler2 == null) {
            return true;
        }

        switch (what) {
        case 264450:
            Message msg = Message.obtain();
            msg.what = 8194;
            msg.obj = data;
            handler2.sendMessage(msg);
            break;
        case 265221:
            currentFile = item.getCurOprDev().params;
            handler2.post(new RefreshRunnable(this));
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onHeartbeat(int status, long sec) {
        super.onHeartbeat(status, sec);
        
        ((AbsPlayerActivity) activity).onEventData(android.R.attr.label, sec);
    }

    /**
     * Relays a screen change to the parent with a null state, then resizes thumbnails and sets
     * visibility by orientation. The menu icons show only in landscape. Turning to portrait
     * dismisses any open menu popup.
     */
    public void onScreenModeChanged(ScreenState state, boolean horizontal) {
        super.onStateChanged(null, horizontal);

        this.landscape = horizontal;

        updateThumbSize();
        refreshTimeline(true);

        displayModeIcon.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        qualityIcon.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        playbackBar.setVisibility(
                item.getCurOprDev().isCustomModel() && item.getCurOprDev().supportsPlayback() && playState == 2 ? View.VISIBLE : View.GONE);
        liveView.setBackgroundColor(horizontal ? activity.getResources().getColor(R.color.live_bar_landscape_bg) : 0);

        if (item.getMainDevice().isCustomModel() && item.getCurOprDev().supportsPlayback() && playState == 2 && horizontal) {
            liveView.setVisibility(View.GONE);
        } else {
            liveView.setVisibility(View.VISIBLE);
        }

        playbackBar.setBackgroundColor(horizontal ? activity.getResources().getColor(R.color.live_bar_landscape_bg) : 0);
        if (!horizontal && tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }

        ViewGroup.LayoutParams p = rootView.getLayoutParams();
        // A null state or mode 0 or 3 fills the parent. Modes 1 and 2 fill it in landscape, and in
        // portrait use half the longer side: 1920 gives 960. Any other mode keeps the current
        // height.
        if (state != null && state.mode != 0 && state.mode != 3) {
            if (state.mode == 1 || state.mode == 2) {
                if (horizontal) {
                    p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    fullscreenBar.setVisibility(View.VISIBLE);
                } else {
                    DisplayMetrics metricsDisplay = activity.getResources().getDisplayMetrics();
                    int height = Math.max(metricsDisplay.widthPixels, metricsDisplay.heightPixels);
                    p.height = height / 2;
                    fullscreenBar.setVisibility(View.GONE);
                }
            }
        } else {
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            fullscreenBar.setVisibility(View.VISIBLE);
        }
        rootView.setLayoutParams(p);
    }

    private void refreshTimeline(boolean isScreenModeChanged) {
    }

    /**
     * In playback mode the bar is shown, not hidden, and false is returned. Otherwise a visible
     * bar is hidden and true is returned. A callback, when given, always receives false.
     */
    @Override
    public boolean hideWithCallback(boolean animate, ResultCallback callback) {
        boolean ret = true;
        if (isPlaybackMode) {
            show();
            ret = false;
        }

        if (ret && isShowing()) {
            hide(animate);
        }

        if (callback != null)
            callback.onResult(false);

        return ret;
    }

    @Override
    public boolean isAutoHideEnabled() {
        return super.isAutoHideEnabled();
    }

    @Override
    protected void setVisible(boolean visible) {
        // Showing restores only the two bars. timeText and playbackSwitch are left to
        // setCoverFlowVisible.
        if (visible) {
            controlBar3.setVisibility(View.VISIBLE);
            topBar2.setVisibility(View.VISIBLE);
        } else {
            topBar2.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            controlBar3.setVisibility(View.GONE);
            playbackSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        // Playback mode counts as showing even when the parent reports hidden, so hideWithCallback
        // and onIdle treat the controls as visible.
        return super.isShowing() || isPlaybackMode;
    }
}
