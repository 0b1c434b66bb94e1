/*
 * Runs beside SpeedDialHandler: it posts message 6688 every 40 ms while the current angle differs
 * from the target and otherwise idles in 200 ms steps. Any movement resets elapsed, so the loop
 * exits after 10 s without change; animating is cleared only in onCleanup.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 拨盘动画线程
 */
class SpeedDialWaitTask extends VRunnable {
    final VSpeedDialView dialView;
    int elapsed;
    int timeout = 10 * 1000;//等待最大时长

    SpeedDialWaitTask(VSpeedDialView dialView, String name) {
        super(name);
        this.dialView = dialView;
        elapsed = 0;
    }

    @Override
    public void work() {
        while (elapsed < timeout) {
            while (dialView.currentAngle != dialView.targetAngle) {
                dialView.updateCallback.sendEmptyMessage(6688);
                ThreadUtils.sleep(40L);
                elapsed = 0;
            }
            elapsed += 200;
            ThreadUtils.sleep(200L);
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        dialView.animating = false;
    }
}
