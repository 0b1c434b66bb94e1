/*
 * Handles taps on the swipe menu item of a users-list row and opens the activity's dialog for that
 * row.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class FavUserSwipeListener implements OnMenuItemClickListener {

    final FavDetailUserActivity activity;

    FavUserSwipeListener(FavDetailUserActivity ac) {
        activity = ac;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only item FavUserSwipeCreator adds; any other index does nothing.
        switch (index) {
        case 0:
            activity.showPermissionDialog(position);
            break;
        }
        return false;
    }
}
