package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Shows the long load-failure toast when run; UserUpdateListener posts it to the UI thread on
 * errors.
 */
class UserErrorToastRunnable implements Runnable {
    
    final UserUpdateListener parent;
    
    
    UserErrorToastRunnable(UserUpdateListener parent) {
        this.parent = parent;
    }

    
    @Override
    public void run() {
        ToastUtils.showLong(R.string.wifidevice_loadlist_fail);
    }
}
