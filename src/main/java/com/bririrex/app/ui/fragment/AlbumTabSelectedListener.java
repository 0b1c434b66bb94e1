/*
 * Forwards each tab selection from a TabLayout to AlbumFragment2New.handleTabSelected. Unselect
 * and reselect events are ignored, so tapping the already selected tab does nothing.
 */
package com.bririrex.app.ui.fragment;

import android.support.design.widget.TabLayout;

class AlbumTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final AlbumFragment2New fragment;

    AlbumTabSelectedListener(AlbumFragment2New fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.fragment.handleTabSelected(tab);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
