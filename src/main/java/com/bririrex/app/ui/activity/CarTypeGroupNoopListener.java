/*
 * A group click listener that returns false, so the expandable list handles every group tap with
 * its default expand and collapse.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ExpandableListView;

 class CarTypeGroupNoopListener implements ExpandableListView.OnGroupClickListener {
	final CarTypeSelectedActivity activity;

	CarTypeGroupNoopListener(CarTypeSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

}
