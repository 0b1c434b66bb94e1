/*
 * Shows the delayed success toast after a save with no failed items: the submit toast for new
 * events, none for edited events, and the track toast for other shares.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ToastRunnable implements Runnable {
    final SaveResfragTask task;

    ToastRunnable(SaveResfragTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.isEvent) {
            if (!task.owner.isEdit) {
                ToastUtils.show(R.string.event_submit_success);
            }
        }else {
            ToastUtils.show(R.string.track_upload_success);
        }
    }

}
