/*
 * Decrements the splash countdown on each tick. Once it is zero or less it sets countdownDone,
 * which WaitInitThread waits for, and cancels the ad timer.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.task.WeakTimerTask;

class CountdownHandler extends WeakTimerTask<SplashActivity>{
    public CountdownHandler(SplashActivity reference) {
        super(reference);
    }

    @Override
    protected void onTick(SplashActivity activity) {
        if(activity.countdown<=0){
            activity.countdownDone=true;
            activity.cancelAdTimer();
        }else{
            activity.countdown--;
        }
    }
}
