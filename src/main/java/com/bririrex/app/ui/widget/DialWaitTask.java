/*
 * Background loop that drives the simple dial toward its target: it posts message 6688 to
 * updateCallback every 40 ms while the current and target angles differ, and otherwise idles in
 * 200 ms steps. Each mismatch resets elapsed, so it ends after 10 s with no movement and clears
 * animating.
 */
package com.bririrex.app.ui.widget;

import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 拨盘动画线程
 */
class DialWaitTask extends VRunnable {
    final VSimpleDialView dialView;
    int elapsed;
    int timeout = 10*1000;//等待最大时长
    DialWaitTask(VSimpleDialView dialView, String name) {
        super(name);
        this.dialView = dialView;
        elapsed = 0;
    }
    @Override
    public void work() {
        while(elapsed<timeout) {
            while(dialView.currentAngle != dialView.targetAngle) {
                dialView.updateCallback.sendEmptyMessage(6688);
                ThreadUtils.sleep(40L);
                elapsed = 0;
            }
            elapsed += 200;
            ThreadUtils.sleep(200L);
        }
        dialView.animating = false;
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        dialView.animating = false;
    }
}
