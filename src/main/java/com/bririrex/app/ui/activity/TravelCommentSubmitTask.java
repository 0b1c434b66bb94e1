/*
 * Sends the callback's comment through addComment off the UI thread. A result of 0 toasts success,
 * clears the comment input and reloads the story and its comments; any other result only toasts a
 * failure.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 描述：提交评论到服务器
 */
class TravelCommentSubmitTask extends AsyncTask {
    final CommentSubmitCallback callback;

    TravelCommentSubmitTask(CommentSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitComment(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        onSubmitResult((Integer) object);
    }

    protected Integer submitComment(Object... params) {
        Integer addResult = SdkManager.getInstance().userManager.paiyouqManager.addComment(this.callback.comment);
        return addResult;
    }

    protected void onSubmitResult(Integer addResult) {
        if (addResult == 0) {
            ToastUtils.show(R.string.str_comment_sucess);
            callback.activity.commentInput.setText("");
            Logger.debug("OnroadTravelDetailActivity", "submitComment2Svr favUsersList size" + this.callback.activity.likedUsers.size());
            // Both reloads start only after success, and the list is refreshed from the server
            // rather than by adding the new comment locally.
            this.callback.activity.loadStory(callback.activity.storyId);
            this.callback.activity.loadComments(true);
        } else {
            ToastUtils.show(R.string.str_publish_fail);
        }
    }
}
