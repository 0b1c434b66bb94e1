/*
 * Builds the swipe menu for each row of the push message list: a single item with the list item
 * background and the delete icon.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class SwipeMenuCreatorImpl implements SwipeMenuCreator {

    final PushMsgShowActivity activity;

    SwipeMenuCreatorImpl(PushMsgShowActivity pushmsgshowactivity) {
        activity = pushmsgshowactivity;
    }

    @Override
    public void create(SwipeMenu swipemenu) {
        SwipeMenuItem swipemenuitem = new SwipeMenuItem(activity);
        swipemenuitem.setBackground(activity.getResources().getDrawable(R.drawable.list_item_bg));
        // Item width comes from activity.itemPadding, which must be set before rows are created.
        swipemenuitem.setWidth(activity.itemPadding);
        swipemenuitem.setIcon(R.drawable.swipe_delete_icon);
        // Only one item is added per menu, which fits SwipeMenuItemClickListener acting on index 0
        // alone.
        swipemenu.addMenuItem(swipemenuitem);
    }
}
