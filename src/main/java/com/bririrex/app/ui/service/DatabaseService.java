/*
 * Opens the app database once per start call, off the main thread. start sends the start intent.
 * Each onStartCommand spawns a named thread that queries the provider's device table, logs the row
 * count or the error, and then stops the service for that start id. Binding is not supported,
 * since onBind returns null.
 */
package com.bririrex.app.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.bririrex.app.sdk.provider.ProviderContract;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 启动时在后台线程打开应用数据库(建表、补列)，之后停止
 */
public class DatabaseService extends Service {
    private static final String TAG = "DatabaseService";

    public static void start(Context context) {
        context.startService(new Intent(context, DatabaseService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                openDatabase();
                // stopSelf(startId) stops the service only if no later start has arrived. A second
                // start while the first thread runs keeps the service until the newer thread ends
                // too.
                stopSelf(startId);
            }
        }, "database_service_open").start();
        // If the process dies mid-open, the system does not restart the service. The next start
        // call opens the database again.
        return START_NOT_STICKY;
    }

    /**
     * The first query makes the provider open its database, which creates or upgrades the tables.
     */
    void openDatabase() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uri.withAppendedPath(ProviderContract.BASE_URI, "device"),
                    null, null, null, null);
            // A null cursor is logged as 0 devices.
            Logger.debug(TAG, "database open, devices: " + (cursor == null ? 0 : cursor.getCount()));
        } catch (Exception e) {
            // Any failure is only logged, and the thread still goes on to stopSelf.
            Logger.error(TAG, "open database failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
