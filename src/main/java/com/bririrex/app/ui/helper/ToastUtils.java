/*
 * Shows toasts from any thread. Each show call sets up the app context and a main-looper handler
 * through init on first use. It then runs a ToastRunnable directly when already on the main
 * thread, or posts it to the main thread from other threads. The runnable calls showOnMainThread,
 * which keeps the last toast in current and cancels it before showing the next, so a new message
 * replaces the one on screen.
 */
package com.bririrex.app.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;

/**
 * Toast提示，可在任意线程调用，在主线程显示。新的提示替换正在显示的提示。
 */
public class ToastUtils {
    private static Handler mainHandler;
    private static Context context;
    private static Toast current;

    /**
     * 取应用的context和主线程handler
     */
    public static synchronized void init() {
        // Falls back to the SDK's context when the application context is not yet set; while both
        // are null, every showText call runs init again.
        context = VApplication.getAppContext();
        if (context == null) {
            context = SdkManager.getInstance().context;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void show(int resId) {
        showText(resId, null, Toast.LENGTH_SHORT);
    }

    public static void show(String text) {
        showText(0, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        showText(resId, null, Toast.LENGTH_LONG);
    }

    public static void showLong(String text) {
        showText(0, text, Toast.LENGTH_LONG);
    }

    private static void showText(final int resId, final String text, final int duration) {
        // Lazy init means callers need not call init first; a context still null after it drops
        // the message with no error.
        if (context == null || mainHandler == null) {
            init();
        }
        if (context == null) {
            return;
        }
        Runnable r = new ToastRunnable(resId, text, duration);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    static void showOnMainThread(int resId, String text, int duration) {
        // A nonzero resId wins over text, which is why the String overloads pass 0; a null string
        // from show(String) ends here with no toast.
        CharSequence msg = resId != 0 ? context.getText(resId) : text;
        if (msg == null) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, msg, duration);
        current.show();
    }
}
