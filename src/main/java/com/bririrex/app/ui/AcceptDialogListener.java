/*
 * Confirm handler for the roaming prompt from showConfirmDialog: it closes the dialog, then calls
 * setRoamingAllowed(true) on SdkManager's fileManager.
 */
package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class AcceptDialogListener implements View.OnClickListener
{

	AcceptDialogListener(CallRequestManager owner,ConfirmCancelDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
		SdkManager.getInstance().fileManager.setRoamingAllowed(true);
	}

	final CallRequestManager owner;
	final ConfirmCancelDialog dialog;
}
