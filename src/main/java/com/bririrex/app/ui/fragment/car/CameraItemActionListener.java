/*
 * Dispatches clicks from the controls of one camera card by view id. Each handler reads the card's
 * CameraViewHolder from the clicked view's tag and then forwards to the fragment or the host
 * activity, or changes the holder's views directly. The dial and info tabs keep the chosen tab on
 * the DeviceInfo as selectedTab, so the choice belongs to the device rather than the view. The
 * auto-download toggle changes the parent device, its first sub-device and the download manager
 * together, then rebinds the card's grid.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.helper.ToastUtils;

class CameraItemActionListener implements View.OnClickListener {
    final CamerasFragment4Car fragment;

    CameraItemActionListener(CamerasFragment4Car outer) {
        this.fragment = outer;
    }

    @Override
    public void onClick(View v) {
        // Every view that gets this listener must carry its CameraViewHolder as its tag, or the
        // cast fails.
        CameraViewHolder holder = (CameraViewHolder) v.getTag();
        DeviceInfo childDev = null;
        switch (v.getId()) {
            case R.id.content_panel:
                ((AbsActionbarActivity) fragment.activity).onUiEvent(android.R.id.content, holder.camera);
                break;
            case R.id.show_content_btn:
                fragment.onHolderPlayClick(holder);
                break;
            case R.id.thumbnail_image:
                fragment.tryPlayHolder(holder);
                break;
            case R.id.delete_button:
                fragment.showSettingsDialog(holder.camera);
                break;
            case R.id.camera_item_remote_location:
                fragment.onDeviceAction(holder.camera);
                break;
            case R.id.checkbox:
                ((AbsActionbarActivity) fragment.activity).onUiEvent(android.R.id.checkbox, holder.camera);
                break;
            case R.id.ic_selected:
                // Clicking the selected camera again clears the selection. Clicking another camera
                // moves the selection to it. The adapter is then refreshed so every card redraws
                // its selected state.
                fragment.selectedDev = holder.camera.equals(fragment.selectedDev)?null:holder.camera;
                fragment.adapter.notifyDataSetChanged();
                break;
            case R.id.dialview:
                // switch to the dial view
                if (holder.camera.selectedTab != 0) {
                    holder.camera.selectedTab = 0;
                    holder.dialContainer.setVisibility(View.VISIBLE);
                    holder.speedLabel.setTextColor(fragment.colorLive);
                    holder.speedIcon.setVisibility(View.VISIBLE);
                    holder.bottomPanel.setVisibility(View.GONE);
                    holder.secondaryPanel.setVisibility(View.GONE);
                    holder.secondaryLabel.setTextColor(fragment.colorOffline);
                    holder.secondaryIcon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.info_btn:
                // switch to the info view
                if (holder.camera.selectedTab != 1) {
                    holder.camera.selectedTab = 1;
                    holder.dialContainer.setVisibility(View.GONE);
                    holder.speedLabel.setTextColor(fragment.colorOffline);
                    holder.speedIcon.setVisibility(View.INVISIBLE);
                    holder.bottomPanel.setVisibility(View.VISIBLE);
                    holder.secondaryPanel.setVisibility(View.VISIBLE);
                    holder.secondaryLabel.setTextColor(fragment.colorLive);
                    holder.secondaryIcon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.image_play_lock:
                // The preference is flipped before the connection check below, so it changes even
                // when the device is offline and only the task handling is skipped.
                holder.camera.isAutoDown = !holder.camera.isAutoDown;
                Logger.debug("CamerasFragment", holder.camera.ssid + ", set isAutoDown: " + holder.camera.isAutoDown);
                // The child's flag is flipped on its own rather than copied from the parent, so if
                // the two differed before the click they stay different.
                if (holder.camera.hasAssociatedDevice()) {
                    childDev = holder.camera.subDevices.get(0);
                    childDev.isAutoDown = !childDev.isAutoDown;
                }
                if (holder.camera.isAutoDown) {
                    holder.lockIcon.setImageResource(R.drawable.auto_download_on);
                } else {
                    holder.lockIcon.setImageResource(R.drawable.auto_download_off);
                }

                // Treated as offline only when the camera and its associated device are both
                // offline. In that case the loading bar is hidden and the switch exits early, so
                // the grid is not rebound.
                if (!holder.camera.online && !(holder.camera.getAssociatedDevice() != null && holder.camera.getAssociatedDevice().online)) {
                    holder.loadingBar.setVisibility(View.GONE);
                    ToastUtils.show(R.string.device_not_connected);
                    break;
                }
                if (holder.camera.isAutoDown) {
                    // checkTaskRunning's boolean result decides whether the loading bar is shown.
                    // The connect call that follows runs only when the account is not yet
                    // connected to this camera.
                    if (fragment.downloadManager.checkTaskRunning(holder.camera)) {
                        holder.loadingBar.setVisibility(View.VISIBLE);
                    }
                    if (!fragment.accountUser.isConnectedTo(holder.camera)) {
                        DeviceConnector.connectDevice(fragment.mainActivity, holder.camera, null, true);
                    }
                } else {
                    fragment.downloadManager.pauseTask(holder.camera);
                    holder.loadingBar.setVisibility(View.GONE);
                }
                // The child's task is resumed or paused only while the child is online, following
                // the child's own flipped flag.
                if (childDev != null && childDev.online) {
                    Logger.info("CamerasFragment", "after set childDev.isAutoDown:" + childDev.isAutoDown);
                    if (childDev.isAutoDown)
                        fragment.downloadManager.checkTaskRunning(childDev);
                    else
                        fragment.downloadManager.pauseTask(childDev);
                }
                // The card's grid is rebound so its cells pick up the new auto-download state.
                holder.gridAdapter.bindHolder(holder);

                break;
        }
    }

}
