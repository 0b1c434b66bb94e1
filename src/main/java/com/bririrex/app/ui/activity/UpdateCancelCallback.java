/*
 * Cancel callback of the data-cost dialog shown before downloading update files. It clears the
 * operating flag and returns null.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;

class UpdateCancelCallback implements ResultCallback {
	final UpdateDownloadListener outer;

	UpdateCancelCallback(UpdateDownloadListener outer) {
		this.outer = outer;
	}

	@Override
	public Object onResult(Object result) {
		outer.activity.setOperating(false);
		return null;
	}
}
