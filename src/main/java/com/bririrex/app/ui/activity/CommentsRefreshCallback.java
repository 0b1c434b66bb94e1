/*
 * Once the login check calls back, runs an EnshrineTask for the activity on the task executor,
 * without reading the result flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class CommentsRefreshCallback extends LoginCallback{
    final OnroadDetailActivity2New activity;
    
    CommentsRefreshCallback(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }
    @Override
    public void onResult(boolean result) {
        TaskExecutor.execute(new EnshrineTask(activity));
    }
}
