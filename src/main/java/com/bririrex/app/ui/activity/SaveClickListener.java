/*
 * Save handler for the address edit screen: after collecting and validating the form it queues a
 * LocEditSaveRunnable on TaskExecutor, and a rejected form queues nothing.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

class SaveClickListener implements View.OnClickListener {
    final LocEditActivity activity;

    SaveClickListener(LocEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Saving starts only after validate accepts the collected fields.
        activity.collectInput();
        if (activity.validate(activity.receiverAddr)) {
            TaskExecutor.execute(new LocEditSaveRunnable(activity));
        }
    }
}
