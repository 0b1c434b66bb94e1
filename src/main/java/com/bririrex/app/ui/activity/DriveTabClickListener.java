/*
 * Handles a tap on the drive tab: shows the permission dialog for that tab's index, then jumps the
 * pager to it without animation.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class DriveTabClickListener implements View.OnClickListener {
	final PersonalHomePageActivity activity;


	DriveTabClickListener(PersonalHomePageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.showPermissionDialog(activity.driveIndex);
		activity.pager.setCurrentItem(activity.driveIndex, false);
	}
}
