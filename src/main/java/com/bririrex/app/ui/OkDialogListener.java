/*
 * Confirm handler for the one-button message dialog from ShowMessageRunnable; a tap only dismisses
 * that dialog.
 */
package com.bririrex.app.ui;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class OkDialogListener implements View.OnClickListener
{

	OkDialogListener(ShowMessageRunnable owner, BaseDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}

	final ShowMessageRunnable owner;
	final BaseDialog          dialog;
}
