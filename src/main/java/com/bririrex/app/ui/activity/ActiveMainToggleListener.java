package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class ActiveMainToggleListener extends LoginCallback {

    final ActiveMainActivity activity;

    ActiveMainToggleListener(ActiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        // The success flag is ignored; the branch follows the activity's login state at callback
        // time.
        if (activity.isLoggedIn()) {
            activity.onLoggedIn();
        } else {
            activity.onNotLoggedIn();
        }
    }
}
