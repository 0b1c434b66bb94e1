/*
 * Timer task that, on each run, posts a CropClockUpdater to the activity's uiHandler, so the clock
 * text changes on that handler's thread.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

class CropClockTask extends TimerTask
{
  final VideoCropActivity activity;

  CropClockTask(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.uiHandler.post(new CropClockUpdater(this));
  }
}
