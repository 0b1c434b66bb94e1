/*
 * Waits 500 ms, then pushes the manager's current thumbnail list to every registered listener;
 * addListener submits it on request.
 */
package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class UpdateThumbTask extends VRunnable {
    final ThumbManager manager;

    UpdateThumbTask(ThumbManager thumbManager, String demo) {
        super(demo);
        manager = thumbManager;
    }

    @Override
    public void work() {
        ThreadUtils.sleep(500L);
        manager.notifyListeners(manager.thumbInfos);
    }
}
