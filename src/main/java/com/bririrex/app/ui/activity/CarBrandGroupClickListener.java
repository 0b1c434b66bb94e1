package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Keeps at most one brand expanded; expandedGroup is -1 when none is.
 */
class CarBrandGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final CarTypeSelectedActivity activity;

	CarBrandGroupClickListener(CarTypeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (activity.expandedGroup == -1) {
			activity.listView.expandGroup(groupPosition);
			activity.listView.setSelectedGroup(groupPosition);
			activity.expandedGroup = groupPosition;
		} else if (activity.expandedGroup == groupPosition) {
			activity.listView.collapseGroup(groupPosition);
			activity.expandedGroup = -1;
		} else {
			// A different group is open, so it is collapsed before the tapped one expands.
			activity.listView.collapseGroup(activity.expandedGroup);
			activity.listView.expandGroup(groupPosition);
			activity.listView.setSelectedGroup(groupPosition);
			activity.expandedGroup = groupPosition;
		}
		// Returning true suppresses the list's own toggle, which keeps expandedGroup in step with
		// the view.
		return true;
	}

}
