package com.bririrex.app.ui.activity;

class RefreshRunnable implements Runnable {
    final TraceDetailActivity activity;

    RefreshRunnable(TraceDetailActivity activity) {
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
