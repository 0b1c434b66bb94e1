package com.bririrex.app.sdk.sync;

import com.bririrex.app.sdk.config.Constants;

/**
 * 后台同步配置
 */
public class SyncConfig {
    /** 是否启用后台进程(设置文件 syncEnabled) */
    public static boolean enabled = Boolean.parseBoolean(Constants.get("syncEnabled", "false"));
}
