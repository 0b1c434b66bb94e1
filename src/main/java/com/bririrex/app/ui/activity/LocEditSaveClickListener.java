package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

class LocEditSaveClickListener implements View.OnClickListener {
	final LocEditActivity activity;

	LocEditSaveClickListener(LocEditActivity _ctx) {
		activity = _ctx;
	}

	public void onClick(View arg0) {
		// prepareSave runs before locData is validated. The save is queued on TaskExecutor only
		// when validation passes.
		activity.prepareSave();
		if (activity.validateInput(activity.locData)) {
			TaskExecutor.execute(new LocEditSaveRunnable(this));
		}
	}
}
