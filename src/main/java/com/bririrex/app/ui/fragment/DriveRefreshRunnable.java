/*
 * When run, starts DriveFragment's card animation sequence from scoreCard.
 */
package com.bririrex.app.ui.fragment;

class DriveRefreshRunnable implements Runnable {
    final DriveFragment fragment;

    DriveRefreshRunnable(DriveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.animateCard(fragment.scoreCard);
    }
}
