/*
 * Lets the user pick a time range of a device video from a cover-flow of thumbnails and a range
 * seek bar, then queues that range as a crop task on the shared download manager. onCreate
 * resolves the device from intent extras, binds views, subscribes to the thumb manager of the
 * device's current operated device, and registers SDK event, connection and broadcast listeners,
 * which onDestroy undoes. Thumbnail updates and most SDK events are not handled inline but posted
 * to uiHandler as runnables. CropVideoDownHandler owns the download and playback view, and
 * handleExit, onDeviceConnected and refreshPlayback branch on its state.
 */
package com.bririrex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.phone.PhoneMgr;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.playback.thumb.ThumbListener;
import com.bririrex.app.sdk.playback.thumb.ThumbManager;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.ui.handlerview.CropVideoDownHandler;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.PopupHelper;
import com.bririrex.app.ui.widget.coverflow.CoverFlow;
import com.bririrex.app.ui.widget.coverflow.CoverFlowAdapter;
import com.bririrex.app.ui.widget.dialog.CropConfirmDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.seekbar.TimeCropSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪视频播放<br/>
 */
public class VideoCropActivity extends AbsActionbarActivity implements View.OnClickListener,
        DeviceConnectionListener, ThumbListener, EventListener {
    private static final String TAG = "VideoCropActivity";
    /**
     * Message id that refreshPlayback removes from uiHandler before it decides whether to restart
     * playback.
     */
    private final static int UPDATE_OSD_MSG = 0x01;

    /**
     * Device resolved from the intent extras. It stays fixed while curCropDevice may switch
     * between it and its associated device. Null means onCreate finished the screen early.
     */
    public DeviceInfo device;
    /**
     * Thumb manager of curCropDevice. When the lock button switches devices it is replaced, and
     * this activity is removed as listener from the old manager before the field is reassigned.
     */
    protected ThumbManager deviceController;

    // 裁剪进度条
    public TimeCropSeekBar timeCropSeekBar;
    // 手机电量显示控件
    private ImageView batteryIcon;
    // 手机电量资源
    private ImageView batteryLevelIcon;
    // 手机电量文本
    private TextView batteryText;
    // 标题资源
    TextView titleText;
    private TextView cropTimeText;
    // 当前系统时间
    TextView timeText;
    // 裁剪按钮控件
    ImageView cropButton;
    ImageView lockButton;
    private View backButton;
    private View seekBarLayout;
    private RelativeLayout cropLayout;
    private ImageView cropButtonImage;
    // 播放示例顶部布局
    private View topBar;
    /**
     * Player size computed in initSizes from the shorter screen side and kept at 16:9. It is also
     * the base for the cover-flow image size.
     */
    public int thumbWidth;
    public int thumbHeight;
    CoverFlow coverFlow;
    private View emptyTipView;
    CircleNetworkImageView thumbnailView;
    // 裁剪控件适配器
    CoverFlowAdapter coverFlowAdapter;
    // 当前正在显示的设备
    DeviceInfo curCropDevice;
    private NamedTimer phoneTimeTimer;
    private DownloadStateListener downloadListener;

    boolean isTouching;
    /**
     * Start time from the intent, or Integer.MAX_VALUE when the extra is absent.
     */
    long pendingSeek;
    
    /**
     * Navigation bar height from DisplayUtil. showHintPopups subtracts it to keep the hint popups
     * off the screen's right edge.
     */
    private int virtualBarHeight;
    
    protected boolean ready = false;
    
    // 是否正在切换设备
    boolean deviceSwitching = true;

    /**
     * Passed to createCropTask in startCrop. Only the direct path uses it; the confirm-dialog path
     * builds its task with buildCropTask.
     */
    boolean isSmallStream = false;

    boolean isFirstSelect = true;
    
    private PopupWindow endPopup;
    
    private PopupWindow startPopup;

    /**
     * Time handed to the handler view in startPlayback. A value of 0 means none has been set, and
     * playback is not started.
     */
    protected long playbackDate = 0;
    
    /**
     * Shared download manager from SdkManager. It is used both to look up the state of cropTask
     * and to queue new crop tasks.
     */
    MediaDownloadManager playerManager;

    CropVideoDownHandler handlerView;
    // 当前裁剪任务
    VideoFile cropTask;
    /**
     * Path of the cropped file that the thumbnail click opens. onResume clears it when the file no
     * longer exists.
     */
    String cropFilePath;
    
    /**
     * Set by onDeviceConnected while the handler view is in its downed state. handleExit then
     * finishes instead of only hiding the crop view. onDeviceDisconnected clears it.
     */
    public boolean hasPendingExit = false;

    /**
     * Handler that runs the posted runnables; onDestroy removes all of its messages.
     */
    protected WeakHandler<VideoCropActivity> uiHandler = new CropHandler(this, this);

    /**
     * Routes taps on the two cancel views, the crop button, the lock button and the cropped-file
     * thumbnail. A refused action shows a toast or dialog and breaks out.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_cancel_image:
            case R.id.crop_time_text:
                handleExit();
                break;
            case R.id.crop_now_icon:
                // Recorded before the checks, so taps that are then refused still count.
                SdkManager.getInstance().messageManager.recordFunction("cut");
                if(!SdkManager.getInstance().taskManager.isNetworkAvailable()) {
                    ToastUtils.show(R.string.cloud_check_login_connect_device);
                    break;
                }
                //正在下载，提示取消下载
                FileTransfer taskItem = playerManager.getDownloadedInfo(cropTask);
                // While the previous crop task is still downloading, only a confirmation dialog is
                // shown and no new task is built. Its confirm listener decides what happens next.
                if(taskItem != null && taskItem.isDownloading) {
                    ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(
                            VideoCropActivity.this, getString(R.string.cancel_cropping_to_download_cloud_tip));
                    dialog.setConfirmListener(new CropConfirmClickListener(this, dialog));
                    dialog.autoDismiss = true;
                    dialog.show();
                    break;
                }

                // Devices that support and enable crop checking build the task with buildCropTask
                // and show it for confirmation. All others go straight to startCrop, which builds
                // it with createCropTask and isSmallStream.
                if (curCropDevice.isMp4Supported() && curCropDevice.isCropCheckEnabled()) {
                    cropTask = timeCropSeekBar.buildCropTask(curCropDevice);
                    CropConfirmDialog dialog = new CropConfirmDialog(VideoCropActivity.this,
                            cropTask,
                            curCropDevice);
                    dialog.setResultListener(new CropStreamCallback(this, dialog));
                    dialog.show();
                } else {
                    startCrop();
                }
                break;
            case R.id.crop_lock_icon:
                // Switching needs an associated device; without one, only a toast is shown.
                if (device == null || !device.hasAssociatedDevice()) {
                    ToastUtils.showLong(R.string.devices_crop_lock_check_login);
                    break;
                }
                FileTransfer info = playerManager.getDownloadedInfo(cropTask);
                // A running download of cropTask blocks the switch.
                if(info !=null && info.isDownloading) {
                    ToastUtils.show(R.string.cancel_downloading);
                    break;
                }
                // 选中切换设备
    
                deviceSwitching = true;
                // The listener leaves the old manager before deviceController is reassigned;
                // otherwise the old device's thumbs would keep arriving after the switch.
                deviceController.removeListener(this);
                DeviceInfo nextDev = device.getAssociatedDevice();
                if (nextDev != null) {
                    // Toggles by identity. If the current device is the associated one, it goes
                    // back to device; otherwise it moves to the associated one. A null associated
                    // device leaves curCropDevice unchanged, but the listener is still re-added to
                    // its manager.
                    curCropDevice = curCropDevice == nextDev ? device : nextDev;
                }
                deviceController = SdkManager.getInstance().userTracker.getThumbManager(curCropDevice);
                deviceController.addListener(this, true);
                break;
            case R.id.crop_local_video_thumb:
                // Opens the cropped file in the local player as a one-element list, starting at
                // index 0.
                Intent intent = new Intent(this, LocalPlayerActivity.class);
                intent.putExtra("extra", new String[] {
                        cropFilePath
                });
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
        }
    }
    
    /**
     * Builds the crop task from the seek bar's range and queues it. A file already at the target
     * path of 1000 bytes or more counts as an existing crop, and the method stops with a toast. A
     * smaller file, for example 400 bytes, is deleted and cropping goes on. Seeking, cover-flow
     * scrolling and the thumbnail are disabled before queuing, and nothing in this method
     * re-enables them.
     */
    final void startCrop() {
        cropTask = timeCropSeekBar.createCropTask(curCropDevice, isSmallStream);
        File temFile = new File(cropTask.filePath);
        if (temFile.exists()) {
            if (temFile.length() >= 1000) {
                ToastUtils.show(R.string.cropping_list_name_exist_tip);
                return;
            } else {
                // 删除文件,继续裁剪
                Logger.warn(TAG, "the crop video file length small " + temFile.length()
                        + " delete it.");
                temFile.delete();
            }
        }
        timeCropSeekBar.setSeekEnable(false);
        coverFlow.setScrollEnable(false);
        thumbnailView.setEnabled(false);
        // A missing or unavailable device only gets a toast; the task is still queued below.
        if (curCropDevice == null || !curCropDevice.available) {
            ToastUtils.show(R.string.cropping_add_wait_download_tip);
        }
        //裁剪按钮变暗
        cropButton.setImageResource(R.drawable.btn_crop_cancel_bg);
        
        List<MediaItem> cropItems = new ArrayList<MediaItem>();
        cropItems.add(cropTask);
        // Queues the task as a one-item list. cropTask keeps the reference that later clicks use
        // to check its download state.
        playerManager.onItemsAdded(cropItems);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String uuid = getIntent().getStringExtra("extra_uuid");
        String bssid = getIntent().getStringExtra("extra_bssid");
        // A missing extra falls back to Integer.MAX_VALUE, widened to long.
        pendingSeek = getIntent().getLongExtra("VideoCropActivity_time_thumb_initial",
                Integer.MAX_VALUE);
        Logger.debug(TAG, "device uuid : " + uuid + ",bssid:" + bssid);
        
        // The device is looked up by uuid and bssid. If none is found, the screen finishes without
        // inflating a layout, and onDestroy returns early because device is null.
        device = SdkManager.getInstance().settingsManager.getDevice(uuid, bssid);
        playerManager = SdkManager.getInstance().configManager.downloadManager;
        if (device == null) {
            this.finish();
        } else {
            int layoutId = R.layout.vui_main_video_crop_layout;
            setContentView(layoutId);

            SdkManager.getInstance().settingsManager.addConnectionListener((DeviceConnectionListener) this);
            // Event 262145 from the settings manager makes onEvent finish this screen.
            SdkManager.getInstance().settingsManager.register(262145, this);
            IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // closeDialogReceiver is set by a field initializer, so it already exists here. It is
            // unregistered in onDestroy.
            registerReceiver(closeDialogReceiver, closeFilter);
            
            //初始化布局参数
            initSizes();
                        
            batteryIcon = (ImageView) findViewById(R.id.crop_battery_icon);
            batteryLevelIcon = (ImageView) findViewById(R.id.crop_battery_level_icon);
            batteryText = (TextView) findViewById(R.id.crop_battery_level_text);
            titleText = (TextView) findViewById(R.id.crop_local_video_title);
            cropTimeText = (TextView) findViewById(R.id.crop_time_text);

            backButton = findViewById(R.id.crop_back_icon);
            seekBarLayout = findViewById(R.id.crop_time_seekbar_layout);
            cropLayout = (RelativeLayout) findViewById(R.id.time_crop_layout);
            timeText = (TextView) findViewById(R.id.curcut_time);
            cropButton = (ImageView) findViewById(R.id.crop_now_icon);
            cropButtonImage = (ImageView) findViewById(R.id.player_cancel_image);
            lockButton = (ImageView) findViewById(R.id.crop_lock_icon);
            emptyTipView = findViewById(R.id.crop_empty_tip_view);
            thumbnailView = (CircleNetworkImageView) findViewById(R.id.crop_local_video_thumb);
            
            emptyTipView.setVisibility(View.GONE);
            timeCropSeekBar = (TimeCropSeekBar) findViewById(R.id.crop_time_seekbar);
            // The lock button is shown only for associated devices; updateLockIcon then picks the
            // locked or unlocked image.
            lockButton.setVisibility(device.isAssociated() ? View.VISIBLE : View.GONE);
            updateLockIcon();
            // Cropping starts on the device's current operated device, not necessarily device
            // itself.
            curCropDevice = device.getCurOprDev();
            deviceController = SdkManager.getInstance().userTracker.getThumbManager(curCropDevice);
            deviceController.addListener(this, true);
            
            coverFlow = (CoverFlow) findViewById(R.id.crop_depth_gallery);
            coverFlow.setUnselectedScale(0.3f);
            coverFlowAdapter = new CoverFlowAdapter(this);
            coverFlowAdapter.setScaleType(ImageView.ScaleType.FIT_XY);

            // Must run after curCropDevice is set, because updateThumbImgSize reads
            // curCropDevice.name.
            updateThumbImgSize();
            coverFlow.setAdapter(coverFlowAdapter);

            // Listeners are attached only after every view above is found, because initListeners
            // dereferences them.
            initListeners();
            updateBattery();
            
            DisplayUtil.applyWindowStyle(this, true);

            //初始化下载播放view
            topBar = findViewById(R.id.player_main_top_bar);
            // The handler view is built last because it needs the player size from initSizes and
            // the views found above.
            handlerView = new CropVideoDownHandler(topBar, this);
            handlerView.setPlayerSize(thumbWidth, thumbHeight);
            handlerView.bindViews(device,cropTimeText,
                    cropButtonImage,timeCropSeekBar,cropLayout,backButton,seekBarLayout);
        }

    }

    /**
     * 初始化参数
     */
    private void initSizes() {
        int playerMgrSpace = (int) getResources().getDimension(R.dimen.vui_dimen_value_60);
        DisplayMetrics metric = DisplayUtil.getDisplayMetrics(this);
        // Example with a 1080x1920 screen and the dimension resolving to 90 px: thumbHeight =
        // (1080 − 90) × 1.25 / 2 = 618 after truncation, and thumbWidth = 618 × 16 / 9 = 1098 in
        // integer math.
        thumbHeight = (int) ((Math.min(metric.heightPixels, metric.widthPixels) - playerMgrSpace)
                * 1.25 / 2);
        thumbWidth = thumbHeight * 16 / 9;//宽高比固定为16:9
        virtualBarHeight = DisplayUtil.getVirtualBarHeight(this, true);
        Logger.debug(TAG, "virtualBarHeigh=" + virtualBarHeight);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the locked image when device has an associated device. Otherwise, including when
     * device is null, it shows the unlocked image.
     */
    final void updateLockIcon() {
        if (device != null && device.hasAssociatedDevice()) {
            lockButton.setImageResource(R.drawable.locked);
        } else {
            lockButton.setImageResource(R.drawable.unlocked);
        }
    }

    private void initListeners() {
        cropButtonImage.setOnClickListener(this);
        cropTimeText.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        // These SDK event codes are handled in onEvent: 131073 posts a refresh, 265220 an update
        // and 265478 a reset. They are unregistered in onDestroy.
        SdkManager.getInstance().taskManager.register(131073, this);
        SdkManager.getInstance().settingsManager.register(265220, this);
        SdkManager.getInstance().userTracker.register(265478, this);
        
        // Created here but attached only in onResume and detached in onStop, so download callbacks
        // arrive only between those two calls.
        downloadListener = new DownloadTaskListener(this);

        coverFlow.setOnItemSelectedListener(new CropSpinnerSelectListener(this));
        coverFlow.setOnItemClickListener(new CropSpinnerClickListener(this));
        coverFlow.setOnTouchListener(new CropSeekTouchListener(this));
        timeCropSeekBar.setOnSeekListener(new CropTotalSeekListener(this));
        timeCropSeekBar.setOnRangeSeekListener(new CropSeekTimeListener(this));

        phoneTimeTimer = new NamedTimer("videocrop_activity_phonetime_timer");
        // The clock task first runs after 500 ms, then every 10 s; onDestroy cancels the timer.
        phoneTimeTimer.schedule(new CropClockTask(this), 500, 10000);

    }

    /**
     * Drops any pending UPDATE_OSD_MSG. It then restarts playback only when the handler view is
     * hidden or already playing, closing the hint popups first.
     */
    final void refreshPlayback() {
        uiHandler.removeMessages(UPDATE_OSD_MSG);
        if (handlerView.isHidden() || handlerView.isPlaying()) {
            dismissHintPopups();
            startPlayback();
        }
    }

    private void startPlayback() {
        // With no playback time yet, it logs and skips instead of starting the handler view at
        // time 0.
        if (playbackDate == 0) {
            Logger.warn(TAG, "startPlayeBack ,playbackDate==0");
            return;
        }
        Logger.debug(TAG, "startPlayeBack ,playbackDate:" + playbackDate);
        handlerView.startPlayback(playbackDate);
    }

    /**
     * Sets the cover-flow item size from thumbHeight: the height is thumbHeight / 2.6 and the
     * width is a 4:3 share of that. With thumbHeight 618, the height is 618 / 2.6 = 237.69,
     * truncated to 237, and the width is 237 × 16 / 12 = 316. curCropDevice must be non-null,
     * since the log line reads its name.
     */
    public void updateThumbImgSize() {
        DisplayMetrics metric = DisplayUtil.getDisplayMetrics(VideoCropActivity.this);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        int scale = 5;
        // 横屏时适配缩略图
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = width >= height ? width : height;
            scale = 7;
        }
        else {
            if (width <= height) {
                scale = 5;
            } else {
                width = height;
                scale = 5;
            }
        }
        int deltaShadowSize = width / scale * 96/160;
        Logger.info(TAG, "updateThumbImgSize() curCropDevice:" + curCropDevice.name);
        if (coverFlowAdapter != null) {
            int gallHei = (int)(thumbHeight/2.6f);
            // This local thumbWidth shadows the field, so the field keeps the player width.
            int thumbWidth = gallHei * 16/12;
            Logger.debug(TAG, "updateThumbImgSize,width:" + thumbWidth + ",desHeight:" + gallHei);
            coverFlowAdapter.setImageSize(thumbWidth, gallHei);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerManager.addListener(downloadListener);
        // A cropped file that was deleted while the screen was away is forgotten, and the empty
        // tip is hidden.
        if(!StringUtils.isEmpty(cropFilePath)) {
            if(!new File(cropFilePath).exists()) {
                cropFilePath = null;
                emptyTipView.setVisibility(View.GONE);
            }
        }
        handlerView.resumeFromBackground();
    }

    @Override
    protected void onStop() {
        // Tells the handler view whether the stop is final, that is, whether the activity is
        // finishing.
        handlerView.onVisibilityChanged(this.isFinishing());
        playerManager.removeListener(downloadListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate finished early, nothing was registered
        if (device == null) {
            return;
        }
        if (deviceController != null) {
            deviceController.removeListener(this);
        }
        unregisterReceiver(closeDialogReceiver);
        SdkManager.getInstance().taskManager.unregister(this);
        SdkManager.getInstance().settingsManager.unregister((EventListener) this);
        playerManager.removeListener(downloadListener);
        SdkManager.getInstance().userTracker.unregister(this);
        SdkManager.getInstance().settingsManager.removeConnectionListener(this);
        // The timer is cancelled and dropped so that no clock task runs after destruction.
        phoneTimeTimer.cancel();
        phoneTimeTimer = null;
        uiHandler.removeAllMessages();
        // The handler view is released last, after every listener and message that could reach it
        // has been removed.
        handlerView.release();
    }

    @Override
    protected boolean requiresDevice() {
        // Requires a device only when one exists and its connectType is 1.
        return this.device != null && this.device.connectType == 1;
    }

    @Override
    public boolean onEvent(int what, Object arg) {
        // Posts each handled event to uiHandler instead of acting inline, except 262145, which
        // finishes at once. It always returns false.
        switch (what) {
            case 131073:
                uiHandler.post(new CropRefreshRunnable(this));
                break;
            case 262145:
                finish();
                break;
            case 265220:
                uiHandler.post(new CropUpdateRunnable(this));
                break;
            case 265478:
                uiHandler.post(new CropResetRunnable(this));
                break;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back behaves like the cancel views.
        handleExit();
    }
    
    @Override
    public void onThumbsUpdated(List<ThumbInfo> items) {
        // Copies the list into a new array before posting, so the runnable works on a snapshot of
        // the list's elements.
        ThumbInfo[] infos = items.toArray(new ThumbInfo[items.size()]);
        uiHandler.post(new StreamLoadRunnable(this, infos));
    }

    /**
     * Maps the phone battery level to an icon by thresholds: above 95 gives full, above 70 gives
     * 80, above 50 gives 60, above 25 gives 40, above 5 gives 20, and anything lower gives 0. For
     * example, 30 gives battery_40 whether charging or not, 20 while charging gives battery_c_20,
     * and 5 while charging gives battery_c_0. The charge icon is visible only while charging.
     */
    final void updateBattery() {
        PhoneMgr phoneMgr = SdkManager.getInstance().taskManager;
        int battery = phoneMgr.sysInfo.getBatteryState().getLevel();
        int res;
        if (battery > 95) {
            //100%
            res = R.drawable.battery_100;
        } else if (battery > 70) {
            //80%
            res = R.drawable.battery_80;
        } else if (battery > 50) {
            //60%
            res = R.drawable.battery_60;
        } else if (battery > 25) {
            //40%
            res = R.drawable.battery_40;
        } else if (battery > 5) {
            //20%
            res = R.drawable.battery_20;
        } else {
            //0%
            res = R.drawable.battery_0;
        }
        if (phoneMgr.sysInfo.getBatteryState().isCharging()) {
            batteryIcon.setVisibility(View.VISIBLE);
            if (battery > 5 && battery <= 25) {
                res = R.drawable.battery_c_20;
            } else if (battery <= 5) {
                res = R.drawable.battery_c_0;
            }
        } else {
            batteryIcon.setVisibility(View.GONE);
        }
        batteryLevelIcon.setImageResource(res);
        batteryText.setText(battery + "%");
    }

    /**
     * Only hides the crop view; the activity stays open.
     */
    final void cancelPlayback() {
        handlerView.hideCropView();
    }
    /**
     * Handles three cases. If the handler view is downed, it finishes only when a device connected
     * meanwhile and otherwise hides the crop view. If a download is running, it asks before
     * cancelling. Otherwise it finishes.
     */
    private void handleExit() {
        if(handlerView.isDowned()) {
            if(this.hasPendingExit) {
                finish();
                return;
            }
            cancelPlayback();
        } else if(handlerView.isDownloading()) {
            ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(this, getString(R.string.cancel_camera_to_download_pic_tip));
            dialog.setConfirmListener(new CropCancelClickListener(this, dialog));
            dialog.autoDismiss = true;
            dialog.show();
        } else {
            finish();
        }
    }
    private final BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

    /**
     * Places two hint popups over the seek bar, measuring in landscape terms: the longer screen
     * side is the width and the shorter is the height. Example with 1920x1080, the bottom margin
     * at 150 px and the image offset at 105 px: the end popup's y is 1080 − 150 − 30 = 900 and the
     * start popup's y is 900 − 105 = 795. Popups already showing are dismissed first.
     */
    final void showHintPopups() {
        dismissHintPopups();
        timeCropSeekBar.resetSeek();
        int[] endLayout = new int[2];
        int[] startLayout = new int[2];
        DisplayMetrics metric = DisplayUtil.getDisplayMetrics(VideoCropActivity.this);
        int locationBottomMargin = (int) getResources()
                .getDimension(R.dimen.vui_dimen_value_100);
        int locationImg = (int) getResources().getDimension(R.dimen.vui_dimen_value_70);

        int widthPixels = Math.max(metric.widthPixels, metric.heightPixels);
        int heightPixels = Math.min(metric.widthPixels, metric.heightPixels);

        View endView = View.inflate(VideoCropActivity.this, R.layout.vui_tip_focuse_view, null);
        View startView = View.inflate(VideoCropActivity.this, R.layout.vui_tip_focuse_view2, null);
        int startYOffset = -30;
        endLayout[1] = heightPixels - locationBottomMargin + startYOffset;
        startLayout[1] = endLayout[1] - locationImg;
        endLayout[0] = widthPixels - endView.getMeasuredWidth() - 5;
        startLayout[0] = widthPixels - startView.getMeasuredWidth() / 2 - virtualBarHeight;
        // Pulls a popup left when its x falls inside the navigation-bar band at the right edge: by
        // the bar height plus 20 px for the end popup, or plus 30 px for the start popup.
        if(endLayout[0] >= (widthPixels - virtualBarHeight)) {
            endLayout[0] = endLayout[0] - virtualBarHeight - 20;
        }
        if(startLayout[0] >= (widthPixels - virtualBarHeight)) {
            startLayout[0] = startLayout[0] - virtualBarHeight - 30;
        }

        Logger.debug(TAG, "locationImg=" + locationImg + " " + startLayout[0]
                + " " + startLayout[1] + " " + endView.getMeasuredHeight() + " " + virtualBarHeight);

        TextView tv = (TextView) startView.findViewById(R.id.location_tv);
        tv.setText(R.string.move_drag_seekbar);

        // The references are kept so that dismissHintPopups can close the popups later.
        endPopup = new PopupHelper().showAtPoint(this, timeCropSeekBar, endView,
                endLayout);
        startPopup = new PopupHelper().showAtPoint(this, timeCropSeekBar, startView,
                startLayout);
    }

    /**
     * Dismisses only popups that exist and are showing, so it can be called before any were
     * created.
     */
    public void dismissHintPopups() {
        if (startPopup != null && startPopup.isShowing()) {
            startPopup.dismiss();
        }
        if (endPopup != null && endPopup.isShowing()) {
            endPopup.dismiss();
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo connectedDevice) {
        // While the handler view is downed, a connection only marks a pending exit. Otherwise the
        // result is handled on the UI thread.
        if(handlerView.isDowned()) {
            this.hasPendingExit = true;
        } else {
            runOnUiThread(new CropResultRunnable(this, connectedDevice));
        }
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo connectedDevice) {
        // A disconnect cancels any pending exit set by onDeviceConnected.
        hasPendingExit = false;
    }

}
