package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class ActiveMainToggleListener extends LoginCallback {

    final ActiveMainActivity activity;

    ActiveMainToggleListener(ActiveMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        // The success flag is ignored; the branch follows whether the signed-in user has a
        // contact phone at callback time.
        if (activity.hasContact()) {
            activity.openCreateEvent();
        } else {
            activity.openVerifyPhone();
        }
    }
}
