/*
 * Loads all user tasks in the background. On success it hands them to the activity's two rule
 * adapters and shows the gold total.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskInfo;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskProgress;
import com.bririrex.app.ui.helper.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class UserTaskQueryTask extends AsyncTask<Object, Void, ValueHolder<TaskInfo>> {

    final UserTaskActivity activity;

    UserTaskQueryTask(UserTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ValueHolder<TaskInfo> doInBackground(Object[] params) {
        return this.queryTasks(params);
    }

    @Override
    protected void onPostExecute(ValueHolder<TaskInfo> result) {
        this.showTasks(result);
    }

    protected ValueHolder<TaskInfo> queryTasks(Object[] params) {
        return SdkManager.getInstance().userManager.cloudManager.taskApi.queryAllUserTask();
    }

    protected void showTasks(ValueHolder<TaskInfo> data) {
        // Only code 0 updates the screen; a non-zero code shows a failure toast and keeps the
        // previous task data. A null value with code 0 stores null and changes nothing else.
        if (data.code == 0) {
            this.activity.taskInfo = data.value;
            if (this.activity.taskInfo != null) {
                List<TaskProgress> unique = this.activity.taskInfo.uniqueTask;
                List<TaskProgress> normal = this.activity.taskInfo.normalTasks;
                // A fresh list puts every unique task before the normal ones. For example, 2
                // unique and 3 normal tasks give 5 entries, with the unique ones at indexes 0 and
                // 1. Both adapters share this one list.
                List<TaskProgress> merged = new ArrayList<TaskProgress>();
                merged.addAll(unique);
                merged.addAll(normal);
                this.activity.taskProgressList = merged;
                this.activity.leftRuleAdapter.setProgresses(this.activity.taskProgressList);
                this.activity.rightRuleAdapter.setProgresses(this.activity.taskProgressList);
                // Concatenating with "" turns the gold number into text for setText.
                this.activity.goldTextView.setText("" + this.activity.taskInfo.gold);
            }
        } else {
            ToastUtils.show(R.string.user_avatar_upload_fail);
        }
    }
}
