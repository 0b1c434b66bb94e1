/*
 * Handles messages for VodPlayerActivity. Only code 2 does anything: it clears and hides the
 * snapshot preview when one exists. All other codes are ignored.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;
import android.view.View;

import com.bririrex.app.sdk.handler.WeakHandler;

class VodPlayerHandler extends WeakHandler<VodPlayerActivity>
{
  final VodPlayerActivity activity;

  VodPlayerHandler(VodPlayerActivity activity, VodPlayerActivity holder)
  {
    // The holder goes to WeakHandler, while the activity is also kept in a direct field used by
    // handleMessage.
    super(holder);
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 2:
      if (activity.snapshotPreview != null)
      {
        activity.snapshotPreview.setImageBitmap(null);
        activity.snapshotPreview.setVisibility(View.GONE);
      }
      break;
    default:
      break;
    }
  }
}
