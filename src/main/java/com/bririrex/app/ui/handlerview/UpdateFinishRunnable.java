/*
 * After a version check, refreshes the hint view's visibility and closes the loading dialog only
 * while the owner is resumed. It then shows a failure toast, or opens the update dialog when
 * downloads are listed but not all files are ready.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class UpdateFinishRunnable implements Runnable {
    final UpdateInstallHandler owner;
    final Object result;

    UpdateFinishRunnable(UpdateInstallHandler owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (owner.updateHintView != null) {
            owner.updateHintView.setVisibility(owner.updateManager.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (owner.resumed) {
            LoadingDialog.dismissCurrent();
        }
        // result must be a Boolean; false only shows request_failed, and true with nothing pending
        // does nothing more.
        if (!((Boolean) result)) {
            ToastUtils.show(R.string.request_failed);
        } else if(owner.updateManager.needDownInfos.size() > 0 && !owner.updateManager.isAllUpdateFileReady()) {
            owner.showUpdateDialog(-1, null);
        }
    }
}
