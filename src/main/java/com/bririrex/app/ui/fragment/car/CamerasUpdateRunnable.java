/*
 * A Runnable holding only the cameras fragment, so that a device reload can be deferred by posting
 * it.
 */
package com.bririrex.app.ui.fragment.car;

/**
 * Runs the owner's reloadDevices when posted.
 */
class CamerasUpdateRunnable implements Runnable {
    final CamerasFragment4Car owner;
    CamerasUpdateRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.reloadDevices();
    }
}
