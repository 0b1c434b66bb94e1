package com.bririrex.app.ui;

/**
 * Runs showRoamingDialog on the thread of the handler it is posted to.
 */
class AlbumRefreshHandler implements Runnable
{

	AlbumRefreshHandler(CallRequestManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.showRoamingDialog();
	}

	final CallRequestManager owner;
}
