/*
 * Confirm handler for a confirm/cancel dialog: dismisses the dialog first, then asks the home page
 * to load its remote data.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class PersonalReportConfirmListener implements View.OnClickListener {

	final PersonalHomePageActivity activity;
	final ConfirmCancelDialog dialog;


	PersonalReportConfirmListener(PersonalHomePageActivity activity, ConfirmCancelDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.loadRemoteData();
	}
}
