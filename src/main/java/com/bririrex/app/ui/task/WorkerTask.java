/*
 * Runs a WeakTask's work as a SimpleTask, passes on the result only while the target is alive,
 * then reruns once if execute came in meanwhile.
 */
package com.bririrex.app.ui.task;

import com.bririrex.app.sdk.utils.task.SimpleTask;

/**
 * Executable worker
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
class WorkerTask extends SimpleTask {

	final WeakTask owner;
    final boolean silent;

	WorkerTask(WeakTask owner,boolean silent) {
		super();
        this.silent = silent;
        this.owner = owner;
	}

	@Override
	protected Object doInBackground(Object param) {
		return owner.doInBackground(param);
	}

	@Override
	protected void onPostExecute(Object result) {
		if(owner.ref.get() != null)
			owner.onPostResult(result);

        // Example: pending 3 drops to 2, is reset to 1 and one rerun starts; that silent run drops
        // it to 0 and stops.
        if(!silent || owner.pending > 0){
            owner.pending--;
            if(owner.pending > 0) {
                owner.pending = 1;
                owner.executeInternal(true);
            }
        }
	}

}
