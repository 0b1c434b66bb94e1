/*
 * Downloads one URL into a local file using several threads, each responsible for its own block of
 * the file. The constructor sends a GET request to learn the content length and splits it into
 * equal blocks. Saved per-block progress can seed a resume; it is given as parallel comma lists of
 * thread ids and byte counts, the form getDownloadInfo produces. download() presizes the file and
 * starts a DownloadThread for each unfinished block. It then polls to restart failed threads,
 * report progress and honour cancellation, and finally reports the outcome. addDownloadedSize and
 * setBlockProgress are the synchronized ways to update the shared counters.
 */
package com.bririrex.app.sdk.net.download.parallel;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.transport.download.DownloadException;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParallelDownloader {
    /**
     * Content length in bytes from the constructor's request; the constructor throws rather than
     * leave it zero or negative.
     */
    private long                 fileSize           = 0;
    /**
     * Bytes written so far across all blocks, seeded from resume data; volatile so the polling
     * loop in download reads fresh values.
     */
    private volatile long        downloadedSize     = 0;
    /**
     * Restarts of failed threads, counted over all threads together; download gives up after 20.
     */
    private int                  restartCount       = 0;
    private String               url                = null;
    private File                 file               = null;
    private DownloadThread threads[]         = null;
    /**
     * Bytes done per block, keyed by 1-based thread id; null until resume data or download fills
     * it.
     */
    public Map<Integer, Long>    blockProgress      = null;
    /**
     * Ceiling of fileSize divided by the thread count, so the last block may be shorter.
     */
    private long                 blockSize;
    /**
     * Set to true only when notifyResult reports a completed download.
     */
    public boolean               stopped;

    /**
     * Starts from scratch: with no resume data, download deletes any existing file.
     */
    public ParallelDownloader(String urlstr, File fpath, int threadNum) throws DownloadException {
        this(urlstr, parseDownloadInfo(null, null), fpath, threadNum);
    }

    public ParallelDownloader(String urlstr, String i, String p, File file, int threadNum)
                                                                                          throws DownloadException {
        this(urlstr, parseDownloadInfo(i, p), file, threadNum);
    }

    @SuppressLint("UseSparseArrays")
    private static Map<Integer, Long> parseDownloadInfo(String i, String p) {
        // Either list null or empty means no resume data.
        if (TextUtils.isEmpty(i) || TextUtils.isEmpty(p)) {
            return null;
        }
        Logger.info("ParallelDownloader", "download info:" + i + "," + p);
        Map<Integer, Long> blockProgress;
        blockProgress = new HashMap<Integer, Long>();
        // Pairs match by position, so the id list needs at least as many entries as the size list
        // and both must hold numbers, or parsing throws. For example i = "1,2" and p = "100,250"
        // give {1=100, 2=250}.
        String t[] = i.split(",");
        String f[] = p.split(",");
        for (int j = 0; j < f.length; j++) {
            blockProgress.put(Integer.valueOf(t[j]), Long.valueOf(f[j]));
        }
        return blockProgress;
    }

    public ParallelDownloader(String urlstr, Map<Integer, Long> pmap, File file, int threadNum)
                                                                                               throws DownloadException {
        HttpURLConnection conn = null;
        // The parent directory is created before the request, even if the request then fails.
        FileUtils.createDir(file.getParent());
        try {
            this.url = urlstr;
            URL url = new URL(this.url);
            this.file = file;
            // threadNum must be positive; zero makes the block size division throw, which surfaces
            // as code -1.
            this.threads = new DownloadThread[threadNum];
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Referer", this.url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            logHeaders(conn);
            int responseCode = conn.getResponseCode();
            // Only 200 is accepted; any other status, 206 included, fails with 4099.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                log("responseCode: " + responseCode);
                throw new DownloadException(4099);
            }
            // getContentLength gives -1 when the length is unknown or too large for an int, which
            // the next check rejects with 4098.
            this.fileSize = conn.getContentLength();
            log("orignfileSize: " + fileSize);
            if (this.fileSize <= 0) {
                throw new DownloadException(4098);
            }
            this.blockProgress = pmap;
            // For example 10 bytes over 3 threads: 10 % 3 is 1, so blockSize is 10 / 3 + 1 = 4 and
            // the blocks hold 4, 4 and 2 bytes.
            this.blockSize = (int) ((this.fileSize % this.threads.length) == 0 ? this.fileSize
                                                                             / this.threads.length
                                   : this.fileSize / this.threads.length + 1);
            // Saved progress is counted only when it has one entry per thread, read under keys 1
            // to n; with {1=100, 2=250} and two threads downloadedSize starts at 350.
            if (this.blockProgress != null && this.blockProgress.size() == this.threads.length) {
                for (int i = 0; i < this.threads.length; i++) {
                    downloadedSize += this.blockProgress.get(i + 1);
                }
                Logger.info("ParallelDownloader", "has downlod size:" + downloadedSize);
            }
        } catch (DownloadException re) {
            throw re;
        } catch (Exception e) {
            throw new DownloadException(-1, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Synchronized because += on a volatile field is not atomic, so concurrent adds could
     * otherwise be lost.
     */
    protected synchronized void addDownloadedSize(int downloadedSize) {
        this.downloadedSize += downloadedSize;
    }

    /**
     * Synchronized since a plain HashMap must not be written concurrently.
     */
    protected synchronized void setBlockProgress(int threadId, long progress) {
        this.blockProgress.put(threadId, progress);
    }

    /**
     * Block progress as comma separated thread ids and sizes, the form read by parseDownloadInfo.
     */
    public String[] getDownloadInfo() {
        // Needs blockProgress set. Ids and sizes stay paired by position though their order
        // follows HashMap iteration; {1=100, 2=250} gives ["1,2", "100,250"].
        String[] info = {"", ""};
        boolean first = true;
        for (Integer threadId : blockProgress.keySet()) {
            if (first) {
                info[0] = info[0] + threadId;
                info[1] = info[1] + String.valueOf(blockProgress.get(threadId));
                first = false;
                continue;
            }
            info[0] = info[0] + "," + threadId;
            info[1] = info[1] + "," + String.valueOf(blockProgress.get(threadId));
        }
        return info;
    }

    /**
     * Blocks the caller until every block is done, the download is cancelled or restarts run out,
     * and returns the bytes counted so far.
     */
    @SuppressLint("UseSparseArrays")
    public long download(DownloadListener listener) throws IOException {

        Logger.info("ParallelDownloader", "Start to parallel download file: " + this.url);

        URL myURL = new URL(this.url);
        int downloadPrecent = -1;
        // Without resume data the old file is removed and every block starts at 0.
        if (this.blockProgress == null) {
            if (file.exists()) // 删除旧文件
            {
                file.delete();
            }
            this.blockProgress = new HashMap<Integer, Long>();
            for (int i = 0; i < this.threads.length; i++) {
                this.blockProgress.put(i + 1, 0L);
            }
        } else {
            // Resume data with the wrong entry count is discarded but the file is kept; the
            // constructor did not count it, so downloadedSize stays 0.
            if (this.blockProgress.size() != this.threads.length) {
                this.blockProgress.clear();
                for (int i = 0; i < this.threads.length; i++) {
                    this.blockProgress.put(i + 1, 0L);
                }
            }
        }

        RandomAccessFile randFile = null;
        try {

            // The file is sized to fileSize and closed at once, so blocks can be written at any
            // offset in the existing file.
            randFile = new RandomAccessFile(file, "rw");

            if (this.fileSize > 0) {
                randFile.setLength(this.fileSize);
            }
        } finally {
            IoUtils.closeQuietly((Closeable) randFile);
        }
        if (listener != null) {
            listener.onStart(this.fileSize);
        }
        for (int i = 0; i < this.threads.length; i++) {
            // A block gets a thread only if it is short of blockSize and the whole file is not yet
            // done; skipped slots stay null and count as finished below.
            if (this.blockProgress.get(i + 1) < blockSize && downloadedSize < fileSize) {
                this.threads[i] = new DownloadThread(this, myURL, this.file, blockSize,
                                                     this.blockProgress.get(i + 1), i + 1,
                                                     this.fileSize);
                // 5 is Thread.NORM_PRIORITY.
                this.threads[i].setPriority(5);
                this.threads[i].setName("download_thread_" + i);
                this.threads[i].start();
            } else {
                this.threads[i] = null;
            }
        }

        boolean isFinished = false;
        boolean isStopped = false;
        boolean isErr = false;
        // Gives the threads a second to start before the first poll.
        ThreadUtils.sleep(1000);
        while (!isFinished) {
            isFinished = true;
            isStopped = false;
            boolean isReStart = false;
            for (int i = 0; i < this.threads.length; i++) {
                // One live thread, neither finished nor stopped, keeps the loop going.
                if (this.threads[i] != null && !this.threads[i].isFinished()
                    && !this.threads[i].isStopped) {
                    isFinished = false;
                    // 如果下载失败,再重新下载
                    if (this.threads[i].isError) {
                        Logger.warn("ParallelDownloader", "thread i" + i + "iserror");
                        if (restartCount < 20) {
                            Logger.warn("ParallelDownloader", "thread i" + i + "restart");
                            this.threads[i] = new DownloadThread(this, myURL, this.file, blockSize,
                                                                 this.blockProgress.get(i + 1),
                                                                 i + 1, this.fileSize);
                            this.threads[i].setPriority(5);
                            this.threads[i].start();
                            restartCount++;
                            isReStart = true;
                        }
                    }
                } else if (this.threads[i] != null && this.threads[i].isStopped) {
                    isStopped = true;
                }
            }

            if (!isFinished) {
                // Once restarts are used up, every thread is told to stop exactly once; the loop
                // then runs until each thread reports finished or stopped.
                if (restartCount >= 20 && !isErr) {
                    for (DownloadThread dt : this.threads) {
                        if (dt != null) {
                            dt.stopDownload();
                        }
                    }
                    isErr = true;
                }
            }
            
            if (listener != null) {
                int precent;
                if (this.fileSize <= 0) {
                    precent = 0;
                } else {
                    // Integer percent, for example 350 of 1000 bytes gives 35; the listener is
                    // called only when it changes, and receives bytes rather than the percent.
                    precent  = (int)((this.downloadedSize * 100) / this.fileSize);
                }
                
                if (precent != downloadPrecent) {
                    downloadPrecent = precent;
                    listener.onProgress(this.downloadedSize);
                }
            }

            // Cancellation stops the threads and leaves the loop marked as stopped.
            if (listener != null && listener.isCancelled()) {
                stopThreads();
                isStopped = true;
                break;
            }
            // A restart earns a longer wait before the next poll.
            if (isReStart) {
                ThreadUtils.sleep(1000);
            } else {
                ThreadUtils.sleep(100);
            }
        }

        // 两层循环结束
        while (isStopped) {
            // Runs only after a stop or cancel: waits in 50 ms steps until every non-null thread
            // reports isEnded.
            boolean isEnd = true;
            for (DownloadThread dt : this.threads) {
                if (dt != null && !dt.isEnded) {
                    isEnd = false;
                    ThreadUtils.sleep(50);
                    break;
                }
            }
            if (isEnd) {
                break;
            }
        }

        notifyResult(isStopped, isFinished, isErr, listener);

        Logger.info("ParallelDownloader", "End to parallel download file:" + url + ","
                                       + "download isStopped:" + isStopped + "," + "is err:"
                                       + isErr);
        // Less than fileSize after an error, stop or cancel.
        return downloadedSize;
    }

    /**
     * 通知下载结果
     */
    private void notifyResult(boolean isStopped, boolean isFinished, boolean isErr,
                              DownloadListener downloadListener) {
        // Error outranks stop, which outranks finish. After the restart limit the threads end up
        // stopped, so both flags can be set and onError still wins.
        if (isErr) {
            if (downloadListener != null) {
                downloadListener.onError(new DownloadError(4099));
            }
        } else if (isStopped) {
            if (downloadListener != null) {
                downloadListener.onStop(FileUtils.getFileName(this.url));
            }
        } else if (isFinished) {
            stopped = true;
            if (downloadListener != null) {
                downloadListener.onFinish(FileUtils.getFileName(this.url));
            }
        }
    }

    /**
     * Only signals each unfinished thread; it does not wait for them to end.
     */
    public void stopThreads() {
        for (int i = 0; i < this.threads.length; i++) {
            if (this.threads[i] != null && !this.threads[i].isFinished()) {
                this.threads[i].stopDownload();
            }
        }
    }

    public static Map<String, String> getHeaders(HttpURLConnection conn) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        // Walks header indexes until getHeaderField returns null; a repeated name keeps only its
        // last value, and keys may be null.
        int i = 0;
        while (true) {
            String mine = conn.getHeaderField(i);
            if (mine == null) {
                break;
            }
            headers.put(conn.getHeaderFieldKey(i), mine);
            i++;
        }
        return headers;
    }

    public static void logHeaders(HttpURLConnection conn) {
        for (Map.Entry<String, String> header : getHeaders(conn).entrySet()) {
            // Entries with a null key are logged as the bare value.
            log((header.getKey() != null ? header.getKey() + ":" : "")
                + header.getValue());
        }
    }

    private static void log(String string) {
        Logger.info("ParallelDownloader", string);
    }
}
