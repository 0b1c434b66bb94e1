/*
 * Once the login flow reports back, starts a TravelCommentSubmitTask that sends the held comment
 * and refreshes the activity, which the task reaches through this callback's fields.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 描述：提交评论
 */
class CommentSubmitCallback extends LoginCallback {
    final OnroadTravelDetailActivity activity;
    final ResComment comment;

    CommentSubmitCallback(OnroadTravelDetailActivity activity, ResComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    /**
     * The oauthed flag is not checked: the submit task starts whatever value arrives.
     */
    @Override
    public void onResult(boolean oauthed) {
        TaskExecutor.execute(new TravelCommentSubmitTask(this));
    }

}
