package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.LoginCallback;

class PersonalFollowToggleCallback extends LoginCallback {
    
    final PersonalHomePageActivity activity;
    
    
    PersonalFollowToggleCallback(PersonalHomePageActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onResult(boolean isSuccess) {
        // Set before the task starts and cleared in PersonalFollowToggleTask.onResult. The task runs
        // whatever isSuccess is.
        activity.isPicking = true;
        TaskExecutor.execute(new PersonalFollowToggleTask(activity));
    }
}
