package com.bririrex.app.ui.fragment;

/**
 * Runs updateViews on whichever thread executes it, and holds the fragment strongly.
 */
class CheckAppStateRunnable implements Runnable {
    final PlayerSportDetailVerticalfragment fragment;

    CheckAppStateRunnable(PlayerSportDetailVerticalfragment playerSportDetailVerticalfragment) {
        fragment = playerSportDetailVerticalfragment;
    }

    @Override
    public void run() {
        fragment.updateViews();
    }
}
