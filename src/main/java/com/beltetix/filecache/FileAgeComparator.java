package com.beltetix.filecache;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, so FileLruCache keeps the most recent ones.
 */
class FileAgeComparator implements Comparator<File> {
    final FileLruCache owner;

    FileAgeComparator(FileLruCache owner) {
        this.owner = owner;
    }

    @Override
    public int compare(File f1, File f2) {
        long t1 = f1.lastModified();
        long t2 = f2.lastModified();
        return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
    }
}
