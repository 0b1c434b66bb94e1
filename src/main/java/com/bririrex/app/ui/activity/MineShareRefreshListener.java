/*
 * A login callback that starts a MineShareLoadTask whatever the success flag is; the task reaches
 * the activity through this listener.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class MineShareRefreshListener extends LoginCallback {
    final MineShareActivity activity;

    MineShareRefreshListener(MineShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(boolean success) {
        TaskExecutor.execute(new MineShareLoadTask(this));
    }
}
