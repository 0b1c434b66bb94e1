/*
 * Tracks touches on the crop seek bar. Pressing sets isTouching, hides the popups and cancels the
 * pending uiHandler message 1. Lifting clears isTouching and schedules that message again 5000 ms
 * later.
 */
package com.bririrex.app.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class CropSeekTouchListener
  implements View.OnTouchListener
{
  final VideoCropActivity activity;

  CropSeekTouchListener(VideoCropActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      activity.isTouching = true;
      activity.dismissHintPopups();
      activity.timeCropSeekBar.hidePopup();
      activity.uiHandler.removeMessages(1);
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      activity.isTouching = false;
      activity.uiHandler.sendEmptyMessageDelayed(1, 5000L);
      // If the bar is not at its maximum, it is made visible and the hint popups are dismissed; at
      // the maximum nothing more changes.
      if (activity.timeCropSeekBar.getProgress() != activity.timeCropSeekBar.getMax())
      {
        activity.timeCropSeekBar.setVisibility(View.VISIBLE);
        activity.dismissHintPopups();
      }
    }
    // Returning false leaves the event unconsumed, so the seek bar still handles the drag itself.
    return false;
  }
}
