package com.bririrex.app.sdk.bz.event.model;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

/**
 * 相册中的一个文件夹：设备相册（id 为设备 key）或固定分类（id 为负数）
 */
public class EventSlot {
    /** File list key of the folder: a device key, or a fixed folder below 0. */
    public int       id;
    public int       count;
    /** File shown as the folder's picture. */
    public MediaItem cover;
}
