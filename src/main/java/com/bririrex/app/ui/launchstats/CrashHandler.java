/*
 * Handles uncaught exceptions. uncaughtException builds one text from the thread name and stack
 * trace and writes it to a timestamped file under Logger.logPath. When running in a child process
 * it also broadcasts the crash to the main process, and then it passes the text to
 * listener.onMessage. Any error in these steps is logged and swallowed, and listener.onFinished
 * runs in the finally block either way, so the listener's finishing step is reached even when
 * writing or broadcasting fails.
 */
package com.bririrex.app.ui.launchstats;

import android.content.Context;
import android.content.Intent;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.sync.model.ProcessExceptionInfo;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃写入日志目录的 crash_时间.txt，子进程还把崩溃广播给主进程；
 * 然后把堆栈交给 listener.onMessage，最后 listener.onFinished 结束进程。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final StatusListener listener;

    private CrashHandler(Context context, StatusListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Thread.UncaughtExceptionHandler create(Context context, StatusListener listener) {
        return new CrashHandler(context, listener);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        String stack = Logger.stackTraceOf(e);
        String text = "thread " + thread.getName() + " crashed: " + stack;
        try {
            writeCrashFile(text);
            notifyMainProcess(e, stack);
            if (listener != null) {
                listener.onMessage(text);
            }
        } catch (Throwable t) {
            Logger.error("CrashHandler", "crash handling failed", t);
        } finally {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    private void writeCrashFile(String text) {
        File dir = new File(Logger.logPath);
        dir.mkdirs();
        // The name has one-second resolution, so two crashes in the same second share a name, and
        // the later FileWriter replaces the earlier file's content.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt";
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, name));
            writer.write(text);
        } catch (IOException ex) {
            Logger.error("CrashHandler", "write crash file failed", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    Logger.error("CrashHandler", ex);
                }
            }
        }
    }

    /**
     * A crash in a child process is told to the main process, which logs it.
     */
    private void notifyMainProcess(Throwable e, String stack) {
        VApplication app = VApplication.getInstance();
        // With no application instance, or when this is already the main process, there is nothing
        // to forward.
        if (app == null || app.isMainProcess()) {
            return;
        }
        Intent intent = new Intent("BELTETIX_ACTION_NAME_CHILD_PROCESS_EXCEPTION");
        // setPackage limits delivery of the broadcast to receivers in this app's own package; the
        // payload carries the process name, the exception's string form and the stack.
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_serializable", new ProcessExceptionInfo(app.getCurrentProcessName(), String.valueOf(e), stack));
        context.sendBroadcast(intent);
    }
}
