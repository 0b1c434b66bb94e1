package com.bririrex.app.ui.activity;

/**
 * 屏幕显示模式枚举
 */
public enum ScreenMode {
    /**
     * 全屏模式
     */
    full,
    /**
     * 上半屏模式
     */
    half_top
}
