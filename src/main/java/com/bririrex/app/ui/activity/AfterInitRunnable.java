package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkConfig;

/**
 * Posted on the first resume. Without an ad the progress ring starts at once; with an ad
 * WaitInitThread shows it when init is done.
 */
class AfterInitRunnable implements Runnable {
    final SplashActivity  activity;

    AfterInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (SdkConfig.isDebug) {
            activity.checkGlobalMsgIds();
        }
        if (!activity.adShown) {
            activity.showProgressLayout();
        }
    }
}
