/*
 * Runnable that makes the device list redraw by calling notifyDataSetChanged on the fragment's
 * adapter.
 */
package com.bririrex.app.ui.fragment;

/**刷新设备列表*/
class RefreshCamerasUi implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasUi(CamerasFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
