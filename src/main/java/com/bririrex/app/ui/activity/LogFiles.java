package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

/**
 * The app's log files, kept by Logger under its logPath.
 */
class LogFiles {

    /**
     * The log file written last, or null when there is none to attach.
     */
    static File current() {
        File[] files = new File(Logger.logPath).listFiles();
        File latest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.length() > 0 && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }
}
