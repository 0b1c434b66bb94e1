package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocEditSaveClickListener implements View.OnClickListener {
	final LocEditActivity activity;

	LocEditSaveClickListener(LocEditActivity _ctx) {
		activity = _ctx;
	}

	public void onClick(View arg0) {
		// collectInput runs before receiverAddr is validated. The save is queued on TaskExecutor
		// only when validation passes.
		activity.collectInput();
		if (activity.validate(activity.receiverAddr)) {
			TaskExecutor.execute(new LocEditSaveRunnable(activity));
		}
	}
}
