/*
 * Closes the reminder dialog and stops the bean's playback, which puts its view back to the cover.
 */
package com.bririrex.app.ui.video;

import android.view.View;

class RemindSendListener
        implements View.OnClickListener {
    final RemindTask task;

    RemindSendListener(RemindTask task) {
        this.task = task;
    }

    public void onClick(View view) {
        this.task.bean.confirmDialog.dismiss();
        this.task.bean.manager.stopBean(this.task.bean);
    }
}
