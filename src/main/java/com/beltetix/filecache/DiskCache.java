/*
 * Stores bitmaps as files in one directory, each named "cache_" plus its URL-encoded key, and
 * reads them back. An access-ordered LinkedHashMap, wrapped as a synchronized map, maps keys to
 * file paths; load and put also lock on it. Its iteration order, least recently used first, drives
 * eviction. put writes the raw bytes when it is given at least 100 of them, otherwise it
 * compresses the bitmap, then records the entry and evicts. fileCount and totalSize mirror the
 * index and change only in addEntry and evict.
 */
package com.beltetix.filecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltetix.filecache.util.FileCacheUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片磁盘缓存
 */
public class DiskCache {
    //=========================================================Fileds
    private final int maxFileCount = 640;
    /**
     * Byte limit on totalSize; the constructor replaces this default with the value passed to
     * open.
     */
    private long maxSize = 5 * 1024 * 1024;

    /**
     * 编码
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * 图片质量，取值 0~100
     */
    private int quality = 70;

    /**
     * 缓存根目录
     */
    private final File directory;

    /**
     * 文件过滤
     */
    private static final FilenameFilter cacheFileFilter = new CacheFileFilter();

    private final int bufferSize = 1024 * 4;

    /**
     * The third argument, true, gives access order: each get moves its key to the end, so the
     * first entry is the least recently used one, which evict removes.
     */
    private final Map<String, String> lruIndex = Collections
            .synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

    private int fileCount = 0;

    /**
     * Sum of file lengths added by addEntry minus those removed by evict; a file already on disk
     * counts only once load has indexed it.
     */
    private int totalSize = 0;

    // =================================================Constructors

    /**
     * 构造函数
     * 
     * @param directory
     *            缓存目录
     */
    private DiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * 打开
     */
    public static DiskCache open(Context context, File directory, long maxSize) {
        // make sure it exists
        if (!directory.exists()) {
            // mkdir creates only the last path level, so if a parent is missing no directory is
            // made and the check below returns null.
            directory.mkdir();
        }
        // validate it
        if (!directory.isDirectory() || !directory.canWrite()) {
            // Callers get null here, not an exception, when the path is not a writable directory.
            return null;
        }
        return new DiskCache(directory, maxSize);
    }

    /**
     * 读图片
     */
    public Bitmap load(final String key) {
        synchronized (lruIndex) {
            try {
                String rval = lruIndex.get(key);
                String vpath;
                if (rval != null) {
                    // An indexed key is decoded from its stored path; if that file is gone,
                    // decodeFile returns null and the index entry stays.
                    return BitmapFactory.decodeFile(rval);
                }
                vpath = keyToPath(directory, key);
                File file = new File(vpath);
                if (!file.exists()) {
                    return null;
                }
                // A file left from an earlier run is adopted into the index and its length is
                // added to totalSize, but no eviction runs here.
                addEntry(key, vpath);
                Bitmap bm = BitmapFactory.decodeFile(vpath);
                return bm;
            } catch (OutOfMemoryError E) {
                return null;
            }
        }
    }

    /**
     * 获取图片文件路径
     */
    public String getFilePath(final String key) {
        String vpath;
        synchronized (lruIndex) {
            vpath = lruIndex.get(key);
        }
        File file;
        if (vpath != null) {
            file = new File(vpath);
            if (file.exists()) {
                return vpath;
            }
        }
        // Falls back to the derived path so that files not yet indexed are still found; returns
        // null when neither file exists.
        vpath = keyToPath(directory, key);
        file = new File(vpath);
        if (file.exists()) {
            return vpath;
        }
        return null;
    }

    /**
     * 根据key获取文件
     */
    public static File fileFor(Context context, String key) {
        // Joins the app cache directory and the key without encoding, e.g. the key "thumbnails"
        // gives <cacheDir>/thumbnails.
        String vpath = context.getCacheDir().getPath();
        return new File(vpath + File.separator + key);
    }

    /**
     * 写图片到文件
     */
    private boolean writeBitmap(Bitmap bmp, String vpath) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(vpath), bufferSize);
            return bmp.compress(compressFormat, quality, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public void put(String key, Bitmap bmp, byte[] data) {
        synchronized (lruIndex) {
            // A key already in the index is not written again, so putting a new bitmap under an
            // existing key keeps the old file.
            if (lruIndex.get(key) == null) {
                // if key doesn't exists
                try {
                    String vpath = keyToPath(directory, key);
                    // Short-circuit: the bitmap is compressed only when writeBytes returns false,
                    // e.g. when data is null or shorter than 100 bytes.
                    if (writeBytes(data, vpath) || writeBitmap(bmp, vpath)) {
                        addEntry(key, vpath);
                        evict();
                    }
                } catch (FileNotFoundException e) {

                } catch (IOException e) {
                }
            }
        }
    }

    public static String keyToPath(File dir, final String key) {
        String localPath = null;
        try {
            localPath = dir.getAbsolutePath() + File.separator + "cache_"
                    + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return localPath;
    }

    private boolean writeBytes(byte[] fileBytes, String localPath) {
        OutputStream stream = null;
        // Byte arrays shorter than 100 bytes are refused, which sends put to the bitmap path
        // instead.
        if (localPath == null || fileBytes == null || fileBytes.length < 100) {
            return false;
        }
        FileOutputStream outputstream = null;
        try {
            File file = new File(localPath);
            outputstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(outputstream);
            stream.write(fileBytes);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            FileCacheUtils.close(stream);
            FileCacheUtils.close(outputstream);
        }
    }

    private void evict() {
        int count = 0;
        // At most four files are removed per call, so one put can leave the cache over its limits
        // until later puts trim it further.
        while (count < 4 && (fileCount > maxFileCount || totalSize > maxSize)) {
            Map.Entry<String, String> toEvict = lruIndex.entrySet().iterator().next();
            String key = toEvict.getKey();
            File file = new File(toEvict.getValue());
            long fileSize = file.length();
            lruIndex.remove(key);
            file.delete();
            // The count is read back from the index size; the size drops by the length read before
            // the file was deleted.
            fileCount = lruIndex.size();
            totalSize -= fileSize;
            count++;
        }
    }

    private void addEntry(String key, String vpath) {
        lruIndex.put(key, vpath);
        fileCount = lruIndex.size();
        // The length is read from disk after the write, and is 0 if the file does not exist.
        totalSize += new File(vpath).length();
    }
}
