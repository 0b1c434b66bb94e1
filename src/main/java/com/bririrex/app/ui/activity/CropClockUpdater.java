/*
 * Writes the current wall-clock time, formatted by TimeUtils.formatDateTime, into the crop
 * activity's title text; CropClockTask posts it to uiHandler.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.TimeUtils;

class CropClockUpdater
  implements Runnable
{
  final CropClockTask clockTask;

  CropClockUpdater(CropClockTask clockTask)
  {
    this.clockTask = clockTask;
  }

  @Override
  public void run()
  {
    clockTask.activity.titleText.setText(TimeUtils.formatDateTime(System.currentTimeMillis(), true));
  }
}
