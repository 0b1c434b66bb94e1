/*
 * Writes verbose and debug messages under one tag, and only after setDebuggable(true); the flag is
 * static and shared by all callers.
 */
package com.lorsavex.sdk.util;

import android.util.Log;

/**
 * SDK 日志；only written while debuggable
 */
public class CLog {
    private static final String TAG = "lorsavex";
    /**
     * Off by default, so nothing is logged until enabled.
     */
    private static boolean debuggable = false;

    public static void setDebuggable(boolean debug) {
        debuggable = debug;
    }

    public static void v(String msg) {
        if (debuggable) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (debuggable) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
