package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

/**
 * Gives each car row a single swipe item with the delete icon and word, at index 0, which the click
 * listener maps to deletion.
 */
class CarSwipeMenuCreator implements SwipeMenuCreator {

	final UserCarListActivity activity;

	CarSwipeMenuCreator(UserCarListActivity activity){
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem openItem = new SwipeMenuItem(activity);
		openItem.setBackground(activity.getResources().getDrawable(R.drawable.menu_item_background));
		openItem.setWidth(activity.menuWidth);
		openItem.setIcon(R.drawable.delete_car);
		openItem.setTitle(R.string.delete);
		menu.addMenuItem(openItem);
	}

}
