/*
 * Routes swipe menu taps on a record row to the delete dialog.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.ui.widget.swipemenulstview.OnMenuItemClickListener;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;

class SwipeMenuItemListener implements OnMenuItemClickListener {
    final CollectOnroadFragment fragment;
    
    SwipeMenuItemListener(CollectOnroadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only item DeleteMenuCreator adds. Any other index is ignored.
        switch (index) {
        case 0:
            fragment.showDeleteDialog(position);
            break;
        default:
            break;
        }

        // Returns false for every index.
        return false;
    }
}
