/*
 * Turns downloader callbacks into messages for the DownloadDialog handler: 4097 when the total
 * size is known, 4098 with the bytes downloaded so far, 4099 with the URL after a checked finish,
 * and 4100 with the file name on error. onStart also stores the total size in the dialog for the
 * percent math, and a finish that passes the check registers the file through the SDK config
 * manager.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Message;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.net.callback.DownloadListener;
import com.bririrex.app.sdk.net.error.DownloadError;

import java.io.File;

class DialogDownloadListener implements DownloadListener {
  final DownloadDialog dialog;
  final File file;
  final boolean append;
  final DeviceInfo deviceInfo;
  final String fileName;

  DialogDownloadListener(DownloadDialog dialog, File file, boolean append, DeviceInfo deviceInfo, String fileName) {
    this.dialog = dialog;
    this.file = file;
    this.append = append;
    this.deviceInfo = deviceInfo;
    this.fileName = fileName;
  }


  @Override
  public void onStart(long size) {
    dialog.totalSize = size;
    dialog.handler.sendEmptyMessage(4097);
    
  }

  @Override
  public void onFinish(String inputUrl) {
    // A finish counts as a failure when the reported size is under 1000 bytes or the file on disk
    // differs from it, e.g. a 5000-byte total with a 4800-byte file posts the error message and
    // deletes the file.
    if (dialog.totalSize < 1000 || (file.exists() && file.length() != dialog.totalSize)) {
      onError((DownloadError)null);
      // 删除错误的文件
      if(file.exists())
        file.delete();
    } else {
      String lastUrl = inputUrl;
      Message msg = dialog.handler.obtainMessage(4099, lastUrl);
      dialog.handler.sendMessage(msg);
      // append carries the debug flag that DownloadDialog.startDownload passed in.
      SdkManager.getInstance().configManager.addFile(file, append, deviceInfo);
    }
    
  }

  @Override
  public void onProgress(long totalDownloaded) {
    Message msg = Message.obtain();
    msg.what = 4098;
    msg.obj = totalDownloaded;
    dialog.handler.sendMessage(msg);
  }

  @Override
  public boolean isCancelled() {
    // Reports not cancelled on every call.
    return false;
  }


  @Override
  public void onStop(String msg) {
  }

  @Override
  public void onError(DownloadError error) {
    // The error message carries the target file name, which DownloadDialog shows in its error
    // toast.
    Message msg = Message.obtain();
    msg.what = 4100;
    msg.obj = fileName;
    dialog.handler.sendMessage(msg);
  }
}
