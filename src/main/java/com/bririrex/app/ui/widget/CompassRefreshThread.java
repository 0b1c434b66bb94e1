/*
 * Background worker that drives the compass animation. While the heading differs from the target,
 * it posts message 6688 to the view's handler every 40 ms. Once the heading settles, it polls
 * every 200 ms and ends after about ten seconds with no change.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class CompassRefreshThread extends VRunnable {
    final VCompassView compassView;
    int                timeout = 10000;
    int                count   = 0;

    CompassRefreshThread(VCompassView compassView, String threadName) {
        super(threadName);
        this.compassView = compassView;
    }

    @Override
    public void work() {
        // count grows by 200 on each idle poll and resets to 0 whenever a step is posted. The
        // worker therefore exits after 50 consecutive idle polls (10000 / 200).
        while (count < timeout) {
            while (compassView.currentDegree != compassView.targetDirection) {
                compassView.refreshHandler.sendEmptyMessage(6688);
                ThreadUtils.sleep(40L);
                count = 0;
            }
            count += 200;
            ThreadUtils.sleep(200);
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        compassView.animating = false;
    }
}
