/*
 * Handles taps on a share row's swipe menu. Index 0, the only item MineShareMenuCreator adds,
 * calls activity.showPermissionDialog for that row's position.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class MineShareMenuItemListener implements OnMenuItemClickListener {
    final MineShareActivity activity;
    MineShareMenuItemListener(MineShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Any other index does nothing.
        switch (index) {
        case 0:
            activity.showPermissionDialog(position);
            break;
        }
        return false;
    }
}
