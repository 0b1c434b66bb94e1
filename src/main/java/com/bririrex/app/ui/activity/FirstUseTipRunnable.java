package com.bririrex.app.ui.activity;

class FirstUseTipRunnable implements Runnable {
    final TraceDetailActivity activity;

    FirstUseTipRunnable(TraceDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Wraps the activity's first-use tip so it can be posted once the screen shows.
     */
    @Override
    public void run() {
        this.activity.showFirstUseTip();
    }
}
