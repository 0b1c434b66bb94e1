/*
 * Logging that always writes to logcat and, while file logging is enabled, also appends each line
 * to a per-day file under logPath. Every level method turns its message into text (a Throwable
 * becomes its stack trace), adds the stack of the extra exception, and passes through log(int,
 * String, String), which is the single place that decides on the file output.
 */
package com.bririrex.app.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 日志工具类：写到logcat；打开文件日志后同时追加到logPath下当天的日志文件
 */
public class Logger {
    /** 日志文件目录，以'/'结尾 */
    public static String logPath = Environment.getExternalStorageDirectory().getPath() + "/Bririrex/logs/";
    /**
     * Volatile so that a toggle from one thread is seen by threads that are logging.
     */
    private static volatile boolean enabled = false;
    /**
     * Serializes file appends so lines from different threads do not interleave or race on the
     * directory check.
     */
    private static final Object fileLock = new Object();

    /**
     * 打开或关闭文件日志，logcat输出不受影响
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void verbose(String tag, Object msg) {
        log(Log.VERBOSE, tag, text(msg));
    }

    public static void verbose(String tag, Object msg, Throwable e) {
        log(Log.VERBOSE, tag, text(msg) + "\n" + stackTraceOf(e));
    }

    public static void debug(String tag, Object msg) {
        log(Log.DEBUG, tag, text(msg));
    }

    public static void debug(String tag, Object msg, Throwable e) {
        log(Log.DEBUG, tag, text(msg) + "\n" + stackTraceOf(e));
    }

    public static void info(String tag, Object msg) {
        log(Log.INFO, tag, text(msg));
    }

    public static void info(String tag, Object msg, Throwable e) {
        log(Log.INFO, tag, text(msg) + "\n" + stackTraceOf(e));
    }

    public static void warn(String tag, Object msg) {
        log(Log.WARN, tag, text(msg));
    }

    public static void warn(String tag, Object msg, Throwable e) {
        log(Log.WARN, tag, text(msg) + "\n" + stackTraceOf(e));
    }

    /**
     * msg为异常时输出其堆栈
     */
    public static void error(String tag, Object msg) {
        log(Log.ERROR, tag, text(msg));
    }

    public static void error(String tag, Object msg, Throwable e) {
        log(Log.ERROR, tag, text(msg) + "\n" + stackTraceOf(e));
    }

    /**
     * 输出异常堆栈
     */
    public static void logException(String tag, Throwable e) {
        log(Log.ERROR, tag, stackTraceOf(e));
    }

    public static void log(String tag, Object msg) {
        log(Log.DEBUG, tag, text(msg));
    }

    /**
     * @param priority android.util.Log 的级别，例如 Log.ERROR (6)
     */
    public static void log(int priority, String tag, String msg) {
        // Null tag and message are replaced so that both logcat and the file line always get text.
        if (tag == null) {
            tag = "Logger";
        }
        if (msg == null) {
            msg = "null";
        }
        Log.println(priority, tag, msg);
        if (enabled) {
            writeFile(priority, tag, msg);
        }
    }

    /**
     * 输出线程池的状态
     */
    public static void logPool(ThreadPoolExecutor pool) {
        if (pool == null) {
            return;
        }
        // The counts are read one after another while the pool runs, so they are a loose snapshot.
        info("VThreadPool", "pool core=" + pool.getCorePoolSize() + " max=" + pool.getMaximumPoolSize()
                + " size=" + pool.getPoolSize() + " active=" + pool.getActiveCount()
                + " queued=" + pool.getQueue().size() + " completed=" + pool.getCompletedTaskCount());
    }

    /**
     * printStackTrace also writes the causes; a null exception gives an empty string.
     */
    public static String stackTraceOf(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return stackTraceOf((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    /**
     * Indexed by the android.util.Log priority: VERBOSE 2 gives 'V', ERROR 6 gives 'E', ASSERT 7
     * gives 'A'; 0, 1 and values out of range print '?'.
     */
    private static final String LEVELS = "??VDIWEA";

    private static void writeFile(int priority, String tag, String msg) {
        // One timestamp serves both the line prefix and the file's date, so a line written at
        // midnight goes into the file of the date it shows.
        long now = System.currentTimeMillis();
        String line = TimeUtils.format(now, "MM-dd HH:mm:ss.SSS", true) + " "
                + (priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?') + "/" + tag
                + "(" + Thread.currentThread().getName() + "): " + msg + "\n";
        // The line is built before taking the lock, which keeps the time spent under the lock
        // short.
        synchronized (fileLock) {
            FileWriter writer = null;
            try {
                File dir = new File(logPath);
                // If the directory can neither be found nor created, the line is dropped silently.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return;
                }
                // Opened in append mode and closed after each line, so lines already written
                // survive a crash. Files are named app_yyyyMMdd.txt in local time.
                writer = new FileWriter(new File(dir, "app_" + TimeUtils.format(now, "yyyyMMdd", true) + ".txt"), true);
                writer.write(line);
            } catch (IOException e) {
                // Failures go straight to Log.w rather than through log(), which would try the
                // file again.
                Log.w("Logger", "write log file failed: " + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.w("Logger", "close log file failed: " + e.getMessage());
                    }
                }
            }
        }
    }
}
