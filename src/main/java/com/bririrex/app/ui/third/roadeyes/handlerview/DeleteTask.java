/*
 * Runs the confirmed delete through deleteItems on the copied selection. It then makes the config
 * manager refresh that exitSelectMode skipped because deleteFromDisk had been cleared.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.HashSet;

class DeleteTask extends VRunnable {
	final ConfirmDeleteListener confirm;
	final HashSet items;

	DeleteTask(ConfirmDeleteListener confirm, String name, HashSet items) {
		super(name);
		this.confirm = confirm;
		this.items = items;
	}

	@Override
	public void work() {
		confirm.deleteClick.owner.deleteItems(items);
		SdkManager.getInstance().configManager.refresh();
	}
}
