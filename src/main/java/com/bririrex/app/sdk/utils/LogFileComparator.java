package com.bririrex.app.sdk.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Log files newest first, so cleaning keeps the most recent ones.
 */
class LogFileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        long t1 = f1.lastModified();
        long t2 = f2.lastModified();
        return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
    }
}
