/*
 * Once the login check calls back, runs a FavTask for the activity on the task executor, without
 * reading the result flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class ShowNoticeCallback extends LoginCallback {
    final OnroadDetailActivity2New activity;
    
    ShowNoticeCallback(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(boolean result) {
        TaskExecutor.execute(new FavTask(activity));
    }
    
}
