package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.ToastUtils;

/**
 * When offline, only a toast is shown. Otherwise preparing comes before starting.
 */
class VodStartRunnable
  implements Runnable
{
  final VodPlayerActivity activity;

  VodStartRunnable(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!activity.vodManager.isCloudOnline())
    {
      ToastUtils.showLong(2131166440);
    }
    else
    {
      activity.refreshSpeed();
      activity.loadDeviceStatus();
    }
  }
}
