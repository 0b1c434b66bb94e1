/*
 * Receives the outcome of a request through DefaultLevelHolder.updateState. On success it loads
 * the leaderboard. On failure it shows a toast and stops the pull-to-refresh spinner. The changed
 * argument is ignored.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.ui.helper.ToastUtils;

class UserPointTopCallback extends DefaultLevelHolder {
    final UserPointTopFragment fragment;

    UserPointTopCallback(UserPointTopFragment fragment) {
        this.fragment = fragment;
    }

    public void updateState(boolean success, boolean changed) {
        if(success) {
            this.fragment.loadPoints();
        } else {
            ToastUtils.show(R.string.request_failed);
            this.fragment.pullRefreshList.onRefreshComplete();
        }

    }
}
