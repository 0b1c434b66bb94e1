package com.bririrex.app.ui.fragment;

/** 显示设备列表 */
class ShowCamerasRunnable implements Runnable {
    
    CamerasFragment fragment;
    
    ShowCamerasRunnable(CamerasFragment fragment){
        this.fragment = fragment; 
    }

    @Override
    public void run() {
        // Wraps refreshDevices so it can be posted to a handler.
        fragment.refreshDevices();
    }

}
