/*
 * Closes the reminder dialog of the task's bean and leaves its playback state unchanged.
 */
package com.bririrex.app.ui.video;

import android.view.View;

class RemindCancelListener
        implements View.OnClickListener {
    final RemindTask task;

    RemindCancelListener(RemindTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        this.task.bean.confirmDialog.dismiss();
    }
}
