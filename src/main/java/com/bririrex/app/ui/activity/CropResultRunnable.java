/*
 * Closes the crop screen. When a DeviceInfo is given, it first shows a long toast naming that
 * device through the device_disconnected_format pattern.
 */
package com.bririrex.app.ui.activity;

import java.text.MessageFormat;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;

class CropResultRunnable
  implements Runnable
{
  final VideoCropActivity activity;
  final DeviceInfo task;

  CropResultRunnable(VideoCropActivity activity, DeviceInfo task)
  {
    this.activity = activity;
    this.task = task;
  }

  @Override
  public void run()
  {
    if (task != null)
    {
      String str = activity.getString(R.string.device_disconnected_format);
      // The pattern is filled by MessageFormat, so the display-name placeholder must use the {0}
      // form.
      ToastUtils.showLong(MessageFormat.format(str, task.getDisplayName()));
    }
    // finish runs even when task is null.
    activity.finish();
  }
}
