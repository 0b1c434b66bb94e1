/*
 * Starts a feedback page load through LoadFeedbackTask whenever the login check reports back,
 * whatever the success flag says.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class FeedbackRefreshCallback extends LoginCallback {
    final FeedBackActivity activity;

    FeedbackRefreshCallback(FeedBackActivity act) {
        activity = act;
    }

    @Override
    public void onResult(boolean success) {
        TaskExecutor.execute(new LoadFeedbackTask(this));
    }
}
