/*
 * Confirm-button handler for the car deletion dialog: it closes the dialog and starts a background
 * delete task, which reads the activity and list position held here.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class CarDeleteClickListener implements View.OnClickListener {

	final UserCarListActivity activity;
	final ConfirmCancelDialog dialog;
	final int position;

	CarDeleteClickListener(UserCarListActivity activity, ConfirmCancelDialog dialog, int position){
		this.activity = activity;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();

		TaskExecutor.execute(new CarDeleteTask(this));
	}
}
