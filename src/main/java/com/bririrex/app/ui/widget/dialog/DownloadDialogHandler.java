/*
 * Dispatches download messages to the dialog on the handler's thread: 4097 resets progress, 4098
 * updates it with a Long byte count, 4099 finishes with a String path and 4100 shows an error for
 * a String name.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;

class DownloadDialogHandler extends WeakHandler<DownloadDialog> {
  final DownloadDialog dialog;

  DownloadDialogHandler(DownloadDialog dialog, DownloadDialog reference) {
    super(reference);
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message msg) {
    try {
      switch (msg.what) {
        case 4097:
          dialog.resetProgress();
          break;

        case 4098:
          dialog.updateProgress((Long) msg.obj);
          break;
        case 4099:
          dialog.finishDownload((String) msg.obj);
          break;

        case 4100:
          dialog.showDownloadError((String) msg.obj);
          break;

        default:
          break;
      }
    } catch (Exception e) {
    }
  }
}
