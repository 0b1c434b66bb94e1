package com.bririrex.app.ui.fragment;

class ReloadCamerasRunnable implements Runnable {

    CamerasFragment fragment;

    ReloadCamerasRunnable(CamerasFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Wraps refreshDevices as a Runnable so it can be posted.
        fragment.refreshDevices();
    }

}
