package com.bririrex.app.sdk.net.download.parallel;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one block of a ParallelDownloader's file with a range request and writes it at its
 * offset, reporting every chunk to the owner so the download can resume from the block's
 * progress.
 */
class DownloadThread extends Thread {
    private final ParallelDownloader owner;
    private final URL                url;
    private final File               file;
    private final long               blockSize;
    private final int                threadId;
    private final long               fileSize;
    /** Bytes of this block already on disk. */
    private long                     progress;
    private boolean                  finished;
    /** Set by stopDownload; the thread ends after the chunk it is writing. */
    volatile boolean                 isStopped;
    /** Set when the transfer failed; the owner may start a new thread for the block. */
    volatile boolean                 isError;
    /** Set once run has returned, whatever the outcome. */
    volatile boolean                 isEnded;

    DownloadThread(ParallelDownloader owner, URL url, File file, long blockSize, long progress, int threadId,
                   long fileSize) {
        this.owner = owner;
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.progress = progress;
        this.threadId = threadId;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        long start = blockSize * (threadId - 1) + progress;
        long end = Math.min(blockSize * threadId, fileSize) - 1;
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            if (start > end) {
                finished = true;
                return;
            }
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            out.seek(start);
            byte[] buffer = new byte[8 * 1024];
            int n;
            while (!isStopped && start <= end && (n = in.read(buffer)) > 0) {
                if (n > end - start + 1) {
                    n = (int) (end - start + 1);
                }
                out.write(buffer, 0, n);
                start += n;
                progress += n;
                owner.addDownloadedSize(n);
                owner.setBlockProgress(threadId, progress);
            }
            finished = start > end;
            if (!finished && !isStopped) {
                isError = true;
            }
        } catch (Exception e) {
            Logger.warn("ParallelDownloader", "block " + threadId + " failed: " + e);
            isError = true;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            isEnded = true;
        }
    }

    boolean isFinished() {
        return finished;
    }

    void stopDownload() {
        isStopped = true;
    }
}
