/*
 * Connection callback for SimManageActivity. On success, checkState and updateState both reload
 * SIM info, bought plans and usage. On failure, checkState clears dialogs and shows a connecting
 * dialog. updateState instead dismisses the loading dialog, toasts the failure and redraws the
 * traffic text.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class SimManageCallback extends LevelHolder {
    final SimManageActivity activity;

    SimManageCallback(SimManageActivity owner) {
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
        activity.getString(R.string.connecting_device);
        if (success) {
            activity.loadSimInfo(true);
            activity.loadBoughtPlans();
            activity.loadSimUsage();
        } else {
            String message = activity.getString(R.string.connecting_device);
            // Open dialogs are dismissed first, so the connecting dialog is the only one showing.
            BaseDialog.dismissAll();
            LoadingDialog.create(activity.context, message).setDuration(30);
        }
        // The success flag is passed back to the caller unchanged.
        return success;
    }

    @Override
    public void updateState(boolean success, boolean changed) {
        if (!success) {
            LoadingDialog.dismissCurrent();
            ToastUtils.show(R.string.connect_device_failed);
            activity.updateTrafficText();
        } else {
            BaseDialog.dismissAll();
            activity.loadSimInfo(true);
            activity.loadBoughtPlans();
            activity.loadSimUsage();
        }
        // Sent on both outcomes, so the activity always runs refreshNetworkTip2 after an update.
        activity.handler.sendEmptyMessage(1);
    }
}
