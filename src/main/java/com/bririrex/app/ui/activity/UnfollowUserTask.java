/*
 * Sends an unfollow request for a row's user in the background and refreshes the list when it
 * finishes.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class UnfollowUserTask extends AsyncTask {
    final ConfirmUnfollowListener listener;

    UnfollowUserTask(ConfirmUnfollowListener lis) {
        listener = lis;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return doUnfollow(params);
    }

    protected void onPostExecute(Object result) {
        onUnfollowResult((Integer) result);
    }

    /**
     * Passes false as the second argument to doAttention, unlike FollowUserTask, which passes
     * true.
     */
    protected Integer doUnfollow(Object... params) {
        return SdkManager.getInstance().userManager.doAttention(listener.owner.userHolder.user,
            false, false);
    }

    /**
     * The list is refreshed for both outcomes; this method does not change attentionType, so rows
     * are redrawn from the User's current fields.
     */
    protected void onUnfollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.showLong(R.string.server_error_hint);
        }
        listener.owner.activity.adapter.notifyDataSetChanged();
    }
}
