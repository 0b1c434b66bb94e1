/*
 * Posted to the main handler so showConfirmDialog runs on that thread.
 */
package com.bririrex.app.ui;

class ConfirmDialogRunnable implements Runnable
{

	ConfirmDialogRunnable(CallRequestManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.showConfirmDialog();
	}

	final CallRequestManager owner;
}
