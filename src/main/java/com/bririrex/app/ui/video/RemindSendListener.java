package com.bririrex.app.ui.video;

import android.view.View;

/**
 * Confirm on the remind dialog closes it and stops this bean's inline playback.
 */
class RemindSendListener
        implements View.OnClickListener {
    final RemindTask task;

    RemindSendListener(RemindTask paramRemindTask) {
        this.task = paramRemindTask;
    }

    public void onClick(View paramView) {
        this.task.bean.confirmDialog.dismiss();
        this.task.bean.manager.stopBean(this.task.bean);
    }
}
