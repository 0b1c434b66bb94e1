package com.bririrex.app.sdk.bz.storage.model;

import com.bririrex.app.sdk.network.wifi.StoragePaths;

import java.io.File;

/**
 * Space on the phone's storage where the app keeps the camera's files, measured when first asked
 * for after clear().
 */
public class LocalStorageInfo {
    private long availableSpace = -1;

    public void clear() {
        availableSpace = -1;
    }

    /** Bytes still free for the app's files. */
    public long getAvailableSpace() {
        if (availableSpace < 0) {
            availableSpace = new File(StoragePaths.getStorageRoot()).getUsableSpace();
        }
        return availableSpace;
    }
}
