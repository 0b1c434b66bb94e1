/*
 * Clears the panel's selectedIndex to 0 whenever the cover flow reports a scroll.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.ui.widget.coverflow.CoverFlowCallback;

class CoverFlowScrollListener implements CoverFlowCallback {
    final PlaybackControlPanel owner;

    CoverFlowScrollListener(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onScroll() {
        owner.selectedIndex = 0;
    }
}
