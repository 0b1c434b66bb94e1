package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

/**
 * Handles taps on a message row's swipe menu. Only the first menu item, index 0, acts: it opens
 * the permission dialog for that row. Every tap returns false.
 */
class MsgSwipeMenuListener implements OnMenuItemClickListener {
    final MsgListActivity activity;

    MsgSwipeMenuListener(MsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                activity.showPermissionDialog(position);
                break;
        }
        return false;
    }
}
