/*
 * Login callback for switching off auto reporting. Whatever result it receives, it starts
 * DisableReportStatusTask, which reads this listener's device, switch and fragment.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;
import com.bririrex.app.ui.widget.switcher.Switch;

class ConfirmCameraSwitchOffListener extends LoginCallback {
    final SettingAppAdvancedFragment fragment;
    final DeviceInfo device;
    final Switch cameraSwitch;

    ConfirmCameraSwitchOffListener(SettingAppAdvancedFragment settingAppAdvancedFragment, DeviceInfo devInfo,
                                   Switch compoundButton) {
        fragment = settingAppAdvancedFragment;
        device = devInfo;
        cameraSwitch = compoundButton;
    }

    @Override
    public void onResult(boolean result) {
        // The boolean result is not checked, so the task runs on both outcomes.
        TaskExecutor.execute(new DisableReportStatusTask(this));
    }
}
