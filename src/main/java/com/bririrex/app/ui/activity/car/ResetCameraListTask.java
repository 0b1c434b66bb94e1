/*
 * Syncs each child device and then the current device in the background. On success, it detaches
 * and forgets every child of the selected device. Only the current device's sync result decides
 * success; the children's results are only logged. Each connected child is disconnected and
 * announced, and then every child is unlinked from its parent and deleted from deviceDao by bssid.
 * Finally the list and the media cache are cleared, message 265218 is posted and the view is
 * refreshed.
 */
package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.player.proxy.HttpMediaFileCacheMgr;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;

/**
 * Task that syncs the current device and its child devices.
 */
class ResetCameraListTask extends AsyncTask<Object, Void, Boolean> {

    final SyncDialogClickListener listener;

    ResetCameraListTask(SyncDialogClickListener listener) {
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    protected Boolean doInBackground(Object... params) {
        return clearInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Boolean success) {
        onClearFinished(success);
    }

    protected Boolean clearInBackground(Object... params) {
        boolean rsp = false;
        // rsp is overwritten on each pass, so the log shows only the last child's result, or false
        // when there are no children.
        for (DeviceInfo deviceData : listener.activity.currentDevice.subDevices) {
            rsp = listener.activity.deviceManager.syncDevice(deviceData);
        }
        boolean rsp1 = listener.activity.deviceManager.syncDevice(listener.activity.currentDevice);
        Logger.debug("DeviceBaseSettingActivity", "rsp:" + rsp + " rsp1:" + rsp1);
        return rsp1 ? true : false;
    }

    protected void onClearFinished(Boolean success) {
        if (success) {
            // Clean-up acts on the manager's selected device, not on currentDevice. It needs that
            // device to be associated and to have a non-null child list.
            DeviceInfo cameraDeviceData = listener.activity.deviceManager.getSelectedDevice();
            if (cameraDeviceData != null && cameraDeviceData.isAssociated()
                    && cameraDeviceData.subDevices != null) {
                ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
                // The loop runs over a copy, and the original subDevices list is cleared once the
                // loop is done.
                devices.addAll(cameraDeviceData.subDevices);
                for (DeviceInfo cameraInfo : devices) {

                    if (cameraInfo.isConnecting) {
                        cameraInfo.isConnecting = false;
                    }
                    if (cameraInfo.isConnected) {
                        // Only connected children are disconnected. Each one posts message 265220
                        // with the main device, and it resets the active device when the child is
                        // itself the current operating device.
                        cameraInfo.isConnected = false;
                        cameraInfo.disconnect();
                        listener.activity.deviceManager.notifyMessage(
                                265220,
                                cameraDeviceData.getMainDevice());
                        if (cameraInfo.getCurOprDev() == cameraInfo) {
                            cameraInfo.resetActiveDevice();
                        }
                    }
                    cameraInfo.setParentDevice(null);
                    listener.activity.deviceManager.deviceDao.delete(cameraInfo.bssid);
                }
                cameraDeviceData.subDevices.clear();
                HttpMediaFileCacheMgr.getInstance().clearCache();
                listener.activity.deviceManager.notifyMessage(265218,
                        cameraDeviceData);
            }
            listener.activity.refreshView();
            ToastUtils.show(R.string.camera_sync_success_tips);
        } else {
            ToastUtils.show(R.string.camera_sync_failed_tips);
        }
    }
}
