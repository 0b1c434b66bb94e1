/*
 * Handles the reject button by submitting a RejectAllTask, which answers every queued request, not
 * only the one on screen.
 */
package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

class RejectClickListener implements View.OnClickListener
{

	RejectClickListener(CallRequestManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		Logger.info("UiMsgHandler","onClick rejectView");
		// The lock covers only submitting the task, not the task's run.
		synchronized (owner.requestLock) {
			TaskExecutor.execute(new RejectAllTask(this));
        }
	}

	final CallRequestManager owner;
}
