package com.bririrex.app.ui.activity;

class RefreshRunnable2 implements Runnable {
    final TraceDetailActivity activity;

    RefreshRunnable2(TraceDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Wraps the activity's refresh so it can be posted or scheduled as a Runnable.
     */
    @Override
    public void run() {
        this.activity.refresh();
    }
}
