/*
 * Background thread that waits for the splash activity's isPreparing to turn false, then runs
 * initAppInfo followed by postInitTask. It logs the time elapsed since startTime before and after
 * initAppInfo.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

class InitThread extends Thread{
    final SplashActivity  activity;

    InitThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Waits in 40 ms steps until preparation ends. initAppInfo and then postInitTask run on
        // this thread.
        while (activity.isPreparing) {
            ThreadUtils.sleep(40);
        }
        // Elapsed times are in milliseconds, counted from activity.startTime.
        Logger.debug("SplashActivity", "APP 启动耗时---initInner start  ："+(System.currentTimeMillis()-activity.startTime));
        activity.initAppInfo();
        Logger.debug("SplashActivity", "APP 启动耗时---initInner end  ："+(System.currentTimeMillis()-activity.startTime));
        activity.postInitTask();
    }
}
