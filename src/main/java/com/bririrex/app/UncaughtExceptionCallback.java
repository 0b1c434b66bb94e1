/*
 * Crash listener handed to CrashHandler by VApplication.installUncaughtHandler. onMessage records
 * the crash: it logs the text, notifies the SDK's SystemManager, dumps logcat to the logger path
 * and may restore WiFi. onFinished marks the app as no longer alive, drops the SdkManager
 * singleton and exits the process.
 */
package com.bririrex.app;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.LogcatUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.launchstats.StatusListener;

/**
 * Application.类使用
 */

class UncaughtExceptionCallback implements StatusListener {
    final VApplication app;

    UncaughtExceptionCallback(VApplication app) {
        this.app = app;
    }

    @Override
    public void onMessage(String s) {
        Logger.debug("VApplication", s);
        // fileManager is the SystemManager created in SdkManager.initAllModules.
        SdkManager.getInstance().fileManager.onAppCrash();
        LogcatUtils.dumpLogcat(Logger.logPath);
        // The phone's own WiFi is only restored when the SDK reports ready.
        if (SdkManager.getInstance().isReady()) {
            SdkManager.getInstance().taskManager.deviceCtrl.restoreWifi(true);
        }
    }


    @Override
    public void onFinished() {
        // appAlive is cleared first. Then the singleton is dropped and the process is ended with
        // System.exit(0), which does not return.
        app.appAlive = false;
        //关闭SdkManager
        SdkManager.getInstance().reset();

        //杀死进程
        System.exit(0);
    }
}
