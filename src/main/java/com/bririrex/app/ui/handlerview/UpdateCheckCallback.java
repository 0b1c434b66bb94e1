/*
 * Network-state callback that UpdateCheckHandler.checkVersion hands to checkNetworkState.
 * checkState starts the version check when an update is possible and otherwise shows a "no device"
 * message; either way it opens a loading dialog. updateState later either gives up with a toast or
 * starts the check and switches the dialog text back to loading.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.helper.ToastUtils;

class UpdateCheckCallback extends LevelHolder {
    final UpdateCheckHandler owner;

    UpdateCheckCallback(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onLevelChanged(int notifyLevel) {
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean checkState(boolean canUpdate, boolean needUpdate) {
        String tipMsg = owner.getString(R.string.action_loading);
        if (canUpdate) {
            // The flag is set before the check starts, so ShowResultRunnable treats the coming
            // result as user-started.
            owner.waitingUpdateCheck = true;
            owner.updateMgr.checkVersionIfAllowed();
        } else {
            tipMsg = owner.getString(R.string.connect_device_none);
        }
        BaseDialog.dismissAll();
        // Duration 3 * 60 = 180, in whatever unit LoadingDialog uses. ShowResultRunnable dismisses
        // this dialog when the result arrives.
        LoadingDialog.create(owner.context, tipMsg).setDuration(3 * 60);
        return canUpdate;
    }

    @Override
    public void updateState(boolean canUpdate, boolean needUpdate) {
        if (!canUpdate) {
            LoadingDialog.dismissCurrent();
            ToastUtils.show(R.string.waiting_camera_convert);
        } else {
            owner.waitingUpdateCheck = true;
            owner.updateMgr.checkVersionIfAllowed();
            LoadingDialog.updateText(owner.getString(R.string.action_loading));
        }
    }
}
