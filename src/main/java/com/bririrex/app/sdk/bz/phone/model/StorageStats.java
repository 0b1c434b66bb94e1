package com.bririrex.app.sdk.bz.phone.model;

/**
 * How many of the album's videos and photos are on the phone.
 */
public class StorageStats {
    public int videoCount;
    public int photoCount;

    public StorageStats(int videoCount, int photoCount) {
        this.videoCount = videoCount;
        this.photoCount = photoCount;
    }
}
