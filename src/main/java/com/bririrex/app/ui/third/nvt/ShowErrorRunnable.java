/*
 * Shows the rec_sd_err toast. The controller posts it to handler2 on event 589829, after the
 * stream has been reopened.
 */
package com.bririrex.app.ui.third.nvt;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class ShowErrorRunnable implements Runnable {
    final NvtLiveMediaController controller;

    ShowErrorRunnable(NvtLiveMediaController controller) {
        this.controller= controller;
    }

    public void run() {
        ToastUtils.show(R.string.rec_sd_err);
    }
}
