/*
 * Builds the swipe menu for each record row with a single delete item.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenu;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuCreator;
import com.bririrex.app.ui.widget.swipemenulstview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {
    final CollectOnroadFragment fragment;
    
    DeleteMenuCreator(CollectOnroadFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // This item gets index 0, which SwipeMenuItemListener maps to the delete dialog. Its width
        // comes from fragment.menuWidth.
        SwipeMenuItem item1 = new SwipeMenuItem(fragment.activity3);
        item1.setIcon(fragment.getAppResources().getDrawable(R.drawable.selector_btn_delete));
        item1.setWidth(fragment.menuWidth);
        item1.setBackground(R.drawable.bg_select_button);
        menu.addMenuItem(item1);
    }
}
