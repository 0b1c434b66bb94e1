package com.bririrex.app.ui.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * A {@link android.os.AsyncTask} holding {@link java.lang.ref.WeakReference} to
 * a T, for uncertain cases.
 *
 * If your T is an instance of {@link com.bririrex.app.ui.task.Observable}, this
 * task will register to it automatically.
 *
 * 返回值直接用Object
 */
public abstract class WeakAsyncTask<T> extends AsyncTask implements Cancelable<T> {
	private WeakReference<T> ref;

	/**
	 * With an Observable target, that target's cancelAll will cancel this task.
	 */
	public WeakAsyncTask(T target) {
		ref = new WeakReference<T>(target);
		if(target instanceof Observable)
		((Observable)target).addCanceller(this);
	}

	public T getTarget(){
		return ref.get();
	}

    @Override
    public void cancel2(boolean interrupt) {
        // Clearing the reference first makes onPostExecute skip onResult even if the work already
        // finished.
        ref.clear();
        cancel(interrupt);
    }

    @Override
	protected final void onPostExecute(Object result) {
        // onResult and deregistration happen only while the target is still reachable.
        T target = getTarget();
        if(target != null) {
            onResult(result);
            if(target instanceof Observable)
            ((Observable)target).removeCanceller(this);
        }
	}

	protected abstract void onResult(Object taskResult);
}
