/*
 * Builds the swipe menu for each users-list row: a single item with the delete icon, sized to the
 * activity's menuWidth.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class FavUserSwipeCreator implements SwipeMenuCreator {
    final FavDetailUserActivity activity;

    FavUserSwipeCreator(FavDetailUserActivity ac) {
        activity = ac;
    }

    /**
     * Only one item is added, so FavUserSwipeListener sees it as index 0.
     */
    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem unfollowItem = new SwipeMenuItem(activity);
        unfollowItem.setBackground(activity.getResources().getDrawable(R.drawable.common_report_icon));
        unfollowItem.setWidth(activity.menuWidth);
        unfollowItem.setIcon(R.drawable.common_delete_icon);
        menu.addMenuItem(unfollowItem);
    }
}
