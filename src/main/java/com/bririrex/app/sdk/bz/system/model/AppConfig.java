/*
 * Holds the app's settings as public fields. The initializers give the values a new object starts
 * with, such as 500 MB kept free for recording and a 2048 MB album limit, with preview, sync,
 * Wi-Fi removal and notifications on, and lock, debug, roaming and upload off.
 */
package com.bririrex.app.sdk.bz.system.model;

/**
 * 应用设置：一行存于 vconfig 表（ConfigContract）。
 */
public class AppConfig {
    public int id;
    /** 设置页开关一：显示预览，关闭时不显示同步选项（事件393473） */
    public boolean displayPreview = true;
    /** 设置页开关二：自动同步（事件393474） */
    public boolean autoSync = true;
    /** 设置页开关三：自动锁定（事件393475） */
    public boolean autoLock = false;
    /** 录像需预留的手机空间，单位MB */
    public long recordNeedSpace = 500;
    /** 相册占用空间上限，单位MB */
    public long sizeLimit = 2048;
    /** 调试日志 */
    public boolean debugEnabled = false;
    /** 恢复原网络时删除手机上保存的设备热点 */
    public boolean removeDeviceWifi = true;
    /** 接收推送通知 */
    public boolean notifyEnabled = true;
    /** 允许设备漫游时使用移动网络 */
    public boolean roamingAllowed = false;
    /** 允许上传轨迹与传感器数据 */
    public boolean uploadEnabled = false;
    /** 用户选择的语言，如 zh_CN；空为跟随系统 */
    public String locale = "";
    /** 应用文件的存储根目录 */
    public String storagePath = "";
    /** 应用启动次数 */
    public int appUseCount;
    /** 崩溃次数 */
    public int crashNum;

    @Override
    public String toString() {
        // Lists every field except id.
        return "AppConfig{displayPreview=" + displayPreview + ", autoSync=" + autoSync + ", autoLock=" + autoLock
                + ", recordNeedSpace=" + recordNeedSpace + ", sizeLimit=" + sizeLimit + ", debugEnabled="
                + debugEnabled + ", removeDeviceWifi=" + removeDeviceWifi + ", notifyEnabled=" + notifyEnabled
                + ", roamingAllowed=" + roamingAllowed + ", uploadEnabled=" + uploadEnabled + ", locale='"
                + locale + "', storagePath='" + storagePath + "', appUseCount=" + appUseCount + ", crashNum="
                + crashNum + '}';
    }
}
