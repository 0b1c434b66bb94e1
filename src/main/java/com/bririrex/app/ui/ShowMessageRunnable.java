/*
 * When run, closes open dialogs through BaseDialog.dismissAll, then shows a cancelable one-button
 * dialog with the given message.
 */
package com.bririrex.app.ui;

import com.bririrex.app.VApplication;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;

class ShowMessageRunnable implements Runnable
{

	ShowMessageRunnable(CallRequestManager owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run()
	{
		BaseDialog.dismissAll();
		BaseDialog dialog = new BaseDialog(VApplication.getInstance().currentActivity, "general_single_button_dlg");
		dialog.setButtonStyle(DialogButtonStyle.ONE_BUTTON_VIEW);
		dialog.setMessage(message);
		dialog.cancelable = true;
		// OkDialogListener closes the dialog when it is confirmed.
		dialog.setConfirmListener(new OkDialogListener(this, dialog));
		dialog.show();
	}

	final CallRequestManager owner;
	final String message;
}
