/*
 * Runnable posted by VideoOperateBean.onRemind that shows a reminder dialog over the bean's
 * activity.
 */
package com.bririrex.app.ui.video;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

class RemindTask extends VRunnable {
    final VideoOperateBean bean;

    RemindTask(VideoOperateBean bean, String name) {
        super(name);
        this.bean = bean;
    }

    @Override
    public void work() {
        // Only a paused bean in a live, non-finishing activity gets the dialog; otherwise the
        // reminder is dropped.
        if ((this.bean.activity == null) || (this.bean.activity.isFinishing()) || (!this.bean.paused)) {
            Logger.debug(VideoOperateBean.TAG, "activity INVALID");
            return;
        }
        if (this.bean.confirmDialog != null)
            this.bean.confirmDialog.dismiss();
        // Any earlier dialog is closed first so the bean holds one at a time; if the factory
        // returns null, nothing is shown.
        this.bean.confirmDialog = DialogFactory.createWaitingCancelDialog(this.bean.activity, true);
        if (this.bean.confirmDialog != null) {
            this.bean.confirmDialog.setCancelListener(new RemindCancelListener(this));
            this.bean.confirmDialog.setConfirmListener(new RemindSendListener(this));
            this.bean.confirmDialog.show();
        }
    }
}
