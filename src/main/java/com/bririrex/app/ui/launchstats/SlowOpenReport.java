/*
 * Runnable that decides, after a tracked activity has resumed, whether its opening was slow. If it
 * was, it shows the timings as a toast and appends them to a log file through a WriteOpenTimeTask.
 */
package com.bririrex.app.ui.launchstats;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.io.FileWriter;

class SlowOpenReport implements Runnable {
    String activityName;
    long createTime, startTime, resumeTime, screenShowTime;
    String logPrefix;

    SlowOpenReport(String activityName, long createTime, long startTime, long resumeTime) {
        this.activityName = activityName;
        this.createTime = createTime;
        this.startTime = startTime;
        this.resumeTime = resumeTime;
        // The timestamp prefix is taken when the report is built, not when the file is written.
        this.logPrefix = ActivityOpenTracker.logPrefix();
    }

    @Override
    public void run() {
        screenShowTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(activityName).append(" open too slow(ms)");
        // Example: created at 0, started at 120, resumed at 200, run at 560; 120 is under 300, but
        // 560 reaches 500, so the report is shown.
        if (startTime - createTime >= 300 || screenShowTime - createTime >= 500) {
            sb.append("\nonCreate:").append(startTime - createTime);
            sb.append("\nonResume: ").append(resumeTime - createTime);
            sb.append("\nscreenShow: ").append(screenShowTime - createTime);
            ToastUtils.show(sb.toString());

            //输出到日志文件
            new WriteOpenTimeTask(this, "profile_activity_open_time").start();
        }
    }

    /**
     * Appends one prefixed line per call to openSlowActivity.txt under the logger's path, creating
     * the file if needed; failures are logged, and the writer is closed in every case.
     */
    final void writeLog(long openTime, String uiName) {
        FileWriter fw = null;
        try {
            File file = new File(Logger.logPath + "openSlowActivity.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(file, true);
            fw.append(logPrefix).append(String.valueOf(openTime)).append("(ms)").append(uiName).append("\n");
            fw.flush();
        } catch (Exception e) {
            Logger.error("ActivityStartStatistics", e);
        } finally {
            IoUtils.closeQuietly(fw);
        }
    }
}
