/*
 * Writes app-not-responding diagnostics into Logger.logPath. Each NOT_RESPONDING entry from
 * ActivityManager's process error states goes into one anr_<time>.txt report. The system traces
 * file, when readable, is copied beside it as anr_traces_<time>.txt. Both files share one
 * timestamp taken at the start of collect, so the files from one call can be matched.
 */
package com.bririrex.app.ui.helper;

import android.app.ActivityManager;
import android.content.Context;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收集ANR日志：本应用处于"无响应"状态的进程信息写入日志目录，系统的 traces.txt 可读时一并复制。
 */
public class AnrLogCollector {
    private static final String TRACES = "/data/anr/traces.txt";

    public void collect(Context context) {
        // Locale.US keeps the digits Western Arabic whatever the device language, so file names
        // stay sortable.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        FileUtils.createDir(Logger.logPath);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list skips the report, but the traces copy is still tried.
        List<ActivityManager.ProcessErrorStateInfo> errors = am == null ? null : am.getProcessesInErrorState();
        if (errors != null) {
            StringBuilder sb = new StringBuilder();
            for (ActivityManager.ProcessErrorStateInfo info : errors) {
                if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    sb.append(info.processName).append(" (pid ").append(info.pid).append("): ")
                            .append(info.shortMsg).append('\n').append(info.longMsg).append('\n')
                            .append(info.stackTrace).append("\n\n");
                }
            }
            // No report file is written when no process is NOT_RESPONDING, for example when the
            // only error states are crashes.
            if (sb.length() > 0) {
                write(Logger.logPath + "anr_" + time + ".txt", sb.toString());
            }
        }
        if (new File(TRACES).canRead()) {
            FileUtils.copyFile(TRACES, Logger.logPath + "anr_traces_" + time + ".txt");
        }
    }

    private void write(String path, String text) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(path);
            writer.write(text);
        } catch (IOException e) {
            Logger.error("AnrLogCollector", "write " + path + " failed", e);
        } finally {
            // Closing in finally runs even after a failed write; a failed constructor leaves
            // writer null, so nothing is closed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.error("AnrLogCollector", e);
                }
            }
        }
    }
}
