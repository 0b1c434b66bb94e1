/*
 * Handles the confirm button of a fan row's dialog: it closes the dialog, then starts a
 * FanUpdateTask that reads the activity and holder back from this listener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class FanConfirmClickListener implements android.view.View.OnClickListener
{
	final UserFansActivity activity;
	final ConfirmCancelDialog dialog;
	final FanViewHolder holder;
	
	FanConfirmClickListener(UserFansActivity fanshomepageactivity, ConfirmCancelDialog dialog, FanViewHolder fanitemholder)
	{
		activity = fanshomepageactivity;
		this.dialog = dialog;
		holder = fanitemholder;
	}
	
	@Override
	public void onClick(View view)
	{
		// Dismissed before the task starts, so a second confirm tap cannot queue the request
		// again.
		dialog.dismiss();
		FanUpdateTask fanstask = new FanUpdateTask(this);
		TaskExecutor.execute(fanstask);
	}
}
