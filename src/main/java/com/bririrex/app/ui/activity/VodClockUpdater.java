package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class VodClockUpdater
  implements Runnable
{
  final VodClockTask clockTask;

  VodClockUpdater(VodClockTask clockTask)
  {
    this.clockTask = clockTask;
  }

  @Override
  public void run()
  {
    // If loading is still showing when the timer fires, a toast and the retry view
    // appear. The loading view itself stays.
    if (clockTask.activity.waitView.getVisibility() == View.VISIBLE)
    {
      ToastUtils.show(R.string.video_load_timeout);
      clockTask.activity.playButton.setVisibility(View.VISIBLE);
    }
  }
}
