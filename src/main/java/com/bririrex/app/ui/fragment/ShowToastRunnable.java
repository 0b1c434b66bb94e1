package com.bririrex.app.ui.fragment;

/**
 * Only changes the waiting dialog's cancel text; it shows no toast. waitingDialog must exist when
 * this runs.
 */
class ShowToastRunnable implements Runnable {
	final CamerasFragment fragment;
	ShowToastRunnable(CamerasFragment outer){this.fragment=outer;}
	@Override
	public void run() {
		fragment.waitingDialog.setCancelText(fragment.getStringRes(2131166657));
	}
}
