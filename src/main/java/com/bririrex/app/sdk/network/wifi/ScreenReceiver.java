/*
 * Handles screen-off, screen-on and user-present broadcasts by updating the owner's screenOn and
 * keyguardLocked fields, then asks the owner to schedule a lock-scene update.
 */
package com.bririrex.app.sdk.network.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
	final StatusMonitor owner;

	ScreenReceiver(StatusMonitor owner) {
		this.owner = owner;
	}

	@Override // android.content.BroadcastReceiver
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			this.owner.screenState.screenOn = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			this.owner.screenState.screenOn = true;
		}
		// Keyguard state is re-read on every broadcast, including user-present, which leaves
		// screenOn unchanged.
		this.owner.screenState.keyguardLocked = this.owner.keyguardManager.inKeyguardRestrictedInputMode();
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
		}
		this.owner.updateLockScene();
	}
}
