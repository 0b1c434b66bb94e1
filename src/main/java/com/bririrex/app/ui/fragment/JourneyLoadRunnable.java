package com.bririrex.app.ui.fragment;

/**
 * Runnable that starts the journey list's loads once the fragment's view is attached to the window,
 * so that their results find the fragment visible.
 */
class JourneyLoadRunnable implements Runnable {
    final MyJourneyFragment fragment;

    JourneyLoadRunnable(MyJourneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadTracks();
    }
}
