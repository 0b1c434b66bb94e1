/*
 * Closes the given dialog and then starts a ResfragActionTask, which takes the activity's mode and
 * story as they are at the moment of the click.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DismissAndRunTaskListener implements View.OnClickListener {
	final OnroadDetailActivity2New activity;
	final ConfirmCancelDialog dialog;
	DismissAndRunTaskListener(OnroadDetailActivity2New activity,ConfirmCancelDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
	    dialog.dismiss();
	    TaskExecutor.execute(new ResfragActionTask(activity));
	}
}
