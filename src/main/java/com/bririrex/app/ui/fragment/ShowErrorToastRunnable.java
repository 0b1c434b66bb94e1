/*
 * Runnable that shows the add-the-camera-failed toast when run, so the failure message can be
 * posted to a handler.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowErrorToastRunnable implements Runnable {
    
    CamerasFragment fragment;
    
    ShowErrorToastRunnable(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.add_the_camera_failed);
    }
}
