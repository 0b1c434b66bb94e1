package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Confirm button of the device alarm dialog; it only closes the dialog.
 */
class DismissDialogListener implements View.OnClickListener
{
	DismissDialogListener(CallRequestManager owner, WaitingCancelDialog2 dialog)
	{
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	final CallRequestManager  owner;
	final WaitingCancelDialog2 dialog;
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}

}
