/*
 * Shows the call request view in the live dialog on the UI thread, creating the dialog on first
 * use and sizing it to the screen.
 */
package com.bririrex.app.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

class ShowCallViewRunnable implements Runnable
{

	ShowCallViewRunnable(CallRequestManager owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run()
	{
		owner.liveDialog = owner.liveDialog == null ? new LiveBroadcastDialog(owner, owner.context, "live_broadcast_dialog") : owner.liveDialog;
		DisplayMetrics dm = owner.context.getResources().getDisplayMetrics();
		// Width is 80% of the shorter screen side, so 1080x1920 gives 864, and 1920x1080 also
		// gives 864.
		int width = (int) (dm.widthPixels * 0.8);
		if (dm.widthPixels > dm.heightPixels)
			width = (int) (dm.heightPixels * 0.8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		owner.liveDialog.setContentView(view, params);
		owner.liveDialog.setOffset(owner.dialogOffset);
		owner.liveDialog.show();
	}

	final CallRequestManager owner;
	final View view;
}
