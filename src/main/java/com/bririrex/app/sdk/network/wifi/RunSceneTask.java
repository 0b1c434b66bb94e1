/*
 * After two seconds, if the static run-scene flag still matches its snapshot, this task re-reads
 * isAppForeground. It resets device control on a true-to-false change, stores the value and
 * notifies the dispatcher.
 */
package com.bririrex.app.sdk.network.wifi;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class RunSceneTask extends VRunnable {
	boolean runningAtStart = StatusMonitor.runSceneActive;
	final StatusMonitor owner;

	RunSceneTask(StatusMonitor owner, String taskName) {
		super(taskName);
		this.owner = owner;
	}

	@Override // com.bririrex.app.sdk.utils.VRunnable
	public void work() {
		ThreadUtils.sleep(2000L);
		if (StatusMonitor.runSceneActive == this.runningAtStart) {
			boolean isForeground = this.owner.isAppForeground();
			if (this.owner.appForeground && !isForeground) {
				this.owner.eventDispatcher.deviceCtrl.reset();
			}
			this.owner.appForeground = isForeground;
			// The payload is the negation of the stored value, so true means isAppForeground
			// returned false.
			this.owner.eventDispatcher.notifyMessage(131075,
					Boolean.valueOf(!this.owner.appForeground));
		}
	}
}
