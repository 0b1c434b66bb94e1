/*
 * Live call dialog that empties the owner's pendingRequests whenever dismiss is called, so accept,
 * reject and event 1114122 all drop queued requests.
 */
package com.bririrex.app.ui;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class LiveBroadcastDialog extends BaseDialog
{

	public LiveBroadcastDialog(CallRequestManager owner, Context context, String resLayId)
	{
		super(context, resLayId);
		this.owner = owner;
	}

	@Override
	public void setOffset(int offset)
	{
		super.setOffset(offset);
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		owner.pendingRequests.clear();
	}

	final CallRequestManager owner;
}
