/*
 * Shows a crop download in progress. It locks seeking, cover-flow scrolling and the thumbnail, and
 * switches the crop button to its busy icon. It also mirrors the task's progress on the seek bar.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;

class CropProgressUpdater
  implements Runnable
{
  final DownloadTaskListener listener;
  final FileTransfer task;

  CropProgressUpdater(DownloadTaskListener listener, FileTransfer task)
  {
    this.listener = listener;
    this.task = task;
  }

  @Override
  public void run()
  {
    listener.activity.timeCropSeekBar.setSeekEnable(false);
    listener.activity.coverFlow.setScrollEnable(false);
    listener.activity.thumbnailView.setEnabled(false);
    listener.activity.cropButton.setImageResource(R.drawable.crop_button_busy);
    // One progress value drives both the bar and its label; for example, 42 sets progress 42 and
    // shows "42%".
    int i = task.getProgress();
    listener.activity.timeCropSeekBar.setCropProgress(i);
    listener.activity.timeCropSeekBar.setCropProgressText(i + "%");
  }
}
