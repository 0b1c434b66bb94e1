package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

/**
 * Adds a single swipe item, the delete button, to each message row, sized by activity.itemSize.
 */
class MsgListMenuCreator implements SwipeMenuCreator {
    final MsgListActivity activity;
    MsgListMenuCreator(MsgListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void create(SwipeMenu menu) {            
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setIcon(activity.getResources().getDrawable(R.drawable.icon_delete_bind_device));
        deleteItem.setWidth(activity.itemSize);
        deleteItem.setBackground(R.drawable.share_delete);
        menu.addMenuItem(deleteItem);
    }
}
