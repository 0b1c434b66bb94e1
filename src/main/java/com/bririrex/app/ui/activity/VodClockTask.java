/*
 * Timer task that posts a VodClockUpdater to the player activity's uiHandler on each run, so its
 * checks happen on that handler's thread.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

class VodClockTask extends TimerTask
{
  final VodPlayerActivity activity;

  VodClockTask(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.uiHandler.post(new VodClockUpdater(this));
  }
}
