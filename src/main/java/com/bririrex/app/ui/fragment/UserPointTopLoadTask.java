/*
 * Fetches the top points list in the background and swaps it into the leaderboard adapter.
 * doInBackground calls userManager.getTopPoints, and onPostExecute applies the result on the main
 * thread. As in UserPointInfoTask, the loading flag is always cleared, and the views change only
 * when the activity is still resumed.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.ui.activity.AbsActionbarActivity;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.List;

class UserPointTopLoadTask extends AsyncTask<Object, Integer, List<Points>> {
    final UserPointTopFragment fragment;

    UserPointTopLoadTask(UserPointTopFragment fragment) {
        this.fragment = fragment;
    }

    protected List<Points> fetchPoints(Object... params) {
        return SdkManager.getInstance().userManager.getTopPoints(10, 2);
    }

    protected void onPointsLoaded(List<Points> result) {
        this.fragment.loading = false;
        if(this.fragment.getActivity() != null && ((AbsActionbarActivity)this.fragment.getActivity()).isResumed()) {
            this.fragment.pullRefreshList.onRefreshComplete();
            // Only a non-empty result replaces the list. Null or empty shows a failure toast and
            // keeps the rows already shown.
            if(result != null && result.size() > 0) {
                // The adapter is invalidated before the list reference changes, then told about
                // the change, so the list view rebuilds from the new data.
                this.fragment.adapter.notifyDataSetInvalidated();
                this.fragment.points = result;
                this.fragment.adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(R.string.request_failed);
            }

        }
    }

    protected void onPreExecute() {
    }

    protected List<Points> doInBackground(Object[] params) {
        return this.fetchPoints(params);
    }

    protected void onPostExecute(List<Points> result) {
        this.onPointsLoaded(result);
    }
}
