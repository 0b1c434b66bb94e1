/*
 * A named VRunnable that calls owner.cleanup when run, logging any exception under
 * MediaManager.TAG so that it never escapes work.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class CleanupTask extends VRunnable {
    final MediaManager owner;

    CleanupTask(MediaManager mediaManager, String name) {
        super(name);
        this.owner = mediaManager;
    }

    @Override
    public void work() {
        try {
            this.owner.cleanup();
        } catch (Exception e) {
            Logger.logException(MediaManager.TAG, e);
        }
    }
}
