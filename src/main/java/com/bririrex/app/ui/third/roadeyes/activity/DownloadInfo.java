package com.bririrex.app.ui.third.roadeyes.activity;

/**
* Download信息
*/
class DownloadInfo {
    /**
     * -1 marks id and status as not yet filled from a download query.
     */
    long id = -1;
    int status = -1;
    String remotePath;
    String localPath;
    String title;
    int fileSize;
    int loadSize;

    @Override
    public String toString() {
        return "MyStatus [id=" + id + ", status=" + status + ", remotePath=" + remotePath + ", localPath="
                + localPath + ", title=" + title + ", fileSize=" + fileSize + ", loadSize=" + loadSize + "]";
    }
}
