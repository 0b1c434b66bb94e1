package com.bririrex.app.ui.widget.swipemenulstview;

/**
 * Told which item of which row's swipe menu was clicked: position is the row's adapter position,
 * index the item's place in the menu. Returning false closes the menu.
 */
public interface OnMenuItemClickListener {

    boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
