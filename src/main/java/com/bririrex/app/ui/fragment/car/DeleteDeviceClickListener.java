/*
 * Handles the confirm click of a delete dialog. It dismisses the dialog, clears the current device
 * if that device is the one deleted, and removes the network found for its bssid. It then drops
 * the device, and each sub-device of an associated device, from the fragment list, the manager
 * list and the stored records keyed by bssid. Finally it refreshes the list, the tab menu and the
 * empty hint.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteDeviceClickListener implements View.OnClickListener {
    final CamerasFragment4Car owner;
    final ConfirmCancelDialog dialog;
    final DeviceInfo device;
    DeleteDeviceClickListener(final CamerasFragment4Car owner, final ConfirmCancelDialog dialog, final DeviceInfo device) {
        this.owner = owner;
        this.dialog = dialog;
        this.device = device;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        if (owner.currentDev != null) {
            if (owner.currentDev.equals(device)) {
                owner.currentDev = null;
            }
            // This one-shot observer fires on the next data change and schedules message 10 to
            // restore playback. It is registered whenever any device is current, even one other
            // than the deleted device.
            owner.adapter.registerDataSetObserver(new RefreshObserver(this));
        }
        owner.accountUser.removeNetwork(owner.accountUser.findNetworkId(device.bssid));
        owner.adapter.notifyDataSetInvalidated();
        owner.devList.remove(device);
        owner.devManager.getDevices().remove(device);
        owner.devManager.deviceDao.delete(device.bssid);
        if (device.isAssociated() && device.subDevices != null) {
            for (final DeviceInfo child : device.subDevices) {
                owner.devList.remove(child);
                owner.devManager.getDevices().remove(child);
                owner.devManager.deviceDao.delete(child.bssid);
            }
        }
        owner.adapter.refresh(true);
        if (SdkConfig.albumTabsEnabled) {
            owner.onPrepareTabMenu(owner.menu, true);
        }
        owner.updateEmptyHint();
    }
}
