package com.bririrex.app.ui.activity.car;

/**
 * Runnable that calls the owner's control bar update.
 */
class RefreshRunnable implements Runnable {
    /**
     * Holds a strong reference to the owner for as long as the runnable is kept.
     */
    final CarLivePlayerControl owner;

    RefreshRunnable(CarLivePlayerControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateControlBar();
    }
}
