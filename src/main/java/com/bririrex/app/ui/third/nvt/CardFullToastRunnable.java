/*
 * Shows the rec_sd_fullclycle toast. The controller posts it to handler2 on event 589828, after
 * resetting the item's record state.
 */
package com.bririrex.app.ui.third.nvt;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class CardFullToastRunnable implements Runnable {
    final NvtLiveMediaController controller;

    CardFullToastRunnable(NvtLiveMediaController controller) {
        this.controller= controller;
    }

    public void run() {
        ToastUtils.show(R.string.rec_sd_fullclycle);
    }
}
