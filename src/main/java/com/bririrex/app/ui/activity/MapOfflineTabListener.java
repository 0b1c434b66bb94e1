/*
 * Tab listener for the offline map screen that passes each newly selected tab to
 * MapOfflineActivity.handleTabSelected and ignores reselect and unselect events.
 */
package com.bririrex.app.ui.activity;

import android.support.design.widget.TabLayout;

class MapOfflineTabListener implements TabLayout.OnTabSelectedListener {
    final MapOfflineActivity activity;

    MapOfflineTabListener(MapOfflineActivity mapOfflineActivity) {
        this.activity = mapOfflineActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The activity is passed explicitly because handleTabSelected is static.
        MapOfflineActivity.handleTabSelected(this.activity, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
