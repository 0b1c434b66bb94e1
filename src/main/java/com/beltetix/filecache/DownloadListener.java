/*
 * Callbacks telling whoever started a download whether it succeeded or failed.
 */
package com.beltetix.filecache;

/**
 * 文件下载结果
 */
public interface DownloadListener {
    void onSuccess();

    void onFailed(Exception ex);
}
