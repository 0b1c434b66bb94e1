/*
 * Sends a follow request for a row's user off the UI thread and updates the list after it
 * completes.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class FollowUserTask extends AsyncTask {

    final AttentionToggleCallback owner;

    FollowUserTask(AttentionToggleCallback lis) {
        owner = lis;
    }

    /**
     * Runs on a background thread; the Integer result code goes to onPostExecute on the UI thread.
     */
    @Override
    protected Object doInBackground(Object... params) {
        return doFollow(params);
    }

    protected void onPostExecute(Object result) {
        onFollowResult((Integer) result);
    }

    /**
     * Passes true as the second argument to doAttention, while UnfollowUserTask passes false.
     */
    protected Integer doFollow(Object... params) {
        return SdkManager.getInstance().userManager.doAttention(owner.userHolder.user, true, false);
    }

    /**
     * A success sets the type that the adapter draws as followed, so the refreshed row switches to
     * the followed style.
     */
    protected void onFollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.showLong(R.string.server_error_hint);
            return;
        }
        // The row is marked followed (type 1) only on a zero result code. A nonzero code shows
        // the error toast instead.
        owner.userHolder.user.attentionType = 1;
        owner.activity.adapter.notifyDataSetChanged();
    }
}
