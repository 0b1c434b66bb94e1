/*
 * Action bar navigation listener that handles no selection: it returns false for every item,
 * leaving the event unconsumed.
 */
package com.bririrex.app.ui.activity.car;

import android.support.v7.app.ActionBar;

class NavigationListener implements ActionBar.OnNavigationListener {
    final MainActivity4Car activity;

    NavigationListener(MainActivity4Car activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        return false;
    }
}
