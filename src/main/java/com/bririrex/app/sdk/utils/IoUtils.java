/*
 * Closes any Closeable for use in finally blocks: null is ignored, and a failure to close is
 * logged as a warning instead of thrown.
 */
package com.bririrex.app.sdk.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流操作工具类
 */
public class IoUtils {
    /**
     * 关闭流，null可传入，关闭时的异常记录日志后忽略
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.warn("IoUtils", "close failed: " + e.getMessage());
        }
    }
}
