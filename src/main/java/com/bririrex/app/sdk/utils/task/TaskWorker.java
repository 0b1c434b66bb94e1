package com.bririrex.app.sdk.utils.task;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Runs a SimpleTask's doInBackground on the pool thread, then its onPostExecute on the main
 * thread, after which the task may be started again (status 4).
 */
class TaskWorker extends VRunnable {
    final SimpleTask task;

    TaskWorker(SimpleTask task, String name) {
        super(name);
        this.task = task;
    }

    @Override
    public void work() {
        task.result = task.doInBackground(task.params);
        SimpleTask.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.status = 4;
                task.onPostExecute(task.result);
            }
        });
    }

    @Override
    protected void onException(Exception e) {
        task.status = 4;
    }
}
