/*
 * Runnable that, when posted, asks the horizontal view to refresh its flow-used display.
 */
package com.bririrex.app.ui.player;

class HorizontalHideTask implements Runnable {
    final FrameHorizontalShowView view;

    HorizontalHideTask(FrameHorizontalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshFlowUsed();
    }
}
