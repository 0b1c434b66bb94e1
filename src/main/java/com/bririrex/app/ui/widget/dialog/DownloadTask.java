/*
 * Runs a FileDownloader in the background, then on the UI thread dismisses the dialog and shows an
 * error toast if the download threw. Progress and completion reach the dialog separately, through
 * the DownloadListener handed to the downloader.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

import java.io.File;
import java.text.MessageFormat;

class DownloadTask extends AsyncTask {
  final DownloadDialog dialog;
  final FileDownloader downloader;
  final String url;
  final File file;
  final DownloadListener listener;
  final String fileName;

  DownloadTask(DownloadDialog dialog, FileDownloader downloader, String url, File file,
      DownloadListener listener, String fileName) {
    this.dialog = dialog;
    this.downloader = downloader;
    this.url = url;
    this.file = file;
    this.listener = listener;
    this.fileName = fileName;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return download(params);
  }

  @Override
  protected void onPostExecute(Object result) {
    showResult((Boolean) result);
  }

  protected Boolean download(Object... params) {
    try {
      downloader.download(url, file, listener, false);
    } catch (Exception e) {
      Logger.log("VDialog", e);
      // Any exception is logged under the VDialog tag and turned into false; a normal return gives
      // true even when the listener reported an error.
      return false;
    }
    return true;
  }

  protected void showResult(Boolean result) {
    // The dialog is dismissed on both outcomes, so the failure toast appears after it is gone.
    dialog.dismiss();
    if (!result) {
      ToastUtils.show(MessageFormat.format(dialog.dialogContext.getString(R.string.downloading_file_error),
          fileName));
    }
  }
}
