/*
 * Runnable that asks the fragment's adapter to rebind the camera list views when it runs.
 */
package com.bririrex.app.ui.fragment;

class RefreshCamerasView implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasView(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
