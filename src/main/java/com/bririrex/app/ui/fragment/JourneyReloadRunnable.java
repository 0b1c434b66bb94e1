package com.bririrex.app.ui.fragment;

/**
 * Runnable that reloads the journey list view when run.
 */
class JourneyReloadRunnable implements Runnable {
    final MyJourneyFragment fragment;

    JourneyReloadRunnable(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.reload();
    }
}
