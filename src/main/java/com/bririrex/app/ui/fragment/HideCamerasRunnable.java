package com.bririrex.app.ui.fragment;

/** 隐藏设备列表相关的runnable */
class HideCamerasRunnable implements Runnable {
    
    CamerasFragment fragment;
    
    HideCamerasRunnable(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Wraps hidePlayingHolder so it can be posted to a handler.
        fragment.hidePlayingHolder();
    }
}
