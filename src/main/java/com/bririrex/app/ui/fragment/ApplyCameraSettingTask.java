/*
 * Settings callback, built on LevelHolder, that carries one camera switch request: the device, its
 * switch, and two flags for switching on or off. checkState and updateState both send a true level
 * to the fragment's confirmation step for the requested direction. On a false level, checkState
 * closes open dialogs and shows a loading dialog, while updateState puts the switch back and shows
 * a failure toast. isActive always returns false.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.switcher.Switch;

class ApplyCameraSettingTask extends LevelHolder {
    final SettingAppAdvancedFragment fragment;
    final DeviceInfo device;
    final boolean confirmOn;
    final boolean confirmOff;
    final Switch cameraSwitch;

    ApplyCameraSettingTask(SettingAppAdvancedFragment settingAppAdvancedFragment,
                           boolean flag, DeviceInfo devInfo, Switch compoundButton,
                           boolean flag1) {
        fragment = settingAppAdvancedFragment;
        confirmOn = flag;
        device = devInfo;
        cameraSwitch = compoundButton;
        confirmOff = flag1;
    }

    @Override
    public void onLevelChanged(int level) {

    }

    @Override
    public boolean checkState(boolean level, boolean userOp) {
        // confirmOn is tested first, so if both flags are set, only the switch-on confirmation
        // runs.
        if (level) {
            if (confirmOn) {
                fragment.confirmCameraSwitch(device, cameraSwitch);
            } else if (confirmOff) {
                fragment.confirmCameraSwitchOff(device, cameraSwitch);
            }
        } else {
            BaseDialog.dismissAll();
            LoadingDialog.create(fragment.getContext(), fragment.getString(R.string.setting_camera_apply_ing)).setDuration(10);
        }
        // The level passed in is returned unchanged, whichever branch ran.
        return level;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void updateState(boolean level, boolean userOp) {
        if (level) {
            if (confirmOn) {
                fragment.confirmCameraSwitch(device, cameraSwitch);
            } else if (confirmOff) {
                fragment.confirmCameraSwitchOff(device, cameraSwitch);
            }
        } else {
            // This undoes the user's toggle: a failed switch-on (confirmOn true) sets the switch
            // unchecked, and a failed switch-off (confirmOn false) sets it checked again.
            cameraSwitch.setChecked(!confirmOn);
            ToastUtils.showLong(R.string.setting_camera_apply_failed);
        }
        // Runs after either branch, that is, after the confirmation call or after the failure
        // toast.
        BaseDialog.dismissAll();
    }
}
