/*
 * Validator that receives the result code of a device connection and decides what follows. Code 0
 * creates a ConnectCheckTask for this callback and, when unit sync is enabled, runs a SyncTask on
 * the task executor. Any other code goes to handleConnectError, which stops the device's rows
 * loading and releases the player. It then opens the password screen, retries through an
 * associated device found in the cloud file list, or refreshes that list. A toast follows only
 * when the handler allows it and the call was confirmed.
 */
package com.bririrex.app.ui.fragment;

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
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class DeviceConfirmCallback implements ValueValidator {

    final CamerasFragment fragment;
    DeviceInfo device;
    /**
     * Surface to play on; ConnectCheckTask overwrites it with the surface of the matching attached
     * row.
     */
    SurfaceView surfaceView;
    /**
     * When true, ConnectCheckTask makes one extra connect attempt after 500 ms; the
     * associated-device retry below creates its callback with this set.
     */
    boolean retry;

    public DeviceConfirmCallback(CamerasFragment f,DeviceInfo d, SurfaceView s, boolean retry) {
        this.fragment = f;
        this.device = d;
        this.surfaceView = s;
        this.retry = retry;
    }

    @Override
    public boolean validate(Object value, boolean confirmed) {
        // A hidden fragment only clears its loading flag; the code goes unhandled and true is
        // returned.
        if (!fragment.isVisible()) {
            fragment.isLoadingVideo = false;
            return true;
        }
        // value must be an Integer, or this cast throws ClassCastException.
        int code = (Integer) value;
        Logger.debug("CamerasFragment",
                "CamerasFragment.ConfirmCallBack.numCallBack " + Integer.toHexString(code) + " " + confirmed);
        if (code == 0) {
            refreshDevice(confirmed);
        } else {
            boolean showToast;
            try {
                showToast = handleConnectError(code, confirmed);
            } catch (Exception e) {
                Logger.error("CamerasFragment", e);
                return true;
            } finally {
                // Runs for every non-zero code, including when the handler throws, so the loading
                // and pending flags never stay set.
                fragment.isLoadingVideo = false;
                fragment.pendingRefresh = false;
            }
            if (showToast && confirmed) {
                String text = fragment.getStringRes(R.string.main_dev_disconnected);
                // Codes above 65808 switch to the connect-failed text: 65809 does, while 65808
                // keeps main_dev_disconnected.
                if (code > 65808) {
                    text = fragment.getStringRes(R.string.camera_connect_failed);
                }
                if (SdkConfig.isDebug) {
                    // In debug builds the code is appended in hex, so 65809 shows as "(0x10111)".
                    text += "(0x" + Integer.toHexString(code) + ")";
                }
                ToastUtils.show(text);
            }
            return true;
        }
        return true;
    }

    /**
     * Runs on a zero code; the SyncTask gets this callback so it can read the device when it
     * executes.
     */
    void refreshDevice(boolean priority) {
        new ConnectCheckTask(this);
        if (SdkConfig.isUnitSyncEnabled()) {
            TaskExecutor.execute(new SyncTask(this));
        }
    }

    /**
     * Returns whether validate should show a toast; it returns false only when a retry through the
     * associated device has been started.
     */
    boolean handleConnectError(int code, boolean priority) {
        fragment.refreshDevices();
        for (CameraViewHolder holder : fragment.adapter.holders) {
            if (device.equals(holder.currentCamera)) {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                fragment.adapter.stopLoading(holder);
            }
        }
        fragment.player.release();
        // This code opens PwdInputActivity with the device's uuid and bssid; SINGLE_TOP reuses
        // that activity if it is already on top.
        if (code == 65794) {
            Intent intent = new Intent(fragment.mainActivity, PwdInputActivity.class);
            intent.putExtra("extra_uuid", device.uuid);
            intent.putExtra("extra_bssid", device.bssid);
            intent.putExtra("key_into_view", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivity(intent);
        } else if (priority && device.isAssociated() && !device.subDevices.isEmpty()) {
            DeviceInfo cached = device.getAssociatedDevice();
            boolean found = false;
            for (CloudFile cf : fragment.accountUser.wifiHelper.getCloudFiles()) {
                // A cloud file matches on either bssid or ssid, and the first match ends the
                // search.
                if (cf.bssid.equals(cached.bssid) || cf.ssid.equals(cached.ssid)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // The cached device is pointed at the relay host and set to the default mode
                // before both devices are bound to it.
                cached.ipAddr = Constants.cameraRelayHost;
                try {
                    // A DownloadException from setMode is only printed, so the retry still goes
                    // ahead.
                    cached.setMode(DeviceInfo.defaultMode);
                } catch (DownloadException e) {
                    e.printStackTrace();
                }
                device.bindDevice(cached);
                cached.bindDevice(cached);
                // The new callback has retry set, so its connect check tries twice; returning
                // false suppresses the toast for this failure.
                DeviceConfirmCallback callback = new DeviceConfirmCallback(fragment, cached, surfaceView, true);
                DeviceConnector.connectDevice(fragment.mainActivity, cached, callback, false, true);
                return false;
            }
            // With no matching cloud file, the cloud list is refreshed and a toast is allowed.
            fragment.accountUser.wifiHelper.refresh();
        }
        return true;
    }
}
