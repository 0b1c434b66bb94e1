package com.bririrex.app.ui.widget;

/**
 * Posted task that makes the owner run updateLayoutByState when it executes.
 */
class RefreshRunnable implements Runnable {
    final  G4DevListMoreInfoView owner;
    RefreshRunnable(G4DevListMoreInfoView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateLayoutByState();
    }
}
