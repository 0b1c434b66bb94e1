/*
 * Login callback for MenuClickListener's third item: once the login check reports back, it opens
 * the delete confirmation on the listener's activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginCallback;

class PermissionCallback extends LoginCallback {
	final MenuClickListener menuListener;

	PermissionCallback(MenuClickListener listener) {
		menuListener = listener;
	}

	@Override
	public void onResult(boolean loginRst) {
		// Asks to delete whatever loginRst is.
		menuListener.activity.showConfirmDialog();
	}
}
