/*
 * Checks the cloud state when run: offline shows a long cloud_offline toast, otherwise the
 * activity refreshes its share list.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class VodResumeRunnable
  implements Runnable
{
  final VodPlayerActivity activity;

  VodResumeRunnable(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    if (!activity.vodManager.isCloudOnline())
      ToastUtils.showLong(R.string.cloud_offline);
    else
      activity.refreshShareList();
  }
}
