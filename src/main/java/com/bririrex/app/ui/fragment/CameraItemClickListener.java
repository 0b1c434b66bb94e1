/*
 * Dispatches clicks on the controls of a camera row by view id; each clicked view's tag is the
 * row's CameraViewHolder, whose currentCamera is the target. Some ids pass the camera to the host
 * activity through onUiEvent and others call fragment methods. The tab ids swap which info views
 * are shown and which texts use the online or offline color. The operate button runs
 * CameraOperationTask on TaskExecutor for a logged-on user and otherwise opens the logon screen.
 * The auto-download toggle flips the flag on the camera and its first sub-device, then restarts or
 * pauses their downloads.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * One instance can serve every row, because the target device comes from each clicked view's tag.
 */
class CameraItemClickListener implements View.OnClickListener {
    final CamerasFragment fragment;

    CameraItemClickListener(CamerasFragment outer) {
        this.fragment=outer;
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener must carry the row's CameraViewHolder as its tag.
        CameraViewHolder holder = (CameraViewHolder)view.getTag();
        switch(view.getId()) {
            case R.id.camera_item_check:
                ((AbsActionbarActivity)fragment.activity).onUiEvent(android.R.id.checkbox, holder.currentCamera);
                break;
            case R.id.camera_item_unbind:
                fragment.showUnbindCameraDialog(holder.currentCamera);
                break;
            case R.id.camera_item_play:
                // The camera goes straight to the activity only when it or its parent is connected
                // and the account user is connected to it; otherwise the fragment plays it.
                if((holder.currentCamera.isConnected || holder.currentCamera.getParentDevice() != null && holder.currentCamera.getParentDevice().isConnected) && fragment.accountUser.isConnectedTo(holder.currentCamera)) {
                    ((AbsActionbarActivity)fragment.activity).onUiEvent(android.R.id.checkbox, holder.currentCamera);
                } else {
                    // The flag is set before playDevice runs.
                    CamerasFragment.playing = true;
                    fragment.playDevice(holder);
                }
                break;
            case R.id.camera_item_operate:
                // An operation needs a current user that is logged on; a null user is treated like
                // a logged-out one.
                User user = SdkManager.getInstance().userManager.getCurrentUser();
                if(user != null && user.isLogon) {
                	// The task runs the SIM check off the UI thread and calls the fragment's
                	// checkSimAndLogin only on success.
                	TaskExecutor.execute(new CameraOperationTask(this, holder, user));
                } else {
                    ToastUtils.show(R.string.login_required);
                    Intent intent = new Intent(fragment.activity, LogonActivity.class);
                    // NEW_TASK is set on the logon intent before it starts from the fragment's
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.activity.startActivity(intent);
                }
                break;
            case R.id.camera_item_expand:
                // Tapping the expanded camera collapses it, and tapping another one moves the
                // selection to it, so at most one row is expanded. Example: with camera A
                // selected, tapping A clears the selection and tapping B selects B.
                fragment.selectedDevice = holder.currentCamera.equals(fragment.selectedDevice)?null:holder.currentCamera;
                fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.camera_item_open:
                ((AbsActionbarActivity)fragment.activity).onUiEvent(android.R.id.content, holder.currentCamera);
                break;
            case R.id.camera_item_remote_live:
                fragment.openRemoteLive(holder.currentCamera);
                break;
            case R.id.camera_item_remote_location:
                fragment.openRemoteLocation(holder.currentCamera);
                break;
            case R.id.camera_item_tab0:
                // The view changes run only when the tab actually changes. Tab 0 shows the
                // more-info view and the wifi icon and colors the version text as online, and it
                // hides or greys the other tabs' views.
                if(holder.currentCamera.selectedTab != 0) {
                    holder.currentCamera.selectedTab = 0;
                    holder.moreInfoView.setVisibility(View.VISIBLE);
                    holder.moreInfoView.updateLayoutByState();
                    holder.versionText.setTextColor(fragment.onlineColor);
                    holder.wifiIcon.setVisibility(View.VISIBLE);
                    holder.footerView.setVisibility(View.GONE);
                    holder.timeText.setTextColor(fragment.offlineColor);
                    holder.signalIcon.setVisibility(View.INVISIBLE);
                    holder.noticeView.setVisibility(View.GONE);
                    holder.reserveText.setTextColor(fragment.offlineColor);
                    holder.batteryIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.camera_item_tab1:
                // With GPS the row has three tabs, 0 to 2. Without GPS this button maps to tab
                // index 0 and the tab2 button to index 1. Example: for a camera without GPS,
                // tapping tab2 sets selectedTab to 1 and shows the notice view and battery icon.
                if(holder.currentCamera.hasGps()) {
                    if(holder.currentCamera.selectedTab != 1) {
                        holder.currentCamera.selectedTab = 1;
                        holder.moreInfoView.setVisibility(View.GONE);
                        holder.versionText.setTextColor(fragment.offlineColor);
                        holder.wifiIcon.setVisibility(View.INVISIBLE);
                        holder.footerView.setVisibility(View.VISIBLE);
                        holder.timeText.setTextColor(fragment.onlineColor);
                        holder.signalIcon.setVisibility(View.VISIBLE);
                        holder.noticeView.setVisibility(View.GONE);
                        holder.reserveText.setTextColor(fragment.offlineColor);
                        holder.batteryIcon.setVisibility(View.INVISIBLE);
                    }
                } else if(holder.currentCamera.selectedTab != 0) {
                    holder.currentCamera.selectedTab = 0;
                    holder.footerView.setVisibility(View.VISIBLE);
                    holder.timeText.setTextColor(fragment.onlineColor);
                    holder.signalIcon.setVisibility(View.VISIBLE);
                    holder.noticeView.setVisibility(View.GONE);
                    holder.reserveText.setTextColor(fragment.offlineColor);
                    holder.batteryIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.camera_item_tab2:
                if(holder.currentCamera.hasGps()) {
                    if(holder.currentCamera.selectedTab != 2) {
                        holder.currentCamera.selectedTab = 2;
                        holder.moreInfoView.setVisibility(View.GONE);
                        holder.versionText.setTextColor(fragment.offlineColor);
                        holder.wifiIcon.setVisibility(View.INVISIBLE);
                        holder.footerView.setVisibility(View.GONE);
                        holder.timeText.setTextColor(fragment.offlineColor);
                        holder.signalIcon.setVisibility(View.INVISIBLE);
                        holder.noticeView.setVisibility(View.VISIBLE);
                        holder.reserveText.setTextColor(fragment.onlineColor);
                        holder.batteryIcon.setVisibility(View.VISIBLE);
                    }
                } else if(holder.currentCamera.selectedTab != 1) {
                    holder.currentCamera.selectedTab = 1;
                    holder.footerView.setVisibility(View.GONE);
                    holder.timeText.setTextColor(fragment.offlineColor);
                    holder.signalIcon.setVisibility(View.INVISIBLE);
                    holder.noticeView.setVisibility(View.VISIBLE);
                    holder.reserveText.setTextColor(fragment.onlineColor);
                    holder.batteryIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.camera_item_auto_download:
                // The flag is toggled before the connection check, so it changes even when the
                // device is offline.
                holder.currentCamera.isAutoDown = !holder.currentCamera.isAutoDown;
                Logger.debug("CamerasFragment", holder.currentCamera.ssid + ", set isAutoDown: " + holder.currentCamera.isAutoDown);
                // Only the first sub-device is handled. It is held as Object, hence the casts
                // below.
                Object childDev = null;
                if(holder.currentCamera.hasAssociatedDevice()) {
                    // get(0) requires subDevices to hold at least one device whenever
                    // hasAssociatedDevice is true.
                    DeviceInfo firstChild = holder.currentCamera.subDevices.get(0);
                    childDev = firstChild;
                    // The child's flag is inverted on its own, not copied from the parent.
                    // Example: parent false and child true become parent true and child false.
                    firstChild.isAutoDown = !firstChild.isAutoDown;
                }

                if(holder.currentCamera.isAutoDown) {
                    holder.thumbIcon.setImageResource(R.drawable.auto_download_on);
                } else {
                    holder.thumbIcon.setImageResource(R.drawable.auto_download_off);
                }

                // When offline, the progress bar is hidden and a toast shown; the toggled flags
                // stay as set.
                if(!holder.currentCamera.isConnected && (holder.currentCamera.getParentDevice() == null || !holder.currentCamera.getParentDevice().isConnected)) {
                    holder.progressBar.setVisibility(View.GONE);
                    ToastUtils.show(R.string.device_not_connected);
                } else {
                    if(holder.currentCamera.isAutoDown) {
                        // The progress bar appears only when checkTaskRunning returns true for the
                        // camera.
                        if(fragment.downloadManager.checkTaskRunning(holder.currentCamera)) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }

                        if(!fragment.accountUser.isConnectedTo(holder.currentCamera)) {
                            DeviceConnector.connectDevice(fragment.mainActivity, holder.currentCamera, null, true);
                        }
                    } else {
                    	fragment.downloadManager.pauseTask(holder.currentCamera);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    // The sub-device's downloads are restarted or paused only when the sub-device
                    // itself is connected.
                    if(childDev != null && ((DeviceInfo)childDev).isConnected) {
                        Logger.error("CamerasFragment", "after set childDev.isAutoDown:" + ((DeviceInfo)childDev).isAutoDown);
                        if(((DeviceInfo)childDev).isAutoDown) {
                        	fragment.downloadManager.checkTaskRunning((DeviceInfo)childDev);
                        } else {
                        	fragment.downloadManager.pauseTask((DeviceInfo)childDev);
                        }
                    }
                    // Only reached on the connected path, after the download state has been
                    // updated.
                    holder.listAdapter.setHolder(holder);
                }
                break;
            default:
                break;
        }

    }
}
