/*
 * Confirm handler for the device alarm dialog built in showDeviceAlarm; a tap only dismisses that
 * dialog.
 */
package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DismissDialogListener implements View.OnClickListener
{
	DismissDialogListener(CallRequestManager owner, ConfirmCancelDialog dialog)
	{
		super();
		this.owner = owner;
		this.dialog = dialog;
	}

	final CallRequestManager  owner;
	final ConfirmCancelDialog dialog;
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}

}
