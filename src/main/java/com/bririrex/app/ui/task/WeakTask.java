package com.bririrex.app.ui.task;

import java.lang.ref.WeakReference;

/**
 * Holding a {@link java.lang.ref.WeakReference} to
 * a T, for uncertain cases.
 * Calls to {@link #execute()} made while a run is pending are merged into one more run.
 */
public abstract class WeakTask<T, Params, Result> {
	protected WeakReference<T> ref;
    //how many task is waiting for executing
    int pending = 0;

	public WeakTask(T target) {
		ref = new WeakReference<T>(target);
	}

    /**
     * Override {@link #doInBackground(Object)} for your task
     */
    public final void execute(){
        executeInternal(false);
    }

    /**
     * runAll is true only for the rerun started by WorkerTask, which bypasses counting. For
     * example, three execute calls during one run leave pending at 3. When that run ends, pending
     * is set to 1 and one silent rerun starts.
     */
    public final void executeInternal(boolean runAll){
        if(!runAll) {
            //a run is already pending: only count this one
            if(pending != 0) {
                pending++;
                return;
            }else {
                pending++;
            }
        }

        new WorkerTask(this,runAll);
    }

    /**
	 * Override this method to handle time-consuming tasks.
	 */
	protected abstract Result doInBackground(Params param);

	/**
	 * Runs after {@link #doInBackground(Object)} while the target is still alive.
	 *
	 * @param result The result of {@link #doInBackground(Object)}
	 */
	protected abstract void onPostResult(Result result);

}
