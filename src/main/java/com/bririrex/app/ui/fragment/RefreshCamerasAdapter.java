/*
 * Runnable that tells the fragment's adapter its data changed, so the camera list redraws when
 * run.
 */
package com.bririrex.app.ui.fragment;

/**刷新设备列表适配器*/
class RefreshCamerasAdapter implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasAdapter(CamerasFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }

}
