/*
 * Loads more journey tracks for MyJourneyFragment, first waiting on AutoDownChecker when logged
 * out; LoginCheckCallback then continues or cancels.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.AutoDownChecker;
import com.bririrex.app.ui.helper.LoginCallback;

class LoginCheckClickListener extends LoginCallback {
    final MyJourneyFragment fragment;

    LoginCheckClickListener(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        // Success is not read; only the login state picks the path.
        if (!AutoDownChecker.isLoggedIn()) {
            AutoDownChecker.register(new LoginCheckCallback(this));
        } else {
            TaskExecutor.execute(new LoadMoreTracksTask(fragment));
        }
    }
}
