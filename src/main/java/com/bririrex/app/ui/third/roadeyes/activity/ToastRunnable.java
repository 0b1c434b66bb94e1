/*
 * Shows the network-failure toast when run; UserStateListener posts it with runOnUiThread so the
 * toast is shown on the UI thread.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ToastRunnable implements Runnable {
    final UserStateListener userStateListener;

    ToastRunnable(UserStateListener userStateListener) {
        this.userStateListener = userStateListener;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.user_tip_network_failed);
    }
}
