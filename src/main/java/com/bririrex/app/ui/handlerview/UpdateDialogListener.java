/*
 * Validator run when the update confirmation dialog closes, where value 0 means the user
 * confirmed. It then picks the devices that get firmware and starts the first upload through
 * updateManager with the owner's uploadListener. A main device collects its connected sub-devices
 * plus itself as candidates, by eDog match or by needing an update. A sub-device uploads alone,
 * and any other device takes the single-device path. Other values show a connection error, and
 * 65794 also opens the password input screen. Always returns true.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.activity.PwdInputActivity;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

import java.util.ArrayList;
import java.util.List;

class UpdateDialogListener implements ValueValidator {
    final UpdateInstallHandler owner;

    UpdateDialogListener(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean validate(Object value, boolean cancel) {
        // updating is cleared first on every path, including cancel and error values.
        owner.updating = false;
        // Unboxing assumes value is a non-null Integer; any other value throws here.
        int check = (Integer) value;
        if (check == 0) { //通过确认请求升级

            // A disconnected device gets no upload and no toast.
            if(owner.curUpDevice.isConnected)
            {
                //连接状态下可升级
                Logger.verbose("UpdateHandler", "curUpDevice:" + owner.curUpDevice.toString());
                // A device is refused only when it neither supports updates nor is a main device;
                // a main device passes even without update support.
                if(!owner.curUpDevice.supportsUpdate() && !owner.curUpDevice.isAssociaParentSelf())
                {
                    ToastUtils.show(R.string.device_update_unsupported);
                }
                else
                {
                    // While an upload is running, confirming starts nothing.
                    if (owner.updateManager.isUploading)
                    {
                        //升级正在进行中
                    }
                    else
                    {
                        if(owner.curUpDevice.isAssociaParentSelf())
                        {
                            //主设备类型
                            Logger.debug("UpdateHandler", "curUpDevice.isAssociaParentSelf()");
                            Logger.debug("UpdateHandler", "isUpdateEDog:"+ owner.eDogUpdate);
                            owner.doubleUpload = true;
                            List<DeviceInfo> subs = owner.curUpDevice.subDevices;
                            List<DeviceInfo> upDevices = new ArrayList<>();
                            // In eDog mode, the candidates are the connected sub-devices that
                            // isEDogMatch accepts, followed by the main device if it matches.
                            // uploadFailed is set true in this mode, which makes
                            // ShowDoubleProgressRunnable show its retry message.
                            if(owner.eDogUpdate)
                            {
                                owner.uploadFailed = true;
                                for (DeviceInfo dev : subs){
                                    Logger.debug("UpdateHandler", "dev.isConnected :" + dev.isConnected + "  dev.eDogStatus" + dev.eDogStatus + "dev:" + dev.toString());
                                    if (dev.isConnected && owner.isEDogMatch(dev)){
                                        upDevices.add(dev);
                                    }
                                }
                                Logger.debug("UpdateHandler", "judgeDeviceEdogUpgrade(curUpDevice):"+owner.isEDogMatch(owner.curUpDevice)
                                    +" curUpDevice:"+owner.curUpDevice.toString());
                                if(owner.isEDogMatch(owner.curUpDevice))
                                    upDevices.add(owner.curUpDevice);
                            }
                            else
                            {
                                // In firmware mode, the candidates are the connected sub-devices
                                // that isDevNeedUpdate accepts, then the main device if it needs
                                // an update. The main device is always added last.
                                owner.uploadFailed =false;
                                for(DeviceInfo dev : subs){
                                    if (dev.isConnected && owner.updateManager.isDevNeedUpdate(dev)) {
                                        Logger.debug("UpdateHandler", "need udpate sub dev："+dev.toString());
                                        upDevices.add(dev);
                                    }
                                }
                                if(owner.updateManager.isDevNeedUpdate(owner.curUpDevice))
                                    upDevices.add(owner.curUpDevice);
                            }

                            // owner.upDevices first receives the unfiltered candidate list, and is
                            // replaced again below once unsupported devices are dropped.
                            owner.upDevices.clear();
                            owner.upDevices.addAll(upDevices);
                            Logger.debug("UpdateHandler", "need update dev："+owner.upDevices.toString() +" isDoubleEdogUp:"+owner.uploadFailed);
                            // With two or more candidates, drop those without app-update support. Counting
                            // down keeps the remaining indexes valid after a removal. The first
                            // survivor downloads first.
                            if (upDevices.size()  >= 2) {
                                //校验从设备是否能伴侣升级
                                for (int i = upDevices.size() - 1; i >= 0; i--)
                                {
                                    DeviceInfo dev = upDevices.get(i);
                                    if(!dev.supportsUpdate()){
                                        upDevices.remove(dev);
                                    }
                                }

                                if(upDevices.isEmpty()){
                                    ToastUtils.show(R.string.device_update_unsupported);
                                }
                                else
                                {
                                    owner.upDevices.clear();
                                    owner.upDevices.addAll(upDevices);
                                    // The first remaining candidate becomes curUpDevice and is the
                                    // only one uploaded here. For example, [subA, subB without
                                    // support, main] becomes [subA, main], and subA uploads.
                                    owner.curUpDevice = upDevices.get(0);
                                    owner.updateManager.uploadDeviceFw(owner.curUpDevice, owner.uploadListener);
                                }
                            } else if (upDevices.size()  == 1) {
                                // With one candidate, owner.upDevices already holds it. It uploads
                                // only if it supports updates; otherwise a toast is shown.
                                owner.curUpDevice = upDevices.get(0);
                                if(owner.curUpDevice.supportsUpdate())
                                    owner.updateManager.uploadDeviceFw(owner.curUpDevice, owner.uploadListener);
                                else
                                    ToastUtils.show(R.string.device_update_unsupported);
                            } else if (upDevices.size() == 0 || upDevices.isEmpty()) {
                                // With no candidates, the double-upload dialog is closed and
                                // nothing uploads.
                                owner.dismissDoubleUploadDialog();
                            }
                        }
                        else if (owner.curUpDevice.isSubDevice()){
                            //子设备独立升级
                            owner.uploadFailed = owner.eDogUpdate;
                            // A sub-device run uses the multi-device mode, with uploadFailed
                            // following eDogUpdate on the line above.
                            owner.doubleUpload = true;
                            // The sub-device is appended to owner.upDevices, which this path does
                            // not clear first.
                            owner.upDevices.add(owner.curUpDevice);
                            owner.updateManager.uploadDeviceFw(owner.curUpDevice, owner.uploadListener);
                        }else{
                            Logger.debug("UpdateHandler", "single device update!");
                            // Only the single-device path clears doubleUpload and calls
                            // postDialogUpdate before uploading.
                            owner.doubleUpload = false;
                            owner.postDialogUpdate();
                            owner.updateManager.uploadDeviceFw(owner.curUpDevice, owner.uploadListener);

                        }
                    }
                }
            }
        }
        else
        {
            if (check == 65794)
            {
                // The password screen opens for the current device's uuid and bssid.
                // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of stacking
                // another.
                Intent intent = new Intent(owner.context, PwdInputActivity.class);
                intent.putExtra("extra_uuid", owner.curUpDevice.uuid);
                intent.putExtra("extra_bssid", owner.curUpDevice.bssid);
                intent.putExtra("key_into_view", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                owner.context.startActivity(intent);
            }
            // The error toast shows for every non-zero value, including 65794 after the password
            // screen has started.
            ToastUtils.show(R.string.device_connect_error);
        }

        return true;
    }


}
