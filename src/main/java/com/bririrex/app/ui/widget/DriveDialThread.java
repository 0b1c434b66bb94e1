/*
 * Background worker that posts 6688 to the dial's handler every 10 ms while the displayed and
 * target speeds differ. After that it polls every 200 ms and exits after 10000 ms of accumulated
 * idle time, clearing the dial's animating flag on cleanup.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class DriveDialThread extends VRunnable {
    final VDriveDialView dial;
    int                 timeout = 10000;
    int                 count   = 0;

    DriveDialThread(VDriveDialView dial, String threadName) {
        super(threadName);
        this.dial = dial;
    }

    @Override
    public void work() {
        while (count < timeout) {
            while (dial.displaySpeed != dial.targetSpeed) {
                dial.refreshHandler.sendEmptyMessage(6688);
                ThreadUtils.sleep(10L);
                // Any posted step resets the idle counter, so a new target set within those ten
                // seconds keeps the same worker running.
                count = 0;
            }
            count += 200;
            ThreadUtils.sleep(200);
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        dial.animating = false;
    }
}
