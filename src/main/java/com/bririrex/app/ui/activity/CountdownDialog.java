/*
 * Delay dialog that counts down after a successful status check. It rewrites its message each
 * second, and at zero it closes itself, sends a device notification and finishes the configuring
 * activity.
 */
package com.bririrex.app.ui.activity;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;

class CountdownDialog extends DelayOperateDialog {

	final CheckStatusTask parentTask;
	final String messageTemplate;


	CountdownDialog(CheckStatusTask parentTask, Context context, String defaultMessage, String messageTemplate) {
		super(context, defaultMessage);
		this.parentTask = parentTask;
		this.messageTemplate = messageTemplate;
	}


	@Override
	public void onTick(int second) {
		if (second > 0) {
			// messageTemplate is a format string with one slot for the remaining seconds.
			setMessage(String.format(messageTemplate, second));
		} else {
			cancelAndDismiss();
			parentTask.activity.deviceService.notifyMessage(262913, parentTask.activity.device);
			parentTask.activity.finish();
		}
	}
}
