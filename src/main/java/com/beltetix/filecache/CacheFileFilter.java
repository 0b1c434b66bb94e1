package com.beltetix.filecache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The files DiskCache writes, named "cache_" and the encoded key.
 */
class CacheFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("cache_");
    }
}
