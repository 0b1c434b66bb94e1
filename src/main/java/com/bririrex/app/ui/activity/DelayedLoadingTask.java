package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

/**
 * Shows a cancellable waiting dialog on the player screen when run, but only while that screen is
 * resumed and not finishing.
 */
class DelayedLoadingTask extends VRunnable {
    final NetworkPlayerActivity activity;

    DelayedLoadingTask(NetworkPlayerActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }

    @Override
    public void work() {
        if (!activity.isFinishing() && activity.isPageResumed()) {
            // Any earlier dialog is closed first, because the field is overwritten and only one
            // reference is kept.
            if (activity.dialog != null) {
                activity.dialog.dismiss();
            }
            activity.dialog = DialogFactory.createWaitingCancelDialog(activity, true);
            if (activity.dialog != null) {
                // Confirm only closes the dialog; cancel also finishes the activity.
                activity.dialog.setConfirmListener(new DismissDialogClickListener(this));
                activity.dialog.setCancelListener(new DismissAndFinishClickListener(this));
                activity.dialog.show();
            }
        }
    }
}
