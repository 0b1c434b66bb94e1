/*
 * Handles a tap on the collection tab: shows the permission dialog for that tab's index, then
 * jumps the pager to it without animation.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class CollectionTabClickListener implements View.OnClickListener {
	final PersonalHomePageActivity activity;


	CollectionTabClickListener(PersonalHomePageActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.showPermissionDialog(activity.collectionIndex);
		activity.pager.setCurrentItem(activity.collectionIndex, false);
	}
}
