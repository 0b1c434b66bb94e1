/*
 * Jumps the brand list to the first brand whose section letter matches the touched index letter,
 * collapsing all groups first. A letter with no matching brand only collapses.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.listview.OnLetterChangedListener;

class CarSectionLetterListener implements OnLetterChangedListener {
	final CarTypeSelectedActivity activity;

	CarSectionLetterListener(CarTypeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(String alpha) {
		activity.collapseAllGroups();
		int position = activity.brandAdapter.getPositionForSection(alpha.charAt(0));
		if (position != -1) {
			activity.brandListView.setSelection(position);
		}
	}
}
