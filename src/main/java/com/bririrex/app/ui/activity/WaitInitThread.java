/*
 * Background worker that polls until every preload flag is finished and the app is alive, and also
 * holds the splash while an ad countdown is running. While it waits, it publishes isInitOk to the
 * activity and shows the progress layout once init is done under a showing ad. On cleanup it posts
 * to the main thread so the next screen can be opened.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class WaitInitThread extends VRunnable{

    final SplashActivity  activity;

    WaitInitThread(SplashActivity activity,String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void work() {
        Logger.debug("SplashActivity", "APP 启动耗时---waitInitOk start："+(System.currentTimeMillis()-activity.startTime));
        waitInitOk();
        Logger.debug("SplashActivity", "APP 启动耗时---waitInitOk end："+(System.currentTimeMillis()-activity.startTime));
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Posting to mainHandler makes finishOrNext run on the main thread.
        activity.mainHandler.post(new WaitInitFinishRunnable(this));
    }

    /**
     * 判断进入主界面的时机 <br>
     */
    private void waitInitOk(){
        boolean isInitOk = false;
        while (!isInitOk) {
            // Polls every 40 ms until preloadTasks is set and the app is alive. An empty flag list
            // counts as done.
            if (activity.preloadTasks == null || !VApplication.getInstance().appAlive) {
                ThreadUtils.sleep(40);
                isInitOk = false;
                continue;
            }
            // wait stays 1 only if the loop checks every flag without finding an unfinished one.
            int wait = 1;
            for (int i = 0; i < activity.preloadTasks.size(); i++) {
                if (!activity.preloadTasks.get(i).finished) {
                    wait = -1;
                    ThreadUtils.sleep(40);
                    isInitOk = false;
                    break;
                }
                wait = 1;
            }
            if(wait==1)
                isInitOk = true;
            // This is where AdClickListener first sees isInitOk, so ad taps start working once the
            // flags are done, even while the countdown is still running.
            activity.isInitOk=isInitOk;
            if(isInitOk&&activity.adShown&&activity.progressLayout.getVisibility()==View.GONE){
                activity.showProgressLayout();
            }

            // With an ad shown, the loop repeats until CountdownHandler sets countdownDone. For
            // example, init finishing at countdown 3 keeps the loop going.
            if(activity.adShown&&!activity.countdownDone){
                isInitOk=false;
            }
        }
    }

    protected void finishOrNext() {
        // When the splash is finishing, splashRunning is false and the ad was clicked, WebActivity
        // has already been started by the ad tap, so nothing more is opened.
        if (activity.isFinishing() && !SplashActivity.splashRunning && activity.adClicked) {
            return;
        }
        activity.checkLaunchTarget();
    }
}
