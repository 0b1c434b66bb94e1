package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class AttentionCallback2 extends LoginCallback {
    
    final PersonalHomePageActivity activity;
    
    
    AttentionCallback2(PersonalHomePageActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onResult(boolean isSuccess) {
        // Set before the task starts and cleared in AttentionTask3.onResult. The task runs
        // whatever isSuccess is.
        activity.isPicking = true;
        TaskExecutor.execute(new AttentionTask3(activity));
    }
}
