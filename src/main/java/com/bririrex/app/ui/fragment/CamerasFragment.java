/*
 * Shows the camera device list on a tab, keeps it in step with SDK events, and runs inline live
 * playback and download progress for the current device. onCreateView collects the SDK managers,
 * copies the devices into deviceList, builds the adapter and registers the fragment under a set of
 * numeric event ids. onEvent turns each id into a runnable posted to the main thread, and
 * onDestroy unregisters from the same managers. Playback starts in enterPlayView, which attaches a
 * row's SurfaceView and connects through DeviceConnector; releasePlayer and restorePlayerView stop
 * and restart it as the tab hides and returns, sharing needPlay and playDevice. Download events
 * reach album rows through downloadListener, which is attached only while the tab is resumed or
 * shown.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.sdk.bz.album.DownloadStateListener;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.bz.b.download.MediaDownloadManager;
import com.bririrex.app.sdk.bz.b.download.MediaManager;
import com.bririrex.app.sdk.bz.device.DeviceConnectionListener;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.bz.network.model.CoverMessage;
import com.bririrex.app.sdk.bz.phone.model.ResultMessage;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.activity.RemoteLivePlayerActivity;
import com.bririrex.app.ui.activity.RemoteLocationActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.CameraShareDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.videolan.libvlc.EventHandler;

/**
 * 摄像头列表界面
 */
public class CamerasFragment extends AbsTabFragment implements OnRefreshListener,
        DeviceConnectionListener, EventListener {
    private final static String TAG = "CamerasFragment";
    /**
     * 是否对车机列表排序
     */
    private static final Boolean SORT_ENABLED = false;
    /**
     * Static, so every instance of this fragment shares it; onResume sets it to true once it runs
     * while the tab is visible, and no shown code resets it.
     */
    public static boolean visibleResumed = false;

    public static boolean playing = false;
    MediaManager mediaManager;
    MediaDownloadManager downloadManager;
    AbsMediaPlayer player;
    private View firstTipView;
    private View secondTipView;
    private View shareTipView;
    private TextView shareTipText;

    VodService vodService;
    private NamedTimer shareTimer;

    private int[] location = new int[2];
    boolean queryStarted = false;

    /**
     * Added to EventHandler in onCreateView and removed in onDestroy; releasePlayer drops its
     * pending messages whose what is 20 before releasing the player.
     */
    public WeakHandler<CamerasFragment> handler = new CamerasFragmentHandler(this, this);

    /**
     * Takes effect only if called before onCreateView, because onCreateView calls the callback
     * once, with null, as its last step.
     */
    public void setResultCallback(ResultCallback callback){
        resultCallback = callback;
    }

    private ResultCallback resultCallback;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "---------------onCreateView-----------------");
        super.onCreateView(inflater, container, savedInstanceState);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) activity;

        layoutInflater = inflater;
        onlineColor = getAppResources().getColor(R.color.theme_color);
        offlineColor = getAppResources().getColor(R.color.red_D0021B);

        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_cameras, null);

        if(!SdkConfig.isCloudLogin()) {
            setVisible2(false);
        }

        setTabView(rootView);
        deviceManager = SdkManager.getInstance().settingsManager;
        mediaManager = SdkManager.getInstance().configManager;
        downloadManager = mediaManager.downloadManager;
        vodService = SdkManager.getInstance().vodManager;
        // A new list holding the manager's DeviceInfo objects, so refreshDevices can clear and
        // refill it without changing the manager's own list.
        deviceList = new ArrayList<>();
        deviceList.addAll(deviceManager.getDevices());
        // Runs after deviceList is filled, because getDefaultDevice picks from that list.
        selectedDevice = getDefaultDevice();
        DisplayMetrics dm = getAppResources().getDisplayMetrics();
        int thumbPadding = getAppResources().getDimensionPixelSize(R.dimen.cameras_thumb_padding);
        // Fits five thumbnails plus four paddings across the shorter screen side; for example, a
        // 1080x1920 screen with 10 px padding gives (1080 - 40) / 5 = 208.
        thumbWidth = (Math.min(dm.widthPixels, dm.heightPixels) - thumbPadding * 4) / 5;

        // initViews must run first, since the click listeners, the adapter and updateEmptyViews
        // all use listView and the tip views it assigns.
        initViews();
        initClickListeners();

        adapter = new DeviceAdapter(this);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        updateEmptyViews();

        // Every id registered here has a case in onEvent; onDestroy unregisters this fragment from
        // each of these managers.
        deviceManager.register(262149, this);
        deviceManager.register(263937, this);
        deviceManager.register(262147, this);
        deviceManager.register(264193, this);
        deviceManager.register(264451, this);
        deviceManager.register(265217, this);
        deviceManager.register(262148, this);
        deviceManager.register(265218, this);
        deviceManager.register(265473, this);
        deviceManager.register(265220, this);
        deviceManager.register(265221, this);
        deviceManager.register(262152, this);
        deviceManager.register(1114114, this);
        deviceManager.register(1114115, this);
        deviceManager.register(17825809, this);
        vodService.register(1114117, this);
        vodService.register(264705, this);
        vodService.register(17825812, this);
        accountInfo.register(131587, this);
        accountInfo.register(131075, this);
        accountInfo.register(131074, this);
        accountInfo.register(131330, this);
        mediaManager.register(197635, this);
        mediaManager.register(197892, this);
        mediaManager.register(197633, this);
        mediaManager.register(197634, this);
        SdkManager.getInstance().loginManager.register(720898, this);
        SdkManager.getInstance().loginManager.register(720897, this);
        SdkManager.getInstance().fileManager.register(393473, this);
        SdkManager.getInstance().storageManager.register(327936, this);
        // The download listener is created here, before onResume or onVisibilityChanged add it to
        // downloadManager.
        initDownloadListener();
        EventHandler.getInstance().addHandler(handler);

        // With this set, the fragment receives onDeviceConnected and onDeviceDisconnected;
        // onDestroy sets it back to null.
        deviceManager.connectionListener = this;
        initPlayer();
        checkDebugMode();
        if(resultCallback != null){
            resultCallback.onResult(null);
        }
        return rootView;
    }

    private void checkDebugMode() {
        if(SdkConfig.isDebug){
        }
    }

    /**
     * 更新列表为空时显示的视图
     */
    void updateEmptyViews() {
        // In the empty state the empty view with its start button serves as the list's empty view;
        // otherwise the loading view does, with login_view shown when there is no cloud login and
        // no_device_view shown when there is.
        if(SdkConfig.isEmptyState()) {
            rootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.loading_view).setVisibility(View.GONE);
            listView.setEmptyView(rootView.findViewById(R.id.empty_view));
            rootView.findViewById(R.id.start_btn).setOnClickListener(new AddDeviceClickListener(this));
        } else {
            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
            listView.setEmptyView(rootView.findViewById(R.id.loading_view));
            if (SdkConfig.isCloudLogin()) {
                rootView.findViewById(R.id.login_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.no_device_view).setVisibility(View.VISIBLE);
            }
            else {
                rootView.findViewById(R.id.login_view).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.no_device_view).setVisibility(View.GONE);
            }
        }
    }

    private void initClickListeners() {
        // One listener instance serves all three tip views.
        ToolbarClickListener listener = new ToolbarClickListener(this);
        firstTipView.setOnClickListener(listener);
        secondTipView.setOnClickListener(listener);
        shareTipView.setOnClickListener(listener);
    }

    /**
     * 提示绑定当前的活跃设备
     */
    final void showDeviceBindDialog() {
        // Returns without any dialog when there is no current device or no logged-on user.
        DeviceInfo current = deviceManager.getCurrentDevice();
        if(current == null) {
            return;
        }
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (user == null || !user.isLogon) {
            return;
        }
        // Set before the dialog appears, so it stays set whether or not the user confirms.
        current.needLoginCheck = true;
        String msg1 = getStringRes(R.string.car_cam_bind_notice_2);
        String tip2 = getStringRes(R.string.car_cam_bind_notice_tip_2);
        final ConfirmCancelDialog deviceDialog = new ConfirmCancelDialog(mainActivity, msg1,
                tip2, 1);
        deviceDialog.setConfirmText(getStringRes(R.string.car_cam_bind_btn_continue));
        deviceDialog.setCancelText(getStringRes(R.string.car_cam_bind_btn_cancel));
        deviceDialog.setConfirmListener(new ConfirmClickListener(this, user , current, deviceDialog));
        deviceDialog.show();
    }

    protected void initPlayer(){
        // Creates one player per view creation; onDestroy destroys it and onPause only releases
        // it.
        player = PlayerFactory.createPlayer(null, mainActivity, 3, true);
    }

    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.listView);
        firstTipView = rootView.findViewById(R.id.untying_devices_view);
        secondTipView = rootView.findViewById(R.id.local_find_view);
        shareTipView = rootView.findViewById(R.id.device_share_tip_view);
        shareTipText = (TextView) rootView.findViewById(R.id.device_share_tip_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_camera_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The same color is passed for all four slots, giving a single-color refresh spinner.
        swipeRefresh.setColorScheme(R.color.theme_primary, R.color.theme_primary, R.color.theme_primary, R.color.theme_primary);
    }

    /**
     * Decides the three tips separately: the first shows when hideFirstTip is false and
     * deviceManager reports pending devices among filteredDevices, the second when hideSecondTip
     * is false and local devices exist, and the share tip whenever a remote device exists and a
     * user is logged on.
     */
    final void updateTips() {
        try {
            if (deviceManager == null) {
                return;
            }
            // 有换绑车机
            if (!hideFirstTip && deviceManager.hasPendingDevices(filteredDevices)) {
                firstTipView.setVisibility(View.VISIBLE);
            } else {
                firstTipView.setVisibility(View.GONE);
            }
        } catch (Exception e){}

        // 有本地设备
        if (!hideSecondTip && deviceManager.hasLocalDevices()) {
            secondTipView.setVisibility(View.VISIBLE);
        } else {
            secondTipView.setVisibility(View.GONE);
        }

        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if (deviceManager.hasRemoteDevice() && user != null && user.isLogon) {
            DeviceInfo device = deviceManager.getCurrentDevice();
            // Falls back to an empty name when there is no current device, so the notice is still
            // formatted.
            String deviceName = device != null ? DevModelRules.stripCustomPrefix(device.name, device) : "";
            String text = mainActivity.getString(R.string.device_shared_notice, deviceName);
            shareTipView.setVisibility(View.VISIBLE);
            shareTipText.setText(text);
        } else {
            shareTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is consumed once; raising 263937 on deviceManager targets an id this
        // fragment registered for, which onEvent handles by posting ReloadCamerasRunnable.
        if (needRefresh) {
            needRefresh = false;
            deviceManager.notifyMessage(263937, null);
        }
        downloadManager.addListener(downloadListener);
        if (visible) {
            refreshDevices();
            // The share timer restarts only when the current device is a DVR whose share status is
            // sharing.
            if (SdkManager.getInstance().settingsManager.getCurrentDevice() != null && SdkManager.getInstance().settingsManager.getCurrentDevice().isDvr && SdkManager.getInstance().settingsManager.getCurrentDevice().shareStatus.isSharing()) {
                startShareTimer();
            }
            updateTips();
            visibleResumed = true;
            restorePlayerView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here sets needPlay, so restorePlayerView can restart playback on the next
        // resume.
        downloadManager.removeListener(downloadListener);
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        downloadManager.removeListener(downloadListener);
    }

    private void restorePlayerView() {
        // Runs only when a release left needPlay set, a playDevice exists and the tab is visible;
        // the surface is re-added if missing, position is only logged, and a null surface is
        // passed when no row holds the playing device.
        Logger.debug(TAG, "playerDidVisable isNeedPlay:" + needPlay + " isShowing:" + visible);
        if (!needPlay || playDevice == null || !visible ) {
            return;
        }
        CameraViewHolder playHolder = getPlayingHolder();
        int position = -1;
        if(playHolder != null) {
            if(playHolder.linearLayout.indexOfChild(playHolder.surfaceView) == -1) {
                Logger.debug(TAG, "addView2 playHolder surfaceView:" + playHolder.surfaceView);
                playHolder.linearLayout.addView(playHolder.surfaceView);
            }
            position = playHolder.selectedIndex;
        }
        Logger.debug(TAG, "playerDidVisable playHolder position = " + position);
        startPlayWithView(playDevice, playHolder != null ? playHolder.surfaceView : null);
        needPlay = false;
    }

    /**
     * 释放媒体播放
     */
    private void releasePlayer() {
        // Only when the tab is hidden is the surface detached, so a visible row keeps its surface
        // through a pause.
        Logger.debug(TAG, "playerDidDisapper");
        if(player != null) {
            handler.removeMessages(20);
            if(!visible) {
                setSurfaceAttached(playDevice, false);
            }
            player.release();
            // Marks playback for restart by restorePlayerView.
            needPlay = true;
        }
    }

    /**
     * 设置屏幕进入或退出播放
     */
    void setSurfaceAttached(DeviceInfo device, boolean isAttached) {
        // Matches rows by reference to the same DeviceInfo object and changes every matching row;
        // the indexOfChild checks keep a surface from being added twice, since Android rejects
        // adding a child that already has a parent.
        if(device == null){
            return ;
        }
        for (CameraViewHolder holder : adapter.holders) {
            Logger.debug(TAG, "holder:"+holder+":holder.dev="+holder.currentCamera.cloudId);
            if (device == holder.currentCamera) {
                if (isAttached) {
                    if (holder.linearLayout.indexOfChild(holder.surfaceView) == -1) {
                        Logger.debug(TAG, "add1 surfaceView:" + holder.surfaceView);
                        holder.linearLayout.addView(holder.surfaceView);
                    }
                } else {
                    if (holder.linearLayout.indexOfChild(holder.surfaceView) != -1) {
                        holder.linearLayout.removeView(holder.surfaceView);
                    }
                }
            }
        }
    }

    /**
     * 刷新相机信息
     */
    public void refreshDevices(){
        // listInited is true only when the old list was empty; then selectedDevice becomes the
        // first new device, or null if none. For example, an empty list refilled with [A, B]
        // selects A, while a non-empty list keeps its earlier selection even if that device is
        // gone.
        adapter.notifyDataSetInvalidated();
        boolean listInited = deviceList.isEmpty();
        deviceList.clear();
        deviceList.addAll(deviceManager.getDevices());
        selectedDevice = listInited ? (deviceList.isEmpty() ? null : deviceList.get(0)) : selectedDevice;
        // Passes false so no extra sort happens here; sortDevices is called on the next line
        // instead.
        refreshDeviceStates(false);
        sortDevices(deviceList);
        adapter.refresh(true);
        updateTips();
    }

    private void startPlayback(CameraViewHolder holder) {
        // Plays the current operating device only when the row's camera is connected and a
        // playDevice is set; an unconnected camera just shows a toast.
        if (holder.currentCamera.isConnected()) {
            if(playDevice!=null) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.currentCamera.getCurOprDev().play();
            }
        } else {
            ToastUtils.show(R.string.play_error_try_later);
        }
    }

    private void showSimEnableDialog(DeviceInfo device) {
        // Confirming hands the device to ConnectClickListener; the dialog can be cancelled.
        final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(mainActivity, getStringRes(R.string.sim_card_disable_tip));
        dialog.cancelable = true;
        dialog.setConfirmText(getStringRes(R.string.sim_card_need_enable_btn));
        dialog.setConfirmListener(new ConnectClickListener(this, device, dialog));
        dialog.show();
    }

    private void showHalfDeactivatedDialog(DeviceInfo device) {
        final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(mainActivity, getStringRes(R.string.sim_card_half_deactivated_tip));
        dialog.cancelable = true;
        dialog.setConfirmText(getStringRes(R.string.remove_car_cam_btn));
        dialog.setCancelText(getStringRes(R.string.cancel));
        // Confirming removes the device through RemoveClickListener.
        dialog.setConfirmListener(new RemoveClickListener(this, device, dialog));
        dialog.show();
    }

    /**
     * 检查sim卡是否可用、配套码是否存在、是否自主停用SIM卡
     */
    void checkSimAndLogin(final User user, final CameraViewHolder holder) {
        // The checks run in order and only the first that applies acts: SIM enable tip, then a
        // device CId that is empty after removing whitespace (for example "  "), then a
        // user-stopped SIM, then a half-deactivated SIM; only when none apply does the login task
        // start.
        if(holder.currentCamera.simCardParamInfo.isNeedSimEnableTip()) {
            showSimEnableDialog(holder.currentCamera);
            return;
        } else if("".equals(StringUtils.removeWhitespace(holder.currentCamera.shareStatus.deviceCId))) {
            ToastUtils.show(R.string.bind_car_no_device);
            return;
        } else if(holder.currentCamera.simCardParamInfo.isUserSelfStopSim()) {
            ToastUtils.show(R.string.sim_card_disable);
            return;
        } else if (holder.currentCamera.simCardParamInfo.isHalfDeactivatedState()) {
            showHalfDeactivatedDialog(holder.currentCamera);
            return;
        }

        // The loading dialog is created once and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(mainActivity, getString(R.string.operate_do_now));
        }
        loadingDialog.dismiss();
        loadingDialog.setDuration(80);
        // Login runs on TaskExecutor, so this method returns before it finishes.
        TaskExecutor.execute(new LoginTask(this, user, holder));
    }

    final void showDismissDialog() {
        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
        // Sizes the dialog to 80% of screen width and 30% of height; a 1080x1920 screen gives 864
        // x 576.
        int width = (int) (0.8 * (float)dm.widthPixels);
        int height = (int) (0.3 * (float)dm.heightPixels);
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(mainActivity,
                getStringRes(R.string.playing_car_no_summary), width, height);
        dialog.cancelable = true;
        // Only one button is shown; its confirm slot carries the cancel text and closes the dialog
        // through DismissClickListener.
        dialog.setConfirmText(getStringRes(R.string.cancel));
        dialog.setCancelVisible(false);
        dialog.setConfirmListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    void checkConnection(final User user, final CameraViewHolder holder) {
        // The connection check runs on TaskExecutor and this returns at once.
        TaskExecutor.execute(new CheckConnectionTask(this, holder, user));
    }

    void startLive(CameraViewHolder holder, User user) {
        Logger.info(TAG, holder.currentCamera.toString());
        // Live start runs on TaskExecutor and this returns at once.
        TaskExecutor.execute(new StartLiveTask(this, holder, user));
    }

    final void showToastOnMain() {
        // Posts the toast through mainActivity so it is shown on the main thread.
        mainActivity.postOnMain(new ShowToastRunnable(this));
    }

    private void syncAutoDownload(DeviceInfo device) {
        DeviceInfo childDev = null;
        // Only the first sub device is treated as the child.
        if (device.hasAssociatedDevice()) {
            childDev = device.subDevices.get(0);
        }
        // Because && binds tighter than ||, this holds for a DVR device or for a device whose
        // parent exists and is a DVR; other devices are left alone.
        if (device.isDvr || device.getParentDevice() != null && device.getParentDevice().isDvr) {
            if (device.isAutoDown) {
                downloadManager.checkTaskRunning(device);
                if (!accountUser.isConnectedTo(device)) {
                    // A remote device is connected through its current operating device, a local
                    // one directly.
                    if (device.remote) {
                        DeviceConnector.connectDevice(mainActivity, device.getCurOprDev(), null, true);
                    } else {
                        DeviceConnector.connectDevice(mainActivity, device, null, true);
                    }
                }
            } else {
                downloadManager.pauseTask(device);
            }
            // The child follows its own isAutoDown flag, and only when it is a DVR.
            if (childDev != null && childDev.isDvr) {
                Logger.info(TAG, "after set childDev.isAutoDown:" + childDev.isAutoDown);
                if (childDev.isAutoDown) {
                    downloadManager.checkTaskRunning(childDev);
                } else {
                    downloadManager.pauseTask(childDev);
                }
            }
        }
    }


    void playDevice(CameraViewHolder holder) {
        // Refuses while another load is in progress, since enterPlayView would refuse too.
        if(isLoadingVideo) {
            Logger.info(TAG, "playDevice isLoadingVideo:" + isLoadingVideo);
            ToastUtils.show(R.string.busy_try_again);
            return;
        }

        if(!holder.currentCamera.canPlay) {
            ToastUtils.show(R.string.supported_text);
            return;
        }

        // Resets the device's play state and disables auto play before a play started by a click.
        loadingDevice = holder.currentCamera;
        holder.currentCamera.playState = 0;
        holder.currentCamera.autoPlay = false;
        // A click connects the row's own device and forces a live start.
        enterPlayView(holder.currentCamera, holder.surfaceView, true, true);

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Both play entry points are synchronized on this fragment, so only one can run enterPlayView
     * at a time.
     */
    synchronized void startPlayWithView(DeviceInfo device, SurfaceView surfaceView) {
        enterPlayView(device, surfaceView, false, true);
    }

    /**
     * 进入播放界面
     */
    final synchronized void enterPlayView(DeviceInfo device, SurfaceView surfaceView, boolean isClickPlayBtn, boolean isForceSendLive) {
        // Sets isLoadingVideo and never clears it itself; while it is true, this method and
        // playDevice refuse with a busy toast.
        LogcatUtils.logWithStack(TAG, "intoPlayView (dev==null):" + (device == null) + " (surfaceView==null):" + (surfaceView == null) +
                " isClickPlayBtn:" + isClickPlayBtn + " isForceSendLive:" + isForceSendLive);
        if(device == null){
            Logger.debug(TAG, "dev == null");
            return;
        }
        if(isLoadingVideo) {
            Logger.info(TAG, "intoPlayView isLoadingVideo:" + isLoadingVideo);
            ToastUtils.show(R.string.busy_try_again);
            return;
        }
        isLoadingVideo = true;
        setSurfaceAttached(device, true);

        // 通过主设备执行连接
        DeviceInfo connectDev = isClickPlayBtn ? device : device.getMainDevice();
        // A click connects and plays the given device; any other call connects and plays its main
        // device.
        DeviceConfirmCallback deviceConfirmCallback = new DeviceConfirmCallback(this,
                !isClickPlayBtn ? device.getMainDevice() : device, surfaceView, isForceSendLive);
        DeviceConnector.connectDevice(mainActivity, connectDev, deviceConfirmCallback, false, true);
    }

    final void notifyActivity(DeviceInfo device) {
        // Forwards the device to the activity's onUiEvent under android.R.id.checkbox, and only
        // while that activity is resumed.
        if (((AbsActionbarActivity) activity).isResumed()) {
            ((AbsActionbarActivity) activity).onUiEvent(android.R.id.checkbox, device);
        }
    }
    
    @Override
    protected boolean needsLiveData() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public void hidePlayingHolder() {
        // Matches by equals, unlike setSurfaceAttached, and hides the content view of each row
        // showing the playing device.
        for (CameraViewHolder holder : adapter.holders) {
            if (playDevice != null && playDevice.equals(holder.currentCamera)) {
                holder.contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示分享窗口
     */
    final void showShareDialog(DeviceInfo device) {
        // Any open share dialog is closed first, so at most one is showing.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        DeviceInfo currDvrDev = device.getMainDevice();
        // When the main device is missing, is not a DVR, is not the connected current device, or
        // is not sharing, a ProgressCallback is set for the next connection instead of showing the
        // dialog.
        if (currDvrDev == null || !currDvrDev.isDvr || !accountUser.isConnectedTo(deviceManager.getCurrentDevice()) || !currDvrDev.shareStatus.isSharing()) {
            DeviceConnector.setConnectCallback(new ProgressCallback(this, device));
        } else {
            shareDialog = new CameraShareDialog(mainActivity, device);
            shareDialog.show();
        }
    }

    /**
     * 打开远程设备的实时画面
     */
    final void openRemoteLive(DeviceInfo device) {
        // The activity finds the device by uuid and bssid; FLAG_ACTIVITY_SINGLE_TOP reuses an
        // instance already at the top of the stack.
        Intent intent = new Intent(mainActivity, RemoteLivePlayerActivity.class);
        intent.putExtra("extra_uuid", device.uuid);
        intent.putExtra("extra_bssid", device.bssid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivity.startActivity(intent);
    }

    /**
     * 打开远程设备的位置
     */
    final void openRemoteLocation(DeviceInfo device) {
        // Cloud login is only submitted in the background; the location activity starts without
        // waiting for it.
        if (!vodService.isCloudOnline()) {
            VThreadPool.submit(new CloudLoginTask(SdkManager.getInstance().userManager.getCurrentUser(), "start_cloud_service"));
        }
        Intent intent = new Intent(mainActivity, RemoteLocationActivity.class);
        intent.putExtra("extra_uuid", device.uuid);
        intent.putExtra("extra_bssid", device.bssid);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainActivity.startActivity(intent);
    }

    /**
     * 提示是否确定解绑设备
     */
    final void showUnbindCameraDialog(DeviceInfo device) {
        final ConfirmCancelDialog unbindDialog = DialogFactory.createWaitingDialog(mainActivity, getStringRes(R.string.car_cam_unbind_msg));
        unbindDialog.cancelable = true;
        // Confirming runs UnbindCameraListener with this device.
        unbindDialog.setConfirmListener(new UnbindCameraListener(this, unbindDialog, device));
        unbindDialog.show();
    }

    final void deleteDevice(DeviceInfo device) {
        // Deletes through vodManager with a one-element uuid array.
        SdkManager.getInstance().vodManager.deleteDevices(new String[]{device.uuid});
    }

    final void deleteRemoteDevice(DeviceInfo device) {
        // Does nothing when no user is logged on.
        Logger.info(TAG, "deleteRemoteDev");
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        if(user != null && user.isLogon){
            // With the network up, the device is deleted directly. Otherwise it is deleted once
            // the phone is back on its own WiFi, or, with no WiFi to go back to, the removal is
            // recorded locally.
            if (DeviceConnector.isDeviceConnected()) {
                deleteDevice(device);
            } else {
                if (accountUser.hasOriginalRecord()) {
                    accountUser.checkNetworkState(new CameraAddCallback(this, device));
                } else {
                    // Records the removal for the user's server id and the device uuid with the
                    // flags 0 and false.
                    LocalSaveUserOptBean optBean = new LocalSaveUserOptBean(user.serverUserId, device.uuid, 0, false);
                    SdkManager.getInstance().vodManager.insertLocalSaveOptBean(optBean);
                }
            }
        }
    }

    public void refreshDeviceStates(boolean needSort) {
        // Invalidates before the flags change and notifies after, so the list redraws with the new
        // bound states.
        adapter.notifyDataSetInvalidated();
        List<CloudFile> cloudFiles = accountUser.wifiHelper.getCloudFiles();
        for (DeviceInfo info : deviceList) {
            // Only devices whose state is not 2 and that have no current operating device are
            // recomputed; others keep their isBound value.
            if (info.state != 2 && info.getCurOprDev() == null) {
                info.isBound = false;
                // Bound means some cloud file has the same cloudId; for example, cloudId "A"
                // against files [B, A] sets isBound true, and an empty file list leaves it false.
                for (CloudFile cloudFile : cloudFiles) {
                    if (info.cloudId.equals(cloudFile.cloudId)) {
                        info.isBound = true;
                        break;
                    }
                }
            }
        }

        if (needSort) {
            sortDevices(deviceList);
            sortDevices(filteredDevices);
        }
        adapter.notifyDataSetChanged();
    }

    private void sortDevices(List<DeviceInfo> list) {
        // While SORT_ENABLED is false this returns at once, so both lists keep the order
        // getDevices returned.
        if (!SORT_ENABLED) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, new CameraComparator(this));
    }

    final void autoPlayIfNeeded() {
        // Skips when the activity is not resumed, the main tab is hidden, a connection is in
        // progress, or deviceManager is unset.
        if (!mainActivity.isResumed() || !mainActivity.isMainTabShown() || DeviceConnector.isConnecting() || deviceManager == null) {
            return;
        }
        DeviceInfo current = deviceManager.getCurrentDevice();
        // Past this check only Custom_DOD builds, a missing or non-DVR current device, or a
        // current model matching the compared prefix continue.
        if (SdkConfig.productType != ProductType.Custom_DOD && !(current == null || !current.isDvr || DevModelRules.matchModelPrefix(current.model).equals("BelteTix X720"))) {
            return;
        }
        // 遍历连接车机
        for (DeviceInfo dev : deviceList) {
            // Only the first bound device is looked at, since every branch returns.
            if (dev != null && dev.isBound) {
                if (dev.needsSetup) {
                    if (SdkConfig.productType != ProductType.Custom_DOD && !DevModelRules.matchModelPrefix(dev.model).equals("BelteTix X720")) {
                        return;
                    }
                    boolean isCloudDevice = false;
                    for (CloudFile file : accountUser.wifiHelper.getCloudFiles()) {
                        if (dev.cloudId.equals(file.cloudId)) {
                            isCloudDevice = true;
                            break;
                        }
                    }
                    // A device needing setup is given play state 2 only if its cloudId matches a
                    // cloud file.
                    if (isCloudDevice) {
                        dev.playState = 2;
                    }
                    return;
                } else {
                    // A bound device that needs no setup ends the connect polling.
                    stopConnectTimer();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels ItemTasks queued under this fragment's tag, then removes it from every manager
        // it registered with in onCreateView.
        ItemTask.cancelTasks(tag);
        accountInfo.unregister(this);
        deviceManager.unregister((EventListener) this);
        vodService.unregister(this);
        deviceManager.connectionListener = null;
        mediaManager.unregister(this);
        downloadManager.removeListener(downloadListener);
        SdkManager.getInstance().loginManager.unregister(this);
        SdkManager.getInstance().fileManager.unregister(this);
        SdkManager.getInstance().storageManager.unregister(this);
        stopShareTimer();
        stopConnectTimer();
        // The player is destroyed and cleared so later calls see null.
        if(player != null){
            player.destroy();
            player = null;
        }
        EventHandler.getInstance().removeHandler(handler);
        // Clears pending callbacks and messages so none reach the fragment after destruction.
        handler.removeCallbacksAndMessages(null);
        handler.removeAllMessages();
    }

    private void startShareTimer() {
        // Stopping first keeps a single share timer; ShareDurationTask runs at once and then every
        // 1000 ms.
        stopShareTimer();
        shareTimer = new NamedTimer("share_time_counter");
        shareTimer.schedule(new ShareDurationTask(this), 0, 1000);
    }

    void stopShareTimer() {
        if (shareTimer != null) {
            shareTimer.cancel();
            shareTimer = null;
        }
    }

    @Override
    public boolean onEvent(int eventId, Object obj) {
        // Always returns false; the work for most ids is posted to the main handler rather than
        // done inside this call.
        switch (eventId) {
            case 131074:
                // Only a failed result refreshes the UI.
                if(!((ResultMessage) obj).isSuccess()){
                    VApplication.getInstance().mainHandler.post(new RefreshCamerasUi(this));
                }
                break;
            case 131075:
                if ((Boolean) obj) {
                    // When the flag is true and the current device needs setup and matches the
                    // compared model prefix, connect polling starts.
                    DeviceInfo lastDevice = deviceManager.getCurrentDevice();
                    if (lastDevice != null && lastDevice.needsSetup && DevModelRules.matchModelPrefix(lastDevice.model).equals("BelteTix X720")) {
                        startConnectTimer();
                    }
                }
                break;
            case 131330:
                CoverMessage message = (CoverMessage)obj;
                // Covers are keyed as "cover_" plus the camera's bssid. For example, "cover_abc"
                // gives cid "abc". Other keys, or a null message, are ignored.
                if(message == null || !message.key.startsWith("cover_")){
                    break;
                }
                // replace removes every occurrence, so a key such as "cover_x_cover_y" gives
                // "x_y".
                String cid = message.key.replace("cover_", "");
                deviceManager.coverCache.put(cid, message.path);
                // Both the fragment's list and the manager's list get the new path, each on its
                // first matching device only.
                for (DeviceInfo info : deviceList) {
                    if(cid.equals(info.bssid)){
                        info.coverPath = message.path;
                        break;
                    }
                }
                for (DeviceInfo info : deviceManager.getDevices()) {
                    if(cid.equals(info.bssid)){
                        info.coverPath = message.path;
                        break;
                    }
                }
                VApplication.getInstance().mainHandler.post(new RefreshCamerasAdapterUi(this));
                break;
            case 131587:
            case 197635:
            case 197892:
                VApplication.getInstance().mainHandler.post(new RefreshCamerasAdapter(this));
                break;
            case 197633:
            case 197634:
                VApplication.getInstance().mainHandler.post(new DeviceVisibilityUpdater(this, obj));
                break;
            case 262147:
                VApplication.getInstance().mainHandler.post(new ShowCamerasRunnable(this));
                break;
            case 262148:
                onDeviceDisconnected((DeviceInfo) obj);
                break;
            case 262149:
            case 264705:
                postToUi(new HideCamerasRunnable(this));
                break;
            case 262152:
            case 327936:
                postToUi(new AdapterRefresher(this));
                break;
            case 263937:
                VApplication.getInstance().mainHandler.post(new ReloadCamerasRunnable(this));
                break;
            case 264193:
                SdkManager.getInstance().settingsManager.updateDevice((DeviceInfo) obj);
                VApplication.getInstance().mainHandler.post(new ShowErrorToastRunnable(this));
                break;
            case 264451:
                VApplication.getInstance().mainHandler.post(new ShowInfoToastRunnable(this));
                SdkManager.getInstance().settingsManager.updateDevice((DeviceInfo) obj);
                break;
            case 265217:
            case 720898:
                VApplication.getInstance().mainHandler.post(new DriveInfoUpdater(this));
                break;
            case 265218:
                // True when some devices are filtered but the adapter shows a different number;
                // for example, 3 filtered and 2 visible gives true.
                final boolean hideEmpty = filteredDevices.size() > 0 && adapter.getVisibleCameras().size() != filteredDevices.size();
                postToUi(new ObserverRunnable(this, hideEmpty));
                break;
            case 265220:
                postToUi(new AdapterNotifier(this));
                break;
            case 265221:
                postToUi(new DriveInfoUpdater(this));
                break;
            case 265473:
                // Goes on only when the flag is true and the playing device is associated with its
                // parent, has a sub device list, is not a DVR and has a DVR parent.
                if (!(Boolean) obj || playDevice == null || !playDevice.isAssociaParentSelf() || playDevice.subDevices == null) {
                    break;
                }
                DeviceInfo parent = playDevice.getParentDevice();
                if (parent == null || !parent.isDvr || playDevice.isDvr) {
                    break;
                }
                // Plays the current operating device only if it is not the playing device itself.
                if (!playDevice.getCurOprDev().equals(playDevice)) {
                    playDevice.getCurOprDev().play();
                }
                CameraViewHolder playHolder = getPlayingHolder();
                if (playHolder != null && playHolder.linearLayout.indexOfChild(playHolder.surfaceView) == -1) {
                    Logger.debug(TAG, "addView4 Holder surfaceView:" + playHolder.surfaceView);
                    playHolder.linearLayout.addView(playHolder.surfaceView);
                }
                // The surface is re-added even when hidden, but playback restarts only while the
                // activity is resumed and the tab visible.
                if (playHolder != null && mainActivity.isResumed() && visible) {
                    startPlayWithView(playDevice, playHolder.surfaceView);
                }
                break;
            case 393473:
                // Nothing changes when there are no devices.
                if (deviceManager.getDevices() == null || deviceManager.getDevices().size() <= 0) {
                    break;
                }
                for (DeviceInfo device : deviceManager.getDevices()) {
                    // Applies the new auto download flag to every device and its first sub device,
                    // then starts or pauses transfers for each through syncAutoDownload.
                    device.isAutoDown = (Boolean) obj;
                    if (device.hasAssociatedDevice()) {
                        device.subDevices.get(0).isAutoDown = (Boolean) obj;
                    }
                    syncAutoDownload(device);
                }
                adapter.notifyDataSetChanged();
                break;
            case 720897:
                postToUi(new DeviceNameUpdater(this));
                break;
            case 1114114:
                // 未在分享时关闭分享窗口
                if (!((DeviceInfo) obj).shareStatus.isSharing() && shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
                // The share timer runs only while the device is sharing.
                if (((DeviceInfo) obj).shareStatus.isSharing()) {
                    startShareTimer();
                } else {
                    stopShareTimer();
                }
                VApplication.getInstance().mainHandler.post(new RefreshCamerasData(this));
                break;
            case 1114115:
                VApplication.getInstance().mainHandler.post(new RefreshCamerasList(this));
                break;
            case 1114117:
                Logger.info(TAG, "GlobalMsgID.APP_SHARE_STATE_CHANGE:");
                VApplication.getInstance().mainHandler.post(new RefreshCamerasView(this));
                break;
            case 17825809:
                VApplication.getInstance().mainHandler.post(new LoadCamerasRunnable(this));
                break;
            case 17825812:
                VApplication.getInstance().mainHandler.post(new PeriodicRefresher(this));
                break;
            default :
                break;
        }
        return false;
    }

    private void startConnectTimer() {
        // A timer already running is kept; the task runs at once and then every 10 * 1000 = 10000
        // ms until stopConnectTimer cancels it.
        if (connectTimer == null) {
            PollingTimerTask task = new PollingTimerTask(this);
            connectTimer = new NamedTimer("try_conn_dev_timer");
            connectTimer.schedule(task, 0, 10 * 1000);
            Logger.debug(TAG, "start enable timer to try conn plane task");
        }

    }

    final void stopConnectTimer() {
        // Cancelling and clearing lets startConnectTimer create a new timer later.
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    private void initDownloadListener() {
        downloadListener = new DeviceEventHandler(this);
    }

    private DownloadStateListener downloadListener;

    void updateDownloadProgress(FileTransfer taskEvent) {
        // Only rows showing the current device are updated, and only album items whose filePath
        // equals the event's path.
        if (deviceManager == null || taskEvent == null) {
            return;
        }
        DeviceInfo dvr = deviceManager.getCurrentDevice();
        if (dvr == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (!dvr.equals(holder.currentCamera)) {
                continue;
            }
            for (AlbumViewHolder viewHolder : holder.listAdapter.holders) {
                if (!taskEvent.filePath.equals(viewHolder.item.filePath)) {
                    continue;
                }
                viewHolder.progressWheel.setProgress(taskEvent.getProgress());
            }
        }
    }

    void onDownloadAdded(FileTransfer taskEvent) {
        if (deviceManager == null) {
            return;
        }
        DeviceInfo dvr = deviceManager.getCurrentDevice();
        if (dvr == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (!dvr.equals(holder.currentCamera)) {
                continue;
            }
            // The path is added to every row showing the current device and the list is redrawn.
            holder.listAdapter.addItem(taskEvent.filePath);
            holder.listAdapter.notifyDataSetChanged();
        }
    }

    void onDownloadDone(FileTransfer taskEvent) {
        if (deviceManager == null) {
            return;
        }
        DeviceInfo dvr = deviceManager.getCurrentDevice();
        if (dvr == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (!dvr.equals(holder.currentCamera)) {
                continue;
            }
            for (AlbumViewHolder viewHolder : holder.listAdapter.holders) {
                if (!taskEvent.filePath.equals(viewHolder.item.filePath)) {
                    continue;
                }
                // Clears the downloading flag and sets progress to -1 on the finished item before
                // the toast names the file.
                viewHolder.item.downloading = false;
                viewHolder.progressWheel.setProgress(-1);
            }
        }
        ToastUtils.show(MessageFormat.format(getStringRes(R.string.download_completed), FileUtils.getFileName(taskEvent.filePath)));
    }

    void onDownloadFailed(FileTransfer taskEvent) {
        if (deviceManager == null) {
            return;
        }
        // With no current device the first bound device is used and no failure toast is shown; the
        // toast appears only when a current device exists.
        DeviceInfo dvr = deviceManager.getCurrentDevice();
        // 没有当前设备时，查找第一个已绑定的设备
        if (dvr == null) {
            for (DeviceInfo dev : deviceManager.getDevices()) {
                if (dev.isBound) {
                    dvr = dev;
                    break;
                }
            }
        } else {
            ToastUtils.show(MessageFormat.format(getStringRes(R.string.failed_to_download), FileUtils.getFileName(taskEvent.filePath)));
        }
        if (dvr == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (!dvr.equals(holder.currentCamera)) {
                continue;
            }
            for (AlbumViewHolder viewHolder : holder.listAdapter.holders) {
                if (!taskEvent.filePath.equals(viewHolder.item.filePath)) {
                    continue;
                }
                viewHolder.item.downloading = false;
                // The failed item gets the same reset as a finished one.
                viewHolder.progressWheel.setProgress(-1);
            }
        }
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo device) {
        // Playback stops only when the disconnected device equals the one playing, and playDevice
        // is then cleared.
        if (playDevice != null && device != null && playDevice.equals(device)){
            if(player != null) {
                player.release();
            }
            playDevice = null;
        }
        // A device that needs setup and matches the compared model prefix starts connect polling,
        // unless a connection is already in progress.
        if (device != null && device.needsSetup && device.model != null && DevModelRules.matchModelPrefix(device.model)
                .equals("BelteTix X720") && !DeviceConnector.isConnecting()) {
            startConnectTimer();
        }
        if(mainActivity != null) {
            mainActivity.applyOrientation(false, false);
            // The UI work for the disconnect runs as a task posted to the main handler.
            VApplication.getInstance().mainHandler.post(new DisconnectTask(this, device));
        }
        updateTips();
    }

    @Override
    public void onDeviceConnected(final DeviceInfo device) {
        // Connect polling ends as soon as any device connects; the rest runs on the UI thread.
        stopConnectTimer();
        mainActivity.runOnUiThread(new ConnectTask(this, device));
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; the refresh of the cloud file list is not awaited.
        accountUser.wifiHelper.refresh();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void handleData(Object data) {
        super.handleData(data);
        // Marks data as loaded before redrawing the tips.
        dataLoaded = true;
        updateTips();
    }

    @Override
    public void onVisibilityChanged(boolean newVisible) {
        Logger.debug(TAG, "tabFragmentAppear isShow = " + newVisible + ", isVisible() = " + isVisible());

        // Both the new flag and isVisible() must be true; otherwise the listener is removed and
        // the player released.
        if (newVisible && isVisible()) {
            refreshDevices();
            downloadManager.addListener(downloadListener);
            // Playback is restored only when connected to the current device.
            if (accountUser.isConnectedTo(deviceManager.getCurrentDevice())) {
                restorePlayerView();
            }
            updateTips();
            hidePlayingHolder();
            queryWorkingStatus();
        } else {
            downloadManager.removeListener(downloadListener);
            releasePlayer();
        }
    }

    public void queryWorkingStatus() {
        // The status query starts at most once per fragment, since queryStarted is never reset in
        // this class.
        if(!queryStarted){
            queryStarted = true;
            LoadDevicesTask task = new LoadDevicesTask(this, "query_dev_working_status");
            task.start();
        }
    }

    @Override
    public int getTabIndex() {
        // Returns a menu resource id rather than a position.
        return R.menu.cameras_tab_menu;
    }

    @Override
    public void onPrepareTabMenu(Menu menu, boolean isTabVisible) {
        if (menu != null) {
            this.optionsMenu = menu;
            // In the empty state with no filtered devices, the refresh item is hidden regardless
            // of the passed flag.
            if (SdkConfig.isEmptyState() && filteredDevices.size() == 0) {
                isTabVisible = false;
            }
            this.optionsMenu.findItem(R.id.menu_refresh_devices).setVisible(isTabVisible);
        }
    }

    /**
     * 查找正在播放设备的条目，并移除其余条目中的播放画面
     */
    final CameraViewHolder getPlayingHolder() {
        CameraViewHolder playHolder = null;
        for (CameraViewHolder holder : adapter.holders) {
            // When the activity is not resumed or the tab hidden, the loop stops before touching
            // any row, so null is returned and no surface is removed.
            if (!mainActivity.isResumed() || !visible) {
                break;
            }
            // Rows not showing playDevice, matched by reference, or whose selectedIndex is outside
            // filteredDevices lose their surface; the last matching row is returned.
            if (playDevice == null || playDevice != holder.currentCamera || holder.selectedIndex >= filteredDevices.size()) {
                if (holder.linearLayout.indexOfChild(holder.surfaceView) != -1) {
                    holder.linearLayout.removeView(holder.surfaceView);
                }
                continue;
            }
            playHolder = holder;
        }
        return playHolder;
    }

    private DeviceInfo getDefaultDevice() {
        if(deviceList != null && !deviceList.isEmpty()){
            // Prefers the first device with no current operating device and a non-empty name not
            // ending in "_ddp_rear"; for example, [X_ddp_rear, Y] gives Y, if neither qualifies
            // the first entry is returned, and an empty or null list gives null.
            for (DeviceInfo device : deviceList) {
                if(device.getCurOprDev() == null &&
                        !StringUtils.isEmpty(device.name) && !device.name.endsWith("_ddp_rear")) {
                    return device;
                }
            }
            return deviceList.get(0);
        }
        return null;
    }

    View rootView;

    LayoutInflater layoutInflater;

    DeviceManager deviceManager;

    /**
     * The selected device; set in onCreateView and kept by refreshDevices unless the list was
     * empty before the refresh.
     */
    DeviceInfo selectedDevice;

    Menu optionsMenu;

    List<DeviceInfo> deviceList;

    /**
     * The devices the tips, the playing-row range check and the menu read; sortDevices is applied
     * to it only when sorting is requested.
     */
    List<DeviceInfo> filteredDevices = new ArrayList<>();

    DeviceAdapter adapter;

    private ListView listView;

    private SwipeRefreshLayout swipeRefresh;

    MainActivity mainActivity;

    /**
     * When true, the next onResume clears it and raises a reload event.
     */
    boolean needRefresh = false;

    LoadingDialog loadingDialog;

    /**
     * Set by releasePlayer and cleared by restorePlayerView after it restarts playback.
     */
    boolean needPlay = false;

    int onlineColor;
    int offlineColor;

    /**
     * Thumbnail width in pixels, computed in onCreateView from the shorter screen side.
     */
    int thumbWidth = 0;

    /**
     * Guards enterPlayView and playDevice against starting a second load.
     */
    boolean isLoadingVideo = false;

    boolean dataLoaded = false;

    /**
     * The polling timer for connecting a device that needs setup; null while no polling runs.
     */
    NamedTimer connectTimer;
    boolean hideFirstTip = false;
    boolean hideSecondTip = false;

    long lastClickTime = 0;

    boolean pendingRefresh;

    CameraViewHolder pendingDevice;

    CameraShareDialog shareDialog;

    View contentView;

    DeviceInfo loadingDevice;

    /**
     * The device whose live view is shown; cleared when that device disconnects.
     */
    DeviceInfo playDevice;

    /**
     * Tag under which ItemTasks are cancelled in onDestroy.
     */
    String tag = ItemTask.getDefaultTag();

    boolean initialized = false;

    View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    View.OnClickListener cameraClickListener = new CameraItemClickListener(this);

    AdapterView.OnItemClickListener albumClickListener = new AlbumItemClickListener(this);
}
