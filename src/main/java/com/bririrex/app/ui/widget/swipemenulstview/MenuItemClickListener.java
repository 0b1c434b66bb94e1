/*
 * Passes a click on one swipe-menu item view to the list, with the row that holds the menu and the
 * item's index in it.
 */
package com.bririrex.app.ui.widget.swipemenulstview;

import android.view.View;

/**
 * A click on one item of an open swipe menu.
 */
class MenuItemClickListener implements View.OnClickListener {
    final SwipeMenuListView listView;
    final SwipeMenuLayout row;
    final int index;

    MenuItemClickListener(SwipeMenuListView listView, SwipeMenuLayout row, int index) {
        this.listView = listView;
        this.row = row;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        listView.onMenuItemClick(row, index);
    }
}
