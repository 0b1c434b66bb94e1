/*
 * When run, calls the cameras fragment's checkAutoPlay; it carries no state beyond the owner.
 */
package com.bririrex.app.ui.fragment.car;

class CamerasReloadRunnable implements Runnable {
    final CamerasFragment4Car owner;
    CamerasReloadRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.checkAutoPlay();
    }
}
