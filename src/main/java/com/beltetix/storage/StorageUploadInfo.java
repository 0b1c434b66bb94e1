package com.beltetix.storage;

/**
 * One file on its way to a storage service: sizes for progress, and the address it is served from
 * once uploaded.
 */
public class StorageUploadInfo {

    public String localPath;

    /**
     * Download address of the uploaded object, known from onStart on.
     */
    public String remotePath;

    /**
     * Bytes to send.
     */
    public long size;

    /**
     * Bytes sent so far.
     */
    public long transferred;

    /**
     * Average colour of an uploaded image, when the service computed one.
     */
    public String imageAve;

    @Override
    public String toString() {
        return "StorageUploadInfo [localPath=" + localPath + ", remotePath=" + remotePath + ", size=" + size
                + ", transferred=" + transferred + ", imageAve=" + imageAve + "]";
    }
}
