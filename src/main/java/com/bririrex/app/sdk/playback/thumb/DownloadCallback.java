/*
 * Receives download events for one DownloadThumbTask and writes the results back into that task's
 * state. Successful packs are unpacked under the manager's rootPath and their folder names are
 * queued in downloadedNames. Failures raise the per-name count in failureCounts, which the task
 * uses to skip names that have failed three times.
 */
package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.CommonUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.File;

class DownloadCallback implements DownloadListener{
    final DownloadThumbTask task;

    DownloadCallback(DownloadThumbTask downloadFiles) {
        this.task = downloadFiles;
    }

    @Override
    public void onStart(long total) {
        
    }

    @Override
    public void onProgress(long current) {
        
    }

    /**
     * The value is the manager's downloadAllowed flag, so once allowDownload sets it true a
     * running download is asked to stop.
     */
    @Override
    public boolean isCancelled() {
        //每次回调带出是否需要停止
        return this.task.manager.downloadAllowed;
    }

    @Override
    public void onFinish(String path) {
        boolean isSuccess = false;
        File f = new File(path);
        // Files under 100 bytes are never unpacked and take the failure path below.
        if (f.length() >= 100) {
            isSuccess = CommonUtil.unTarFile(path, task.manager.rootPath, true);
        }
        if (!isSuccess) {
            task.manager.logErrorTars(path);
            FileUtils.deleteFile(path);
            onError((DownloadError) null);
            Logger.warn("PlaybackMgr", path + " untar error, please check.");
            return;
        }
        // The unpacked folder must match the archive name without its extension and without the
        // "_A" marker added by toTarName; for example "X_A.tar" gives "X".
        String folder = FileUtils.getNameWithoutExtension(path).replace("_A", "");
        File dir = new File(task.manager.rootPath + folder);
        if (!dir.exists() || !dir.isDirectory()) {
            onError((DownloadError) null);
        } else {
            this.task.downloadedNames.add(folder);
        }
        Logger.debug("PlaybackMgr", "thumb tar download  untar ok:" + path + "===" + this.task.downloadedNames.size());
    }

    @Override
    public void onError(DownloadError e) {
        if (task.failureCounts.containsKey(task.currentName)) {
            task.failureCounts.put(task.currentName, task.failureCounts.get(task.currentName) + 1);
        } else {
            task.failureCounts.put(task.currentName, 1);
        }
        // Counts are keyed by currentName, the name being fetched, and the 333 ms pause slows the
        // next attempt.
        ThreadUtils.sleep(333L);
    }

    @Override
    public void onStop(String filePath) {
    }
}
