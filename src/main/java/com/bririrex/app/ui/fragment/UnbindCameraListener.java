/*
 * Confirm handler of the unbind dialog. It removes the device, any rear twin found by bssid or
 * ssid, and its sub-devices from the fragment list, the device manager list and the device DAO. It
 * then refreshes the UI and submits UnbindCameraTask for the remote cleanup. If a device is
 * playing, it registers RefreshOnChangeObserver so the next adapter change reschedules preview
 * placement.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.Iterator;

class UnbindCameraListener implements View.OnClickListener {
    final CamerasFragment fragment;
    final ConfirmCancelDialog dialog;
    final DeviceInfo device;

    UnbindCameraListener(CamerasFragment outer, ConfirmCancelDialog waitingDialog, DeviceInfo dev) {
    	this.fragment=outer;
        this.dialog = waitingDialog;
        this.device = dev;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        // The observer is registered whenever any device is playing; playDevice is cleared only
        // when it is this device.
        if(fragment.playDevice != null) {
            if(fragment.playDevice.equals(this.device)) {
            	fragment.playDevice = null;
            }
            fragment.adapter.registerDataSetObserver(new RefreshOnChangeObserver(this));
        }

        // Disconnects before the device leaves the lists.
        fragment.deviceManager.disconnect(this.device);
        // The adapter is invalidated before the lists shrink.
        fragment.adapter.notifyDataSetInvalidated();
        fragment.deviceList.remove(this.device);
        fragment.deviceManager.getDevices().remove(this.device);
        fragment.deviceManager.deviceDao.delete(this.device.bssid);
        if(this.device.hasAssociatedDevice()) {
            if(this.device.isDdpCamera()) {
                // The rear device is looked up first by bssid with the suffix, then by ssid with
                // it; each one found is removed from all three stores.
                DeviceInfo fatherDev = fragment.deviceManager.getDeviceByBssid(this.device.bssid + "_ddp_rear");
                if(fatherDev != null) {
                	fragment.deviceList.remove(fatherDev);
                	fragment.deviceManager.getDevices().remove(fatherDev);
                	fragment.deviceManager.deviceDao.delete(fatherDev.bssid);
                }

                fatherDev = fragment.deviceManager.getDeviceBySsid(this.device.ssid + "_ddp_rear");
                if(fatherDev != null) {
                	fragment.deviceList.remove(fatherDev);
                	fragment.deviceManager.getDevices().remove(fatherDev);
                    fragment.deviceManager.deviceDao.delete(fatherDev.bssid);
                }
            }

            if(this.device.subDevices != null) {
                Iterator<DeviceInfo> childIterator = this.device.subDevices.iterator();

                while(childIterator.hasNext()) {
                    DeviceInfo childDev = childIterator.next();
                    fragment.deviceList.remove(childDev);
                    fragment.deviceManager.getDevices().remove(childDev);
                    fragment.deviceManager.deviceDao.delete(childDev.bssid);
                }
            }
        }

        // The update info refresh is forced only after the local lists and DAO no longer hold the
        // device.
        SdkManager.getInstance().cloudManager.forceRefreshUpdateInfo2();
        fragment.adapter.refresh(true);
        if(SdkConfig.isAddCameraGuideEnabled()) {
        	fragment.updateTips();
        }

        // Remote removal runs on the pool, and the UI updates below do not wait for it.
        VThreadPool.submit(new UnbindCameraTask(this, "unbind_camera_to_user"));
        fragment.updateEmptyViews();
        fragment.adapter.notifyDataSetChanged();
    }
}
