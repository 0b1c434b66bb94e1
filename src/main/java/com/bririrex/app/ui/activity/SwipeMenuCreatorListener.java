/*
 * Builds the swipe menu shown for a row of the activity's list, adding one delete item with its
 * own background, icon and a width taken from the activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class SwipeMenuCreatorListener implements SwipeMenuCreator {
    final  PushMulitMsgNewShowActivity activity;
    SwipeMenuCreatorListener(PushMulitMsgNewShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(activity.getResources().getDrawable(R.drawable.swipe_delete_bg));
        // The width is read from the activity on each create call, so menus built later pick up
        // any change to menuWidth.
        deleteItem.setWidth(activity.menuWidth);
        deleteItem.setIcon(R.drawable.swipe_delete_icon);
        menu.addMenuItem(deleteItem);
    }
}
