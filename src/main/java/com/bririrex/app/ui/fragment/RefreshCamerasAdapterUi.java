/*
 * Runnable that notifies the fragment's adapter of a data change, so the device list redraws when
 * posted.
 */
package com.bririrex.app.ui.fragment;

/**刷新设备列表*/
class RefreshCamerasAdapterUi implements Runnable {
    
    CamerasFragment fragment;
    
    RefreshCamerasAdapterUi(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }

}
