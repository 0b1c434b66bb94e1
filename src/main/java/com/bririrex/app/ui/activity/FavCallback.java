/*
 * After the login flow returns, starts a FavToggleTask that likes or unlikes the activity's
 * fragment, without checking oauthed.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 描述：切换点赞状态的回调
 */
class FavCallback extends LoginCallback {
    final OnroadTravelDetailActivity activity;

    FavCallback(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean oauthed) {
        //更新点赞按钮文本及标识
        TaskExecutor.execute(new FavToggleTask(this));
    }
}
