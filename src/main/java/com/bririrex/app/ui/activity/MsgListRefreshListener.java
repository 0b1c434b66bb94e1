/*
 * A login callback that starts a MsgListLoadTask whether or not login succeeded; the task reads
 * the activity through this listener.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class MsgListRefreshListener extends LoginCallback {
    final MsgListActivity activity;

    MsgListRefreshListener(MsgListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(boolean success) {
        TaskExecutor.execute(new MsgListLoadTask(this));
    }
}
