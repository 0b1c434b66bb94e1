package com.bririrex.app.ui.fragment;

/**
 * Runnable that ends the journey list view's refresh when run.
 */
class JourneyReloadRunnable implements Runnable {
    final MyJourneyFragment fragment;

    JourneyReloadRunnable(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
    }
}
