/*
 * Login callback that starts a CommentSubmitTask to post the held comment. The task reads both the
 * activity and the comment through this object.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class CommentSubmitAction extends LoginCallback {
    final EventDetailActivity activity;
    final ResComment comment;

    CommentSubmitAction(EventDetailActivity activity, ResComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onResult(boolean success) {
        TaskExecutor.execute(new CommentSubmitTask(this));
    }
}
