/*
 * Handles a tap on the share tab: shows the permission dialog for that tab's index, then jumps the
 * pager to it without animation.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ShareTabClickListener implements View.OnClickListener {
	final PersonalHomePageActivity activity;


	ShareTabClickListener(PersonalHomePageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.showPermissionDialog(activity.shareIndex);
		activity.pager.setCurrentItem(activity.shareIndex, false);
	}
}
