package com.bririrex.app.sdk.bz.album.model;

/**
 * 媒体文件的下载状态占位
 */
public class MediaState {
}
