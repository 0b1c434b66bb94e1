/*
 * Mirrors the download events of one firmware package into its UpdateInfo, the manager's info
 * store and the manager's outside listener. Type 2 writes the part package fields and any other
 * type writes the full package fields. onFinish saves the downloader's resume data and validates
 * the file. It then either marks the package done and asks the manager whether all files are
 * ready, or reports an error.
 */
package com.bririrex.app.sdk.bz.update;

import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.net.error.DownloadError;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;

class FwDownloadCallback implements DownloadListener {

    final UpdateManager manager;
    final int type;
    final UpdateInfo info;
    final File file;

    FwDownloadCallback(UpdateManager manager, int type, UpdateInfo info, File file){
        this.manager = manager;
        this.type = type;
        this.info = info;
        this.file = file;
    }

    @Override
    public void onStart(long contentLen) {
        // 开始下载
        if (type == 2) {
            info.partFileSize = contentLen;
            manager.infoDao.updatePartFileSize(info.model, contentLen);
        } else {
            info.fileSize = contentLen;
            manager.infoDao.updateFileSize(info.model, contentLen);
        }
        if (manager.downloadListener != null) {
            // curInfo is set on every start so the listener ties later events to this package.
            manager.downloadListener.curInfo = info;
            manager.downloadListener.onStart(contentLen);
        }
    }

    /**
     * Always false, so this callback never asks the downloader to stop.
     */
    @Override
    public boolean isCancelled() {
        // 取消下载判断
        return false;
    }

    @Override
    public void onError(DownloadError dError) {
        // 下载失败
        if (type == 2) {
            info.partDownErrcode = dError.code;
            info.partDownLoadStatus = 3;
        } else {
            info.downErrcode = dError.code;
            info.downLoadStatus = 3;
        }
        manager.setDownloadStatus(info, type);
        Logger.error("UpdateMgr", info.fileName + " onDownError " + dError.code, dError.cause);
        if (manager.downloadListener != null) {
            manager.downloadListener.onError(dError);
        }
    }

    @Override
    public void onFinish(String url) {
        // 下载结束，校验文件是否正确
        String[] blockInfos = manager.downloader.getDownloadInfo();
        // getDownloadInfo must return at least two entries: index 0 is stored as the block id and
        // index 1 as the block download sizes.
        if (type == 2) {
            info.blockPartId = blockInfos[0];
            info.blockPartDownSize = blockInfos[1];
        } else {
            info.blockId = blockInfos[0];
            info.blockDownSize = blockInfos[1];
        }
        // The path and validation only run when downLoadStatus is not 2; the resume data above is
        // saved either way.
        if (info.downLoadStatus != 2) {
            if (type == 2) {
                info.localPartFilePath = file.getAbsolutePath();
            } else {
                info.localFilePath = file.getAbsolutePath();
            }
            if (UpdateManager.isUpdateFileValid(info, type)) {
                if (type == 2) {
                    info.isPartDownload = true;
                } else {
                    info.isDownload = true;
                }
                manager.isAllUpdateFileReady();
                if (manager.downloadListener != null) {
                    manager.downloadListener.onFinish(url);
                }
            } else {
                Logger.debug("UpdateMgr", "isUpdateFwCorrect(info,type) is false");
                // A failed check stores the current status and sends the listener the same error
                // code that onStop uses.
                manager.setDownloadStatus(info, type);
                if (manager.downloadListener != null) {
                    manager.downloadListener.onError(new DownloadError(4097));
                }
            }
        }

        Logger.debug("UpdateMgr", "after startDownloadFw info:" + info.toString() + "  type:" + type);
    }

    /**
     * A stop goes through onError, so it is logged and recorded with status 3 like any failed
     * download.
     */
    @Override
    public void onStop(String netName) {
        // 作为下载错误处理
        onError(new DownloadError(4097));
    }

    @Override
    public void onProgress(long fileSize) {
        // 下载过程中大小
        if (type == 2) {
            info.curPartDownloadSize = fileSize;
        } else {
            info.curDownloadSize = fileSize;
        }
        if (manager.downloadListener != null) {
            // Unlike onStart, progress only fills curInfo when it is empty and never replaces a
            // package already set.
            if (manager.downloadListener.curInfo == null) {
                manager.downloadListener.curInfo = info;
            }
            manager.downloadListener.onProgress(fileSize);
        }
    }

}
