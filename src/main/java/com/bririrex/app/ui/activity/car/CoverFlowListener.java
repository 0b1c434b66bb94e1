/*
 * Each cover-flow scroll sets the owner's refreshCount back to zero, as a click does in
 * ClickResetListener.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.ui.widget.coverflow.CoverFlowCallback;

/**
 * Cover-flow callback that resets idle ticks.
 */
class CoverFlowListener implements CoverFlowCallback {
    final CarLivePlayerControl owner;

    CoverFlowListener(CarLivePlayerControl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScroll() {
        owner.refreshCount = 0;
    }
}
