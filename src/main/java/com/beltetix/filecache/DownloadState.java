package com.beltetix.filecache;

/**
 * The outcome of one download of FileLruCache.getOrDownload.
 */
class DownloadState {
    final FileLruCache owner;
    boolean success;

    DownloadState(FileLruCache owner) {
        this.owner = owner;
    }
}
