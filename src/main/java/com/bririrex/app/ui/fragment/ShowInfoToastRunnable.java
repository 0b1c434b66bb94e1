/*
 * Runnable that shows the device-introduce add prompt as a toast when run, so the message can be
 * posted to a handler.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowInfoToastRunnable implements Runnable {
    
    CamerasFragment fragment;
    
    ShowInfoToastRunnable(CamerasFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.device_introduce_add_prompt);
    }
}
