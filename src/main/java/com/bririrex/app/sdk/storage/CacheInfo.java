package com.bririrex.app.sdk.storage;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.File;

/**
 * A picture the app keeps in its cache folder under a given name, such as the snapshot of a
 * drive's track.
 */
public class CacheInfo {
    public String cachePath;

    public CacheInfo(String fileName) {
        this.cachePath = StoragePaths.cacheDir + fileName;
    }

    /**
     * True once the picture was saved and holds data.
     */
    public boolean isCached() {
        File file = new File(cachePath);
        return file.isFile() && file.length() > 0;
    }
}
