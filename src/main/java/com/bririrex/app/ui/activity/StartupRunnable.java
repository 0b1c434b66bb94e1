/*
 * Startup step that, when DevModelRules.isVyApiDevEnabled is true, initialises the third-party
 * SDKs and then the map SDK. It initialises debug tools in every case and finally marks its
 * FlagHolder finished.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.consts.DevModelRules;

class StartupRunnable implements Runnable {
    final SplashActivity  activity;
    final FlagHolder  flagHolder;

    StartupRunnable(SplashActivity activity,FlagHolder flagHolder) {
        this.activity = activity;
        this.flagHolder = flagHolder;
    }

    @Override
    public void run() {
        if (DevModelRules.isVyApiDevEnabled()) {
            activity.initThirdPartySdks();
            activity.initMapSdk();
        }
        VApplication.getInstance().initDebugTools();

        flagHolder.finished = true;
    }
}
