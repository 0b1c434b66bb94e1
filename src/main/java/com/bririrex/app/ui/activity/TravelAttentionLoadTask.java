/*
 * Fetches the Attention for the given user from userManager off the UI thread, then on the UI
 * thread stores it in activity.attention and hands it to applyAttentionState.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

/**
 * 拉取关注状态的异步任务
 */
class TravelAttentionLoadTask extends AsyncTask {
    final OnroadTravelDetailActivity activity;
    final User user;

    TravelAttentionLoadTask(OnroadTravelDetailActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return getAttentionState(params);
    }

    @Override
    protected void onPostExecute(Object object) {
        setAttentionState((Attention) object);
    }

    protected Attention getAttentionState(Object... params) {
        // activity.attention is written on the UI thread, in setAttentionState.
        return SdkManager.getInstance().userManager.getAttention(this.user);
    }

    protected void setAttentionState(Attention attention) {
        // Stored before the call, so activity.attention already holds the new value while
        // applyAttentionState runs; a null from getAttention is stored and passed on unchanged.
        activity.attention = attention;
        activity.applyAttentionState(attention);
    }
}
