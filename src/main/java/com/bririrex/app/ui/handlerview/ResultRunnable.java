/*
 * Runs on the handler's thread when a result event arrives. It refreshes the update tip dot and
 * shows a toast on failure. On success it opens the update dialog only when downloads are pending
 * and not all files are ready. Unlike ShowResultRunnable, it does not look at waitingUpdateCheck.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ResultRunnable implements Runnable {
    final UpdateCheckHandler owner;
    final Object result;

    ResultRunnable(UpdateCheckHandler owner, Object result) {
        this.owner = owner;
        this.result = result;
    }
    @Override
    public void run() {
        if (owner.updateTipView != null) {
            owner.updateTipView.setVisibility(owner.updateMgr.needDownInfos.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // result must be a non-null Boolean, or the cast or unboxing throws.
        boolean success = (Boolean) result;
        if (!success) {
            ToastUtils.showLong(R.string.update_fail_notify);
        } else {
            if (owner.updateMgr.needDownInfos.size() > 0 && !owner.updateMgr.isAllUpdateFileReady()) {
                owner.showConfirmUpdateDlg(-1, null);
            }
        }
    }
}
