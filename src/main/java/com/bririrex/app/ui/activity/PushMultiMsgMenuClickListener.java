/*
 * Handles taps on a row's swipe menu. Button index 0 asks the activity to show its permission
 * dialog for that row, other buttons do nothing, and the method always returns false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class PushMultiMsgMenuClickListener implements OnMenuItemClickListener {
    final PushMulitMsgNewShowActivity activity;

    PushMultiMsgMenuClickListener(PushMulitMsgNewShowActivity activity){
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
