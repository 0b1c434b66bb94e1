/*
 * Login callback that shows the activity's phone dialog, whatever success flag it receives.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class EventDetailRefreshListener extends LoginCallback {
    final EventDetailActivity activity;

    EventDetailRefreshListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        this.activity.showPhoneDialog();
    }
}
