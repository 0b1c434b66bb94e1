/*
 * When run, calls the cameras fragment's refreshCameras with true, so the refresh can be posted as
 * a task.
 */
package com.bririrex.app.ui.fragment.car;

class ShowListRunnable implements Runnable {
    final CamerasFragment4Car owner;
    ShowListRunnable(final CamerasFragment4Car owner) {
        this.owner = owner;
    }

    public void run() {
        owner.refreshCameras(true);
    }
}
