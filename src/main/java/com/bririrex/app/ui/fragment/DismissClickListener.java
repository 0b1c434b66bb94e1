/*
 * Click listener that only dismisses the ConfirmCancelDialog it was built with and does nothing
 * else to the fragment.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DismissClickListener implements View.OnClickListener{
	final CamerasFragment fragment;
	final ConfirmCancelDialog dialog;
	DismissClickListener(CamerasFragment outer,ConfirmCancelDialog dialog){this.fragment=outer;this.dialog=dialog;}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
