/*
 * Resets the crop screen to idle after a failed crop. It takes the same steps as
 * CropCancelResetRunnable: idle icon, seeking, scrolling and thumbnail enabled again, and crop
 * progress and text cleared. Unlike CropDoneUpdater, it shows no toast and does not check whether
 * the activity is resumed.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

class CropFailResetRunnable
  implements Runnable
{
  final DownloadTaskListener listener;

  CropFailResetRunnable(DownloadTaskListener listener)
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
