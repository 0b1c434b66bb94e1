/*
 * Connect step of the device-confirm flow. In the background, it asks the SDK user tracker to
 * connect to the parent callback's current operating device, and retries once after 500 ms when
 * the callback's retry flag is set. Back on the UI side, onConnectDone finds the attached row
 * showing this device, gives its surface to the fragment's player and plays the device's IP
 * address. It then records the playing device and plays a queued device if one is pending. The
 * fragment's loading and pending flags are cleared and the list is refreshed in every case.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.task.SimpleTask;

class ConnectCheckTask extends SimpleTask {

    final DeviceConfirmCallback parent;

    ConnectCheckTask(DeviceConfirmCallback cb) {
        this.parent = cb;
    }

    @Override
    protected void onPostExecute(Object result) {
        onConnectDone((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object params) {
        return connectDevice(params);
    }

    protected Boolean connectDevice(Object data) {
        boolean success = SdkManager.getInstance().userTracker.connect(parent.device.getCurOprDev(), 1, "");
        // At most one retry, and only when the parent was built with retry set: for example, a
        // first attempt of false with retry true makes a second connect, while retry false returns
        // false at once.
        if (!success && parent.retry) {
            ThreadUtils.sleep(500L);
            success = SdkManager.getInstance().userTracker.connect(parent.device.getCurOprDev(), 1, "");
        }
        return success;
    }

    protected void onConnectDone(Boolean success) {
        try {
            for (CameraViewHolder holder : parent.fragment.adapter.holders) {
                // Identity comparison: the row must hold this exact DeviceInfo instance, and its
                // root view must still have a parent, so a detached row's surface is not used.
                if (holder.currentCamera == parent.device && holder.rootView.getParent() != null) {
                    parent.surfaceView = holder.surfaceView;
                    break;
                }
            }
            // If no row matched and the callback had no surface, playback is skipped but the
            // bookkeeping below still runs.
            if (parent.surfaceView != null) {
                parent.fragment.player.setSurfaceView(parent.surfaceView);
                parent.fragment.player.restart();
                parent.fragment.player.setDecodeMode(parent.device.getCurOprDev().decodeMode);
                parent.fragment.player.play(parent.device.getCurOprDev().ipAddr, 0);
            }
            // For a sub-device, the parent device is recorded as the playing device.
            parent.fragment.playDevice = parent.device.isSubDevice() ? parent.device.getParentDevice() : parent.device;
            // A device queued while this connect was in progress is played now, with the loading
            // flags reset before the call.
            if (parent.fragment.pendingRefresh && parent.fragment.pendingDevice != null) {
                parent.fragment.pendingRefresh = false;
                parent.fragment.isLoadingVideo = false;
                parent.fragment.playDevice(parent.fragment.pendingDevice);
                parent.fragment.pendingDevice = null;
            }
        } catch (Exception e) {
            Logger.error("CamerasFragment", e);
        } finally {
            // The finally block resets the flags even after a logged exception, so the fragment
            // cannot stay in the loading state.
            parent.fragment.pendingRefresh = false;
            parent.fragment.isLoadingVideo = false;
            parent.fragment.refreshDevices();
            parent.fragment.adapter.notifyDataSetChanged();
        }
    }
}
