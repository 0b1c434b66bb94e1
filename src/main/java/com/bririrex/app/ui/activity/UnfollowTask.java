/*
 * Unfollows the user held by the confirm listener's callback on a worker thread. Then, on the UI
 * thread, it reapplies the activity's follow state from that user whether or not the request
 * succeeded. It mirrors TravelFollowTask and reaches the activity through the chain of listener,
 * callback and click listener.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.helper.ToastUtils;

class UnfollowTask extends AsyncTask<Object, Integer, Integer> {
    final TravelUnfollowConfirmListener listener;

    UnfollowTask(TravelUnfollowConfirmListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return requestUnfollow(arg0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onUnfollowResult(result);
    }

    protected Integer requestUnfollow(Object... arg0) {
        // Runs on a worker thread. false requests an unfollow, the counterpart of the true passed
        // in TravelFollowTask.
        return SdkManager.getInstance().userManager
            .doAttention(listener.callback.user, false, false);
    }

    /**
     * Zero is the only success value; any other code shows story_deal_err.
     */
    protected void onUnfollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.show(R.string.story_deal_err);
        }
        listener.callback.listener.activity.applyAttentionState(new Attention(listener.callback.user));
    }
}
