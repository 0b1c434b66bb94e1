/*
 * Answers feature switches for the app or for a named mode. Every public method passes one fixed
 * feature key to check. check sends the mode, or "app" when the mode is null, to FunctionUtils,
 * which holds the loaded configuration.
 */
package com.bririrex.app.sdk.device.capability;

import com.bririrex.app.sdk.utils.function.FunctionUtils;

/**
 * 功能是否开放。查询 FunctionUtils 加载的功能配置中 mode 下的功能项，
 * mode 为 null 时查应用本身（"app"）；配置中没有列出的功能视为开放。
 */
public class CapabilityChecker {

    private static boolean check(String mode, String functionName) {
        // Only a null mode means the app itself; any other mode string is passed as given, with no
        // fallback to "app".
        return FunctionUtils.isSupported(mode == null ? "app" : mode, functionName);
    }

    /** 完整版功能（第三方登录、滤镜、车辆模块、设备设置等） */
    public static boolean isSupported(String mode) {
        // Despite its general name, this asks only for the full-version key.
        return check(mode, "function_support_full");
    }

    public static boolean isPointsSupported(String mode) {
        return check(mode, "function_support_points");
    }

    public static boolean isShopEnabled(String mode) {
        return check(mode, "function_support_shop");
    }

    public static boolean isSuggestEnabled(String mode) {
        return check(mode, "function_support_suggest");
    }

    public static boolean isPublishEnabled(String mode) {
        return check(mode, "function_support_publish");
    }

    public static boolean isSubtitleSupported(String mode) {
        return check(mode, "function_support_subtitle");
    }

    public static boolean isMapSupported(String mode) {
        return check(mode, "function_support_map");
    }

    public static boolean isFileWriteSupported(String mode) {
        return check(mode, "function_support_filewrite");
    }

    public static boolean supportsCrop(String mode) {
        return check(mode, "function_support_crop");
    }

    public static boolean supportsCustomShare(String mode) {
        return check(mode, "function_support_customshare");
    }

    public static boolean supportsQrCodeShare(String mode) {
        return check(mode, "function_support_qrcodeshare");
    }
}
