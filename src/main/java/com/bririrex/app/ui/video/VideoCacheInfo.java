/*
 * Holds one video URL with its cache file path, a visible flag, an enabled flag and an extra
 * string. All fields are public, set by the constructor and free to change later.
 */
package com.bririrex.app.ui.video;

/**
 * 一个视频地址的缓存信息：缓存文件路径、是否可见、是否可用以及附加信息
 */
public class VideoCacheInfo {
    public String url;
    public String cachePath;
    public boolean visible;
    public boolean enabled;
    public String extra;

    public VideoCacheInfo(String url, String cachePath, boolean visible, boolean enabled, String extra) {
        this.url = url;
        this.cachePath = cachePath;
        this.visible = visible;
        this.enabled = enabled;
        this.extra = extra;
    }
}
