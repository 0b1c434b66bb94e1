package com.bririrex.app.ui.activity;

class ResumePlayRunnable implements Runnable {
    final LocalPlayerActivity activity;

    ResumePlayRunnable(LocalPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does nothing if the player is gone by the time this runs.
        if (activity.player != null) {
            activity.player.play(activity.mediaUrl, 2);
        }
    }
}
