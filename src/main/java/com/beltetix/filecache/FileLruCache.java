/*
 * Keeps downloaded files in one directory under names built from a sanitized file name and a hash
 * of the URL. Their paths are tracked in a linked list, most recently used first. The constructor
 * creates the directory, sorts existing files with FileAgeComparator, keeps the first capacity
 * paths and deletes the rest. getOrDownload either moves a known path to the front, or downloads
 * the URL to that path, puts it at the front and deletes the last file when more than maxFiles are
 * listed.
 */
package com.beltetix.filecache;

import android.text.TextUtils;

import com.beltetix.filecache.util.Downloader;
import com.beltetix.filecache.util.FileCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileLruCache {

    // =========================================================Fileds
    private LinkedList<String> recentFiles;
    // 最多保存文件个数
    private int maxFiles = 100;
    // 存放文件的所有个数
    private int fileCount = 0;
    private String directory;

    private long lastAccess = -1;

    // =================================================Constructors
    public FileLruCache(String path, int capacity) {
        // A negative capacity becomes 1; zero stays 0, in which case the loop below deletes every
        // existing file.
        if (capacity < 0) {
            capacity = 1;
        }
        if (!path.endsWith("/")) {
            // A trailing slash is ensured because file names are appended to directory by plain
            // string concatenation.
            directory = path + "/";
        } else {
            directory = path;
        }

        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        recentFiles = new LinkedList<String>();
        final File[] files = dir.listFiles();

        if (files != null && files.length > 0) {
            List<File> filelist = Arrays.asList(files);
            Collections.sort(filelist, new FileAgeComparator(this));
            for (File file : filelist) {
                if (recentFiles.size() < capacity) {
                    recentFiles.addLast(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
    }

    public String getOrDownload(String filename, String url) {
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(url)) {
            // An empty string, not null, signals that no path was produced.
            return "";
        }
        String localFile = directory + FileCacheUtils.sanitize(filename) + "_" + FileCacheUtils.hash(url);

        // contains and remove both scan the list, so each lookup is linear in its length.
        if (recentFiles.contains(localFile)) {
            // youngest
            recentFiles.remove(localFile);
            recentFiles.addFirst(localFile);
        } else {
            // download to file
            try {
                final DownloadState downloadState = new DownloadState(this);
                File file = new File(localFile);
                Downloader d = new Downloader();
                d.download(url, file, new DownloadListener() {
                    @Override
                    public void onSuccess() {
                    	downloadState.success=true;
                    }

                    @Override
                    public void onFailed(Exception ex) {
                    	downloadState.success=false;
                    }
                }, false);
                // The flag is read right after download returns, so only a callback made before
                // that return counts as success.
                if(downloadState.success){
                	// update recent files
                	 recentFiles.addFirst(localFile);
                     // This cap uses maxFiles, not the capacity given to the constructor.
                     if (recentFiles.size() > maxFiles) {
                         // throw out the oldest of all cache
                         File oldest = new File(recentFiles.removeLast());
                         oldest.delete();
                     }
                }
            } catch (IOException e) {
                return "";
            }
        }

        return localFile;
    }

}
