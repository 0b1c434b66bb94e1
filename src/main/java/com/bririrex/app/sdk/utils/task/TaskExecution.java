package com.bririrex.app.sdk.utils.task;

/**
 * One run of an ItemTask: doInBackground on the task's executor, then onPostExecute through the
 * task's handler, only while the task still carries this run's id (a later execute or
 * cancelTasks gives it a new one, and the result is dropped).
 */
class TaskExecution implements Runnable {
    final ItemTask task;
    final int id;
    final Object params;

    TaskExecution(ItemTask task, int id, Object params) {
        this.task = task;
        this.id = id;
        this.params = params;
    }

    void submit() {
        task.executor.execute(this);
    }

    @Override
    public void run() {
        if (task.taskId != id) {
            return;
        }
        final Object result = task.doInBackground(params);
        task.handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.taskId == id) {
                    task.result = result;
                    task.onPostExecute(result);
                }
            }
        });
    }
}
