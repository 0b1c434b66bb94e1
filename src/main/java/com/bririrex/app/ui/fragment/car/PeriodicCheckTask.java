package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.utils.ThreadUtils;

import java.util.TimerTask;

class PeriodicCheckTask extends TimerTask {
    long                     elapsedTime        = 0;
    final CamerasFragment4Car  fragment;
                 
    PeriodicCheckTask(CamerasFragment4Car fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Assumes the timer fires every 10 s, so 12 runs reach 120 s and trigger the idle check.
        elapsedTime += 10000L;
        if (elapsedTime >= 120000L) {
            // A connected device stops the timer; otherwise the count restarts, and the next
            // check comes 120 s later.
            if (fragment.accountUser.isConnectedToDevice()) {
                fragment.cancelTryConnTimer();
                return;
            } else elapsedTime = 0;
        }
         // The WiFi scan is renewed only while the activity is resumed and in the foreground.
         if(fragment.mainActivity.isPageResumed()&&fragment.mainActivity.isForeground()){
            fragment.accountUser.wifiHelper.refresh();
        }
        /* 更新状态查询*/
         if(fragment.retryTimer!=null)
         ThreadUtils.sleep(3333L);
        
        // retryTimer is checked again because it can be cleared during the 3333 ms sleep.
        if(fragment.retryTimer!=null)
         fragment.devManager.notifyMessage(0x00040701, null);
    }
}
