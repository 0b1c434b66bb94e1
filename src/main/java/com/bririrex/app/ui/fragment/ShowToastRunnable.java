package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;

/**
 * Only changes the loading dialog's message; it shows no toast. loadingDialog must exist when
 * this runs.
 */
class ShowToastRunnable implements Runnable {
	final CamerasFragment fragment;
	ShowToastRunnable(CamerasFragment outer){this.fragment=outer;}
	@Override
	public void run() {
		fragment.loadingDialog.setMessage(fragment.getStringRes(R.string.cancel_connecting));
	}
}
