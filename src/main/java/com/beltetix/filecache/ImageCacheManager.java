package com.beltetix.filecache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.bririrex.app.VApplication;

import java.io.File;
import java.util.List;

/**
 * 图片缓存管理：内存缓存 + 磁盘缓存
 */
public class ImageCacheManager implements ImageCache {
    // 内存图片缓存
    private MemoryLruCache<String, Bitmap> memoryCache;
    public File thumbnailDir = null;
    public DiskCache diskCache;
    private static volatile ImageCacheManager instance;

    // =============================================== Constructors
    private ImageCacheManager() {
        ActivityManager am = (ActivityManager) VApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A sixth of the memory class in bytes: a 96 MB class gives a 16 MB memory cache.
        int capMemory = am.getMemoryClass() * 1024 * 1024 / 6;
        this.memoryCache = new BitmapMemoryCache(this, capMemory);
        thumbnailDir = DiskCache.fileFor(VApplication.getAppContext(), "thumbnails");
        // Disk limit is 50 MB or 100 times the memory budget, whichever is larger. A 16 MB budget
        // gives 1600 MB. open returns null if the directory is not writable.
        diskCache = DiskCache.open(VApplication.getAppContext(), thumbnailDir, Math.max(50 * 1024 * 1024, capMemory * 100L));
    }

    // ===============================================Methods
    /**
     * 获取单例
     */
    public static ImageCacheManager getInstance() {
        // Built lazily. The lock is taken only while the instance is still null.
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    instance = new ImageCacheManager();
                }
            }
        }
        return instance;
    }

    public void pinKeys(List<String> pinnedKeys) {
        memoryCache.pinKeys(pinnedKeys);
    }

    public String getDiskPaht(String key) {
        // A path is returned only when getBitmap resolves the key, which may load the bitmap into
        // memory as a side effect.
        if (key != null && getBitmap(key) != null) {
            return diskCache.getFilePath(key);
        }
        return null;
    }

    @Override
    public Bitmap getBitmap(String key) {
        String url = toUrl(key);
        // Memory is checked first, then disk. Disk hits are promoted to memory.
        Bitmap bm = memoryCache.get(url);

        if (bm == null) {
            bm = diskCache.load(url);
            if (bm != null) {
                memoryCache.put(url, bm);
            }
        }
        // A cached bitmap that has been recycled is reloaded from disk and replaces the memory
        // entry. If the reload fails, null is returned.
        if (bm != null && bm.isRecycled()) {
            bm = diskCache.load(url);
            if (bm != null && (!bm.isRecycled())) {
                memoryCache.remove(url);
                memoryCache.put(url, bm);
            } else {
                bm = null;
            }
        }

        return bm;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        putBitmap(toUrl(key), bitmap, null);
    }

    public void putBitmap(String url, Bitmap bitmap, byte[] data) {
        // The disk write is skipped when the key is already indexed there.
        memoryCache.put(url, bitmap);
        diskCache.put(url, bitmap, data);
    }

    /**
     * The image of url from memory or disk (a file's path: the file itself), as a finished
     * container of loader; null when it is not cached. Reads the disk, so it runs off the main
     * thread.
     */
    public ImageLoader.ImageContainer getCacheImageContainer(ImageLoader loader, String url) {
        Bitmap bm = url.startsWith("/") ? BitmapFactory.decodeFile(url) : getBitmap(url);
        return bm == null ? null : loader.new ImageContainer(bm, url, url, null);
    }

    /**
     * Volley keys an image as "#W<width>#H<height>#S<scale type>" and its URL; the app looks
     * images up by URL or by "#W<width>#H<height>" and its URL. All are stored under the URL.
     */
    private static String toUrl(String key) {
        return key == null ? null : key.replaceFirst("^#W\\d+#H\\d+(#S\\d+)?", "");
    }

    public synchronized void clearMemory() {
        memoryCache.evictAll();
    }

}
