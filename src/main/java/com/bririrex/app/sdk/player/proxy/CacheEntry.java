/*
 * Caches one remote file for the media proxy in a file named by the MD5 of its url. The download
 * runs on an executor owned by HttpMediaFileCacheMgr, while writeTo streams the bytes already on
 * disk to a player socket. The download thread and the readers share the file and the volatile
 * flags complete, fetching and closed. fetch calls notifyAll after each write, so waiting readers
 * wake before their 200 ms timeout runs out. setLength truncates the file and restarts the
 * download, close stops it, and a finished fetch asks the owner to prefetch the next entry.
 */
package com.bririrex.app.sdk.player.proxy;

import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * One remote file cached for the media proxy: it is fetched into a file named by the MD5 of its
 * url, in the background, while writeTo streams what is there to the player and waits for the rest.
 */
class CacheEntry {
    static final String TAG = "HttpMediaProxy";

    final String                url;
    final File                  file;
    /** Length of the whole file, as the server told it. */
    long                        fileSize;
    /**
     * Set once fileSize bytes are on disk; writeTo reads it without holding the lock.
     */
    volatile boolean            complete;
    private final HttpMediaFileCacheMgr owner;
    private volatile boolean    closed;
    /**
     * True from the moment a fetch is queued until its finally block runs.
     */
    private volatile boolean    fetching;

    CacheEntry(String cacheDir, String url, long minSize, HttpMediaFileCacheMgr owner) throws IOException {
        this.url = url;
        this.owner = owner;
        // A positive minSize lets a file that is already fully on disk count as complete without
        // contacting the server; 0 or less means the size stays unknown until the first response.
        this.fileSize = minSize;
        this.file = new File(cacheDir, MD5Utils.md5Hex(url));
        // An existing file is reused, so a partial download resumes from its current length.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        // Example: minSize 1000 with a 1000-byte file on disk gives true; minSize 0 always gives
        // false.
        complete = fileSize > 0 && file.length() >= fileSize;
    }

    /**
     * Keeps the first length bytes and fetches the rest again.
     */
    synchronized void setLength(long length) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
        complete = fileSize > 0 && length >= fileSize;
        // Reopens a closed entry so the closed check in startFetch does not block the restart.
        closed = false;
        startFetch();
    }

    private synchronized void startFetch() {
        // This check and the flag set below, both under the lock, keep at most one fetch running
        // per entry.
        if (complete || fetching || closed) {
            return;
        }
        fetching = true;
        owner.ensureExecutor();
        owner.executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    private void fetch() {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            // The download resumes from whatever is already on disk.
            long start = file.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (start > 0) {
                // Asks only for the rest of the file; with 4096 bytes on disk the header is
                // "bytes=4096-".
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server ignored the range and is sending the whole body, so
                // writing restarts at offset 0.
                start = 0;
            }
            if (fileSize <= 0 && conn.getContentLength() > 0) {
                // Set only when no size was known. Example: a 206 with 6000 bytes remaining after
                // start 4096 gives fileSize 10096.
                fileSize = start + conn.getContentLength();
            }
            in = conn.getInputStream();
            out = new RandomAccessFile(file, "rw");
            out.seek(start);
            byte[] buffer = new byte[32 * 1024];
            int n;
            // Leaves early once close sets closed; otherwise it runs until read returns -1 at the
            // end of the body.
            while (!closed && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                synchronized (this) {
                    notifyAll();
                }
            }
            // With no known size, reaching the end of the stream counts as complete; a closed
            // entry is never marked complete.
            if (!closed && (fileSize <= 0 || out.length() >= fileSize)) {
                fileSize = out.length();
                complete = true;
            }
        } catch (IOException e) {
            Logger.warn(TAG, "cache " + url + ": " + e);
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared even on failure, so writeTo can tell a stopped fetch from a running one and
            // a later startFetch can try again.
            fetching = false;
            synchronized (this) {
                notifyAll();
            }
        }
        if (complete) {
            // Reached with complete set only after a full download; a failed or closed fetch skips
            // the prefetch.
            owner.prefetchNext(this);
        }
    }

    /**
     * Streams the file from start to the player, waiting for bytes not fetched yet, until the end
     * of the file, the entry is closed or the fetch stops short.
     */
    void writeTo(Socket socket, long start) throws IOException {
        // Starts a download if the file is incomplete and none is running; otherwise it returns at
        // once.
        startFetch();
        OutputStream out = socket.getOutputStream();
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long position = start;
            byte[] buffer = new byte[32 * 1024];
            while (!closed && !socket.isClosed()) {
                // in.length() is the current file length, which grows while fetch writes.
                if (position >= in.length()) {
                    // Stops once the whole file has been sent, or when no fetch is running and
                    // nothing more will arrive.
                    if (complete || (!fetching && position >= file.length())) {
                        break;
                    }
                    synchronized (this) {
                        try {
                            // Waits at most 200 ms, less if fetch or close calls notifyAll, then
                            // checks the length again.
                            wait(200);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag before leaving, so the caller still sees
                            // it.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                    continue;
                }
                in.seek(position);
                int n = in.read(buffer);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    position += n;
                }
            }
            out.flush();
        } finally {
            // Only the read handle is closed here; writeTo leaves the socket open.
            in.close();
        }
    }

    /**
     * Stops fetching; what is on disk stays for a later request.
     */
    synchronized void close() {
        // Ends both the fetch loop and every writeTo loop; setLength clears the flag again.
        closed = true;
        notifyAll();
    }
}
