/*
 * After the login flow returns, reloads the activity through refreshPage, whatever the oauthed
 * flag says.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * 描述：刷新界面
 */
class RefreshCallback extends LoginCallback {
    final OnroadTravelDetailActivity activity;

    RefreshCallback(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean oauthed) {
        activity.refreshPage();
    }

}
