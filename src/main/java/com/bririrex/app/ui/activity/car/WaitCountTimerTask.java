/*
 * Timer tick for the format wait: on the timer thread it increments formatProgress and sends
 * message 2, which SettingHandler turns into a dialog update.
 */
package com.bririrex.app.ui.activity.car;

import android.os.Message;

import java.util.TimerTask;

class WaitCountTimerTask extends TimerTask {
    final DeviceAdvancedSettingActivity activity;

    WaitCountTimerTask(DeviceAdvancedSettingActivity setting) {
        activity = setting;
    }

    @Override
    public void run() {
        activity.formatProgress++;
        Message msg = Message.obtain();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }
}
