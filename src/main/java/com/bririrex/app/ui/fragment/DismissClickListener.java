package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Closes the dialog it was built with. The fragment reference is not used here.
 */
class DismissClickListener implements View.OnClickListener{
	final CamerasFragment fragment;
	final WaitingCancelDialog2 dialog;
	DismissClickListener(CamerasFragment outer,WaitingCancelDialog2 dialog2){this.fragment=outer;this.dialog=dialog2;}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
