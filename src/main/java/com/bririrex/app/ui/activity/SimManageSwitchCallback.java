/*
 * Connection callback used while switching the SIM in SimManageActivity. On success it saves the
 * device through deviceManager and refreshes SIM status with the changed flag. On failure,
 * checkState shows a short connecting dialog and updateState toasts the error.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class SimManageSwitchCallback extends LevelHolder {
    final SimManageActivity activity;

    SimManageSwitchCallback(SimManageActivity owner) {
        super();
        activity = owner;
    }

    @Override
    public boolean isActive() {
        // Always reports itself as not active, and level changes are ignored.
        return false;
    }

    @Override
    public void onLevelChanged(int i) {
    }

    @Override
    public boolean checkState(boolean success, boolean changed) {
        if (success) {
            activity.deviceManager.updateDevice(activity.device);
            activity.refreshSimStatus(changed);
        } else {
            BaseDialog.dismissAll();
            LoadingDialog.create(activity.context, activity.getString(R.string.connecting_device)).setDuration(5);
        }
        // The success flag is returned unchanged.
        return success;
    }

    @Override
    public void updateState(boolean success, boolean changed) {
        if (!success) {
            BaseDialog.dismissAll();
            ToastUtils.show(R.string.connect_device_failed);
        } else {
            activity.deviceManager.updateDevice(activity.device);
            activity.refreshSimStatus(changed);
        }
        // Dialogs are cleared on both outcomes, then message 1 makes the activity run
        // refreshNetworkTip2.
        BaseDialog.dismissAll();
        activity.handler.sendEmptyMessage(1);
    }
}
