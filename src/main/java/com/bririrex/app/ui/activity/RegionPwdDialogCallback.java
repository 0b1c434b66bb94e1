/*
 * Acts on the connection result code given to validate. A code of 0 starts RegionPlayTask with
 * this callback's device and surface. Any other code clears isStarted, may show a connect-error
 * toast and, for code 65794, first opens PwdInputActivity for the device.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.view.SurfaceView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class RegionPwdDialogCallback
  implements ValueValidator
{
  final VideoRegionChooseActivity activity;
  final DeviceInfo task;
  final SurfaceView view;

  RegionPwdDialogCallback(VideoRegionChooseActivity activity, DeviceInfo task, SurfaceView view)
  {
    this.activity = activity;
    this.task = task;
    this.view = view;
  }

  @Override
  public boolean validate(Object result, boolean showDialog)
  {
    // result must be an Integer; any other type fails this cast.
    int code = ((Integer)result).intValue();
    if (code == 0)
    {
      TaskExecutor.execute(new RegionPlayTask(this));
    }
    else
    {
      if (code == 65794)
      {
        Intent intent = new Intent(activity, PwdInputActivity.class);
        intent.putExtra("extra_uuid", task.uuid);
        intent.putExtra("extra_bssid", task.bssid);
        // The intent carries the device uuid, its bssid and key_into_view 0.
        // FLAG_ACTIVITY_SINGLE_TOP avoids stacking a second copy when one is already on top.
        intent.putExtra("key_into_view", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
      }
      if (showDialog)
        ToastUtils.show(R.string.device_connect_error);
      activity.isStarted = false;
    }
    // Returns true whatever the code.
    return true;
  }
}
