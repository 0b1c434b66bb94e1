/*
 * Shows the car camera tab: a header for the first known device, a list of devices from the device
 * manager, a live player, and download progress on each device's thumbnail grid. onCreateView
 * builds the views, copies the manager's devices into devList, registers this fragment for numeric
 * event codes on several managers, and creates the player. onEvent dispatches those codes, mostly
 * by posting runnables to the main handler. Playback goes through intoPlayView, which sets playing
 * and hands a ConnectDialogCallback to DeviceConnector. Pausing releases the player and sets
 * needRestorePlay so resumePlayerView can replay currentDev later, and onDestroy unregisters
 * everything.
 */
package com.bririrex.app.ui.fragment.car;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.ProductType;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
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
import com.bririrex.app.sdk.consts.DevModelRules;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.player.AbsMediaPlayer;
import com.bririrex.app.sdk.player.PlayerFactory;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.activity.ThumbViewHolder;
import com.bririrex.app.ui.activity.car.MainActivity4Car;
import com.bririrex.app.ui.fragment.AbsTabFragment;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.videolan.libvlc.EventHandler;

/**
 * 车载设备
 */

public class CamerasFragment4Car extends AbsTabFragment implements
        SwipeRefreshLayout.OnRefreshListener, DeviceConnectionListener,
        EventListener {
    // 修改设备列表排序开关
    private static final Boolean sortEnabled = false;

    private ListView listView;
    private View rootView;
    /**
     * Chosen by findFirstOnlineDev at creation; reloadDevices replaces it only when devList was
     * empty before the reload.
     */
    DeviceInfo selectedDev;
    /**
     * The device being played. Cleared when that device disconnects, and compared by reference
     * against holder.camera in setPlayViewAttached and findPlayingHolder.
     */
    DeviceInfo currentDev;
    DeviceManager devManager;
    MediaManager cameraManager;
    MediaDownloadManager downloadManager;
    CamerasAdapter4Car adapter;
    /**
     * Working copy that reloadDevices refills from devManager.getDevices(); the header and
     * refreshCameras read it.
     */
    List<DeviceInfo> devList;
    private View emptyHintView;
    private SwipeRefreshLayout refreshLayout;
    LayoutInflater inflater;
    AbsMediaPlayer player;
    /**
     * Its size bounds holder positions in findPlayingHolder, hides the livecast menu item when
     * zero, and is compared with the adapter's filtered items for event 265218.
     */
    List<DeviceInfo> cachedDevList = new ArrayList<DeviceInfo>();
    Menu menu;
    int colorLive;
    int colorOffline;
    /**
     * Makes onResume send the 263937 notification only once per fragment instance.
     */
    private boolean firstResume = true;
    /**
     * Null whenever no retry timer is running; startTryConnTimer and cancelTryConnTimer keep it
     * that way.
     */
    NamedTimer retryTimer;
    /**
     * Set by pausePlayerView after releasing the player and consumed by resumePlayerView, which
     * clears it after replaying.
     */
    private boolean needRestorePlay = false;
    int itemWidth = 0;
    /**
     * resumePlayerView and findPlayingHolder work only while this is true; pausePlayerView
     * detaches the surface only while it is false.
     */
    boolean playerVisible = false;
    MainActivity4Car mainActivity;
    /**
     * Guards intoPlayView so that a new connect starts only when no earlier one is still pending;
     * tryPlayHolder also checks it.
     */
    boolean playing = false;
    boolean dataLoaded = false;
    /**
     * While true, updateEmptyHint keeps the empty hint hidden whatever the device manager reports.
     */
    boolean suspended = false;
    long lastClickTime = 0;
    /**
     * Tag that onDestroy passes to ItemTask.cancelTasks.
     */
    String defaultTag = ItemTask.getDefaultTag();
    /**
     * Added to the libvlc EventHandler in onCreateView and removed in onDestroy; pausePlayerView
     * drops its pending message 20.
     */
    public WeakHandler<CamerasFragment4Car> handler = new CamerasHandler(this, this);
    View.OnLongClickListener longClickListener = new CoverLongClickListener(this);
    View.OnClickListener clickListener = new CameraItemActionListener(this);
    AdapterView.OnItemClickListener itemClickListener = new CameraGridItemClickListener(this);

    private DownloadStateListener downloadListener;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView nameText;
    private ImageView cameraIcon;


    /**
     * Before the fragment is attached, getActivity() returns null, so onCreateView resolves
     * mainActivity again when it is still null.
     */
    public CamerasFragment4Car() {
        super();
        mainActivity = (MainActivity4Car) getActivity();
    }

    /**
     * The activity is cast to MainActivity4Car, so passing any other activity type throws
     * ClassCastException.
     */
    public CamerasFragment4Car(Activity activity) {
        super();
        mainActivity = (MainActivity4Car) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug("CamerasFragment", "---------------onCreateView-----------------");
        super.onCreateView(inflater, container, savedInstanceState);
        // Covers the no-argument constructor, which ran before the fragment had an activity.
        if (mainActivity == null)
            mainActivity = (MainActivity4Car) getActivity();

        this.inflater = inflater;
        colorLive = getAppResources().getColor(R.color.cmn_red);
        colorOffline = getAppResources().getColor(R.color.get_sign_btn_pressed);

        rootView = inflater.inflate(R.layout.fragment_cameras_4car, null);
        setVisible2(false);
        setTabView(rootView);

        //初始化数据
        devManager = SdkManager.getInstance().settingsManager;
        cameraManager = SdkManager.getInstance().configManager;
        downloadManager = cameraManager.downloadManager;
        devList = new ArrayList<>();
        // devList is filled here, before findViews runs, so the header drawn by updateCameraView
        // already reflects the stored devices.
        devList.addAll(devManager.getDevices());
        // findFirstOnlineDev reads devList, so it must come after the copy above.
        selectedDev = findFirstOnlineDev();

        DisplayMetrics dm = getAppResources().getDisplayMetrics();
        int marPx = getAppResources().getDimensionPixelSize(
                R.dimen.car_camera_view_margin);
        // One fifth of the shorter screen side less four margins; for example 1080x1920 pixels
        // with a 10 px margin gives (1080 - 40) / 5 = 208.
        itemWidth = (Math.min(dm.widthPixels, dm.heightPixels) - marPx * 4) / 5;
        // findViews assigns emptyHintView and cameraIcon, which bindClickListeners uses, so this
        // order avoids a NullPointerException.
        findViews();
        bindClickListeners();

        adapter = new CamerasAdapter4Car(this);
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        // Needs listView from findViews to attach the chosen empty view.
        updateEmptyView();

        // Each code registered on a manager is handled by a case in onEvent; onDestroy unregisters
        // this fragment from every manager used here.
        devManager.register(262149, this);
        devManager.register(263937, this);
        devManager.register(262147, this);
        devManager.register(264193, this);
        devManager.register(264451, this);
        devManager.register(265217, this);
        devManager.register(262148, this);
        devManager.register(265218, this);
        devManager.register(265473, this);
        devManager.register(265220, this);
        devManager.register(265221, this);
        accountInfo.register(131587, this);
        accountInfo.register(131075, this);
        accountInfo.register(131074, this);
        accountInfo.register(131330, this);
        cameraManager.register(197635, this);
        cameraManager.register(197892, this);
        cameraManager.register(197633, this);
        cameraManager.register(197634, this);
        SdkManager.getInstance().loginManager.register(720898, this);
        SdkManager.getInstance().loginManager.register(720897, this);
        SdkManager.getInstance().fileManager.register(393473, this);
        // The listener must exist before onResume passes it to downloadManager.addListener.
        initDownloadListener();
        EventHandler.getInstance().addHandler(handler);
        // Routes onDeviceConnected and onDeviceDisconnected to this fragment; onDestroy sets it
        // back to null.
        devManager.connectionListener = this;
        // Comes last so mainActivity has already been resolved for PlayerFactory.
        initPlayer();

        logDebugState();
        return rootView;
    }

    private void logDebugState() {
        if (SdkConfig.isDebug) {
        }
    }

    /**
     * Only one of the two empty views is shown and bound to listView, chosen by whether the
     * add-camera guide is enabled; only the guide variant gets a click listener on its add button.
     */
    private void updateEmptyView() {
        if (SdkConfig.isAddCameraGuideEnabled()) {
            rootView.findViewById(R.id.empty_view_camera).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.cameras_empty_view).setVisibility(View.GONE);
            listView.setEmptyView(rootView.findViewById(R.id.empty_view_camera));
            rootView.findViewById(R.id.camera_add).setOnClickListener(new AddDeviceIntroClickListener(this));
        } else {
            rootView.findViewById(R.id.empty_view_camera).setVisibility(View.GONE);
            rootView.findViewById(R.id.cameras_empty_view).setVisibility(View.VISIBLE);
            listView.setEmptyView(rootView.findViewById(R.id.cameras_empty_view));
        }
    }


    /**
     * One CarCamerasClickListener instance serves all three views.
     */
    private void bindClickListeners() {
        CarCamerasClickListener clickListener = new CarCamerasClickListener(this);
        emptyHintView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.car_camera).setOnClickListener(clickListener);
        cameraIcon.setOnClickListener(clickListener);
    }

    /**
     * onDestroy destroys the player created here, and pausePlayerView releases it.
     */
    protected void initPlayer() {
        player = PlayerFactory.createPlayer(null, mainActivity, 3, true);
    }


    /**
     * Also wires pull-to-refresh and draws the header; updateCameraView needs the four header
     * views assigned just above it.
     */
    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.cameras_list);
        emptyHintView = rootView.findViewById(R.id.empty_hint_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.cameras_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorScheme(R.color.cmn_theme, R.color.cmn_theme,
                R.color.cmn_theme, R.color.cmn_theme);

        statusIcon = (ImageView) rootView.findViewById(R.id.car_camera);
        nameText = (TextView) rootView.findViewById(R.id.text_camera_name);
        statusText = (TextView) rootView.findViewById(R.id.text_camera_state);
        cameraIcon = (ImageView) rootView.findViewById(R.id.camera_car);
        updateCameraView();
    }


    /**
     * The header reflects only whether devList is empty, not whether any device is connected. With
     * devices present it shows the "connected" state and the name of devList.get(0).
     */
    private void updateCameraView() {
        if (devList == null || devList.isEmpty()) {
            Logger.info("CamerasFragment", "updateCamera4CarView devList == null || devList.isEmpty()");
            statusIcon.setImageResource(R.drawable.car_camera_default);
            nameText.setVisibility(View.GONE);
            statusText.setText(R.string.car_camera_unconnected);
            cameraIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setImageResource(R.drawable.car_camera_default_connected);
            nameText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.cmn_camera_connected);
            cameraIcon.setVisibility(View.VISIBLE);

            DeviceInfo curDev = devList.get(0);
            // A null first entry leaves the name text as it was.
            if (curDev != null) {
                Logger.info("CamerasFragment","curDev.name = "+curDev.name);
                nameText.setText(DevModelRules.stripCustomPrefix(curDev.getDisplayName(), curDev));
            }
        }
    }




    /**
     * Hint visibility depends on devManager's verdict for cachedDevList and on suspended.
     */
    final void updateEmptyHint() {
        // Any exception, including one thrown before the views exist, is dropped and leaves the
        // hint's visibility unchanged.
        try {
            if (devManager != null) {
                if (!suspended && devManager.shouldShowEmptyHint(cachedDevList)) {
                    emptyHintView.setVisibility(View.VISIBLE);
                } else {
                    emptyHintView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // 此处不处理
        }
    }




    @Override
    public void onResume() {
        Logger.info("CamerasFragment","onResume");
        super.onResume();
        // Reloads first so updateEmptyHint and updateCameraView below see the fresh device list.
        reloadDevices();
        if (firstResume) {
            firstResume = false;
            devManager.notifyMessage(263937, null);
        }
        updateEmptyHint();
        resumePlayerView();
        updateCameraView();
        // Paired with the removal in onPause, onStop and onDestroy.
        downloadManager.addListener(downloadListener);
    }




    @Override
    public void onPause() {
        // Releasing the player also sets needRestorePlay, so the next onResume can replay
        // currentDev.
        super.onPause();
        downloadManager.removeListener(downloadListener);
        pausePlayerView();
    }

    /**
     * Replays currentDev only after a pause released the player and while the player is visible.
     * findPlayingHolder also detaches every other holder's surface.
     */
    private void resumePlayerView() {
        Logger.info("CamerasFragment", "playerDidVisable");
        if (needRestorePlay && currentDev != null && playerVisible) {

            CameraViewHolder playHolder = findPlayingHolder();
            if (playHolder != null) {
                // Re-adds the surface only if it is missing, because adding a view that already
                // has a parent throws IllegalStateException.
                if (playHolder.surfaceContainer.indexOfChild(playHolder.surfaceView) == -1) {
                    Logger.info("CamerasFragment", "addView2 playHolder surfaceView:" + playHolder.surfaceView);
                    playHolder.surfaceContainer.addView(playHolder.surfaceView);
                }
            }

            Logger.info("CamerasFragment", "playerDidVisable playHolder position = "
                    + (playHolder != null ? playHolder.position : -1));
            // Runs even when no holder matches, passing a null surface.
            playInView(currentDev, playHolder != null ? playHolder.surfaceView : null);
            needRestorePlay = false;

        }
    }

    /**
     * Does nothing once onDestroy has nulled the player, so needRestorePlay is not set after
     * destruction.
     */
    private void pausePlayerView() {
        Logger.info("CamerasFragment", "playerDidDisapper");
        if (player != null) {
            handler.removeMessages(20);
            if (!playerVisible) {
                // The surface is detached only while the player is hidden; a visible player keeps
                // its surface attached.
                setPlayViewAttached(currentDev, false);
            }
            player.release();
            needRestorePlay = true;
        }
    }


    /**
     * Matches holders by reference identity with dev; a null dev is a no-op. The indexOfChild
     * checks make add and remove idempotent.
     */
    private void setPlayViewAttached(DeviceInfo dev, boolean attached) {
        if (dev == null) return;
        for (CameraViewHolder holder : adapter.holders) {
            Logger.info("CamerasFragment", "holder:" + holder + ":holder.dev=" + holder.camera.uuid);
            if (dev == holder.camera) {
                if (attached) {
                    if (holder.surfaceContainer.indexOfChild(holder.surfaceView) == -1) {
                        Logger.info("CamerasFragment", "add1 surfaceView:" + holder.surfaceView);
                        holder.surfaceContainer.addView(holder.surfaceView);
                    }
                } else {
                    if (holder.surfaceContainer.indexOfChild(holder.surfaceView) != -1)
                        holder.surfaceContainer.removeView(holder.surfaceView);
                }
            }
        }
    }

    /**
     * Rebuilds devList from the device manager, then refreshes cloud-cover flags, sorting, the
     * adapter and the empty hint.
     */
    public void reloadDevices() {
        adapter.notifyDataSetInvalidated();
        boolean empty = devList.isEmpty();
        devList.clear();
        devList.addAll(devManager.getDevices());
        // Example: if devList was empty and now holds [A, B], A is selected. If it held [A] and is
        // now empty, selectedDev keeps A.
        selectedDev = empty ? devList.isEmpty() ? null : devList.get(0)
                : selectedDev;
        refreshCameras(false);
        // sortDevices sorts only when sortEnabled is true, and the constant is false, so the
        // manager's order is kept.
        sortDevices(devList);
        adapter.refresh(true);
        updateEmptyHint();
    }

    /**
     * With the camera open, a click shows the cover and selects the main device only if some
     * device is already playing; otherwise nothing happens.
     */
    void onHolderPlayClick(CameraViewHolder holder) {
        if (holder.camera.isCameraOpened()) {
            if (currentDev != null) {
                holder.cover.setVisibility(View.VISIBLE);
                holder.camera.getMainDevice().select();
            }
        } else {
            // 摄像机已关闭
            ToastUtils.show(R.string.cmn_camera_closed);
        }
    }

    /**
     * Applies the isAutoDown flags of a device and its first sub-device to the download manager.
     */
    private void applyAutoDownload(DeviceInfo dev) {
        DeviceInfo childDev;
        if (dev.hasAssociatedDevice()) {
            childDev = dev.subDevices.get(0);
        } else {
            childDev = null;
        }
        // && binds tighter than ||, so this reads dev.isConnected || (associated != null &&
        // associated.isConnected).
        if (dev.isConnected || dev.getAssociatedDevice() != null && dev.getAssociatedDevice().isConnected) {
            if (dev.isAutoDown) {
                downloadManager.checkTaskRunning(dev);
                // Auto download also opens a connection when the account is not yet connected to
                // the device.
                if (!accountUser.isConnectedTo(dev)) {
                    DeviceConnector.connectDevice(mainActivity, dev, null, true);
                }
            } else {
                downloadManager.pauseTask(dev);
            }
            // The child is handled only when it is connected itself, whatever the parent's state.
            if (childDev != null && childDev.isConnected) {
                Logger.debug("CamerasFragment", "after set childDev.isAutoDown:" + childDev.isAutoDown);
                if (childDev.isAutoDown) {
                    downloadManager.checkTaskRunning(childDev);
                } else {
                    downloadManager.pauseTask(childDev);
                }
            }
        }
    }

    /**
     * Ignored while a connect is pending. It resets retryCount, and passes isClickPlayBtn = true
     * so the holder's own device is connected rather than its main device.
     */
    void tryPlayHolder(CameraViewHolder holder) {
        if (!playing) {
            if (!holder.camera.liveEnabled) {
                ToastUtils.show(R.string.cameras_live_not_support);
            } else {
                holder.camera.retryCount = 0;
                intoPlayView(holder.camera, holder.surfaceView, true, true);
            }
        }
    }

    /**
     * Automatic path: isClickPlayBtn is false, so intoPlayView connects dev.getMainDevice().
     */
    synchronized void playInView(DeviceInfo dev, SurfaceView surfaceView) {
        intoPlayView(dev, surfaceView, false, true);
    }

    /**
     * This is synchronized together with playInView. Only the first call with a non-null device
     * sets playing and connects to it.
     */
    synchronized final void intoPlayView(DeviceInfo dev, SurfaceView surfaceView, boolean isClickPlayBtn, boolean isForceSendLive) {
        LogcatUtils.logWithStack("CamerasFragment", "intoPlayView (dev==null):" + (dev == null) + " (surfaceView==null):" + (surfaceView == null) + " isClickPlayBtn:" + isClickPlayBtn + " isForceSendLive:" + isForceSendLive);
        // A null device is only logged; playing stays unchanged.
        if (dev == null) {
            Logger.info("CamerasFragment", "dev == null");
        } else if (!playing) {
            // Set before the connect starts. Until it is cleared, every later call to this method
            // or tryPlayHolder is dropped.
            playing = true;
            // The connect callback plays the device on the surface and clears playing.
            DeviceConnector.connectDevice(mainActivity, isClickPlayBtn ? dev : dev.getMainDevice(),
                    new ConnectDialogCallback(this, dev, surfaceView, isClickPlayBtn), false, true);
        }
    }

    /**
     * Unlike setPlayViewAttached, this matches holders with equals rather than by reference.
     */
    public void hideHolderPlayIcon() {
        for (CameraViewHolder holder : adapter.holders) {
            if (currentDev != null && currentDev.equals(holder.camera)) {
                holder.cover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Connects to the device's current operating device, and ShareViewCallback handles the result.
     */
    void onDeviceAction(DeviceInfo dev) {
        ShareViewCallback callback = new ShareViewCallback(this, dev);
        DeviceConnector.connectDevice(mainActivity, dev.getCurOprDev(), callback, true);
    }

    /**
     * Shows a dialog carrying the delete message; confirming runs DeleteDeviceClickListener for
     * dev, and autoDismiss is set.
     */
    final void showSettingsDialog(final DeviceInfo dev) {
        final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(
                mainActivity, getStringRes(R.string.dev_delete_msg));
        dialog.autoDismiss = true;
        dialog.setConfirmListener(new DeleteDeviceClickListener(this, dialog, dev));
        dialog.show();
    }

    /**
     * Recomputes hasCloudCover only for top-level devices whose deviceType is not 2; other devices
     * keep their flag. Example: devices with uuids "a" and "b", and one cloud file with devUuid
     * "b", give a false and b true.
     */
    public void refreshCameras(boolean sort) {
        adapter.notifyDataSetInvalidated();
        List<CloudFile> cloudFiles = accountUser.wifiHelper.getCloudFiles();
        for (DeviceInfo dev : devList) {
            if (dev.deviceType != 2 && dev.getParentDevice() == null) {
                dev.hasCloudCover = false;
                for (CloudFile cloudFile : cloudFiles) {
                    if (dev.uuid.equals(cloudFile.devUuid)) {
                        dev.hasCloudCover = true;
                        break;
                    }
                }
            }
        }
        // Sorting applies to both lists, but it is a no-op while sortEnabled is false.
        if (sort) {
            sortDevices(devList);
            sortDevices(cachedDevList);
        }
        adapter.notifyDataSetChanged();
    }

    private void sortDevices(List<DeviceInfo> sourceDevices) {
        if (sortEnabled && sourceDevices != null && !sourceDevices.isEmpty()) {
            Collections.sort(sourceDevices, new CameraComparator(this));
        }
    }

    /**
     * Auto-connects the first online device when it has a cloud file. It requires the screen on,
     * portrait orientation and no connect in progress.
     */
    final void checkAutoPlay() {
        if (!mainActivity.isScreenOn() || !mainActivity.isPortrait()) {
            return;
        }
        if (DeviceConnector.isConnecting()) {
            return;
        }
        if (devManager == null) {
            return;
        }
        DeviceInfo autoOpenVideoDev = devManager.getCurrentDevice();
        // Outside the auto-play build and Custom_DOD, a connected current device of any model but
        // "BelteTix X720" stops auto play here.
        if (!SdkConfig.isAutoPlayVersion() && SdkConfig.productType != ProductType.Custom_DOD && autoOpenVideoDev != null && autoOpenVideoDev.isConnected && !autoOpenVideoDev.model.equals("BelteTix X720")) {
            return;
        }
        for (DeviceInfo dev : devList) {
            if (dev == null || !dev.online)
                continue;
            // The first online device that needs no auto reconnect also stops the retry timer.
            if (!dev.needAutoReconnect) {
                cancelTryConnTimer();
                return;
            }
            if (!SdkConfig.isAutoPlayVersion() && SdkConfig.productType != ProductType.Custom_DOD && !dev.model.equals("BelteTix X720")) {
                return;
            }
            boolean havecoverFlys = false;
            List<CloudFile> cloudFiles = accountUser.wifiHelper.getCloudFiles();
            for (CloudFile cloudFile : cloudFiles) {
                if (dev.uuid.equals(cloudFile.devUuid)) {
                    havecoverFlys = true;
                    break;
                }
            }
            // A matching cloud file resets the retry count, but the connect is made only in the
            // auto-play build.
            if (havecoverFlys) {
                dev.retryCount = 0;
                if (SdkConfig.isAutoPlayVersion()) {
                    DeviceConnector.connectDevice(mainActivity, dev,
                            new ConnectDialogCallback(this, dev, null, false), false, true);
                }
            }
            // Only the first non-null online device is ever considered.
            break;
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

    @Override
    public void onStop() {
        // Removal is repeated here after onPause; onDestroy removes the listener once more.
        downloadManager.removeListener(downloadListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ItemTask.cancelTasks(defaultTag);
        cancelTryConnTimer();
        accountInfo.unregister(this);
        devManager.unregister((EventListener) this);
        devManager.connectionListener = null;
        cameraManager.unregister(this);
        downloadManager.removeListener(downloadListener);
        SdkManager.getInstance().loginManager
                .unregister(this);
        SdkManager.getInstance().fileManager.unregister(this);
        // Nulling the player makes pausePlayerView and onDeviceDisconnected skip it afterwards.
        if (player != null) {
            player.destroy();
            player = null;
        }
        EventHandler.getInstance().removeHandler(handler);
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
        handler.removeAllMessages();
    }

    /**
     * Dispatches registered event codes; most cases post UI work to the main handler or postToUi.
     * It always returns false.
     */
    @Override
    public boolean onEvent(int what, Object arg) {
        switch (what) {
            case 131074:
                // arg must be a ResultMessage; a failed result posts ShowListRunnable.
                if (!((ResultMessage) arg).isSuccess()) {
                    VApplication.getInstance().mainHandler.post(new ShowListRunnable(this));
                }
                break;
            case 131075:
                // arg must be a Boolean; true starts the retry timer only for a current "BelteTix
                // X720" device that needs auto reconnect.
                if ((Boolean) arg) {
                    DeviceInfo activeDev = devManager.getCurrentDevice();
                    if (activeDev != null && activeDev.needAutoReconnect && activeDev.model.equals("BelteTix X720")) {
                        startTryConnTimer();
                    }
                }
                break;
            case 131330:
                CoverMessage coverMsg = (CoverMessage) arg;
                if (coverMsg == null) {
                    break;
                }
                // Example: the key "cover_abc" gives vid "abc". replace strips every occurrence of
                // "cover_", not just the leading one.
                if (coverMsg.key.startsWith("cover_")) {
                    String vid = coverMsg.key.replace("cover_", "");
                    DeviceInfo covered = devManager.getDevice(vid, null);
                    if (covered != null) {
                        // The stored cover is keyed by the device's bssid, while lookups here use
                        // the uuid.
                        devManager.deviceDao.updateCover(covered.bssid, coverMsg.path);
                    }
                    for (DeviceInfo dev : devList) {
                        if (vid.equals(dev.uuid)) {
                            dev.coverPath = coverMsg.path;
                            break;
                        }
                    }
                    // The manager's list is updated separately from devList; each loop stops at
                    // its first uuid match.
                    List<DeviceInfo> devsAll = devManager.getDevices();
                    for (DeviceInfo dev : devsAll) {
                        if (vid.equals(dev.uuid)) {
                            dev.coverPath = coverMsg.path;
                            break;
                        }
                    }
                    VApplication.getInstance().mainHandler.post(new NotifyDataChangedRunnable(this));
                }
                break;
            case 131587:
            case 197635:
            case 197892:
                VApplication.getInstance().mainHandler.post(new UpdateDriveInfoRunnable(this));
                break;
            case 197633:
            case 197634:
                VApplication.getInstance().mainHandler.post(new UpdateRecordVisibilityRunnable(this, arg));
                break;
            case 262147:
                VApplication.getInstance().mainHandler.post(new RefreshDriveStateRunnable(this));
                break;
            case 262148:
                // Handled inline rather than posted; onDeviceDisconnected posts its own UI task.
                onDeviceDisconnected((DeviceInfo) arg);
                break;
            case 262149:
                postToUi(new CamerasUpdateRunnable(this));
                break;
            case 263937:
                VApplication.getInstance().mainHandler.post(new CamerasReloadRunnable(this));
                break;
            case 264193:
                SdkManager.getInstance().settingsManager.updateDevice((DeviceInfo) arg);
                VApplication.getInstance().mainHandler.post(new ShowMessageRunnable(this));
                break;
            case 264451:
                VApplication.getInstance().mainHandler.post(new ShowHintRunnable(this));
                // Here the hint is posted before the device update, the reverse of the case above.
                SdkManager.getInstance().settingsManager.updateDevice((DeviceInfo) arg);
                break;
            case 265217:
            case 720898:
                VApplication.getInstance().mainHandler.post(new NotifyChangedRunnable(this));
                break;
            case 265218:
                boolean isNeedNotify;
                // Example: 3 cached devices and 2 filtered items give true; an empty cache always
                // gives false.
                if (cachedDevList.size() > 0 && adapter.filterItems().size() != cachedDevList.size()) {
                    isNeedNotify = true;
                } else {
                    isNeedNotify = false;
                }
                postToUi(new RegisterObserverTask(this, isNeedNotify));
                break;
            case 265220:
                postToUi(new AdapterRefreshTask(this));
                break;
            case 265221:
                postToUi(new DelayedRefreshTask(this));
                break;
            case 265473:
                // Runs when arg is true and the current device is associated; it replays only if
                // the associated device is connected and currentDev is not.
                if (((Boolean) arg) && currentDev != null && currentDev.isAssociated() && currentDev.subDevices != null) {
                    DeviceInfo selfDevInfo = currentDev.getAssociatedDevice();
                    if (selfDevInfo != null && selfDevInfo.isConnected && !currentDev.isConnected) {
                        if (!currentDev.getMainDevice().equals(currentDev)) {
                            currentDev.getMainDevice().select();
                        }
                        CameraViewHolder holder = findPlayingHolder();
                        if (holder != null && holder.surfaceContainer.indexOfChild(holder.surfaceView) == -1) {
                            Logger.info("CamerasFragment", "addView4 Holder surfaceView:" + holder.surfaceView);
                            holder.surfaceContainer.addView(holder.surfaceView);
                        }
                        // The surface is re-attached first so playback has a view to render into.
                        if (holder != null && mainActivity.isScreenOn() && playerVisible) {
                            playInView(currentDev, holder.surfaceView);
                        }
                    }
                }
                break;
            case 393473:
                if (devManager.getDevices() != null && devManager.getDevices().size() > 0) {
                    for (DeviceInfo dev : devManager.getDevices()) {
                        // arg must be a Boolean; it overwrites isAutoDown on every device and on
                        // its first sub-device before applyAutoDownload acts on them.
                        dev.isAutoDown = (Boolean) arg;
                        if (dev.hasAssociatedDevice()) {
                            dev.subDevices.get(0).isAutoDown = (Boolean) arg;
                        }
                        applyAutoDownload(dev);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 720897:
                postToUi(new UpdateTimeTextRunnable(this));
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Does nothing if a timer is already running. PeriodicCheckTask runs at once and then every 10
     * 000 ms.
     */
    private void startTryConnTimer() {
        if (retryTimer == null) {
            PeriodicCheckTask task = new PeriodicCheckTask(this);
            retryTimer = new NamedTimer("try_conn_dev_timer");
            retryTimer.schedule(task, 0, 10 * 1000);
            Logger.info("CamerasFragment", "start enable timer to try conn plane task");
        }
    }

    /**
     * Nulling the field lets a later startTryConnTimer create a fresh timer.
     */
    final void cancelTryConnTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    private void initDownloadListener() {
        downloadListener = new DeviceStateListener(this);
    }

    /**
     * Sets progress on the thumbnails of the current device's holders whose filePath equals the
     * event's.
     */
    void onDownloadProgress(FileTransfer event) {
        if (devManager == null || event == null) {
            return;
        }
        DeviceInfo curDev = devManager.getCurrentDevice();
        if (curDev == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (curDev.equals(holder.camera)) {
                for (ThumbViewHolder item : holder.gridAdapter.holders) {
                    if (event.filePath.equals(item.item.filePath)) {
                        item.progressWheel.setProgress(event.getProgress());
                    }
                }
            }
        }
    }

    void onDownloadUpdated(FileTransfer event) {
        if (devManager == null) {
            return;
        }
        DeviceInfo curDev = devManager.getCurrentDevice();
        if (curDev == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (curDev.equals(holder.camera)) {
                // Each update rebinds the whole grid of the current device's holders.
                holder.gridAdapter.updateItem(event.filePath);
                holder.gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the downloading mark and sets progress to -1 on matching thumbnails. The success
     * toast shows even when no thumbnail matched.
     */
    void onDownloadFinished(FileTransfer event) {
        if (devManager == null) {
            return;
        }
        DeviceInfo curDev = devManager.getCurrentDevice();
        if (curDev == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (curDev.equals(holder.camera)) {
                for (ThumbViewHolder item : holder.gridAdapter.holders) {
                    if (event.filePath.equals(item.item.filePath)) {
                        item.item.downloading = false;
                        item.progressWheel.setProgress(-1);
                    }
                }
            }
        }
        // The file name from FileUtils.getFileName is the format's first argument.
        String content = MessageFormat.format(
                getStringRes(R.string.media_save_success_on_local),
                FileUtils.getFileName(event.filePath));
        ToastUtils.show(content);
    }

    void onDownloadError(FileTransfer event) {
        if (devManager == null) {
            return;
        }
        DeviceInfo curDev = devManager.getCurrentDevice();
        // Without a current device the first online device is used for the thumbnail reset, and no
        // failure toast is shown; the toast appears only when a current device exists.
        if (curDev == null) {
            for (DeviceInfo dev : devManager.getDevices()) {
                if (dev.online) {
                    curDev = dev;
                    break;
                }
            }
        } else {
            String content = MessageFormat.format(
                    getStringRes(R.string.media_save_fail_for_dev),
                    FileUtils.getFileName(event.filePath));
            ToastUtils.show(content);
        }
        if (curDev == null) {
            return;
        }
        for (CameraViewHolder holder : adapter.holders) {
            if (curDev.equals(holder.camera)) {
                for (ThumbViewHolder item : holder.gridAdapter.holders) {
                    if (event.filePath.equals(item.item.filePath)) {
                        item.item.downloading = false;
                        item.progressWheel.setProgress(-1);
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo dev) {

        // Releases the player only when the disconnected device equals the one being played.
        if (currentDev != null && dev != null && currentDev.equals(dev)) {
            if (player != null) player.release();
            currentDev = null;
        }
        // Retries connection for a "BelteTix X720" that needs auto reconnect, unless a connect is
        // already in progress.
        if (dev != null && dev.needAutoReconnect && dev.model != null && dev.model.equals("BelteTix X720") && !DeviceConnector.isConnecting()) {
            startTryConnTimer();
        }
        if (mainActivity != null) {
            mainActivity.updateConnectState(false, false);
            VApplication.getInstance().mainHandler.post(new StopShakeHandsTask(this, dev));
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo dev) {
        // A successful connection ends any retry loop before the UI update runs on the main
        // thread.
        cancelTryConnTimer();
        mainActivity.runOnUiThread(new ShakeHandsRestartRunnable(this,dev));
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once instead of waiting for the refresh to finish.
        accountUser.wifiHelper.refresh();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void handleData(Object data) {
        super.handleData(data);
        // Sets dataLoaded before updateEmptyHint runs.
        dataLoaded = true;
        updateEmptyHint();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Runs only when the tab becomes visible and the fragment itself is visible; every other
        // case detaches the listener and pauses.
        if (visible && isVisible()) {
            reloadDevices();
            downloadManager.addListener(downloadListener);
            // Playback is restored only if the account is connected to the manager's current
            // device.
            if (accountUser.isConnectedTo(devManager.getCurrentDevice())) {
                resumePlayerView();
            }
            updateEmptyHint();
            hideHolderPlayIcon();
        } else {
            downloadManager.removeListener(downloadListener);
            pausePlayerView();
        }
    }

    @Override
    public int getTabIndex() {
        // Returns the tab's menu resource id.
        return R.menu.cameras_menu;
    }

    @Override
    public void onPrepareTabMenu(Menu menu, boolean visible) {
        if (menu != null) {
            this.menu = menu;
            // With the add-camera guide enabled and no cached devices, the livecast item is hidden
            // whatever visible says.
            if (SdkConfig.isAddCameraGuideEnabled() && cachedDevList.size() == 0) {
                visible = false;
            }
            this.menu.findItem(R.id.cameras_livecast_enable).setVisible(visible);
        }
    }

    /**
     * Returns the holder of currentDev, matched by reference, whose position lies within
     * cachedDevList. Every other holder's surface is detached. If the screen is off or the player
     * is hidden, the loop breaks at once and returns null. Example: with cachedDevList of size 2,
     * a holder at position 2 is detached even when it shows currentDev.
     */
    final CameraViewHolder findPlayingHolder() {
        CameraViewHolder playHolder = null;
        for (CameraViewHolder holder : adapter.holders) {
            if (mainActivity.isScreenOn() && playerVisible) {
                if (currentDev == null || currentDev != holder.camera || holder.position >= cachedDevList.size()) {
                    if (holder.surfaceContainer.indexOfChild(holder.surfaceView) != -1)
                        holder.surfaceContainer.removeView(holder.surfaceView);
                    continue;
                }
                playHolder = holder;
            } else
                break;
        }
        return playHolder;
    }

    /**
     * Returns the first device without a parent, else the first device, or null for an empty list;
     * the online flag is not checked.
     */
    private DeviceInfo findFirstOnlineDev() {
        if (devList != null && !devList.isEmpty()) {
            for (DeviceInfo dev : devList) {
                if (dev.getParentDevice() == null) {
                    return dev;
                }
            }
            return devList.get(0);
        }
        return null;
    }


}
