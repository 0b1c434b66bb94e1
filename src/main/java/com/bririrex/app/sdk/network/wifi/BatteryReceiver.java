/*
 * Tracks battery broadcasts for a StatusMonitor and forwards changes to that monitor's event
 * dispatcher.
 */
package com.bririrex.app.sdk.network.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririrex.app.sdk.bz.phone.model.BatteryStatus;

class BatteryReceiver extends BroadcastReceiver {
	final StatusMonitor owner;
	BatteryStatus batteryState = new BatteryStatus();

	BatteryReceiver(StatusMonitor owner) {
		this.owner = owner;
	}

	@Override // android.content.BroadcastReceiver
	public void onReceive(Context context, Intent intent) {
		// Missing extras fall back to level 0, scale 100 and status 1.
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			this.batteryState.level = intent.getIntExtra("level", 0);
			this.batteryState.scale = intent.getIntExtra("scale", 100);
			this.batteryState.status = intent.getIntExtra("status", 1);
			// A notification goes out only when equals reports a difference from the owner's
			// stored state. The fields are then copied one by one into the owner's object, so this
			// scratch object stays separate, and getBatteryState sends a fresh copy.
			if (!this.batteryState.equals(this.owner.batteryState)) {
				this.owner.batteryState.level = this.batteryState.level;
				this.owner.batteryState.scale = this.batteryState.scale;
				this.owner.batteryState.status = this.batteryState.status;
				this.owner.eventDispatcher.notifyMessage(131073,
						this.owner.getBatteryState());
			}
		}
	}
}
