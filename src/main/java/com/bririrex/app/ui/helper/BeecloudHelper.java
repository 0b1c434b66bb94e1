package com.bririrex.app.ui.helper;

import cn.beecloud.BeeCloud;

/**
 * 支付SDK初始化：调试版本和内测服务器使用测试(沙箱)渠道
 */
public class BeecloudHelper {
    private static boolean debug = false;
    private static boolean innerTest = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setInnerTest(boolean isInnerTest) {
        innerTest = isInnerTest;
    }

    /**
     * Call after setDebug and setInnerTest: payments go to the test channel when either is set.
     */
    public static void init() {
        BeeCloud.setSandbox(debug || innerTest);
    }
}
