package com.bririrex.app.ui.util;

/**
 * 界面调试开关
 */
public class UiFlags {
    /** 播放控制条常驻，不自动隐藏 */
    public static boolean keepVisible = false;
}
