/*
 * Moves the ViewPager to the selected tab's position, and unselect and reselect events are
 * ignored.
 */
package com.bririrex.app.ui.activity;

import android.support.design.widget.TabLayout;

class UserPointTabListener implements TabLayout.OnTabSelectedListener {

    final UserPointActivity activity;

    UserPointTabListener(UserPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the page index, and false jumps to the page without
        // the smooth scroll animation.
        this.activity.viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // ignore
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // ignore
    }
}
