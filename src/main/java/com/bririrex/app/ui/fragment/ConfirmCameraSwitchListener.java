/*
 * Login callback that decides how to turn on auto reporting for one device. If the current user
 * lacks a temporary contact, lacks strictly valid secrecy info, or the device's SIM card needs an
 * enable tip, the fragment opens the report settings. Otherwise it runs AutoReportStatusTask,
 * which reads this listener's device, switch and fragment.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.widget.switcher.Switch;

class ConfirmCameraSwitchListener extends LoginCallback {
    final SettingAppAdvancedFragment fragment;
    final DeviceInfo device;
    final Switch cameraSwitch;

    ConfirmCameraSwitchListener(SettingAppAdvancedFragment settingAppAdvancedFragment,
                                DeviceInfo devInfo, Switch compoundButton) {
        fragment = settingAppAdvancedFragment;
        device = devInfo;
        cameraSwitch = compoundButton;
    }

    @Override
    public void onResult(boolean result) {
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        // getCurrentUser must not return null, since user is dereferenced directly. Likewise,
        // device.simCardParamInfo must be set whenever the first three checks pass.
        if (StringUtils.isEmpty(user.getTemporaryContact()) || user.secrecyInfo == null
                || !user.secrecyInfo.isStrictValid() || device.simCardParamInfo.isNeedSimEnableTip()) {
            fragment.openReportSettings(device);
        } else {
            TaskExecutor.execute(new AutoReportStatusTask(this));
        }
    }
}
