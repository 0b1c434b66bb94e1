/*
 * Action bar navigation callback that handles no item. Returning false tells ActionBar the
 * selection was not consumed.
 */
package com.bririrex.app.ui.activity;

import android.support.v7.app.ActionBar;

class MainNavigationListener implements ActionBar.OnNavigationListener {
    final MainActivity activity;

    MainNavigationListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }
}
