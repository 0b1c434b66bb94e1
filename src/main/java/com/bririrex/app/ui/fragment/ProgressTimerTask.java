/*
 * Timer tick that counts format progress on the timer thread and passes it to the UI thread as
 * message 2 through retryHandler.
 */
package com.bririrex.app.ui.fragment;

import android.os.Message;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final SettingDeviceStorageNewFrament fragment;
    ProgressTimerTask(SettingDeviceStorageNewFrament SettingDeviceStorageNewFrament) {
        this.fragment = SettingDeviceStorageNewFrament;
    }

    @Override
    public void run() {
        // Incremented off the UI thread; in StorageProgressHandler, case 2 reads it when the
        // message arrives.
        ++fragment.formatTicks;

        Message message = Message.obtain();
        message.what = 2;
        fragment.retryHandler.sendMessage(message);
    }
}
