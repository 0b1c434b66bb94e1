/*
 * A progress dialog that downloads one URL to a file and shows percent and megabyte progress.
 * startDownload shows the dialog and runs a DownloadTask on TaskExecutor; the task's
 * DialogDownloadListener fills totalSize and posts messages that DownloadDialogHandler turns into
 * resetProgress, updateProgress, finishDownload or showDownloadError calls. Exceptions from the
 * download are reported by DownloadTask, which also dismisses the dialog.
 */
package com.bririrex.app.ui.widget.dialog;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * 下载时的进度对视框
 */
public class DownloadDialog extends ProgressDialog {

  /** 下载完毕后回调 */
  public DownloadCallback callback;
  long totalSize = 0;
  private String url;
  /**
   * Copied into each new FileDownloader, so setRetryCount only affects downloads started after it.
   */
  private int retryCount = 2;
  protected WeakHandler<DownloadDialog> handler = new DownloadDialogHandler(this, this);

  public DownloadDialog(Context context, int theme, String message) {
    super(context, theme, message);
  }

  protected void updateProgress(long totalDownloaded) {
    // Integer percent of bytes done, e.g. 2,621,440 of 5,242,880 gives 50; it needs a non-zero
    // totalSize from onStart before progress arrives.
    int percent = (int) (100 * totalDownloaded / totalSize);
    updateProgress(percent, formatSize(totalSize, totalDownloaded));
  }

  /**
   * Bytes done of the total, in megabytes: "1.25M/3.40M".
   */
  String formatSize(long total, long done) {
    // Both byte counts are divided by 1048576, so 1,310,720 prints as 1.25M; Locale.US keeps a dot
    // as the decimal mark.
    return String.format(Locale.US, "%.2fM/%.2fM", done / 1048576.0, total / 1048576.0);
  }

  /** 重置进度 */
  final void resetProgress() {
    updateProgress(0, formatSize(totalSize, 0));
  }

  void finishDownload(String fileName) {
    // Progress is set to 100% first, and the callback runs only when a file exists at the given
    // path.
    updateProgress(100, formatSize(totalSize, totalSize));
    if (callback != null) {
      String name = fileName;
      File file = new File(name);
      if (file.exists()) {
        callback.onFinished(name);
      }
    }
    dismiss();
  }

  void showDownloadError(String name) {
    dismiss();
    ToastUtils
        .show(MessageFormat.format(dialogContext.getString(R.string.downloading_file_error), name));
  }
  
	public void startDownload(String url, String toFile, final boolean debug, final DeviceInfo deviceInfo) {
	  show();
    FileDownloader downloader = new FileDownloader(true, 25);
    downloader.retryCount = retryCount;
    this.url = url;
    final String filename = FileUtils.getFileName(toFile);

    final File file = new File(toFile);
    // debug is what the listener later passes as the append flag when it registers the file.
    DialogDownloadListener downloadListener = new DialogDownloadListener(DownloadDialog.this, file, debug,
        deviceInfo, filename);
    DownloadTask downloadTask = new DownloadTask(DownloadDialog.this, downloader, url, file,
        downloadListener, filename);
    TaskExecutor.execute(downloadTask);
	}

  
  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
  
}
