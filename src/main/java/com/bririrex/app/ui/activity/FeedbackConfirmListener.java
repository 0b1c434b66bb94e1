/*
 * Login callback bound to one feedback text; when the login result arrives it queues a
 * FeedbackSubmitTask, which reads that text back through this listener.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class FeedbackConfirmListener extends LoginCallback {
    final SlideFeedbackActivity activity;
    final String content;

    FeedbackConfirmListener(SlideFeedbackActivity owner, String s) {
        super();
        activity = owner;
        content = s;
    }

    @Override
    public void onResult(boolean loggedIn) {
        // The task is queued whether loggedIn is true or false.
        TaskExecutor.execute(new FeedbackSubmitTask(this));
    }
}
