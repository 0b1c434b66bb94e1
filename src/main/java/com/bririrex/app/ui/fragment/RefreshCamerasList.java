/*
 * Runnable that redraws the camera list by notifying the fragment's adapter that its data changed.
 */
package com.bririrex.app.ui.fragment;

class RefreshCamerasList implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasList(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
