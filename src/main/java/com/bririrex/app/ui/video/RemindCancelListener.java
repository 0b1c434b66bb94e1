package com.bririrex.app.ui.video;

import android.view.View;

/**
 * Cancel on the remind dialog only closes it; playback goes on.
 */
class RemindCancelListener
        implements View.OnClickListener {
    final RemindTask task;

    RemindCancelListener(RemindTask paramRemindTask) {
        this.task = paramRemindTask;
    }

    public void onClick(View paramView) {
        this.task.bean.confirmDialog.dismiss();
    }
}
