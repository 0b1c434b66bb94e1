/*
 * After the login flow returns, starts an EnshrineToggleTask for the held fragment without
 * checking oauthed; the task reads resFrag and the activity's favourite views through this
 * callback.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 描述： 切换收藏状态的回调
 */
class EnshrineCallback extends LoginCallback {
    final OnroadTravelDetailActivity activity;
    final Resfrag resFrag;

    EnshrineCallback(OnroadTravelDetailActivity activity, Resfrag resFrag) {
        this.activity = activity;
        this.resFrag = resFrag;
    }

    @Override
    public void onResult(boolean oauthed) {
        TaskExecutor.execute(new EnshrineToggleTask(this));
    }
}
