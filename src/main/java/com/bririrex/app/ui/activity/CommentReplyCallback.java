/*
 * Once the login check calls back, runs a CommentPostTask for the held comment on the task
 * executor, without reading the result flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class CommentReplyCallback extends LoginCallback {
    final OnroadDetailActivity2New activity;
    final ResComment comment;
    
    CommentReplyCallback(OnroadDetailActivity2New activity, ResComment comment) {
        this.activity = activity;
        this.comment = comment;
    }
    @Override
    public void onResult(boolean result) {
        TaskExecutor.execute(new CommentPostTask(activity, comment));
        
    }
}
