/*
 * Checks the cloud state when run. If the cloud is offline, a long cloud_offline toast appears;
 * otherwise the activity refreshes its speed and then loads the device status.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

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
      ToastUtils.showLong(R.string.cloud_offline);
    }
    else
    {
      activity.refreshSpeed();
      activity.loadDeviceStatus();
    }
  }
}
