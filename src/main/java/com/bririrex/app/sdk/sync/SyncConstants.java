package com.bririrex.app.sdk.sync;

/**
 * 前台进程与后台进程之间的约定
 */
public class SyncConstants {
    /** 前台进程存活广播 */
    public static final String ACTION_UI_LIVE = "vyou_action_name_ui_process_live";
    /** 存活广播中的标志 */
    public static final String EXTRA_UI_LIVE = "extra_ui_process_live";
    /** 存活广播周期(ms) */
    public static final long LIVE_PERIOD = 5000;
}
