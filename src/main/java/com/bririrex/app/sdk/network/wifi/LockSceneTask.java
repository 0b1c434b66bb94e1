/*
 * Background task that waits two seconds and then reports the screen state, but only when the
 * static lock-scene flag still matches the value it had when the task was built.
 */
package com.bririrex.app.sdk.network.wifi;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class LockSceneTask extends VRunnable {
	boolean lockedAtStart = StatusMonitor.lockSceneActive;
	final StatusMonitor owner;

	LockSceneTask(StatusMonitor owner, String taskName) {
		super(taskName);
		this.owner = owner;
	}

	@Override // com.bririrex.app.sdk.utils.VRunnable
	public void work() {
		ThreadUtils.sleep(2000L);
		if (StatusMonitor.lockSceneActive == this.lockedAtStart) {
			this.owner.eventDispatcher.notifyMessage(131074, this.owner.getScreenState());
		}
	}
}
