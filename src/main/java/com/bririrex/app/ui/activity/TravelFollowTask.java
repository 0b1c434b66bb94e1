/*
 * Follows the callback's user on a worker thread. Then, on the UI thread, it shows an error toast
 * for any non-zero result and refreshes the activity's follow state from that user either way.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.ui.helper.ToastUtils;

class TravelFollowTask extends AsyncTask<Object, Integer, Integer> {
    final AttentionCallback callback;

    TravelFollowTask(AttentionCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Object... arg0) {
        return requestFollow(arg0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onFollowResult(result);
    }

    protected Integer requestFollow(Object... arg0) {
        // Runs on a worker thread; true requests a follow.
        return SdkManager.getInstance().userManager.doAttention(callback.user, true, false);
    }

    protected void onFollowResult(Integer result) {
        if (result != 0) {
            ToastUtils.show(R.string.story_deal_err);
        }
        // The state is reapplied even after a failure, built from the same user object.
        callback.listener.activity.applyAttentionState(new Attention(callback.user));
    }
}
