/*
 * Runnable that, when posted, asks the map view to show its first-use tip.
 */
package com.bririrex.app.ui.player;

class MapRefreshTask implements Runnable {
    final FrameMapView view;

    MapRefreshTask(FrameMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showFirstUseTip();
    }
}
