/*
 * LevelHolder that starts a version check once the device is authorized. checkState uses cached
 * state: when authorized it sets pendingInstall and checks at once; otherwise it shows a
 * connecting hint. Both paths replace open dialogs with a loading dialog. updateState later either
 * reports a failed connection or starts the check and switches the loading text.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.LevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class UpdateCallback extends LevelHolder {
    final UpdateInstallHandler owner;

    UpdateCallback(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean checkState(boolean authorizeCache, boolean loginCache) {
        String hint = owner.getString(R.string.checking_new_version);
        if (authorizeCache) {
            // pendingInstall is set before the check, so UpdateResultRunnable, which acts only
            // while the flag is set, handles this check's result.
            owner.pendingInstall = true;
            owner.updateManager.checkVersionIfAllowed();
        } else {
            hint = owner.getString(R.string.connecting_device);
        }
        BaseDialog.dismissAll();
        LoadingDialog.create(owner.context, hint).setDuration(180);
        // Returns whether the check was started from the cached state.
        return authorizeCache;
    }

    @Override
    public void updateState(boolean authorize, boolean login) {
        // An unauthorized device ends the flow: the loading dialog closes and a connection-failed
        // toast is shown.
        if (!authorize) {
            LoadingDialog.dismissCurrent();
            ToastUtils.show(R.string.connect_device_failed);
        } else {
            owner.pendingInstall = true;
            owner.updateManager.checkVersionIfAllowed();
            LoadingDialog.updateText(owner.getString(R.string.checking_new_version));
        }
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onLevelChanged(int newLevel) {

    }
}
