/*
 * Answers a tap on a swipe menu item of the push message list by passing the row position to
 * activity.showPermissionDialog.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class SwipeMenuItemClickListener implements OnMenuItemClickListener {

    final PushMsgShowActivity activity;

    SwipeMenuItemClickListener(PushMsgShowActivity pushmsgshowactivity) {
        activity = pushmsgshowactivity;
    }

    @Override
    public boolean onMenuItemClick(int i, SwipeMenu swipemenu, int j) {
        // j picks the menu item and i the row; only item 0 acts.
        switch (j) {
            case 0:
                activity.showPermissionDialog(i);
                break;

            default:
                break;
        }
        return false;
    }
}
