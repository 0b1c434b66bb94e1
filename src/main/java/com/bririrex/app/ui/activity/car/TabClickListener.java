/*
 * Reacts to tab selections on the main screen. A center tab that cannot be selected opens a popup
 * instead. Any other tap is counted while the activity's current page is tapCountPage, and
 * repeated taps there send a user message.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.OnTabSelectListener;

class TabClickListener implements OnTabSelectListener {
    final MainActivity4Car activity;

    TabClickListener(MainActivity4Car activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        Logger.debug("MainActivity", "onClick position = " + tabIndex);
        // The center tab, while it cannot be selected, shows a popup and is not counted.
        if (this.activity.pagerIndicator.isCenterTab(tabIndex) && !this.activity.pagerIndicator.canSelectCenterItem) {
            Logger.debug("MainActivity", "pop up a dialog");
            this.activity.showPopupDialog();
        } else {
            // tapCount grows only while currentPage equals tapCountPage and resets to 0 otherwise.
            // It is not reset after a send, so counts 2, 3 and 4 each send message 983041.
            if (this.activity.currentPage == MainActivity4Car.tapCountPage) {
                this.activity.tapCount++;
            } else {
                this.activity.tapCount = 0;
            }
            if (this.activity.tapCount >= 2) {
                SdkManager.getInstance().userManager.notifyMessage(983041, null);
            }
        }
    }
}
