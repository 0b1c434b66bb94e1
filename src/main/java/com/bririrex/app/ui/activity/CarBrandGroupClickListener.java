package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Keeps at most one brand expanded; selectedIndex is -1 when none is.
 */
class CarBrandGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final CarTypeSelectedActivity activity;

	CarBrandGroupClickListener(CarTypeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (activity.selectedIndex == -1) {
			activity.brandListView.expandGroup(groupPosition);
			activity.brandListView.setSelectedGroup(groupPosition);
			activity.selectedIndex = groupPosition;
		} else if (activity.selectedIndex == groupPosition) {
			activity.brandListView.collapseGroup(groupPosition);
			activity.selectedIndex = -1;
		} else {
			// A different group is open, so it is collapsed before the tapped one expands.
			activity.brandListView.collapseGroup(activity.selectedIndex);
			activity.brandListView.expandGroup(groupPosition);
			activity.brandListView.setSelectedGroup(groupPosition);
			activity.selectedIndex = groupPosition;
		}
		// Returning true suppresses the list's own toggle, which keeps selectedIndex in step with
		// the view.
		return true;
	}

}
