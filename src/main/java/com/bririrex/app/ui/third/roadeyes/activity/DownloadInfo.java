/*
 * Plain holder for one download's state as returned by HelpActivityRE.queryDownload; -1 in
 * downloadId and status marks values not filled in.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

/**
* Download信息
*/
class DownloadInfo {
    long downloadId = -1;
    int status = -1;
    String uri;
    String localUri;
    String title;
    int totalSize;
    int bytesSoFar;

    @Override
    public String toString() {
        return "MyStatus [downloadId=" + downloadId + ", status=" + status + ", uri=" + uri + ", localUri="
                + localUri + ", title=" + title + ", totalSize=" + totalSize + ", bytesSoFar=" + bytesSoFar + "]";
    }
}
