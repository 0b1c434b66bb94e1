/*
 * Handles a version-check result on the handler's thread. It always refreshes the tip dot, but
 * does anything more only when a user-started check set waitingUpdateCheck. It then clears the
 * flag, closes the loading dialog, and shows either a failure toast, the update dialog, or a
 * single-button "latest version" dialog.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowResultRunnable implements Runnable {
    final UpdateCheckHandler owner;
    final Object result;

    ShowResultRunnable(UpdateCheckHandler owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        if (owner.updateTipView != null) {
            owner.updateTipView.setVisibility(owner.updateMgr.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // A result that arrives while no check is awaited stops here after the tip refresh, so it
        // produces no toast or dialog.
        if (!owner.waitingUpdateCheck)
            return;
        // The flag is cleared first, so a second result for the same check is ignored.
        owner.waitingUpdateCheck = false;
        LoadingDialog.dismissCurrent();
        boolean success = (Boolean) result;
        if (!success) {
            ToastUtils.showLong(R.string.update_fail_notify);
        } else {
            if (owner.updateMgr.needDownInfos.size() > 0) {
                owner.showConfirmUpdateDlg(-1, null);//需要更新，展示可以更新
            } else {
                // Other dialogs are closed first. The tagged dialog is reused if it exists and is
                // shown again only when hidden, so repeated checks never stack copies.
                BaseDialog.dismissAll();
                BaseDialog dialog = BaseDialog.findByTag("general_single_button_dlg");
                if (dialog == null) {
                    dialog = new BaseDialog(owner.context, "general_single_button_dlg");
                    dialog.setButtonStyle(DialogButtonStyle.ONE_BUTTON_VIEW);
                    dialog.setMessage(owner.getString(R.string.is_latest_version));
                    dialog.setConfirmListener(new DismissClickListener(this, dialog));
                    dialog.show();
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }
}
