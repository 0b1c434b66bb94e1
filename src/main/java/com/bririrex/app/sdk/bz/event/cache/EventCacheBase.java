package com.bririrex.app.sdk.bz.event.cache;

/**
 * 相册文件夹缓存
 */
public abstract class EventCacheBase {
    /** Reloads in the background. */
    public abstract void refresh();

    /** Reloads before returning. */
    public abstract void refreshSync();
}
