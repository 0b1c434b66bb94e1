package com.bririrex.app.sdk.bz.album.model;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.FileUtils;

/**
 * 文件传输进度（从记录仪下载、向记录仪上传固件、剪辑下载）
 */
public class FileTransfer {
    /** Local file the transfer writes (or reads). */
    public String     filePath;
    public String     fileName;
    /** Where the file comes from, for a transfer not yet started. */
    public String     url;
    /** Bytes of the whole file, 0 while unknown. */
    public long       totalSize;
    /** Bytes transferred so far. */
    public long       loadSize;
    public boolean    isDownloading;
    /** Device and kind the transfer belongs to, for listeners that only want some. */
    public DeviceInfo device;
    public int        type;

    public FileTransfer() {
    }

    public FileTransfer(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * Percent done, 0 to 100.
     */
    public int getProgress() {
        if (totalSize <= 0) {
            return 0;
        }
        return (int) (Math.min(loadSize, totalSize) * 100 / totalSize);
    }

    public boolean isDone() {
        return totalSize > 0 && loadSize >= totalSize;
    }

    public long remaining() {
        return Math.max(totalSize - loadSize, 0);
    }

    public String getLoadedSizeText() {
        return FileUtils.formatSize(loadSize);
    }

    public String getTotalSizeText() {
        return FileUtils.formatSize(totalSize);
    }

    /**
     * "loaded/total(percent%)".
     */
    public String getProgressText() {
        return getLoadedSizeText() + "/" + getTotalSizeText() + "(" + getProgress() + "%)";
    }

    @Override
    public String toString() {
        return "FileTransfer[" + fileName + " " + loadSize + "/" + totalSize + "]";
    }
}
