/*
 * Drives the playback controls for the current device on top of the inherited live controller,
 * tying a thumbnail cover-flow strip, a time seek bar and an optional crop range bar to the
 * device's recording list. initLayout finds the views, loads the stored list through
 * setPlaybackList and registers the panel with the thumb manager and two SdkManager trackers;
 * release undoes those registrations. Thumbnails, list changes, heartbeats and mode changes arrive
 * through listener callbacks and handler2 messages and are applied on handler2. The isLocked flag,
 * changed only by setLocked, decides whether hiding is allowed and how updateLayoutParams sizes
 * the root view. Device settings are read and written by tasks run on TaskExecutor.
 */
package com.bririrex.app.ui.player;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.model.RequestParams;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFileInfo;
import com.bririrex.app.sdk.playback.thumb.PlaybackSwitchEvent;
import com.bririrex.app.sdk.playback.thumb.ThumbListener;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.sdk.transport.response.JsonResponse;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerState;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.activity.DeviceSettingActivity;
import com.bririrex.app.ui.activity.VideoCropActivity;
import com.bririrex.app.ui.widget.TimeSeekbar;
import com.bririrex.app.ui.widget.coverflow.CoverFlow;
import com.bririrex.app.ui.widget.coverflow.CoverFlowAdapter;
import com.bririrex.app.ui.widget.dialog.BottomDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.CameraShareDialog;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.SelectableListAdapter;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.util.UiFlags;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.device.msg.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlaybackControlPanel extends LiveMediaController implements ThumbListener, EventListener {

    /**
     * Log tag shared by Logger and Log calls in this class.
     */
    private static final String TAG = "VyLiveMediaCtrller";
    /**
     * Message codes handled in handleExtraMessage: a new playback list, a heartbeat value given as
     * a numeric string, and a play mode switch event.
     */
    private static final int WHAT_PLAYBACK_LIST = 15;
    private static final int WHAT_SESSION_HEARTBEAT = 16;
    private static final int WHAT_PLAYBACK_STATUS_UPDATE = 17;

    /**
     * Code that onEvent sends to handler2 for the 264450 event, with the event payload as the
     * message object.
     */
    private static final int WHAT_UPDATE_SELECTION = 8194;
    protected ImageView timelineButton;
    protected ImageView moreButton;
    ImageView qualityButton2;
    CoverFlow selectorView;
    CoverFlowAdapter timeAdapter;
    ImageView btn_event;
    ImageView qualityButton;
    ImageView clipButton;
    private LinearLayout resolutionButton;
    TextView textResolution;
    private ImageView infoButton;
    private ImageView shutterButton;
    private ImageView shareButton;
    /**
     * Thumb picked on the strip but not yet played; applyPendingSeek uses it, and
     * showControls(false, ...) and dismissPopups clear it.
     */
    ThumbInfo pendingSeekItem = null;
    /** 缩略图条上由用户选中的位置，滚动或选择时复位 */
    int selectedIndex = 0;
    /**
     * Created lazily by showProgress(true) and set back to null after it is dismissed.
     */
    LoadingDialog loadingDialog;
    boolean isLocked = false;
    /**
     * Whether a playback list or thumbnail set is present. It gates the clip and timeline actions
     * and the locked selection path of showControls.
     */
    private boolean hasData = false;
    /**
     * Set only for X720 devices in updateRangeTotals. totalDuration is the sum of file durations
     * in seconds, used for the "elapsed/total" text in setTimeText.
     */
    private long firstItemTime = 0;
    private long totalDuration = 0;
    private View controlBar4;
    private View operationBar;
    private View seekView;
    private View curName;

    private View progressContainer;

    private ImageView backButton;
    /**
     * Last list passed to setPlaybackList, which may be null; updatePlayerStatus and the clip
     * button read it.
     */
    private List<PlaybackFile> timeList;
    private int statusBarHeight;        // 状态栏高度
    private int operationMargin;        // 顶部操作栏与顶部的边距
    private int controlBarHeight;        // 底部操作栏高度

    /**
     * Forwards the activity, player and parent view unchanged to the live controller.
     */
    public PlaybackControlPanel(AbsActionbarActivity activity, AbsMediaPlayer frameLayout, View parentView) {
        super(activity, frameLayout, parentView);
    }

    /**
     * Builds this panel's views and listeners on top of the inherited layout.
     */
    @Override
    protected void initLayout() {
        // Runs first because the lookups below read rootView and seekBar, which this class never
        // assigns.
        super.initLayout();
        clipButton = (ImageView) rootView.findViewById(R.id.btn_clip);
        timeCropSeekBar = (TimeCropSeekBar) rootView.findViewById(R.id.sb_crop_range);
        // The crop bar's listeners are bound only when cropping is enabled and the layout actually
        // holds the crop bar.
        if (timeCropEnabled && timeCropSeekBar != null) {
            bindRangeSeek();
        }
        clipButton.setOnClickListener(this);
        controlBar4 = rootView.findViewById(R.id.controlBar4);
        operationBar = rootView.findViewById(R.id.rl_operationBar);
        seekView = rootView.findViewById(R.id.rl_time_holder);
        overlayView = rootView.findViewById(R.id.controlBar3);
        progressContainer = rootView.findViewById(R.id.progressContainer);
        curName = rootView.findViewById(R.id.tv_playback_cur_name);
        backButton = (ImageView) rootView.findViewById(R.id.layout_playback_cur_name_back);
        backButton.setOnClickListener(this);

        selectorView = (CoverFlow) rootView.findViewById(R.id.coverflow);
        // Loads the stored list for the current device. setPlaybackList needs item and seekBar,
        // but it does not touch timeAdapter, so it may run before the adapter exists.
        setPlaybackList(SdkManager.getInstance().userTracker.getPlaybackList(item.getCurOprDev()));

        timeAdapter = new CoverFlowAdapter(activity);
        timeAdapter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Must run after timeAdapter is created: updateThumbSize skips the size update while the
        // adapter is null.
        updateThumbSize();
        selectorView.setAdapter(timeAdapter);
        // The thumb manager calls back onThumbsUpdated; the two tracker registrations deliver the
        // ids handled in onEvent. release removes all three.
        playInfo.addListener(this, true);
        SdkManager.getInstance().userTracker.register(264450, this);
        SdkManager.getInstance().settingsManager.register(265221, this);

        // Every strip listener is given this panel, so selection, touch and scroll changes act on
        // its fields.
        selectorView.setOnItemClickListener(new SelectorItemClickListener(this));
        selectorView.setOnItemSelectedListener(new TimeSpinnerListener(this));
        selectorView.setOnTouchListener(new ControlTouchListener(this));
        selectorView.callback = new CoverFlowScrollListener(this);
        curName.setOnClickListener(new ResetClickListener(this));
        btn_event = (ImageView) rootView.findViewById(R.id.btn_event);
        btn_event.setOnClickListener(this);
        qualityButton = (ImageView) rootView.findViewById(R.id.btn_video_record_1080p);
        qualityButton.setOnClickListener(this);
        qualityButton2 = (ImageView) rootView.findViewById(R.id.btn_quality);
        qualityButton2.setOnClickListener(this);
        timelineButton = (ImageView) rootView.findViewById(R.id.btn_time_line);
        timelineButton.setOnClickListener(this);
        moreButton = (ImageView) rootView.findViewById(R.id.btn_more_action);
        moreButton.setOnClickListener(this);
        extraLayer = (RelativeLayout) rootView.findViewById(R.id.rl_clip_time_line);
        extraLayer.setOnClickListener(this);
        resolutionButton = (LinearLayout) rootView.findViewById(R.id.viewTS);
        resolutionButton.setOnClickListener(this);
        textResolution = (TextView) rootView.findViewById(R.id.textTS);
        // Needs textResolution, which is assigned just above.
        updateModeLabel();
        shareButton = (ImageView) rootView.findViewById(R.id.btn_share_device);
        shareButton.setOnClickListener(this);
        infoButton = (ImageView) rootView.findViewById(R.id.btn_share);
        infoButton.setOnClickListener(this);
        shutterButton = (ImageView) rootView.findViewById(R.id.btn_shutter);
        ((TimeSeekbar) seekBar).setAllowTouchListener(new RecordCheckCallback(this));
        // Runs after the event and quality buttons are assigned, because it may hide them.
        hideEventButtons();
        // Builds the bottom dialog that the more button shows.
        initRetryDialog();
        // Starts a background LoadSettingsTask, so the UI is built without waiting for device
        // settings.
        loadSettingsAsync();
        Resources res = activity.getResources();
        // Reads the platform status bar height by resource name; updateLayoutParams subtracts it
        // from the screen height.
        int statusBarHeightId = res.getIdentifier("status_bar_height", "dimen",
            "android");
        statusBarHeight = res.getDimensionPixelSize(statusBarHeightId);
        // Gap between the top operation bar and the edge, also subtracted in updateLayoutParams.
        operationMargin = (int) activity.getResources().getDimension(R.dimen.playback_operationBar_margin);
        // 底部操作栏的高度
        controlBarHeight = (int) activity.getResources().getDimension(R.dimen.playback_controlBar_height);
    }

    // 根据播放模式更新模式文字
    final void updateModeLabel() {
        // currentFile must be non-null here; panorama mode picks the 360-degree label and any
        // other mode picks the normal label.
        if (currentFile.panoramaMode) {
            textResolution.setText(R.string.more_setting_value_360_degree);
        } else {
            textResolution.setText(R.string.more_setting_value_normal);
        }
    }

    /**
     * Rebinds the panel to the device currently operated, keeping the seek bar on the same point
     * in time across the list change.
     */
    @Override
    public void switchDevice() {
        Logger.debug(TAG, "switchDev");
        if (item != null) {
            // The listener is removed from the old thumb manager before playInfo is replaced, so
            // old callbacks stop reaching this panel.
            playInfo.removeListener(this);
            playInfo = SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev());
            if (item.getCurOprDev().isAssociated()) {
                // An associated device takes its settings from the parent item; a stand-alone
                // device uses its own params.
                currentFile = item.params;
            } else {
                currentFile = item.getCurOprDev().params;
            }
            // Captures the time under the current progress before the list is replaced. After the
            // new list loads, getProgressByTime maps that same time back to the new bar, because
            // one progress value can mean a different time in each list.
            long t = ((TimeSeekbar) seekBar).getTimeByProgress(progressSec);
            setPlaybackList(SdkManager.getInstance().userTracker.getPlaybackList(item.getCurOprDev()));
            Logger.debug(TAG, "before update lastSetPlayedProgress = " + progressSec + ", time = " + t);
            progressSec = ((TimeSeekbar) seekBar).getProgressByTime(t);
            seekBar.setProgress(progressSec);
            Logger.debug(TAG, "after update lastSetPlayedProgress = " + progressSec + ", " + TimeUtils.formatTime(t * 1000, false));
            // Looks up the thumb manager again after the list change, then registers the panel on
            // it.
            playInfo = SdkManager.getInstance().userTracker.getThumbManager(item.getCurOprDev());
            playInfo.addListener(this, true);
            loadSettingsAsync();
            if (callback != null) {
                callback.onResult(playState);
            }
            // Ends any locked thumbnail selection left over from the previous device.
            hideWithCallback(true, null);
        }
    }

    /**
     * The Custom_NE product hides the event button and both quality buttons.
     */
    private void hideEventButtons() {
        if (SdkConfig.productType == ProductType.Custom_NE) {
            btn_event.setVisibility(View.GONE);
            qualityButton2.setVisibility(View.GONE);
            qualityButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches hide the share button, so it stays gone whatever the sharing state.
     */
    public void updateControlBar() {
        if (item.shareStatus.isSharing()) {
            shareButton.setVisibility(View.GONE);
        } else {
            // 隐藏分享设备功能入口
            shareButton.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the inherited controller handle the message first, then handles this panel's own codes.
     */
    @Override
    protected void handleExtraMessage(Message msg) {
        super.handleExtraMessage(msg);
        switch (msg.what) {
            // 播放列表
            case WHAT_PLAYBACK_LIST:
                if (msg.obj != null) {
                    // Copies the sender's list into a new ArrayList, so adding or removing items
                    // in the sent list later does not change timeList.
                    List<PlaybackFile> newlist = new ArrayList<PlaybackFile>();
                    newlist.addAll((List<PlaybackFile>) msg.obj);
                    setPlaybackList(newlist);
                } else {
                    // A null list clears the data; setPlaybackList then disables the seek bar.
                    setPlaybackList((List<PlaybackFile>) null);
                }
                break;
            case WHAT_SESSION_HEARTBEAT:
                if (msg.obj != null) {
                    try {
                        // The payload is a numeric string, so "1500" becomes setElapsed(1500). A
                        // value that fails to parse is logged and ignored.
                        setElapsed(Long.parseLong((String) msg.obj));
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
                break;
            case WHAT_PLAYBACK_STATUS_UPDATE:
                if (msg.obj != null) {
                    if (item != null) {
                        Logger.debug(TAG, "CMD_PLAYBACK_STATUS_UPDATE mdev = " + item.toString());
                    } else {
                        Logger.debug(TAG, "CMD_PLAYBACK_STATUS_UPDATE mdev == null ");
                    }
                    if (((PlaybackSwitchEvent) msg.obj).dev != null) {
                        Logger.debug(TAG,
                            "CMD_PLAYBACK_STATUS_UPDATE ((PLAYBACK_STATUS) msg.obj).dev = "
                                + ((PlaybackSwitchEvent) msg.obj).dev);
                    } else {
                        Logger.debug(TAG, "CMD_PLAYBACK_STATUS_UPDATE ((PLAYBACK_STATUS) msg.obj).dev == null ");
                    }
                    // The mode change is applied only when the event names the device now
                    // operated, or when item is associated; any other event is only logged.
                    if (item != null && (item.getCurOprDev().equals(((PlaybackSwitchEvent) msg.obj).dev) || item.isAssociated())) {
                        onPlayModeChanged((PlaybackSwitchEvent) msg.obj, true);
                    } else {
                        Logger.debug(TAG,
                            "mdev == null || !mdev.getCurOprDev().equals(((PLAYBACK_STATUS) msg.obj).dev)");
                    }
                }
                break;
            // The payload Bundle carries a "url" that thumbHelper matches to a playback file.
            case 4098:
                if (msg.obj != null) {
                    Bundle data = (Bundle) msg.obj;
                    String url = data.getString("url");
                    PlaybackFileInfo targetPlayItem = thumbHelper.findByUrl(url);
                    // A URL not found among the device's files restarts the heartbeat from
                    // Integer.MAX_VALUE, the live value; a known item starts from its own time.
                    if (targetPlayItem == null) {
                        stopHeartbeat();
                        startHeartbeat(Integer.MAX_VALUE);
                        break;
                    }
                    // A known file restarts the heartbeat at the file's own start time, without
                    // the stop call used in the not-found branch.
                    startHeartbeat(targetPlayItem.startTime);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getPauseIconRes() {
        return R.drawable.voc_btn_pause_selector;
    }

    @Override
    protected int getPlayIconRes() {
        return R.drawable.voc_btn_play_selector;
    }

    /**
     * Runs LoadSettingsTask off the calling thread.
     */
    private void loadSettingsAsync() {
        TaskExecutor.execute(new LoadSettingsTask(this));
    }

    /**
     * result must be a JsonResponse. Missing keys give optInt's 0 for the two event times and the
     * display mode.
     */
    final void applySettings(BaseResponse result) {
        JSONObject nes = ((JsonResponse) result).json;
        currentFile.eventBeforeTime = nes.optInt("event_before_time");
        currentFile.eventAfterTime = nes.optInt("event_after_time");
        // Maps the quality string to an index: "high" becomes 0, "middle" 1, "low" 2. onBeforeShow
        // picks the quality icon from this index.
        currentFile.imageQuality = JsonUtils.getMappedValue(nes, "image_quality",
            new String[]{"high", "middle", "low"}, new int[]{0, 1, 2});
        // These switches are true only when the value is exactly "on".
        currentFile.wdrEnable = JsonUtils.optEquals(nes, "wdr_enable", "on");
        currentFile.micEnabled = JsonUtils.optEquals(nes, "mic_switch", "on");
        currentFile.displayMode = nes.optInt("display_mode");
    }

    /**
     * Starting a drag shows the controls with progress sync, which may lock the panel into
     * thumbnail selection.
     */
    @Override
    public void onSeekStarted(SeekBar seekBar) {
        super.onSeekStarted(seekBar);
        showControls(true, false, false);
    }

    /**
     * Seeks to the dropped progress with no explicit time (-1).
     */
    @Override
    public void onSeekStopped(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        Log.v(TAG, "seek bar end...................." + progress);
        // Capability checks use the parent item for associated devices, the same rule used
        // elsewhere in this class.
        DeviceInfo device = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
        // The final flag is true when the device lacks playback support or the strip is empty, and
        // false otherwise.
        if (!device.capability.playbackSupported || selectorView.getCount() <= 0) {
            seekTo(progress, -1, true);
        } else {
            seekTo(progress, -1, false);
        }
    }

    /**
     * Plays the thumb chosen in locked mode, using lastPosition2 as its time in seconds.
     */
    final void applyPendingSeek() {
        if (pendingSeekItem != null && selectorView.getCount() > 0) {
            if (Math.abs(pendingSeekItem.time / 1000 - lastPosition2) <= 20) {
            }
            // The live thumb seeks to the maximum progress.
            int realPosition = seekBar.getMax();
            if (!pendingSeekItem.isLive) {
                // A recorded thumb's time is mapped to progress. A result of 0 or less falls back
                // to the current progress.
                realPosition = ((TimeSeekbar) seekBar).getProgressByTime(lastPosition2);
                if (realPosition <= 0) {
                    realPosition = seekBar.getProgress();
                }
                // A recorded thumb is kept one step below the maximum, which the live thumb uses.
                // With max 1000, a mapped 1000 becomes 999.
                if (realPosition >= seekBar.getMax()) {
                    realPosition = realPosition - 1;
                }
            }
            seekTo(realPosition, lastPosition2, true);
            showControls(false, false, false);
        } else {
            // With no pending thumb or an empty strip, the bar stays where it is and only the time
            // is passed on.
            seekTo(seekBar.getProgress(), lastPosition2, true);
        }

        // The pending thumb is cleared on both paths, so it is played at most once.
        pendingSeekItem = null;
    }

    /**
     * Sizes the strip's thumbnails as a fixed share of the screen width with a 160:96 aspect.
     */
    public void updateThumbSize() {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        int columns = 5;
        // Landscape fits 8 thumbs across the longer side and portrait fits 5 across the shorter
        // side. A 1080x1920 screen gives 1080/5 = 216 by 129 in portrait, and 1920/8 = 240 by 144
        // in landscape.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int s = w_screen > h_screen ? w_screen : h_screen;
            columns = 8;
            w_screen = s;
        } else {
            w_screen = w_screen > h_screen ? h_screen : w_screen;
        }
        int itemWidth = w_screen / columns;
        int itemHeight = itemWidth * 96 / 160;
        // Nothing is applied until the adapter exists, which is why initLayout creates it first.
        if (timeAdapter != null) {
            Logger.debug(TAG, "updateThumbImgSize,width:" + itemWidth + ",desHeight:" + itemHeight);
            timeAdapter.setImageSize(itemWidth, itemHeight);
        }
    }

    /**
     * Shows a time in text and moves the strip or bar to match. scope 1 also moves the strip;
     * scope 0 only moves the bar.
     */
    @Override
    protected void setTimeText(TextView text, long time, int scope) {
        Logger.debug(TAG, "updateTextViewWithTimeFormat totalSecond :" + time);
        // A time of 0 leaves the display untouched.
        if (time == 0) {
            return;
        }
        timeBar.setVisibility(View.VISIBLE);
        // Remembers the last shown time; applyPendingSeek seeks to it.
        lastPosition2 = time;
        // Integer.MAX_VALUE, or a time equal to the bar maximum, means live. It selects the last
        // thumb, which onThumbsUpdated appends as the live item, pins the bar to its maximum and
        // returns early.
        if (time == Integer.MAX_VALUE || time == seekBar.getMax()) {
            text.setText(activity.getResources().getString(R.string.live_preview));
            selectorView.setSelection(selectorView.getCount() - 1);
            seekBar.setProgress(seekBar.getMax());

            if (timeCropEnabled && timeCropSeekBar != null) {
                timeCropSeekBar.setProgressMax(landscape);
            }

            return;
        }

        // The crop bar follows the selected thumb. ThumbInfo.time is in milliseconds, so it is
        // divided by 1000 to get seconds.
        if (timeCropEnabled && timeCropSeekBar != null) {
            Object obj = selectorView.getSelectedItem();
            if (obj != null) {
                lastPosition = ((ThumbInfo) obj).time / 1000;
                timeCropSeekBar.setProgressByTime(lastPosition);
            }

        }

        long totalSecond = Math.abs(time);
        // X720 devices show "elapsed/total" instead of a clock time, and empty text until a list
        // gives a non-zero total.
        if (DevModelRules.isX720Device(item.getCurOprDev())) {
            if (totalDuration > 0) {
                // Elapsed is the bar's date precision times its progress, clamped to one below the
                // total. With precision 2, progress 150 and total 250, the value 300 becomes 249.
                long currentDuration = ((TimeSeekbar) seekBar).getDatePrec() * (long) seekBar.getProgress();
                if (currentDuration >= totalDuration)
                    currentDuration = totalDuration - 1;
                text.setText(TimeUtils.formatDuration(currentDuration * 1000) + "/" + TimeUtils.formatDuration(totalDuration * 1000));
            } else {
                text.setText("");
            }
        } else {
            text.setText(TimeUtils.formatTime(totalSecond * 1000, false));
        }

        // 模式1 更新时间同时更新缩略图列表
        if (scope == 1) {
            // The strip is moved only when the device's thumb manager is not updating and the
            // strip has items.
            DeviceInfo target = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
            if (!SdkManager.getInstance().userTracker.getThumbManager(target).updating
                && selectorView.getCount() > 0) {
                selectorView.getSelectedItemPosition();
                int pos = playInfo.findIndexOfTime(totalSecond * 1000);
                Logger.debug(TAG, "set thumb form bar pos is :" + pos);

                // Integer.MAX_VALUE from findIndexOfTime means no recorded thumb covers the time.
                // The recursive call then takes the live branch above and returns there, so it
                // does not recurse further.
                if (pos == Integer.MAX_VALUE) {
                    setTimeText(text, Integer.MAX_VALUE, scope);
                } else {
                    selectorView.setSelection(pos);
                }
            }

        } else if (scope == 0) {
            // 模式0 只是更新时间，暂时不更新缩略图列表
            int pos = ((TimeSeekbar) seekBar).getProgressByTime(totalSecond);
            // A -1 progress, meaning the time was not found on the bar, leaves the bar where it
            // is.
            if (pos != -1) {
                seekBar.setProgress(pos);
            } else {
                Logger.debug(TAG, "syncProgress == -1, not setProgress.");
            }
        }

    }

    /**
     * Called by showControls; it writes the formatted time, then either switches to live or
     * selects the matching thumb and sets the bar to syncProgress.
     */
    private void updateTimeDisplay(long totalSecond, int syncProgress) {
        timeText.setText(TimeUtils.formatTime(totalSecond * 1000, false));
        int pos = playInfo.findIndexOfTime(totalSecond * 1000);
        // As in setTimeText, Integer.MAX_VALUE means no recorded thumb, so the live label, the
        // last thumb and the maximum progress are shown.
        if (pos == Integer.MAX_VALUE) {
            timeText.setText(activity.getResources().getString(R.string.live_preview));
            selectorView.setSelection(selectorView.getCount() - 1);
            seekBar.setProgress(seekBar.getMax());
        } else {
            selectorView.setSelection(pos);
            seekBar.setProgress(syncProgress);
        }
    }

    /**
     * Checks timeList but sums over list. setPlaybackList assigns timeList = list just before
     * calling this, so both refer to the same list.
     */
    private void updateRangeTotals(List<PlaybackFile> list) {
        if (timeList == null || timeList.size() == 0) {
            firstItemTime = 0;
            totalDuration = 0;
        } else {
            // Durations of 60, 120 and 30 give a total of 210. The first file's start time is kept
            // as the range start.
            totalDuration = 0;
            firstItemTime = timeList.get(0).startTime;
            for (PlaybackFile pb : list) {
                totalDuration += pb.duration;
            }
        }
    }

    /**
     * Stores the list and feeds it to the time bar and the crop bar. item must be non-null.
     */
    public void setPlaybackList(List<PlaybackFile> list) {
        timeList = list;
        if (DevModelRules.isX720Device(item.getCurOprDev())) {
            updateRangeTotals(list);
        }
        // Before the seek bar exists the list is only stored.
        if (seekBar != null) {
            // An empty or null list is still handed to the time bar, but the bar is disabled and
            // hasData is cleared.
            if (timeList != null && timeList.size() != 0) {
                ((TimeSeekbar) seekBar).setDataSource(timeList);
                seekBar.setEnabled(true);
                hasData = true;
            } else {
                seekBar.setEnabled(false);
                hasData = false;
                ((TimeSeekbar) seekBar).setDataSource(timeList);
            }
            // Runs for an empty or null list too; setSeekData itself skips a null list.
            setSeekData(list);
            scheduleRefresh(false);
        }

    }

    /**
     * While locked in thumbnail selection, hide requests are ignored.
     */
    @Override
    public void hide(boolean pop) {
        if (!isLocked) {
            super.hide(pop);
        }
    }

    /**
     * Delayed hides are likewise ignored while locked.
     */
    @Override
    public void delayHide(long delay) {
        if (!isLocked) {
            super.delayHide(delay);
        }
    }

    @Override
    protected void scheduleHide(boolean immediately) {
        // While locked, message 3 is re-sent after hideDelay, so the hide check repeats until the
        // panel unlocks.
        if (isLocked) {
            handler2.sendEmptyMessageDelayed(3, hideDelay);
        } else {
            // When the user is not dragging, the bar moves forward one step each time, capped at
            // the maximum. A bar at 1000 of 1000 stays at 1000.
            if (!seeking) {
                int newPosition = seekBar.getProgress() + 1;
                if (newPosition > seekBar.getMax()) {
                    newPosition = seekBar.getMax();
                }
                seekBar.setProgress(newPosition);
            }
            super.scheduleHide(immediately);
        }
    }

    /**
     * After the inherited status update, the seek bar's enabled state and hasData are set from
     * timeList again.
     */
    @Override
    public void updatePlayerStatus(PlayerState event) {
        super.updatePlayerStatus(event);
        if (timeList == null || timeList.size() == 0) {
            seekBar.setEnabled(false);
            hasData = false;
        } else {
            seekBar.setEnabled(true);
            hasData = true;
        }
        scheduleRefresh(false);
    }

    /**
     * The inherited handler runs first, so one id may be handled both there and here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_playback_cur_name_back:
                hideWithCallback(true, null);
                break;
            case R.id.btn_more_action:
                // The dialog is built in initRetryDialog.
                if (dialog != null)
                    dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_mic:
                toggleMic();
                break;
            case R.id.btn_share_device:
                onReset();
                break;
            case R.id.btn_share:
                showDeviceSettings();
                break;
            case R.id.rl_more_menu_toggle_mic:
                // Remote access toggles the microphone in MicSwitchTask. Otherwise command 9 is
                // sent with the opposite of the cached micEnabled value.
                if (SdkConfig.isRemoteAccess()) {
                    TaskExecutor.execute(new MicSwitchTask(this));
                } else {
                    RequestParams params = new RequestParams();
                    params.intParams.put("mic_switch", currentFile.micEnabled ? "off" : "on");
                    sendCommand(9, 0, params);
                }
                break;
            case R.id.btn_event:
                RequestParams params = new RequestParams();
                // Toggles event recording: if both times are 0, both become 5; if either is
                // non-zero, both become 0. The change is sent as command 14.
                if (currentFile.eventBeforeTime == 0 && currentFile.eventAfterTime == 0) {
                    params.intParams.put("event_before_time", 5);
                    params.intParams.put("event_after_time", 5);
                } else {
                    params.intParams.put("event_before_time", 0);
                    params.intParams.put("event_after_time", 0);
                }
                sendCommand(14, 0, params);
                break;
            case R.id.btn_quality:
                // The quality and record buttons do nothing for associated devices. Without remote
                // access they only close the progress dialog and refresh the surface view from
                // cached settings.
                if (!item.getCurOprDev().isAssociated()) {
                    if (SdkConfig.isRemoteAccess()) {
                        TaskExecutor.execute(new ImageQualityTask(this));
                    } else {
                        showChangeModeToast();
                    }
                }
                break;
            case R.id.btn_video_record_1080p:
                if (!item.getCurOprDev().isAssociated()) {
                    if (SdkConfig.isRemoteAccess()) {
                        TaskExecutor.execute(new RecordStartTask(this));
                    } else {
                        changeDisplayModeToast();
                    }
                }
                break;
            case R.id.btn_clip:
            case R.id.btn_time_line:
            case R.id.rl_clip_time_line:
                // Opens VideoCropActivity on the device's uuid and bssid, starting at the time
                // bar's current date. SINGLE_TOP reuses the crop activity if it is already on top.
                if (hasData) {
                    setupSeekBar();
                    Intent intent1 = new Intent(activity, VideoCropActivity.class);
                    intent1.putExtra("extra_uuid", item.uuid);
                    intent1.putExtra("extra_bssid", item.bssid);
                    intent1.putExtra("VideoCropActivity_time_thumb_initial",
                        ((TimeSeekbar) seekBar).getCurDate());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent1);
                } else {
                    // The toast appears only for a loaded but empty list; a null list shows
                    // nothing.
                    if (timeList != null && timeList.isEmpty())
                        ToastUtils.show(R.string.tip_no_actions);
                }
                break;

            case R.id.viewTS:
                // The mode popup preselects index 1 for panorama mode and 0 otherwise;
                // ModeItemClickListener handles the chosen row.
                String options[] = activity.getResources().getStringArray(
                    R.array.video_mode_text);
                SelectableListAdapter adapter = new SelectableListAdapter(activity, options,
                    R.layout.settings_list_items, currentFile.panoramaMode ? 1 : 0);
                View contentView = View.inflate(activity, R.layout.pop_up_list_view, null);
                ListView listView = (ListView) contentView.findViewById(R.id.listViewPopup);
                listView.setAdapter(adapter);
                tipPopup = new PopupHelper().showBeside(activity, resolutionButton, contentView, 0, 10);
                listView.setOnItemClickListener(new ModeItemClickListener(this, adapter));
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loading dialog while a setting is sent, or closes it.
     */
    final void showProgress(boolean show) {
        if (show) {
            // A second show request while a dialog exists reuses it rather than creating another.
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(activity, activity.getString(R.string.tip_loading));
            }
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next show request create a new dialog.
            loadingDialog = null;
        }
    }

    /**
     * Closes the progress dialog and passes the cached image quality to the surface view's
     * playSpeed.
     */
    final void showChangeModeToast() {
        showProgress(false);
        if (frameLayout != null && frameLayout.titleBar != null) {
            frameLayout.surfaceView.playSpeed(currentFile.imageQuality);
        }
    }

    /**
     * Closes the progress dialog and passes the cached display mode to the surface view's playback
     * menu.
     */
    final void changeDisplayModeToast() {
        showProgress(false);
        if (frameLayout != null && frameLayout.titleBar != null) {
            frameLayout.surfaceView.updatePlaybackMenu(currentFile.displayMode);
        }
    }

    final Integer checkDefaultUser() {
        // 向设备查询默认用户并同步到本地，成功返回0，失败返回-1
        Integer defaultUser = 0;
        // Devices without default-user support return 0 without any query.
        if (!item.supportDefaultUser) {
            return defaultUser;
        }

        String[] requestItems = {"default_user"};
        // queryParams runs on the calling thread; a non-zero error code gets exactly one retry.
        BaseResponse response = taskManager.queryParams(item, requestItems);
        if (response.errorCode != 0) {
            response = taskManager.queryParams(item, requestItems);
        }
        if (response.errorCode == 0) {
            JSONObject ret = ((JsonResponse) response).json;
            // A missing key reads as " ". A value that differs from the stored one is saved and
            // announced with message 262401.
            String id = ret.optString("default_user", " ");
            if (!id.equals(item.defaultUser)) {
                item.defaultUser = id;
                taskManager.notifyMessage(262401, item);
            }
        } else {
            defaultUser = -1;
        }

        return defaultUser;
    }

    /**
     * Before showing, sets the bar from the heartbeat time in playback mode and refreshes every
     * setting-driven icon.
     */
    @Override
    public void onBeforeShow() {
        // In playback the heartbeat time replaces lastPosition2 and positions the bar by date
        // before the inherited show runs.
        if (!isLive()) {
            lastPosition2 = getHeartbeatTime();
            ((TimeSeekbar) seekBar).setProgressByDate(lastPosition2);
        }
        super.onBeforeShow();
        showControls(false, false, false);
        flipButton.setImageResource(currentFile.micEnabled ? R.drawable.sound_h
            : R.drawable.sound_jy);
        // True unless both event times are 0: 5/5 gives true and 0/0 gives false.
        boolean hasTsSettings = currentFile.eventBeforeTime != currentFile.eventAfterTime
            || currentFile.eventBeforeTime != 0;
        btn_event.setImageResource(hasTsSettings ? R.drawable.btn_event_down
            : R.drawable.btn_event);
        // displayMode 0 selects the first resolution icon. Associated devices always get that
        // icon, which overrides this choice.
        if (currentFile.displayMode == 0) {
            qualityButton.setImageResource(R.drawable.resolution_1);
        } else {
            qualityButton.setImageResource(R.drawable.resolution_2);
        }
        if (item.getCurOprDev().isAssociated()) {
            qualityButton.setImageResource(R.drawable.resolution_1);
        }
        DeviceInfo device = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
        int resImageId;
        // Full and full-HD models show their model icon at quality 0, qi_0 at quality 1 and qi_h
        // at quality 2. Other models show qi_0, qi_h and qi_1 for the same qualities. Associated
        // devices always get qi_h.
        if (device.isFullHdModel() || device.isFullModel()) {
            resImageId = device.isFullHdModel() ? R.drawable.btn_full_hd
                : R.drawable.btn_full;
            if (currentFile.imageQuality == 1) {
                resImageId = R.drawable.qi_0;
            } else if (currentFile.imageQuality == 2) {
                resImageId = R.drawable.qi_h;
            }
        } else {
            resImageId = R.drawable.qi_0;
            if (currentFile.imageQuality == 1) {
                resImageId = R.drawable.qi_h;
            } else if (currentFile.imageQuality == 2) {
                resImageId = R.drawable.qi_1;
            }
        }
        resImageId = !item.getCurOprDev().isAssociated() ? resImageId : R.drawable.qi_h;
        qualityButton2.setImageResource(resImageId);
        if (frameLayout != null) {
            frameLayout.setControllerVisible(true);
        }
    }

    /**
     * With syncProgress and data present, enters locked thumbnail selection; any other call
     * unlocks and resets the crop bar.
     */
    public void showControls(boolean syncProgress, boolean showTime, boolean autoHide) {
        if (syncProgress && hasData) {
            DeviceInfo device = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
            // The call returns without any change when the device lacks playback support or the
            // panel is already locked.
            if (!device.capability.playbackSupported || isLocked) {
                return;
            }

            // An empty strip gives the unlocked layout with the time bar shown; a non-empty strip
            // locks.
            if (selectorView.getCount() <= 0) {
                setLocked(false, true);
            } else {
                setLocked(true, true);
                // progressSec 0 is taken as unset and replaced by the bar's current progress.
                if (progressSec == 0) {
                    progressSec = seekBar.getProgress();
                }
                seekTo(progressSec, -1, false);
                // Integer.MAX_VALUE is mapped to the bar maximum before converting to a time. The
                // text is skipped while the thumb manager is updating.
                if (showTime && !SdkManager.getInstance().userTracker.getThumbManager(device).updating) {
                    updateTimeDisplay((int) ((TimeSeekbar) seekBar).getTimeByProgress(progressSec == Integer.MAX_VALUE ? seekBar.getMax() : progressSec), progressSec);
                }
            }
        } else {
            if (autoHide) {
                ToastUtils.show(R.string.tip_no_actions);
            }
            // Unlocks with the time bar hidden, and drops any pending thumb.
            setLocked(false, false);
            //time crop
            if (timeCropEnabled && timeCropSeekBar != null) {
                timeCropSeekBar.resetCrop();
                timeCropSeekBar.setVisibility(View.INVISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            }
            pendingSeekItem = null;
        }
    }

    /**
     * Closes popups, plays a pending thumb if one is waiting, then leaves locked mode.
     */
    @Override
    public void dismissPopups(boolean seek) {
        super.dismissPopups(seek);

        // The pending thumb is played only if the close is not part of a seek, the page is resumed
        // and the panel is locked. It must run before setLocked below clears isLocked.
        if (pendingSeekItem != null && !seek && activity.isPageResumed() && isLocked) {
            applyPendingSeek();
        }
        setLocked(false, false);
        pendingSeekItem = null;
        if (frameLayout != null) {
            frameLayout.setControllerVisible(false);
        }
        //time crop
        if (timeCropEnabled && timeCropSeekBar != null) {
            timeCropSeekBar.reset();
        }
    }

    /**
     * Rebuilds the strip's items from the new thumbs and appends a live item.
     */
    @Override
    public void onThumbsUpdated(List<ThumbInfo> list) {
        ThumbInfo[] thumbs;
        Logger.debug(TAG, "updateThumb: " + list.size() + "play seekbar max:" + seekBar.getMax());
        int listsize = list.size();
        if (list.size() > 0) {
            // The array is one longer than the list. toArray fills the list items and sets the
            // next slot to null, and the live item then takes that slot. Three thumbs give four
            // entries, with live at index 3.
            thumbs = list.toArray(
                new ThumbInfo[listsize + 1]);
            // Time Integer.MAX_VALUE marks the live entry, the same value setTimeText treats as
            // live.
            ThumbInfo item = new ThumbInfo("/assets/live_thumb.png", Integer.MAX_VALUE);
            item.isLive = true;
            thumbs[listsize] = item;
            hasData = true;
        } else {
            // With no thumbs, no live item is added and hasData is cleared.
            thumbs = new ThumbInfo[0];
            hasData = false;
        }

        scheduleRefresh(false);
        // The adapter update is posted to handler2 rather than done inside this callback.
        handler2.post(new UpdateSelectionRunnable(this, thumbs));
    }

    /**
     * Runs PlayerSettingTask with the command, the parameters and the seconds value.
     */
    public void sendCommand(int what, int seconds, RequestParams params) {
        TaskExecutor.execute(new PlayerSettingTask(this, what, params, seconds));
    }

    /**
     * Opens device settings for the device given; a null device is ignored.
     */
    @Override
    protected void startPlay(DeviceInfo device) {
        if (device != null) {
            Intent intent = new Intent(activity, DeviceSettingActivity.class);
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the share dialog for the task manager's current device. A null or guest device gets
     * the non-owner view.
     */
    public void showDeviceSettings() {
        DeviceInfo device = taskManager.getCurrentDevice();
        final CameraShareDialog dialog = new CameraShareDialog(
            activity, device);
        if (device == null || device.isGuest()) {
            dialog.setOwner(false);
        } else {
            dialog.setOwner(true);
        }
        dialog.show();
    }

    /**
     * Fullscreen buttons are forwarded to the panel's own buttons, so they go through the same
     * onClick handling.
     */
    @Override
    public void performFullscreenClick(View view, ResultCallback ctrl) {
        super.performFullscreenClick(view, ctrl);
        switch (view.getId()) {
            case R.id.btn_share:
                infoButton.performClick();
                break;
            case R.id.fullscreen_more_btn:
                moreButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Asks vodManager to set the live state from the current device's share status; a return of 0
     * shows the loading toast. The device must be non-null.
     */
    @Override
    public void onReset() {
        DeviceInfo device = taskManager.getCurrentDevice();
        if (SdkManager.getInstance().vodManager.setLiveState(device.shareStatus, true) == 0) {
            ToastUtils.showLong(R.string.tip_loading);
        }
    }

    /**
     * Takes a snapshot rather than changing the layout. It stops if the model lacks thumbnail
     * support or the SD card is not mounted, and otherwise records the "appPicture" use and runs
     * SnapshotTask.
     */
    @Override
    public void toggleFullscreen() {
        DeviceInfo device = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
        if (!DevModelRules.supportsThumb(device.model)) {
            ToastUtils.showLong(R.string.tip_not_support_snapshot);
            return;
        }
        if (!CommonUtil.isSdCardMounted()) {
            ToastUtils.show(R.string.tip_sdcard_unable_write);
            return;
        }
        SdkManager.getInstance().messageManager.recordFunction("appPicture");
        TaskExecutor.execute(new SnapshotTask(this));
    }

    /**
     * Switches between locked thumbnail selection and the normal control bar, then lays out again.
     */
    public void setLocked(boolean locked, boolean enableButtons) {
        // This local shadows the item field and holds the operated device.
        DeviceInfo item = this.item.getCurOprDev();
        // The time bar shows only when asked for and the device is online.
        if (enableButtons && item.online) {
            timeBar.setVisibility(View.VISIBLE);
        } else {
            timeBar.setVisibility(View.GONE);
        }
        // An offline device always unlocks, even when locked is true.
        if (locked && item.online) {
            isLocked = true;
            controlBar4.setVisibility(View.GONE);
            curName.setVisibility(View.VISIBLE);
        } else {
            isLocked = false;
            controlBar4.setVisibility(View.VISIBLE);
            curName.setVisibility(View.GONE);
        }

        // The title bar's back button is hidden while locked.
        if (frameLayout != null && frameLayout.titleBar != null)
            frameLayout.titleBar.setBackVisible(isLocked ? false : true);
        // The seek row shows only in landscape and only while unlocked.
        seekView.setVisibility(isLocked ? View.GONE : landscape ? View.VISIBLE : View.GONE);
        updateLayoutParams();
    }

    /**
     * Sets the lock icon from the flag after the inherited update.
     */
    @Override
    public void updateLockButton(boolean progress) {
        super.updateLockButton(progress);
        lockButton.setImageResource(progress ? R.drawable.playback_unlock_bg_plus : R.drawable.playback_unlock_bg);
    }

    /**
     * When idle, the player's controller is visible only if the page is resumed.
     */
    @Override
    public void onIdle() {
        super.onIdle();
        if (frameLayout != null)
            frameLayout.setControllerVisible(activity.isPageResumed());
        DeviceInfo device = item.getCurOprDev().isAssociated() ? item : item.getCurOprDev();
        // On lock-capable devices, playState 1 shows the lock button in place of the play button.
        if (DeviceFeatures.supportsLock(device)) {
            playButton.setVisibility(playState == 1 ? View.GONE : View.VISIBLE);
            lockButton.setVisibility(playState == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs MicToggleTask off the calling thread.
     */
    private void toggleMic() {
        TaskExecutor.execute(new MicToggleTask(this));
    }

    /**
     * Undoes the registrations made in initLayout and switchDevice, so the SDK no longer calls
     * back into this panel.
     */
    @Override
    public void release() {
        super.release();
        playInfo.removeListener(this);
        SdkManager.getInstance().userTracker.unregister(this);
        SdkManager.getInstance().settingsManager.unregister(this);
    }

    /**
     * Returns true without work when the activity is finishing or there is no handler; otherwise
     * returns false and passes the work to handler2.
     */
    @Override
    public boolean onEvent(int messageId, Object msgPara) {
        boolean ret = false;
        if (activity.isFinishing() || handler2 == null) {
            return ret = true;
        }
        switch (messageId) {
            case 264450: {
                Message msg = Message.obtain();
                msg.what = WHAT_UPDATE_SELECTION;
                msg.obj = msgPara;
                handler2.sendMessage(msg);
            }
            break;
            // Picks currentFile with the same rule as switchDevice, then refreshes the UI on
            // handler2.
            case 265221:
                if (item.getCurOprDev().isAssociated()) {
                    currentFile = item.params;
                } else {
                    currentFile = item.getCurOprDev().params;
                }
                handler2.post(new RefreshRunnable(this));
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Passes the elapsed value to the activity under the android.R.attr.label key. The activity
     * must be an AbsPlayerActivity.
     */
    @Override
    public void onHeartbeat(int progress, long elapsed) {
        super.onHeartbeat(progress, elapsed);
        ((AbsPlayerActivity) activity).onEventData(android.R.attr.label, Long.valueOf(elapsed));
    }

    /**
     * show is taken as landscape; the thumb size, buttons, bars and margins are redone to match.
     */
    @Override
    public void onStateChanged(LocationInfo state, boolean show) {
        super.onStateChanged(state, show);
        landscape = show;
        updateThumbSize();
        scheduleRefresh(true);
        btn_event.setVisibility(show ? View.VISIBLE : View.GONE);
        qualityButton.setVisibility(show ? View.VISIBLE : View.GONE);
        qualityButton2.setVisibility(show ? View.VISIBLE : View.GONE);
        // The playback bar shows only for full-HD devices with playback support and playState 2.
        playbackBar.setVisibility(item.getCurOprDev().isFullHdModel()
            && item.getCurOprDev().supportsPlayback() && (playState == 2) ? View.VISIBLE : View.GONE);
        // The liveView check uses the associated device's model but the operated device's playback
        // support.
        if (item.getAssociatedDevice().isFullHdModel() && item.getCurOprDev().supportsPlayback() && (playState == 2) && show) {
            liveView.setVisibility(View.GONE);
        }
        playbackBar.setBackgroundColor(show ? activity.getResources().getColor(R.color.trans_bg) : Color.TRANSPARENT);
        // Leaving landscape closes the mode popup opened from the resolution button.
        if (!show && tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }

        updateLayoutParams();

        // As in setLocked, the seek row is hidden while locked and shows only in landscape.
        seekView.setVisibility(isLocked ? View.GONE : show ? View.VISIBLE : View.GONE);
        operationBar.setVisibility(show ? View.VISIBLE : View.GONE);

        // The time bar's top margin switches between the in-panel and operation-bar dimensions.
        RelativeLayout.LayoutParams timeBarParams = (RelativeLayout.LayoutParams) timeBar.getLayoutParams();
        timeBarParams.topMargin = show ? (int) activity.getResources().getDimension(R.dimen.playback_toppanel_inside_margin)
            : (int) activity.getResources().getDimension(R.dimen.playback_operationBar_margin);
        timeBar.setLayoutParams(timeBarParams);

    }

    /**
     * 更新控件布局
     */
    public void updateLayoutParams() {
        // Landscape fills the parent. Portrait sizes the panel to half the screen below the status
        // bar, using the longer side so the result does not depend on rotation.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();

        if (landscape) {
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = 0;

        } else if (isLocked) {
            /**
             * 锁定状态
             * 1.高度：屏幕高度减去状态栏后的高度一半之后，再减控制条到Activity边缘距离
             * 2.topMargin:0
             */
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Locked height example: longer side 1920, status bar 72 and margin 20 give (1920 -
            // 72) / 2 - 20 = 904.
            int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            layoutParams.height = (screenHeight - statusBarHeight) / 2 - operationMargin;
            layoutParams.topMargin = 0;
        } else {
            /**
             * 未锁定状态
             * 1.高度：屏幕高度减去状态栏后的高度一半之后，再减控制条到Activity边缘距离，再减底部操作栏高度
             * 2.topMargin：底部操作栏高度（留出时间条的显示区域）
             */
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Unlocked, the control bar height is also subtracted and used as the top margin. With
            // a 100-pixel bar this gives 804 high with a 100 top margin.
            int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
            layoutParams.height = (screenHeight - statusBarHeight) / 2 - operationMargin - controlBarHeight;
            layoutParams.topMargin = controlBarHeight;
        }
        rootView.setLayoutParams(layoutParams);

        // The file name shows only in landscape while unlocked.
        fileNameText.setVisibility(landscape ? isLocked ? View.GONE : View.VISIBLE : View.GONE);
    }

    /**
     * Posts a NoopRunnable only when immediately is false; a true argument posts nothing.
     */
    private void scheduleRefresh(boolean immediately) {
        if (!immediately) {
            handler2.post(new NoopRunnable(this));
        }
    }

    /**
     * Handles back: returns true only when nothing was open or locked, and always reports false to
     * ctrl unless it returns early.
     */
    @Override
    public boolean hideWithCallback(boolean ok, ResultCallback ctrl) {
        // Each open popup, locked state or surface popup that gets closed marks the back press as
        // consumed.
        boolean performStop = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            performStop = false;
        }
        if (isLocked) {
            // While cropping is enabled and either bar is being dragged, back is refused without
            // calling ctrl.
            if (timeCropEnabled && ((timeCropSeekBar != null && timeCropSeekBar.dragging) || ((TimeSeekbar) seekBar).dragging)) {
                return false;
            }
            // showControls(false, ...) unlocks first, so the onRetry below takes the inherited
            // path. The bar returns to progressSec.
            showControls(false, false, false);
            seekBar.setProgress(progressSec);
            onRetry();
            performStop = false;
        }
        if (frameLayout != null && frameLayout.surfaceView.popup.isShowing()) {
            stopPlayback();
            performStop = false;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            performStop = false;
        }
        // The seek bar is set up only when nothing else was dismissed and the page is resumed.
        if (performStop) {
            if (activity.isPageResumed())
                setupSeekBar();
        }
        if (ctrl != null) {
            ctrl.onResult(false);
        }
        return performStop;
    }

    /**
     * UiFlags.keepVisible turns auto-hide off; otherwise the inherited setting applies.
     */
    @Override
    public boolean isAutoHideEnabled() {
        return UiFlags.keepVisible ? false : super.isAutoHideEnabled();
    }

    /**
     * One listener serves all four buttons in the more-actions dialog; the dialog is stored in the
     * inherited dialog field.
     */
    private void initRetryDialog() {
        PopupClickListener listener = new PopupClickListener(this);
        View moreView = View.inflate(activity, R.layout.dialog_more_action_layout, null);
        moreView.findViewById(R.id.btn_retry).setOnClickListener(listener);
        moreView.findViewById(R.id.btn_snapshot).setOnClickListener(listener);
        moreView.findViewById(R.id.btn_download).setOnClickListener(listener);
        moreView.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        dialog = new BottomDialog(activity, moreView, true);
        dialog.setOutsideTouchable(true);
    }

    /***
     * 设置裁剪区域SEEKBAR的数据
     *
     * @param timeList：播放数据集
     */
    private void setSeekData(List<PlaybackFile> timeList) {

        // A null list leaves the crop bar's previous data in place.
        if (timeCropEnabled && timeCropSeekBar != null) {
            if (timeList == null) {
                return;
            }

            timeCropSeekBar.setDataSource(timeList);

        }
    }

    /***
     * 绑定TimeCropSeekBar对象的监听
     */
    private void bindRangeSeek() {
        // Range changes and seeks on the crop bar both call back into this panel.
        timeCropSeekBar.setOnRangeSeekListener(new TimeCropSeekListener(this));
        timeCropSeekBar.setOnSeekListener(new SeekBarChangeListener(this));

    }

    /**
     * Only closes the surface view's popup; it is skipped when there is no player or surface view.
     */
    protected void stopPlayback() {
        if (frameLayout != null && frameLayout.surfaceView != null) {
            frameLayout.surfaceView.dismissPopup();
        }
    }

    /**
     * While locked, cancels both pending handler messages, sends 69634 again after 500 ms and
     * hides at once; otherwise uses the inherited retry.
     */
    @Override
    public void onRetry() {
        if (isLocked) {
            handler2.removeMessages(69633);
            handler2.removeMessages(69634);
            handler2.sendEmptyMessageDelayed(69634, 500);
            scheduleHideNow();
        } else {
            super.onRetry();
        }
    }

}
