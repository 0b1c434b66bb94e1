/*
 * Handles the agree button by submitting an AcceptAllTask, which answers every queued request, not
 * only the one on screen.
 */
package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;

class AgreeClickListener implements View.OnClickListener
{

	AgreeClickListener(CallRequestManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		Logger.info("UiMsgHandler","onClick agreeView");
		// The lock covers only submitting the task, not the task's run.
		synchronized (owner.requestLock) {
			TaskExecutor.execute(new AcceptAllTask(this));
        }
	}

	final CallRequestManager owner;
}
