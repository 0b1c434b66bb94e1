/*
 * Passes clicks from the task_reward_options view to UserTaskActivity.onTaskButtonClick and
 * ignores views with any other id.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;

class TaskClickListener implements View.OnClickListener {

    final UserTaskActivity activity;

    TaskClickListener(UserTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.task_reward_options:
            activity.onTaskButtonClick(v);
            break;
        default:
            break;
        }

    }

}
