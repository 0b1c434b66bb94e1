/*
 * Timer whose cancel, after stopping the timer, purges the queue so cancelled tasks are released
 * at once.
 */
package com.bririrex.app.sdk.utils;

import java.util.Timer;

public class NamedTimer extends Timer {
    private boolean cancelled = false;

    public NamedTimer(String pname) {
        super(pname);
    }

    @Override
    public void cancel() {
        cancelled = true;
        // 此调用结束所有任务
        super.cancel();
        // 清空所有已取消的task
        super.purge();
    }
}
