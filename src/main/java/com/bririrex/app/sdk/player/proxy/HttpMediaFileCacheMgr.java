/*
 * Keeps one process-wide registry of cache entries, one per URL, in a "cache/" folder under the
 * player's cache directory. It tracks which entry is current and can set up the entry for the
 * playlist item that follows it. getOrCreateCacheFile finds an entry by URL, ignoring case, or
 * creates one through openCacheFile and newCacheFile. It closes the previous current entry when
 * the current one changes. prefetchNext probes the next item's length and then goes through the
 * same path, which makes the prefetched entry current. A lazily created thread pool is exposed
 * through the executor field, and clearCache deletes every registered entry's file.
 */
package com.bririrex.app.sdk.player.proxy;

import android.util.Log;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.player.PlaybackInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpMediaFileCacheMgr {

    /**
     * A HashSet, but lookups walk it and match on url, ignoring case, rather than using set
     * membership.
     */
    protected Set<CacheEntry> cachedFiles = new HashSet<>();

    private static HttpMediaFileCacheMgr instance;

    private String cacheDir;

    private CacheEntry currentFile;

    private List<? extends PlaybackInfo> items;

    public ThreadPoolExecutor executor;

    public void setItems(List<? extends PlaybackInfo> items) {
        this.items = items;
    }

    private HttpMediaFileCacheMgr() {
        cacheDir = PlayerConfig.getCacheDir() + "cache/";
        FileUtils.createDir(cacheDir);
    }

    public static HttpMediaFileCacheMgr getInstance() {
        synchronized (HttpMediaFileCacheMgr.class) {
            if (instance == null) {
                instance = new HttpMediaFileCacheMgr();
            }
        }
        return instance;
    }

    /**
     * With an unbounded queue the pool never grows past its 4 core threads, so extra tasks wait in
     * the queue.
     */
    public void ensureExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 8, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }

    /**
     * If creation fails, this returns null and currentFile becomes null, since the old current
     * entry is closed and replaced.
     */
    public synchronized CacheEntry getOrCreateCacheFile(String file, long minSize) {
        Logger.log("HttpMediaFileCacheMgr", "getOrCreateCacheFile file:" + file);
        CacheEntry cacheFile = null;
        for (CacheEntry entry : cachedFiles) {
            if (entry.url.equalsIgnoreCase(file)) {
                Logger.log("HttpMediaFileCacheMgr", "find cached file:" + file);
                cacheFile = entry;
                break;
            }
        }

        if (cacheFile == null) {
            cacheFile = openCacheFile(file, minSize);
            addCacheFile(cacheFile);
        }

        if (currentFile != null && currentFile != cacheFile) {
            currentFile.close();
        }
        currentFile = cacheFile;
        return cacheFile;
    }

    public synchronized CacheEntry getCurrentFile() {
        return currentFile;
    }

    /**
     * Puts the outgoing current entry back in the set before closing it. An IOException from
     * creation is dropped and null is returned.
     */
    private CacheEntry openCacheFile(String file, long minSize) {
        if (currentFile != null) {
            cachedFiles.add(currentFile);
            currentFile.close();
        }
        CacheEntry cacheFile = null;
        try {
            currentFile = newCacheFile(file, minSize);
            cacheFile = currentFile;
        } catch (IOException e) {
        }
        return cacheFile;
    }

    public void addCacheFile(CacheEntry entry) {
        if (entry != null) {
            cachedFiles.add(entry);
        }
    }

    /**
     * purge drops cancelled tasks from the queue, and shutdown lets queued ones finish. Setting
     * the field to null makes ensureExecutor build a fresh pool.
     */
    public void releaseExecutor() {
        if (executor != null) {
            executor.purge();
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Matches items by file name only, then builds the next URL from the previous URL's parent
     * path. For example, previous ".../v/a.mp4" with items [a.mp4, b.mp4] gives ".../v/b.mp4". It
     * acts only if the probed size is positive and the current entry is missing or incomplete. The
     * new entry then becomes current.
     */
    public void prefetchNext(CacheEntry previous) {

        String name = FileUtils.getFileName(previous.url);

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).url.equalsIgnoreCase(name)) {
                    if (i + 1 < items.size()) {
                        final String nextFileName = FileUtils.getParentPath(previous.url) + "/" + items.get(i + 1).url;
                        long size = fetchContentLength(nextFileName);
                        Log.v("HttpMediaFileCacheMgr", "the file size is :" + size);
                        if (size > 0 && (currentFile == null || !currentFile.complete)) {
                            CacheEntry next = getOrCreateCacheFile(nextFileName, size);
                            if (next != null && !next.complete) {
                                next.setLength(0);
                            }
                        }
                        
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends a GET and reads only the Content-Length header, with 10,240 ms connect and read
     * timeouts. It returns -1 when the header is absent or any error occurs.
     */
    private long fetchContentLength(String url) {
        HttpURLConnection c = null;
        long total = -1;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.setConnectTimeout(10 * 1024);
            c.setReadTimeout(10 * 1024);
            c.setRequestMethod("GET");
            c.setRequestProperty("Accept", "*/*");
            c.setRequestProperty("Referer", u.toString());
            c.setRequestProperty("Charset", "UTF-8");
            c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            c.setRequestProperty("Connection", "Keep-Alive");
            total = c.getContentLength();
        } catch (Exception e) {
            Logger.error("HttpMediaFileCacheMgr", e);
            total = -1;
        } finally {
            if (c != null){
                c.disconnect();
            }
        }
        return total;
    }

    /**
     * Only the current entry is closed here. An exception ends the delete loop, and the set is
     * cleared whether or not every file was deleted.
     */
    public synchronized void clearCache() {

        if (currentFile != null) {
            currentFile.close();
        }
        try {
            for (CacheEntry entry : cachedFiles) {
                FileUtils.deleteFile(entry.file.getCanonicalPath());
            }
        } catch (Exception e) {
            Logger.error("HttpMediaFileCacheMgr", e);
        }
        cachedFiles.clear();
    }

    private CacheEntry newCacheFile(final String fileName, long minSize) throws IOException {
        return new CacheEntry(cacheDir, fileName, minSize, this);
    }
}
