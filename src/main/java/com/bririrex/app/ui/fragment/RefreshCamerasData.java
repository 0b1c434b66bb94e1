/*
 * Postable Runnable that calls notifyDataSetChanged on the fragment's adapter to redraw the camera
 * rows.
 */
package com.bririrex.app.ui.fragment;

class RefreshCamerasData implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasData(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
