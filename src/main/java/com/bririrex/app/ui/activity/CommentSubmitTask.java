/*
 * Posts a comment through paiyouqManager off the UI thread. On a 0 result it raises the event's
 * comment count and asks the activity to load the first comment page again.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CommentSubmitTask extends AsyncTask<Object, Void, Integer> {
    final CommentSubmitAction action;

    CommentSubmitTask(CommentSubmitAction action) {
        this.action = action;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return submitInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        onCommentSubmitted(resultCode);
    }

    protected Integer submitInBackground(Object... params) {
        return Integer.valueOf(this.action.activity.userManager.paiyouqManager.addComment(this.action.comment));
    }

    protected void onCommentSubmitted(Integer resultCode) {
        if (resultCode.intValue() == 0) {
            // The count is raised locally by one rather than refetched. Any non-zero code only
            // shows a failure toast.
            this.action.activity.eventInfo.resfrag.commentCount++;
            ToastUtils.show(R.string.comment_submitted);
            this.action.activity.loadCommentPage(true);
            return;
        }
        ToastUtils.show(R.string.request_failed);
    }
}
