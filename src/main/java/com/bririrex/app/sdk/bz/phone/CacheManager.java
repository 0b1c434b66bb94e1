package com.bririrex.app.sdk.bz.phone;

import android.content.Context;

import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

/**
 * 应用的缓存：应用目录下的缓存与临时文件，以及系统给应用的缓存目录。
 */
public class CacheManager {
    final Context context;

    public CacheManager(Context context) {
        this.context = context;
    }

    private File[] cacheDirs() {
        return new File[]{new File(StoragePaths.cacheDir), new File(StoragePaths.tempDir), context.getCacheDir()};
    }

    /**
     * Bytes of all files in the cache folders. Reads the disk, so it runs off the UI thread.
     */
    public long getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    /**
     * Deletes everything inside the cache folders (the folders stay); false if a file could not be
     * deleted.
     */
    public boolean clearCache() {
        boolean cleared = true;
        for (File dir : cacheDirs()) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                cleared &= delete(file);
            }
        }
        Logger.info("CacheManager", "clearCache " + cleared);
        return cleared;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static boolean delete(File file) {
        boolean deleted = true;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }
}
