/*
 * Keeps a flag saying whether external storage is mounted. prepare reads the current state, init
 * registers for the media broadcasts and then reads the state, and onReceive updates the flag on
 * each broadcast. destroy unregisters only after init has registered. countMedia separately counts
 * album items flagged as downloaded.
 */
package com.bririrex.app.sdk.bz.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.media.db.ImageContract;
import com.bririrex.app.sdk.bz.media.db.VideoContract;
import com.bririrex.app.sdk.bz.phone.model.StorageStats;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

/**
 * 监视手机外部存储是否可用：prepare 读取当前状态，init 起随存储卡挂载与卸载的广播更新，destroy 停止。
 */
public class StorageMonitor extends BroadcastReceiver {
    final PhoneMgr phoneMgr;
    final Context context;
    /**
     * volatile because broadcasts write the flag on the main thread while isReady may be read from
     * other threads.
     */
    private volatile boolean ready;
    /**
     * Guards destroy, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean registered;

    public StorageMonitor(PhoneMgr phoneMgr, Context context) {
        this.phoneMgr = phoneMgr;
        this.context = context;
    }

    public void prepare() {
        ready = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("file");
        context.registerReceiver(this, filter);
        registered = true;
        // The state is read after registering, so a change that happens after this read still
        // arrives as a broadcast.
        prepare();
    }

    public void destroy() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    /**
     * 外部存储已挂载可写
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Counts the album's videos and photos that are on the phone.
     */
    public StorageStats countMedia(VideoContract videoDao, ImageContract photoDao) {
        return new StorageStats(countLocal(videoDao.queryAll()), countLocal(photoDao.queryAll()));
    }

    private static int countLocal(List<? extends MediaItem> items) {
        int count = 0;
        for (MediaItem item : items) {
            if (item.downloaded) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the mounted action sets ready; the other four actions in the filter set it to
        // false.
        ready = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
        Logger.info("StorageMonitor", "storage " + intent.getAction() + ", ready=" + ready);
    }
}
