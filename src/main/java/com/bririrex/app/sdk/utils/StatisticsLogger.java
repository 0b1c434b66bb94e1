/*
 * Appends statistics records as text lines to one of two rotating files under a configurable
 * directory. d filters on the enabled flag and minLevel. writeLog formats a timestamp, a level tag
 * and the record's fields. getCurrentFile then picks which file, index 1 or 2, receives the line.
 * The static logIndex carries that choice between calls, so every writer in the process shares one
 * rotation state.
 */
package com.bririrex.app.sdk.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsLogger {
    /**最小等级*/
    private static int minLevel = Log.VERBOSE;
    /**是否可用*/
    private static boolean enabled = true;
    /**默认保存目录*/
    public static String dir =
            Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.example.recorderapp/statistics/";
    
    public static String fileName = "/collet";
    /**回车换行符*/
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    /**
     * Only ever 1 or 2. The value 1 also makes getCurrentFile rescan both files on disk.
     */
    private static int logIndex = 1;

    /**
     * 配置统计日志存储的路径
     * 
     * @param path
     */
    public static void setDirectory(String path) {
        StatisticsLogger.dir = path;
    }

    public static void d(StatisticsRecord record) {
        if (enabled && isLoggable(Log.VERBOSE) && record != null)
            writeLog(Log.VERBOSE, record, null);
    }

    private static boolean isLoggable(int level) {
        // minLevel is VERBOSE and nothing in this class changes it, so d's level check always
        // passes.
        return level >= minLevel;
    }

    /**
     * 进行统计写文件
     * 
     * @param level 等级
     * @param record 统计记录
     * @param tr 异常
     */
    private static void writeLog(int level, StatisticsRecord record, Throwable tr) {
        StringBuilder builder = new StringBuilder(getTimestamp());
        builder.append(getLevelTag(level));
        if (record != null) {
            // Fields are joined by "**" in the order content, type, code, endTime, subtype, count;
            // startTime is not written.
            builder.append(record.content).append("**").append(record.type).append("**")
                    .append(record.code).append("**").append(record.endTime).append("**")
                    .append(record.subtype).append("**")
                    .append(record.count).append(LINE_SEPARATOR);
        }

        FileWriter fw = null;
        try {
            File target = new File(getCurrentFile());
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Append mode adds one line to the existing file. The parent directories are created
            // first because FileWriter does not create them.
            fw = new FileWriter(target, true);
            fw.append(builder);
        } catch (IOException e) {
            Log.v("Statistical", "Write log into file falied.", e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Log.e("Statistical", "Close file handler falied.", e);
                }
            }
        }
    }

    /**
     * 獲取当前写的文件位置
     * 
     * @return
     */
    public static String getCurrentFile() {
        boolean findFinish = false;
        // With logIndex 1, the first missing file becomes the target. If both exist, the older one
        // by lastModified is tracked. Traces: no files gives index 1 and findFinish true; file 1
        // present and file 2 absent gives index 2 and findFinish false; both present with file 1
        // older gives index 1 and findFinish true; both present with file 2 older gives index 1
        // and findFinish false.
        if (1 == logIndex) {
            int oldestIndex = 1;
            long oldestTime = -1L;
            // 最多保留2个
            for (int i = 1; i <= 2; i++) {
                File file = new File(getFilePath(i));
                if (!file.exists()) {
                    logIndex = i;
                    break;
                }
                if (file.lastModified() < oldestTime || -1L == oldestTime) {
                    oldestTime = file.lastModified();
                    oldestIndex = i;
                }
            }

            if (1 == logIndex && 1 != oldestIndex) {
                logIndex = oldestIndex - 1;
            } else {
                findFinish = 1 == logIndex;
            }
        }
        String filePath = getFilePath(logIndex);
        // 单个写满了
        File lastFile = new File(filePath);
        // When the target exceeds 1310720 bytes, findFinish keeps index 1, so that same file is
        // deleted and restarted. Otherwise the index toggles, so a full file 2 switches to 1, and
        // collet1.txt is deleted before the next write.
        if (lastFile.length() > 1310720) {
            if (findFinish) {
                logIndex = 1;
            } else {
                logIndex = logIndex >= 2 ? 1 : logIndex + 1;
            }
            filePath = getFilePath(logIndex);
            lastFile = new File(filePath);
            if (lastFile.exists()) {
                lastFile.delete();
            }
        }

        return filePath;
    }

    private static String getFilePath(int index) {
        return dir + fileName + String.valueOf(index) + ".txt";
    }

    private static String getLevelTag(int level) {
        String tag = "";
        switch (level) {
            case Log.VERBOSE:
                tag = "[VERBOSE]";
                break;
            case Log.DEBUG:
                tag = "[DEBUG]";
                break;
            case Log.INFO:
                tag = "[INFO]";
                break;
            case Log.WARN:
                tag = "[WARN]";
                break;
            case Log.ERROR:
                tag = "[ERROR]";
                break;
            case Log.ASSERT:
                tag = "[ASSERT]";
                break;
            default:
                // Only VERBOSE reaches here through d, so the other tags are unused by the shown
                // callers.
                tag = "[UNKNOW]";
        }

        return tag;
    }

    /**
     * A new formatter is made on each call. The result is "[yy/MM/dd/ HH:mm:ss] " with a trailing
     * space before the level tag.
     */
    @SuppressLint("SimpleDateFormat") private static String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd/ HH:mm:ss");
        StringBuilder builder = new StringBuilder("[");
        builder.append(dateFormat.format(new Date())).append("] ");

        return builder.toString();
    }
}
