package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class PersonalReportConfirmListener implements View.OnClickListener {

	final PersonalHomePageActivity activity;
	final WaitingCancelDialog2 dialog;


	PersonalReportConfirmListener(PersonalHomePageActivity activity, WaitingCancelDialog2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v) {
		// Dismisses first, then reloads.
		dialog.dismiss();
		activity.loadRemoteData();
	}
}
