/*
 * Receives the result code of a connect dialog and decides what follows. Code 0 means success: in
 * single-device mode it hands the first device to the activity, and otherwise it starts a
 * ConnectTask that opens the live stream. Any other code shows the device's thumbnail, pauses the
 * player, and either opens the password screen or, for a parent device whose sub-device appears in
 * the Wi-Fi cloud list, starts a nested connect to that sub-device with a new callback. Every path
 * that reaches the finally block or the task clears fragment.playing.
 */
package com.bririrex.app.ui.fragment.car;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.wifi.model.CloudFile;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

/**
 * 
 * 说明：连接对话框选择后的回调实现
 */
class ConnectDialogCallback implements ValueValidator {
    final CamerasFragment4Car fragment;
    /**
     * The device being connected. ConnectTask reads this field, and it can differ from the
     * fragment's currentDev until a connect succeeds.
     */
    DeviceInfo device;

    /**
     * May be null. ConnectTask swaps in the matching holder's surface when it finds one.
     */
    SurfaceView surfaceView;
    /**
     * When true, ConnectTask tries to connect a second time after a failure, and on a final
     * failure it returns without starting playback.
     */
    boolean retry;

    public ConnectDialogCallback(CamerasFragment4Car outer, DeviceInfo dev, SurfaceView sfsv, boolean autoRetry) {
        this.fragment = outer;
        this.device = dev;
        this.surfaceView = sfsv;
        this.retry = autoRetry;
    }

    @Override
    public boolean validate(Object obj, boolean bgChecked) {
        // If the fragment is no longer visible, only the playing flag is cleared, so no UI work
        // runs on a hidden fragment.
        if (!fragment.isVisible()) {
            fragment.playing = false;
            return true;
        }
        // obj must be an Integer result code: a null unboxes with a NullPointerException, and any
        // other type fails the cast.
        int connrst = (Integer) obj;
        if (connrst == 0) {
            if (SdkConfig.isSingleDeviceMode()) {
                ((AbsActionbarActivity) fragment.activity).onUiEvent(android.R.id.checkbox, fragment.devList.get(0));
                return true;
            } else
                startConnect(bgChecked);
        } else {
            try {
                boolean connected = connectDevice(connrst, bgChecked);
                // The error toast appears only when connectDevice returns true and the check was
                // made in the background. The nested sub-device connect returns false, so it shows
                // no toast.
                if (connected && bgChecked) {
                    ToastUtils.show(R.string.device_connect_error);
                }
            } catch (Exception e) {
                Logger.error("CamerasFragment", e);
            } finally {
                fragment.playing = false;
            }
        }
        return true;
    }

    void startConnect(final boolean fromSetItem) {
        // The work moves to ConnectTask on TaskExecutor. The fromSetItem argument is not passed to
        // the task.
        TaskExecutor.execute(new ConnectTask(this));
    }

    boolean connectDevice(int connrst, boolean fromSetItem) {
        // Before any branch, the play icon is hidden, this device's cards go back to showing their
        // thumbnails, and the player is paused.
        fragment.hideHolderPlayIcon();
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (device.equals(holder.camera)) {
                holder.thumbnailLayout.setVisibility(View.VISIBLE);
            }
        }
        fragment.player.pause();
        // the device asks for a password
        if (65794 == connrst) {
            Intent intent = new Intent(fragment.mainActivity, PwdInputActivity.class);
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            intent.putExtra("key_into_view", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivity(intent);
        } else if (fromSetItem ){
            if(device.isAssociaParentSelf() && !device.subDevices.isEmpty()){
                DeviceInfo childDevice = device.getAssociatedDevice();
                boolean linkedCar = false;
                // Matches the sub-device against the Wi-Fi cloud list by BSSID or by SSID. The
                // first match ends the search.
                for (CloudFile cloudFile : fragment.accountUser.wifiHelper.getCloudFiles()) {
                    if (cloudFile.bssid.equals(childDevice.bssid) || cloudFile.ssid.equals(childDevice.ssid)) {
                        linkedCar = true;
                        break;
                    }
                }
                if(linkedCar){
                    // The sub-device is switched to NET_MODE at the fixed camera host. If setMode
                    // fails, the stack trace is printed and the bind and connect go ahead anyway.
                    childDevice.ipAddr = Constants.cameraHost;
                    try {
                        childDevice.setMode(DeviceInfo.NET_MODE);
                    } catch (DownloadException e) {
                        e.printStackTrace();
                    }
                    device.bindDevice(childDevice);

                    childDevice.bindDevice(childDevice);
                    // The nested callback gets the same surface view and autoRetry true, so its
                    // own validate call takes over the result handling for the sub-device.
                    DeviceConnector.connectDevice(fragment.mainActivity, childDevice, new ConnectDialogCallback(fragment, childDevice, surfaceView, true), false, true);
                    return false;
                }else{
                    // With no matching cloud entry, only a refresh of the Wi-Fi list is requested
                    // and the method returns true.
                    fragment.accountUser.wifiHelper.refresh();
                }
            }
        }
        return true;
    }
}
