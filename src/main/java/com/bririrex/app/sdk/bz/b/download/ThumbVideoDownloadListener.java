/*
 * Listener for the thumbnail video fetched before a main video. It only logs, and deletes files
 * that are short, failed or stopped, so the retry loop in DownloadHandler.downloadThumb tries
 * again while the file is missing.
 */
package com.bririrex.app.sdk.bz.b.download;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class ThumbVideoDownloadListener implements DownloadListener {
    final VideoFile item;
    final File file;
    final DownloadHandler handler;

    ThumbVideoDownloadListener(DownloadHandler handler, VideoFile item, File file) {
        this.handler = handler;
        this.item = item;
        this.file = file;
    }

    @Override
    public void onStart(long totalLength) {
        Logger.debug("DownloadHandler",
                item.name + ":onStart thumnailVideo");
    }

    @Override
    public void onFinish(String url) {
        // Only a file under 1000 bytes counts as failed here; the announced size is not checked.
        if (file.length() < 1000) {
            if (SdkConfig.isDebug) {
                // 将错误的文件保存起来。
                String destDir = StoragePaths.rootDir + "errorFile/";
                FileUtils.createDir(destDir);
                String name = FileUtils.getFileName(url);
                FileUtils.copyFile(url, destDir + name);
            }
            onError((DownloadError) null);
        } else {
            Logger.debug("DownloadHandler", item.name
                    + " download thumnailVideo finish, downSize = " + file.length());
        }
    }

    @Override
    public void onProgress(long downSize) {
    }

    @Override
    public boolean isCancelled() {
        // Follows the video stop flag, so stopping the video also aborts its thumbnail.
        return handler.videoStopped;
    }

    @Override
    public void onError(DownloadError e) {
        Logger.warn("DownloadHandler",
                item.getThumbVideoName() + " download thumnailVideo error, downSize = "
                        + file.length());
        // Once the file is deleted, the next pass of downloadThumb fetches it again.
        file.delete();
    }

    @Override
    public void onStop(String msg) {
        Logger.warn("DownloadHandler", item.getThumbVideoName()
                + " download thumnailVideo stopped, downSize = "
                + file.length());
        file.delete();
    }

}
