/*
 * The background phase polls the remote device status and may trigger a cloud login. The UI phase
 * dismisses loadingDialog, checks the cloud and share state, stops the cloud live state and opens
 * a screen. CloudBindTask and CloudStopTask read the holder and user through this instance.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.activity.RemoteLivePlayerActivity;
import com.bririrex.app.ui.activity.RemoteLocationActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Waits in the background until the device is reported online and, if needed, until the cloud is
 * logged in. Then, on the UI thread, it handles binding and opens the live or location screen.
 */
class StartLiveTask extends AsyncTask<Object, Integer, Object> {
    final CamerasFragment fragment;
    final CameraViewHolder item;
    final User user;

    StartLiveTask(CamerasFragment outer, CameraViewHolder holder, User currentUser) {
        this.fragment=outer;
        this.item = holder;
        this.user = currentUser;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Boolean online = this.waitForDeviceOnline(params);
        // The cloud login ends on the cloud SDK's thread, so it is started and waited for here,
        // before the result is handled.
        if(online && !this.fragment.vodService.isCloudOnline()) {
            new CloudLoginTask(this.user, "start_cloud_service").run();
            // Waits at most 40 × 500 ms, about 20 s. online is returned whether or not the login
            // finished in that time.
            for(int i = 0; i < 40 && !this.fragment.vodService.isCloudOnline(); ++i) {
                ThreadUtils.sleep(500L);
            }
        }
        return online;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onStartLiveResult((Boolean)result);
    }

    /**
     * A camera whose liveState is already 1 skips the loop and counts as online. States 1 and 3
     * from the remote check also count as online.
     */
    protected Boolean waitForDeviceOnline(Object... params) {
        int retryCount = 0;

        // polls the device state every 3 seconds, at most 20 times
        while(1 != this.item.currentCamera.liveState) {
            int state = SdkManager.getInstance().vodManager.getRemoteDeviceStatus(this.item.currentCamera.shareStatus.deviceCId);
            if(state == 1 || state == 3) {
                return true;
            }

            // State 2 triggers updateDeviceInfo only on the first pass, and a nonzero result fails
            // at once.
            if(state == 2 && retryCount == 0) {
                int result = SdkManager.getInstance().vodManager.updateDeviceInfo(this.item.currentCamera.simCardParamInfo.simCcid, this.item.currentCamera.cloudId, 1);
                this.fragment.vodService.updateDeviceStatus();
                if(result != 0) {
                    return false;
                }
            }

            this.fragment.vodService.updateDeviceStatus();

            try {
                // An interrupted sleep is logged and polling continues.
                Thread.sleep(3000L);
            } catch (Exception e) {
                Logger.error("CamerasFragment", e);
            }

            ++retryCount;
            // Returns false after the twentieth sleep, about 60 s in all.
            if(retryCount >= 20) {
                return false;
            }
        }

        return true;
    }

    protected void onStartLiveResult(Boolean success) {
        // loadingDialog may be null here, unlike in CheckConnectionTask.
        if(this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismiss();
        }

        if(success) {
            // The log line itself calls refreshDeviceStatus, so that refresh always runs as part
            // of building the message.
            Logger.error("CamerasFragment", " vodService.refreshDeviceStatus(holder.dev.vodRelativeDev):" + this.fragment.vodService.refreshDeviceStatus(this.item.currentCamera.shareStatus));
            // A login that did not complete in the background is tried again on the pool; the check
            // just below does not wait for it to finish.
            if(!this.fragment.vodService.isCloudOnline()) {
                VThreadPool.submit(new CloudLoginTask(this.user, "start_cloud_service"));
            }

            if(!this.fragment.vodService.isCloudOnline()) {
                ToastUtils.show(R.string.cloud_offline);
            } else {
                Intent intent;
                // A device with a null shareStatus skips these checks and goes straight to opening
                // a screen.
                if(this.item.currentCamera.shareStatus != null) {
                    this.fragment.vodService.updateDeviceStatus();
                    // -1 submits a cloud bind to the pool; the refresh and online check below do
                    // not wait for it.
                    if(this.fragment.vodService.refreshDeviceStatus(this.item.currentCamera.shareStatus) == -1) {
                        VThreadPool.submit(new CloudBindTask(this, "start_cloud_service"));
                    }

                    this.fragment.vodService.refreshDeviceStatus(this.item.currentCamera.shareStatus);
                    // isOnline is read after the second refresh; an offline shared device returns
                    // without opening anything.
                    if(!this.item.currentCamera.shareStatus.isOnline) {
                        ToastUtils.show(R.string.shared_device_offline);
                        return;
                    }
                }

                DeviceConnector.setConnectCallback((LevelHolder)null);
                (new CloudStopTask(this, "startlive_to_cam")).start();
                // Remote live takes priority over location. If the camera supports neither, no
                // screen opens, though CloudStopTask has already started.
                if(this.item.currentCamera.supportsRemoteLive()) {
                    intent = new Intent(this.fragment.activity, RemoteLivePlayerActivity.class);
                    intent.putExtra("extra_uuid", this.item.currentCamera.uuid);
                    intent.putExtra("extra_bssid", this.item.currentCamera.bssid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.fragment.activity.startActivity(intent);
                } else if(this.item.currentCamera.supportsRemoteLocation()) {
                    intent = new Intent(this.fragment.activity, RemoteLocationActivity.class);
                    intent.putExtra("extra_uuid", this.item.currentCamera.uuid);
                    intent.putExtra("extra_bssid", this.item.currentCamera.bssid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this.fragment.activity.startActivity(intent);
                }
            }
        } else {
            // false from the background phase means the device never came online or
            // updateDeviceInfo failed.
            ToastUtils.show(R.string.shared_device_offline);
        }

    }
}
