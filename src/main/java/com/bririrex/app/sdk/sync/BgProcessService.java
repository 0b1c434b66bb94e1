/*
 * Stops this service once the UI process stops reporting that it is alive. The receiver sets
 * lastLiveTime on ACTION_UI_LIVE broadcasts whose EXTRA_UI_LIVE is true, and a start command
 * counts as a report too. Every LIVE_PERIOD the check compares the time since the last report
 * against three periods and either stops the service or schedules itself again.
 */
package com.bririrex.app.sdk.sync;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 后台进程服务：前台进程定时广播存活，超过三个周期未收到广播时停止
 */
public class BgProcessService extends Service {
    private static final String TAG = "BgProcessService";
    /**
     * Written by the receiver and read by the check; both run on the main thread, since the
     * receiver is registered without a handler and the Handler is created in onCreate.
     */
    long lastLiveTime;
    private Handler handler;
    private final BroadcastReceiver liveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(SyncConstants.EXTRA_UI_LIVE, false)) {
                lastLiveTime = System.currentTimeMillis();
            }
        }
    };
    private final Runnable liveCheck = new Runnable() {
        @Override
        public void run() {
            // With LIVE_PERIOD 5000, a check 15001 ms after the last report stops the service; at
            // 15000 ms it waits another period.
            if (System.currentTimeMillis() - lastLiveTime > SyncConstants.LIVE_PERIOD * 3) {
                Logger.info(TAG, "ui process is gone, stop.");
                stopSelf();
            } else {
                handler.postDelayed(this, SyncConstants.LIVE_PERIOD);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        // Counting creation as a report keeps the first check from stopping the service at once.
        lastLiveTime = System.currentTimeMillis();
        IntentFilter filter = new IntentFilter(SyncConstants.ACTION_UI_LIVE);
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering this
        // action; older versions register without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(liveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(liveReceiver, filter);
        }
        handler.postDelayed(liveCheck, SyncConstants.LIVE_PERIOD);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastLiveTime = System.currentTimeMillis();
        // The system does not recreate the service if it kills it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the pending check so stopSelf is not called after destruction.
        handler.removeCallbacks(liveCheck);
        unregisterReceiver(liveReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
