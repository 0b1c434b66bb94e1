/*
 * Exposes server endpoints and locale-aware date and time patterns. Each URL getter reads the
 * ServerConfig singleton on every call, so changes made there show up at once. The patterns use
 * SdkConfig.curLocale and fall back to the JVM default locale when it is null. appContext is read
 * from SdkManager once, when the class is first initialized, so SdkManager must already hold its
 * context by then.
 */
package com.bririrex.app.sdk.consts;

import android.content.Context;
import android.text.format.DateFormat;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.server.config.ServerConfig;

import java.util.Locale;

/**
 * 组件依赖地址
 * 
 */
public class SdkUrls {
    public static final Context appContext = SdkManager.getInstance().context;

    public static final String getServerUrl() {
        return ServerConfig.getInstance().serverUrl;
    }

    /**
     * 上传媒体到服务器接口
     */
    public static final String getUploadUrl() {
        return ServerConfig.getInstance().uploadUrl;
    }

    /**
     * 从服务器下载文件
     */
    public static final String getDownloadUrl() {
        return ServerConfig.getInstance().downloadUrl;
    }

    /**
     * 设备状态
     */
    public static final String getStatusUrl() {
        return ServerConfig.getInstance().statusUrl;
    }

    /**
     * 登录接口
     */
    public static final String getLoginUrl() {
        return ServerConfig.getInstance().loginUrl;
    }

    /**
     * 备份的url
     */
    public static final String getBackupUrl() {
        return ServerConfig.getInstance().backupUrl;
    }

    /**
     * 设备帮助说明
     */
    public static final String getHelpUrl() {
        return ServerConfig.getInstance().helpUrl;
    }

    /**
     * 日期格式，按应用的语言，例如 2024-01-05 或 05.01.2024
     */
    public static final String getDateFormat() {
        return DateFormat.getBestDateTimePattern(getLocale(), "yyyyMMdd");
    }

    /**
     * 时刻格式，按应用的语言与手机的24小时制设置，例如 14:05 或 2:05 PM
     */
    public static final String getTimeFormat() {
        // The "Hm" or "hm" skeleton picks a 24- or 12-hour clock from the phone setting read
        // through appContext, and the locale then orders and punctuates it.
        return DateFormat.getBestDateTimePattern(getLocale(), DateFormat.is24HourFormat(appContext) ? "Hm" : "hm");
    }

    private static Locale getLocale() {
        return SdkConfig.curLocale == null ? Locale.getDefault() : SdkConfig.curLocale;
    }
}
