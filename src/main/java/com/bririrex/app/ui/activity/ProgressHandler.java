/*
 * Timer tick that raises the splash progress by one until it reaches 100, passing progress times
 * progressStep to progressView off the UI thread. At 100 it cancels the progress timer instead.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.task.WeakTimerTask;

class ProgressHandler extends WeakTimerTask<SplashActivity> {
    public ProgressHandler(SplashActivity reference) {
        super(reference);
    }

    @Override
    protected void onTick(SplashActivity activity) {
        if(activity.progress<100){
            activity.progress++;
            activity.progressView.setProgressNotInUiThread((int)(activity.progress*activity.progressStep));
        }else{
            activity.cancelProgressTimer();
        }
    }
}
