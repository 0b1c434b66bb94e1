/*
 * Puts the crop screen back to idle through the DownloadTaskListener's activity. It restores the
 * idle crop icon and re-enables seeking, cover-flow scrolling and the thumbnail. It also clears
 * the seek bar's crop progress and its text.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

class CropCancelResetRunnable
  implements Runnable
{
  final DownloadTaskListener listener;

  CropCancelResetRunnable(DownloadTaskListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.activity.cropButton.setImageResource(R.drawable.crop_button_idle);
    listener.activity.timeCropSeekBar.setSeekEnable(true);
    listener.activity.coverFlow.setScrollEnable(true);
    listener.activity.thumbnailView.setEnabled(true);
    listener.activity.timeCropSeekBar.setCropProgress(0);
    listener.activity.timeCropSeekBar.setCropProgressText(null);
  }
}
