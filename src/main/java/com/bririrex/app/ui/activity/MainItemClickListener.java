package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.OnTabSelectListener;

class MainItemClickListener implements OnTabSelectListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onTabSelected(int position) {
        Logger.debug("MainActivity", "onClick position = " + position);
        // The center tab, while it cannot be selected, opens the share menu, and those clicks
        // leave tabClickCount unchanged.
        if (this.activity.tabBar.isCenterTab(position) && !this.activity.tabBar.canSelectCenterItem) {
            Logger.debug("MainActivity", "pop up a dialog");
            this.activity.showConfirmDialog();
        } else {
            // count repeated clicks while the double-click tab is the current one
            if (this.activity.currentTab == MainActivity.doubleClickTab) {
                this.activity.tabClickCount++;
            } else {
                this.activity.tabClickCount = 0;
            }
            // The test uses currentTab, not the clicked position. Starting from 0, two clicks
            // while doubleClickTab is current reach count 2 and send the message. Every later
            // click sends it again.
            if (this.activity.tabClickCount >= 2) {
                SdkManager.getInstance().userManager.notifyMessage(983041, null);
            }
        }
    }
}
