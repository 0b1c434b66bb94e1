/*
 * Dialog choice handler that starts a background task deleting the home page's user for option 0;
 * any other choice does nothing here.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class DeleteUserClickListener implements DialogInterface.OnClickListener {
    
    final PersonalHomePageActivity activity;
    
    
    DeleteUserClickListener(PersonalHomePageActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            // The user is read from the activity at click time.
            TaskExecutor.execute(new DeleteUserTask(activity.user));
            break;
        }
    }

}
