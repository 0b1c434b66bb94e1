/*
 * Timer callback that hands the load-timeout check to the activity's handler, so views are touched
 * on the handler's thread.
 */
package com.bririrex.app.ui.activity.car;

import java.util.TimerTask;

class HintHideTimerTask extends TimerTask {
    final DevFilePlayerForActivity activity;

    HintHideTimerTask(DevFilePlayerForActivity pla) {
        activity = pla;
    }

    @Override
    public void run() {
        activity.handler.post(new HintHideRunnable(this));
    }
}
