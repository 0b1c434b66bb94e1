/*
 * Shows the has_switched_to_station string as a long toast when run, keeping the controller it was
 * given as pageRef.
 */
package com.bririrex.app.ui.third.nvt;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowToastRunnable implements Runnable {
    final NvtLiveMediaController pageRef;

    ShowToastRunnable(NvtLiveMediaController controller) {
        pageRef = controller;
    }

    @Override
    public void run() {
		ToastUtils.showLong(R.string.has_switched_to_station);
    }
}
