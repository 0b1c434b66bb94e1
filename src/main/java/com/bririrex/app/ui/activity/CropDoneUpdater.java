/*
 * Runs when a crop download finishes, and only if the activity is still showing. It resets the
 * crop controls to idle and reports the saved file name in a toast. It then records the file path
 * on the activity and shows the selected thumbnail again.
 */
package com.bririrex.app.ui.activity;

import android.graphics.drawable.Drawable;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class CropDoneUpdater
  implements Runnable
{
  final DownloadTaskListener listener;
  final FileTransfer task;

  CropDoneUpdater(DownloadTaskListener listener, FileTransfer task)
  {
    this.listener = listener;
    this.task = task;
  }

  @Override
  public void run()
  {
    // Nothing is touched when the activity is finishing or not resumed, so cropFilePath also stays
    // unchanged in that case.
    if ((!listener.activity.isFinishing()) && (listener.activity.isResumed()))
    {
      listener.activity.cropButton.setImageResource(R.drawable.crop_button_idle);
      listener.activity.timeCropSeekBar.setSeekEnable(true);
      listener.activity.coverFlow.setScrollEnable(true);
      listener.activity.thumbnailView.setEnabled(true);
      listener.activity.timeCropSeekBar.setCropProgress(0);
      listener.activity.timeCropSeekBar.setCropProgressText(null);
      ToastUtils.show(String.format(listener.activity.getString(R.string.crop_saved_format), FileUtils.getFileName(task.filePath)));
      // cropFilePath is set only here; the cancel and fail resets leave it as it was.
      listener.activity.cropFilePath = task.filePath;
      ThumbInfo thumb = (ThumbInfo)listener.activity.coverFlow.getSelectedItem();
      if (thumb != null)
      {
        // The thumbnail is reloaded from the selected item's fullPath; with no selection the
        // thumbnail keeps its current image.
        Drawable drawable = Drawable.createFromPath(thumb.fullPath);
        listener.activity.thumbnailView.setImageDrawable(drawable);
      }
    }
  }
}
