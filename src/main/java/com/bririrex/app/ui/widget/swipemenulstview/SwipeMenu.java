package com.bririrex.app.ui.widget.swipemenulstview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a list row shows when it is swiped open, in order from left to right.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
