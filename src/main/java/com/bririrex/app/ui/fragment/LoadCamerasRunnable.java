package com.bririrex.app.ui.fragment;

class LoadCamerasRunnable implements Runnable {
    
    CamerasFragment fragment;
    
    LoadCamerasRunnable(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Wraps refreshDeviceStates with true so it can be posted.
        fragment.refreshDeviceStates(true);
    }
}
