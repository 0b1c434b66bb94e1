/*
 * Receives the local path of a downloaded file once DownloadDialog has checked that it exists.
 */
package com.bririrex.app.ui.widget.dialog;

/**
 * 下载完毕后回调
 */
public interface DownloadCallback {
  void onFinished(String path);
}
