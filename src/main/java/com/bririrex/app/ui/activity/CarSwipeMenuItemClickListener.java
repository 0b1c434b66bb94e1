/*
 * Handles swipe menu taps on a car row. Index 0 is the only item acted on, and it calls the
 * activity's showPermissionDialog for that row.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class CarSwipeMenuItemClickListener implements OnMenuItemClickListener {

	final UserCarListActivity activity;

	CarSwipeMenuItemClickListener(UserCarListActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
			case 0:
				activity.showPermissionDialog(position);
				break;
		}
		return false;
	}

}
