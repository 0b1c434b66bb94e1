/*
 * Keeps one HandlerThread and its Handler for the process, so posted tasks run one at a time in
 * order. The thread starts lazily on first use or on start, and stop quits it; any later post
 * starts a new thread.
 */
package com.lorsavex.sdk.api;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * SDK 的工作线程：runs the player and platform calls one after the other, off the UI thread
 */
class WorkThreadScanner {
    /**
     * Created lazily by getInstance and kept for the whole process.
     */
    private static WorkThreadScanner instance;

    private HandlerThread thread;
    private Handler       handler;

    static synchronized WorkThreadScanner getInstance() {
        if (instance == null) {
            instance = new WorkThreadScanner();
        }
        return instance;
    }

    synchronized void start() {
        if (thread == null) {
            thread = new HandlerThread("lorsavex_work");
            thread.start();
            // The Handler is bound to the new thread's looper, so posted tasks run there and not
            // on the caller's thread.
            handler = new Handler(thread.getLooper());
        }
    }

    synchronized void stop() {
        if (thread != null) {
            // quit discards tasks still queued, including delayed ones.
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    /**
     * Starts a new thread if none is running, so posting after stop still works.
     */
    private synchronized Handler handler() {
        if (handler == null) {
            start();
        }
        return handler;
    }

    void executeTask(Runnable task) {
        handler().post(task);
    }

    void executeTaskDelay(Runnable task, long delayMs) {
        handler().postDelayed(task, delayMs);
    }

    void removeTask(Runnable task) {
        // Only affects the queue of the thread that is current now.
        handler().removeCallbacks(task);
    }
}
