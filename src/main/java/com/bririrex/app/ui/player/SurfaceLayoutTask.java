/*
 * Runnable that, when posted, asks the surface view to refresh its flow-used display.
 */
package com.bririrex.app.ui.player;

class SurfaceLayoutTask implements Runnable {
    final FrameSurfaceView view;

    SurfaceLayoutTask(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refreshFlowUsed();
    }
}
