package com.bririrex.app.ui.task;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A {@link TimerTask} holding {@link java.lang.ref.WeakReference} to a T
 */
public abstract class WeakTimerTask<T> extends TimerTask {
	private WeakReference<T> ref;

	public WeakTimerTask(T target) {
		ref = new WeakReference<T>(target);
	}

	@Override
	public final void run() {
		// Ticks are skipped once the target is collected, but the timer itself is not cancelled.
		T t = ref.get();
		if(t != null) {
			onTick(t);
		}
	}

	 abstract protected void onTick(T target);
}
