package com.bririrex.app.ui.widget.swipemenulstview;

/**
 * Fills the swipe menu of a list row with its items.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
