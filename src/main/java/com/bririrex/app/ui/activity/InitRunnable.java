/*
 * Startup step that calls initBeecloud2 on the application, starts DatabaseService, initialises
 * ToastUtils, and then marks its FlagHolder finished.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.service.DatabaseService;
import com.bririrex.app.ui.helper.ToastUtils;

class InitRunnable implements Runnable{
    final SplashActivity  activity;
    final FlagHolder  flagHolder;

    InitRunnable(SplashActivity activity,FlagHolder flagHolder) {
        this.activity = activity;
        this.flagHolder = flagHolder;
    }

    @Override
    public void run() {
        VApplication.getInstance().initBeecloud2();
        DatabaseService.start(this.activity);
        ToastUtils.init();
        // With delayInit on and the SDK not yet ready, the flag stays false, and whatever waits on
        // it keeps waiting.
        if (SdkConfig.delayInit && !SdkManager.getInstance().isReady()) {
        } else {
            flagHolder.finished = true;
        }
    }
}
