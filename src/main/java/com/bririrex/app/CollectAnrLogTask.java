/*
 * Task started by VApplication.collectAnrLog, only in debug or dev mode, that runs AnrLogCollector
 * against the application's base context.
 */
package com.bririrex.app;

import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.helper.AnrLogCollector;

//收集ANR日志
class CollectAnrLogTask extends VRunnable {

    final VApplication app;

    CollectAnrLogTask(VApplication app, String what) {
        super(what);
        this.app=app;
    }

    @Override
    public void work() {
        new AnrLogCollector().collect(app.getBaseContext());
    }
}
