/*
 * Runnable that, when posted, asks the horizontal view to update whether its share control is
 * visible.
 */
package com.bririrex.app.ui.player;

class HorizontalRefreshTask implements Runnable {
    final FrameHorizontalShowView view;

    HorizontalRefreshTask(FrameHorizontalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.updateShareVisibility();
    }
}
