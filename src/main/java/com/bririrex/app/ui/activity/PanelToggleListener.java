package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class PanelToggleListener extends LoginCallback {
	final CreatEventActivity activity;
	PanelToggleListener(CreatEventActivity activity) {
		this.activity = activity;
	}
	/**
	 * Toggles the panel whether or not login succeeded.
	 */
	@Override
	public void onResult(boolean success) {
		activity.togglePanel();
	}

}
