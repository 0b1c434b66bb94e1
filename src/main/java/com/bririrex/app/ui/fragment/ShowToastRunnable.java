package com.bririrex.app.ui.fragment;

/**
 * Only changes the loading dialog's message; it shows no toast. loadingDialog must exist when
 * this runs.
 */
class ShowToastRunnable implements Runnable {
	final CamerasFragment fragment;
	ShowToastRunnable(CamerasFragment outer){this.fragment=outer;}
	@Override
	public void run() {
		fragment.loadingDialog.setMessage(fragment.getStringRes(2131166657));
	}
}
