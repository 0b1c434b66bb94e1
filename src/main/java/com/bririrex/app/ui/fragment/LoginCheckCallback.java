/*
 * Receives the outcome of the login wait set up by LoginCheckClickListener: success loads more
 * tracks for the journey fragment in the background, failure shows a cancel toast.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

class LoginCheckCallback extends DefaultLevelHolder {
    final LoginCheckClickListener parent;

    LoginCheckCallback(LoginCheckClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void updateState(boolean success, boolean isLevelChanged) {
        // isLevelChanged is not read.
        if (success) {
            TaskExecutor.execute(new LoadMoreTracksTask(parent.fragment));
        } else {
            ToastUtils.show(R.string.journey_more_cancel);
        }
    }
}
