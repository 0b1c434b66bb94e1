/*
 * Drives the control overlay of a remote live player. It finds the buttons under a root view,
 * shows the overlay with an auto-hide timeout, and routes button clicks to background tasks and
 * dialogs. Share state, mic toggling and snapshots go through the SDK's VOD service and vodDevice,
 * so setDevice must run before those buttons are used. Hiding is driven by message 1 on its
 * ControllerHandler, which calls hide(false) when the timeout posted by showWithTimeout fires.
 */
package com.bririrex.app.ui.player;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavex.sdk.api.ILivePlayer;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.bz.vod.service.VodService;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.activity.RemoteLivePlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.CameraShareDialog;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controller for playing videos
 */
public class RemoteMediaController implements View.OnClickListener {

    /**
     * Log tag used by every Logger call in this class.
     */
    String tag = "VyRemoteMediaCtrller";
    public int mode;
    private DeviceInfo device;
    private View rootView;
    private ImageView micButton, snapshotButton, recordButton, backButton, shareButton;
    RemoteFrameVerticalShowView frameView;
    DownloadListener listener;
    Context context;
    private LinearLayout controlBar;
    ImageView deviceButton;
    private CameraShareDialog infoDialog;
    private boolean visible;
    ILivePlayer livePlayer;

    VodService vodManager;
    VodDevice vodDevice;
    /**
     * Current mic mute state. RemoteMicTask reads it to pick the command, and it changes only
     * through updateMuteState.
     */
    boolean muted = false;

    /**
     * Construction hides the root view first, so the overlay stays off until showWithTimeout.
     * findViews must run before setListener because setListener dereferences each button.
     */
    public RemoteMediaController(Context context, View view) {
        this.visible = false;
        this.context = context;
        rootView = view;
        rootView.setVisibility(View.GONE);
        initVodManager();
        findViews();
        setListener();
    }

    private void initVodManager() {
        vodManager = SdkManager.getInstance().vodManager;
    }

    private void findViews() {
        micButton = (ImageView) rootView.findViewById(R.id.btn_mic);
        deviceButton = (ImageView) rootView.findViewById(R.id.deviceButton);
        snapshotButton = (ImageView) rootView.findViewById(R.id.snapshotButton);
        recordButton = (ImageView) rootView.findViewById(R.id.recordButton);
        shareButton = (ImageView) rootView.findViewById(R.id.label_title_share);
        backButton = (ImageView) rootView.findViewById(R.id.goback);
        controlBar = (LinearLayout) rootView.findViewById(R.id.ll_control_bar);
        // Applies the portrait layout at once, so the root view must already sit inside a
        // LinearLayout parent.
        onOrientationChanged(false);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
        this.vodDevice = device.shareStatus;
    }

    public void setFrameView(RemoteFrameVerticalShowView frameView) {
        this.frameView = frameView;
    }

    public void setLivePlayer(ILivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    public void refreshShareStatus() {
        // The task reads vodDevice in the background, so setDevice must have run first.
        TaskExecutor.execute(new ControllerShareStatusTask(this));
    }

    private void setListener() {
        micButton.setOnClickListener(this);
        deviceButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Show the controller on screen. It will go away automatically after 5 seconds.
     */
    public void showControls() {
        showWithTimeout(5000);
    }

    public void onOrientationChanged(boolean orientation) {
        Logger.debug(tag, "onConfigChange isLandscape:" + orientation);
        ViewGroup.LayoutParams params = ((LinearLayout) rootView.getParent()).getLayoutParams();
        // Landscape shows the control bar and fills the parent; the share button stays hidden in
        // both orientations.
        if (orientation) {
            controlBar.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else {
            controlBar.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Portrait height is half the longer screen side whatever the current orientation; for
            // example, 1080 by 2340 gives 1170 pixels.
            params.height = Math.max(dm.widthPixels, dm.heightPixels) / 2;
        }
        ((LinearLayout) rootView.getParent()).setLayoutParams(params);
    }

    public void showWithTimeout(int timeout) {
        onBeforeShow();
        visible = true;
        rootView.setVisibility(View.VISIBLE);
        if (timeout != 0) {
            // Clearing the pending message first makes repeated calls restart the countdown rather
            // than stack hides. A timeout of 0 leaves the overlay up until hide is called.
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
        onAfterShow();
    }

    public void onBeforeShow() {

    }

    public void onAfterShow() {

    }

    /**
     * Field initializers run before the constructor body, so the handler exists before any show
     * call.
     */
    private WeakHandler<RemoteMediaController> handler = new ControllerHandler(this, this);

    public void hide(boolean animation) {
        // onHide runs before the view goes away, so an override still sees the overlay on screen.
        onHide(animation);
        rootView.setVisibility(View.GONE);
        visible = false;
    }

    public void onHide(boolean animation) {

    }

    public boolean isShowing() {
        return visible;
    }

    public boolean isSupported() {
        return true;
    }

    public void updateMuteState(boolean isMute) {
        Logger.verbose(tag, "isMute = " + this.muted + ", isMicMute = " + isMute);
        // The icon changes only when the state differs, so repeated calls with the same value do
        // nothing.
        if (muted != isMute) {
            muted = isMute;
            if (muted) {
                micButton.setImageResource(R.drawable.mic_off);
            }
            else {
                micButton.setImageResource(R.drawable.mic_on);
            }
        }
    }

    /**
     * 显示设备信息对话框
     * @param device
     */
    private void showInfoDialog(DeviceInfo device) {
        // An open dialog is closed first, so a second tap replaces it rather than stacking
        // another.
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }

        infoDialog = new CameraShareDialog(context, device);
        infoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.snapshotButton:
            Logger.verbose(tag, "R.id.menu_snapshot");
            TaskExecutor.execute(new CaptureTask(this));
            break;
        case R.id.btn_mic:
            TaskExecutor.execute(new RemoteMicTask(this));
            break;
        case R.id.deviceButton:
            showInfoDialog(device);
            break;
        case R.id.label_title_share:
            // The share dialog opens only when vodDevice reports sharing; otherwise a toast
            // refuses.
            if (vodDevice.isSharing()) {
                showShareDialog();
            }
            else {
                ToastUtils.show(R.string.share_not_allowed);
            }
            break;
        case R.id.goback:
            ((RemoteLivePlayerActivity) context).finish();
            break;
        default:
            break;
        }
    }

    // 显示指定提示信息
    private void showToast(String msg) {
        // The toast appears only while that activity is resumed and not finishing.
        if (((RemoteLivePlayerActivity) context).isPageResumed() && !((RemoteLivePlayerActivity) context).isFinishing())
            ToastUtils.show(msg);
    }

    // 弹出分享中提示信息
    private void showShareDialog() {
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(context, context.getString(R.string.confirm_share_live));
        // Confirmation is handled by a DialogDismissListener bound to this controller and this
        // dialog.
        dialog.setConfirmListener(new DialogDismissListener(this, dialog));
        dialog.cancelable = true;
        dialog.show();
    }

    final void reloadDevice() {
        TaskExecutor.execute(new PlayTask(this));
    }

    final void takeSnapshot(final String dest) {
        // The file name is A_ plus a 14-digit local timestamp and .jpg, placed in the device's
        // storage directory.
        final String filePath = StoragePaths.getDeviceDir(device, 0) + "A_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
        VThreadPool.submit(new PlayRequestTask(this, "live_map_init_thread", dest, filePath));
    }

    public void triggerClick(View control, Object listener) {
        // Fires a click on the matching button, so routing matches a direct tap; unknown ids do
        // nothing.
        switch (control.getId()) {
        case R.id.btn_mic:
            micButton.performClick();
            break;
        case R.id.snapshotButton:
            snapshotButton.performClick();
            break;
        case R.id.recordButton:
            recordButton.performClick();
            break;
        case R.id.deviceButton:
            deviceButton.performClick();
            break;
        case R.id.label_title_share:
            shareButton.performClick();
            break;
        default:
            break;
        }
    }
}
