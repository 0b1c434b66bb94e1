/*
 * Handles one version-check result. It always refreshes the hint view. Only while
 * owner.pendingInstall is set, it clears the flag, closes the loading dialog, and then shows a
 * failure toast, the update dialog when needDownInfos has entries, or a one-button no-update
 * notice.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class UpdateResultRunnable implements Runnable {
    final UpdateInstallHandler owner;
    final Object result;

    UpdateResultRunnable(UpdateInstallHandler owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (owner.updateHintView != null) {
            owner.updateHintView.setVisibility(owner.updateManager.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (owner.pendingInstall) {
            // The flag is cleared first, so a second result for the same check finds it false and
            // only refreshes the hint.
            owner.pendingInstall = false;
            LoadingDialog.dismissCurrent();
            if (!((Boolean) result)) {
                ToastUtils.show(R.string.request_failed);
            } else {
                if (owner.updateManager.needDownInfos.size() > 0) {
                    owner.showUpdateDialog(-1, null);
                } else {
                    // The fixed tag lets findByTag return a notice kept from an earlier check;
                    // after dismissAll, a found dialog is shown again if it is not showing.
                    final String HINT = "general_single_button_dlg";
                    BaseDialog.dismissAll();
                    BaseDialog dlg = BaseDialog.findByTag(HINT);
                    if (dlg == null) {
                        // A new notice gets one button, wired to DismissOnClickListener, which
                        // only closes it.
                        dlg = new BaseDialog(owner.context, HINT);
                        dlg.setButtonStyle(DialogButtonStyle.ONE_BUTTON_VIEW);
                        dlg.setMessage(owner.getString(R.string.no_firmware_update));
                        dlg.setConfirmListener(new DismissOnClickListener(this, dlg));
                        dlg.show();
                    } else if (!dlg.isShowing()) {
                        dlg.show();
                    }
                }
            }
        }
    }
}
