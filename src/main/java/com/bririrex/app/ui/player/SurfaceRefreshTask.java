package com.bririrex.app.ui.player;

class SurfaceRefreshTask implements Runnable {
    final FrameSurfaceView view;

    SurfaceRefreshTask(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posted runnable that only calls refreshShareDuration on the view.
        view.refreshShareDuration();
    }
}
