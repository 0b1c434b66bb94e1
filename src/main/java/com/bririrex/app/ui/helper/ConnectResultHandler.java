/*
 * Listener that DeviceConnector passes to NetworkMgr.connectDevice when the current network does
 * not satisfy the device. checkState either shows a loading dialog or, once the level has changed,
 * finishes at once. updateState then ends the attempt by reporting through the ValueValidator,
 * clearing DeviceConnector.connecting and dismissing the dialog, or it starts a ConnectRetryTask
 * whose cleanup does the same. Its fields stay package-visible so that the retry task and
 * DismissRunnable can reach them.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.fragment.CamerasFragment;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.dialog.CancelableLoadingDialog;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

final class ConnectResultHandler extends LevelHolder {
    final Context context;
    final boolean showProgress;
    final ValueValidator callback;
    final DeviceInfo device;
    /**
     * Set only when showProgress is true; otherwise the shared LoadingDialog is used and closed
     * through dismissCurrent.
     */
    CancelableLoadingDialog progressDialog;

    ConnectResultHandler(Context context, boolean showProgress3, ValueValidator callback, DeviceInfo device) {
        this.context = context;
        this.showProgress = showProgress3;
        this.callback = callback;
        this.device = device;
    }

    @Override
    public boolean checkState(boolean hasLevelChanged, boolean hasComEvent) {
        // With no level change a dialog with duration 35 appears; with a change, the callback gets
        // 0 and true straight away.
        if (!hasLevelChanged) {
            String message = context.getString(R.string.tip_connect_device_tip);
            if (showProgress) {
                progressDialog = new CancelableLoadingDialog(context, message);
                progressDialog.setDuration(35);
            } else {
                LoadingDialog.create(context, message).setDuration(35);
            }
        } else {
            DeviceConnector.connecting = false;

            if (null != callback) {
                callback.validate(0, true);
            }
        }
        return hasLevelChanged;
    }

    @Override
    public void onLevelChanged(int lvl) {
    }

    @Override
    public boolean isActive() {
        // True only after the cancelable dialog was cancelled; with the plain LoadingDialog this
        // is always false.
        return null != progressDialog ? progressDialog.isCanceled() : false;
    }

    @Override
    public void updateState(boolean hasLevelChanged, boolean hasComEvent) {
        // A cancelled dialog outranks the other outcomes: the callback gets the current level and
        // false, and the dialog is not dismissed here.
        if (null != progressDialog && progressDialog.isCanceled()) {
            DeviceConnector.connecting = false;

            if (null != callback) {
                callback.validate(getLevel(), false);
            }
        } else if (!device.isConnected && hasLevelChanged) {
            /*
             * 设备尚未连接，重新执行一次连接验证
             */
            new ConnectRetryTask(this, "devMgr_connectToDev").start();
        } else {
            DeviceConnector.connecting = false;

            if (null != callback) {
                callback.validate(hasLevelChanged ? 0 : getLevel(), true);
            }

            if (null != progressDialog) {
                progressDialog.dismiss();
            } else {
                LoadingDialog.dismissCurrent();
            }
            if (hasLevelChanged) {
                Logger.info("NetworkUtils", "notifyDeviceCheckUpdate dev.isConnected:"
                    + device.isConnected + " isUserClickPlayBtn:" + CamerasFragment.playing);
                // The update check runs once per play or resume request, because both
                // CamerasFragment flags are cleared before it.
                if (device.isConnected && (CamerasFragment.playing || CamerasFragment.visibleResumed)) {
                    CamerasFragment.playing = false;
                    CamerasFragment.visibleResumed = false;
                    if (SdkManager.getInstance().cloudManager
                        .hasPendingUpdateFor(device)) {
                        SdkManager.getInstance().settingsManager.notifyCheckUpdate(device);
                    }
                }
            }
        }
    }
}
