/*
 * Builds each share row's swipe menu with a single item, drawn with the delete icon over the
 * share_delete background and as wide as activity.menuWidth.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class MineShareMenuCreator implements SwipeMenuCreator {
    final MineShareActivity activity;
    MineShareMenuCreator(MineShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void create(SwipeMenu menu) {            
        // create "delete" item
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setIcon(activity.getResources().getDrawable(R.drawable.icon_delete_bind_device));
        deleteItem.setWidth(activity.menuWidth);
        deleteItem.setBackground(R.drawable.share_delete);
        // As the only item it gets index 0, which MineShareMenuItemListener handles.
        menu.addMenuItem(deleteItem);
    
    }
}
