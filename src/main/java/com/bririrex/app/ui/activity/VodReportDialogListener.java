/*
 * Handles the dialog choice on the VOD player. Item 0 opens OnRoadReportActivity with the device's
 * camera id and this screen's name as the source. Any other choice does nothing.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class VodReportDialogListener
  implements DialogInterface.OnClickListener
{
  final VodPlayerActivity activity;

  VodReportDialogListener(VodPlayerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case 0:
      {
        Intent intent = new Intent(activity, OnRoadReportActivity.class);
        // Single-top keeps a report screen already on top from being launched a second time.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("report_camera_cid", activity.vodDevice.deviceCId);
        intent.putExtra("report_come_where", "VodPlayerActivity");
        activity.startActivity(intent);
        break;
      }
    default:
      break;
    }
  }
}
