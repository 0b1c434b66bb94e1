/*
 * Deletes the story shown by the confirm listener's activity on a background thread and reports
 * the outcome on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteStoryTask extends AsyncTask {
    final StoryDeleteConfirmListener confirmListener;

    DeleteStoryTask(StoryDeleteConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return deleteStory(params);
    }

    @Override
    protected void onPostExecute(Object rst) {
        onDeleteResult((Integer) rst);
    }

    protected Integer deleteStory(Object... params) {
        // The id is read from activity.storyId when the background step runs.
        return SdkManager.getInstance().userManager.paiyouqManager.resfragApi.delete(confirmListener.activity.storyId);
    }

    protected void onDeleteResult(Integer rst) {
        // A result of 0 means success: the story is flagged deleted before the activity finishes.
        // Any other value only shows the failure toast.
        if(rst == 0) {
            confirmListener.activity.resFrag.isDeleted = true;
            confirmListener.activity.finish();
            ToastUtils.show(R.string.ama_comment_delete_success);
        }
        else {
            ToastUtils.show(R.string.ama_comment_delete_failed);
        }
    }
}
