package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class PanelToggleListener extends LoginCallback {
	final CreatEventActivity activity;
	PanelToggleListener(CreatEventActivity activity) {
		this.activity = activity;
	}
	/**
	 * Publishes the event whether or not login succeeded.
	 */
	@Override
	public void onResult(boolean success) {
		activity.publishEvent(activity.isEditMode);
	}

}
