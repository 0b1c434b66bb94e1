/*
 * Saves the device and each of its sub devices in the background. On success it then detaches
 * every sub device from the manager's current device on the UI thread. Detaching clears the
 * per-device flags and sends notifications keyed by the current device's uuid. It also removes
 * each sub device from the manager's list, refreshes the event cache, and sends a final message
 * carrying the current device.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;

class ResetDeviceTask extends AsyncTask<Object, Void, Boolean> {
    final ResetDeviceClickListener listener;

    ResetDeviceTask(ResetDeviceClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return applySettings(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onApplyResult(result);
    }

    /**
     * Each loop pass overwrites subResult, so only the last sub device's save is kept, and it is
     * only logged. The returned value comes from the main device's save alone.
     */
    protected Boolean applySettings(Object... params) {
        boolean subResult = false;
        for (DeviceInfo sub : listener.activity.device.subDevices) {
            subResult = listener.activity.deviceManager.saveDevice(sub);
        }
        boolean success = listener.activity.deviceManager.saveDevice(listener.activity.device);
        Logger.info("DeviceSettingActivity", "rsp:" + subResult + " rsp1:" + success);
        return success ? Boolean.TRUE : Boolean.FALSE;
    }

    protected void onApplyResult(Boolean success) {
        if (success) {
            // The detach acts on getCurrentDevice(), not on activity.device. It is skipped when
            // that device is null, not valid, or has a null sub device list.
            DeviceInfo info = listener.activity.deviceManager.getCurrentDevice();
            if (info != null 
                    && info.isValid && info.subDevices != null) {
                // detach every sub device from the current device
                ArrayList<DeviceInfo> snapshot = new ArrayList<>();
                // Iterating a copy keeps the loop apart from info.subDevices, which is cleared
                // only after every sub device has been handled.
                snapshot.addAll(info.subDevices);
                for (DeviceInfo sub : snapshot) {
                    if (sub.newlyAdded) {
                        sub.newlyAdded = false;
                        listener.activity.deviceManager.notifyMessage(265219, info.uuid);
                    }
                    if (sub.isConnected) {
                        sub.isConnected = false;
                        sub.disconnect();
                        listener.activity.deviceManager.notifyMessage(265220, info.uuid);
                        // release runs only for a connected sub device whose getMainDevice()
                        // returns the sub device itself.
                        boolean modify = sub.getMainDevice() == sub;
                        if (modify) {
                            sub.release();
                        }
                    }
                    sub.setParentDevice(null);
                    listener.activity.deviceManager.getDevices().remove(sub);
                }
                info.subDevices.clear();
                SdkManager sdkManager = SdkManager.getInstance();
                sdkManager.configManager.eventCache.refresh();
                listener.activity.deviceManager.notifyMessage(265218, info);
            }
            listener.activity.setTripViewsVisible(false);
            ToastUtils.show(R.string.reset_device_success);
        } else {
            ToastUtils.show(R.string.reset_device_failed);
        }
    }
}
