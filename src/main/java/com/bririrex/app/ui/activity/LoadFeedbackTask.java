/*
 * Loads the next page of feedback in the background and merges it into FeedBackActivity's list.
 * The page is derived from how many items are already held. A failed load is signalled by handing
 * back the activity's own list.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class LoadFeedbackTask extends AsyncTask {
    final FeedbackRefreshCallback owner;

    LoadFeedbackTask(FeedbackRefreshCallback cb) {
        owner = cb;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadFeedbacks(params);
    }

    protected void onPostExecute(Object result) {
        onFeedbacksLoaded((List<Feedback>) result);
    }

    /**
     * The spinner appears only when the activity has set needRefresh; onFeedbacksLoaded clears
     * that flag after a good load.
     */
    protected void onPreExecute() {
        if (owner.activity.needRefresh) {
            owner.activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected List<Feedback> loadFeedbacks(Object... params) {
        try {
            // With pages of 10, holding 25 items gives 25 / 10 + 1 = 3, so page 3 is requested
            // next.
            int pageNo = owner.activity.feedbacks.size() / 10 + 1;
            return owner.activity.feedbackManager.getFeedbacks(pageNo, 10);
        } catch (Exception e) {
            Logger.error(FeedBackActivity.TAG, e);
        }
        // On any exception the activity's own list is returned; onFeedbacksLoaded checks for that
        // exact instance.
        return owner.activity.feedbacks;
    }

    protected void onFeedbacksLoaded(List<Feedback> feedbacks) {
        owner.activity.listView.onRefreshComplete();
        if (feedbacks != null) {
            // The same instance means the load failed. The toast shows, the loading view is
            // hidden and the method returns.
            if (owner.activity.feedbacks == feedbacks) {
                ToastUtils.show(R.string.server_error_hint);
                owner.activity.progressBar.setVisibility(View.GONE);
                return;
            }

            // A null result skips merging but still hides the spinner below.
            owner.activity.adapter.notifyDataSetInvalidated();
            owner.activity.needRefresh = false;
            owner.activity.mergeFeedbacks(feedbacks);
            owner.activity.adapter.notifyDataSetChanged();
        }
        owner.activity.progressBar.setVisibility(View.GONE);
    }
}
